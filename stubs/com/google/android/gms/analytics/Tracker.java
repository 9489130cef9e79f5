// Stand-in for Google Analytics' Tracker (an analytics service, not served here): with exception
// reporting on, an uncaught exception is logged, then handed on to the handler that was there before.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {

    public void enableExceptionReporting(boolean enable) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (enable) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                Log.e("Tracker", "Uncaught exception", e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
    }
}
