// Stand-in for the app's sign-in, which is not part of this code: it stores one signed-in user's
// settings in SharedPreferences "MyPrefs", where the screens and AppPreferences read them.
package com.selnero.doctor.sixhundredninehundredfourtyone.stubs;

import android.content.Context;

public class SignInStandIn {

    /**
     * role: USER, ADMIN, STAFF, DOCTOR or RECEPTIONIST. mobileNo needs at least 10 characters for
     * roles that book for themselves (the booking form keeps its last 10).
     */
    public static void signIn(Context ctx, String role, int roleId, String userName, String mobileNo) {
        ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("appointment_user_role", role)
                .putString("booking_convenience_fee", "0")
                .putString("take_booking_convenience_fee", "NO")
                .putString("VACCINATION", "YES")
                .putString("SHOW_USER_TO_VACCINATION", "YES")
                .putString("DOCUMENT_MANAGEMENT", "YES")
                .putString("SHOW_DOCUMENT_TO_USER", "YES")
                // the keys AppPreferences reads
                .putInt("role_id", roleId)
                .putString("user_name", userName)
                .putString("mobile_no", mobileNo)
                .commit();
    }
}
