package com.galnotra.zp;

import android.content.Context;
import android.os.Handler;

import com.galnotra.base.CpclPrinter;

/**
 * ZP (name prefix HDT334) label printers; they take CPCL over Bluetooth SPP like the others.
 */
public class zicoxMste extends CpclPrinter {

    public zicoxMste(Context context, Handler handler) {
        super(context, handler);
    }
}
