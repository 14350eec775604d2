/*
 * Lists the payment extras, appends a notice with the price (a missing price shows empty), and
 * sets RESULT_CANCELED at once, so a caller using startActivityForResult always receives canceled.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;

/** Stand-in for the payment gateway (billing, not rebuilt): shows the amount and data, answers unpaid. */
public class Quick_Payment_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String price = getIntent().getStringExtra("price");
        ExtrasScreen.show(this, R.string.scr_payment_title, "price", "label", "customer_name",
                "appointment_id", "patient_list", "take_booking_convenience_fee")
                .append(getString(R.string.scr_payment_unavailable, price == null ? "" : price));
        setResult(RESULT_CANCELED);
    }
}
