/*
 * Reads sign-in values from one private SharedPreferences file through a process-wide singleton.
 * getInstance replaces the singleton only when the application context changes. Each getter reads
 * the stored value afresh and falls back to a default when the key is absent.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's settings, stored by sign-in in SharedPreferences "MyPrefs". */
public class AppPreferences {

    private static final String PREFS = "MyPrefs";
    private static final String ROLE_ID = "role_id";
    private static final String USER_NAME = "user_name";
    private static final String MOBILE_NO = "mobile_no";

    private static AppPreferences instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private AppPreferences(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A null context returns the last instance; a new application context gets a new one. */
    public static synchronized AppPreferences getInstance(Context context) {
        if (context == null) return instance;
        // Keeps the application context rather than the caller's, and compares by identity, so
        // calls from different activities share one instance.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) instance = new AppPreferences(app);
        return instance;
    }

    public int getRoleId() {
        // 0 when no role was stored; getUserName likewise gives "".
        return prefs.getInt(ROLE_ID, 0);
    }

    public String getUserName() {
        return prefs.getString(USER_NAME, "");
    }

    /** "" when unset. */
    public String getMobileNo() {
        return prefs.getString(MOBILE_NO, "");
    }
}
