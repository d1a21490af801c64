package com.galnotra.ame;

import android.content.Context;
import android.os.Handler;

import com.galnotra.base.CpclPrinter;

/**
 * AME (name prefix AB-) label printers; they take CPCL over Bluetooth SPP like the others.
 */
public class AMEPrinter extends CpclPrinter {

    public AMEPrinter(Context context, Handler handler) {
        super(context, handler);
    }
}
