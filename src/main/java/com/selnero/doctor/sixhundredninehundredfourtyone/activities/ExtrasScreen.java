/*
 * Builds the text of the simple screens with one "key: value" line per key, and an absent extra
 * shows as an empty value. Example: keys "TO" and "ID", with only ID=7 present, gives "TO: " and
 * "ID: 7".
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;

/** Shared body of the screens that only show the extras their intent hands them. */
public class ExtrasScreen {
    /** Sets layout and title and lists the String extras as "key: value" lines; returns that TextView. */
    public static TextView show(AppCompatActivity activity, int titleRes, String... keys) {
        activity.setContentView(R.layout.activity_extras);
        activity.setTitle(titleRes);
        ((TextView) activity.findViewById(R.id.extras_title)).setText(titleRes);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            String value = activity.getIntent().getStringExtra(key);
            // Every line ends with a newline, so text a caller appends to the returned view starts
            // on a line of its own.
            text.append(key).append(": ").append(value == null ? "" : value).append('\n');
        }
        TextView view = (TextView) activity.findViewById(R.id.extras_text);
        view.setText(text);
        return view;
    }
}
