package com.galnotra.jq;

import android.content.Context;
import android.os.Handler;

import com.galnotra.base.CpclPrinter;

/**
 * JQ (name prefix JLP) label printers; they take CPCL over Bluetooth SPP like the others.
 */
public class JQNewPrinter extends CpclPrinter {

    public JQNewPrinter(Context context, Handler handler) {
        super(context, handler);
    }
}
