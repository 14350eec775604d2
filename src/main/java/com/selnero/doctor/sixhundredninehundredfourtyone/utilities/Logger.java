/*
 * Writes error messages to Logcat under a fixed tag, with the caller's class name added when a
 * context is given.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.utilities;

import android.content.Context;
import android.util.Log;

/** Error log of the app (AppGlobals.logger). */
public class Logger {

    private static final String TAG = "DoctorApp";

    /** Logs with Log.e; ctx may be null and nothing here throws. */
    public void error(String msg, Context ctx) {
        try {
            // With an activity context the tag becomes DoctorApp/ plus its simple class name, e.g.
            // DoctorApp/VideoActivity.
            String tag = ctx == null ? TAG : TAG + "/" + ctx.getClass().getSimpleName();
            Log.e(tag, msg == null ? "null" : msg);
        } catch (Throwable ignored) {
            // logging must never break the caller's catch block
        }
    }
}
