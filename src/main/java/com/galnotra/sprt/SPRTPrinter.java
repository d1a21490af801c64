package com.galnotra.sprt;

import android.content.Context;
import android.os.Handler;

import com.galnotra.base.CpclPrinter;

/**
 * SP (name prefix L31) label printers; they take CPCL over Bluetooth SPP like the others.
 */
public class SPRTPrinter extends CpclPrinter {

    public SPRTPrinter(Context context, Handler handler) {
        super(context, handler);
    }
}
