/*
 * Holds mutable static state that screens read and write directly: the service address, a shared
 * logger and context, booking switches kept as "NO" or empty strings, and load counters. Nothing
 * guards or resets these fields.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone;

import android.content.Context;

import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Logger;

/** App-wide settings and screen flags shared by the fragments. */
public class AppGlobals {

    /** The one place the web-service address comes from; runs and tests point it at the stub server. */
    public static String BASE_URL = "http://api.example/doctor/";

    public static Logger logger = new Logger();
    /**
     * Null until MainActivity.onCreate stores the application context, so code that runs before
     * the launcher must not rely on it.
     */
    public static Context appContext;

    /**
     * Filled from the "MyPrefs" preferences in MainActivity.onCreate and left empty when no role
     * is stored.
     */
    public static String appointment_user_role = "";
    public static String App_category = "";
    public static String hospital_doctor_id = "";
    public static String advance_quick_appointment = "NO";

    public static String DIALOG_BEFORE_APPOINTMENT_BOOKING = "NO";
    public static String DIALOG_BEFORE_APPOINTMENT_BOOKING_MESSAGE = "";
    public static String DIALOG_BEFORE_ONLINE_PAYMENT = "NO";
    public static String DIALOG_BEFORE_ONLINE_PAYMENT_MESSAGE = "";

    // Each screen loads when first shown: 1 makes the booking screen load in onResume,
    // -1 makes the appointment list load in onCreateView.
    public static int stafftabCount3 = 1;
    public static int stafftabCount4 = -1;
    public static int stafftabCount5 = 0;
    public static int appoint_hide_tab = 0;

    public static boolean is_reschedule = false;
}
