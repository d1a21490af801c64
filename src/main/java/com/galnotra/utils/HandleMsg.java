package com.galnotra.utils;

import android.os.Handler;

public class HandleMsg {

    /** Sends the message what to the handler. */
    public static void sendMessage(Handler handler, int what) {
        handler.obtainMessage(what).sendToTarget();
    }
}
