package com.norravia.sdkcall.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with Utils' context, shown on the main thread whatever thread asks.
 */
public class ToastUtils {

    public static void showLong(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
