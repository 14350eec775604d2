/*
 * Opens a screen titled by scr_video_title through ExtrasScreen.show, passing the extra keys
 * token, room, to_mobile, name and module_type. It then appends the telemedicine_lead_id extra as
 * a line of text.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.videocall.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.ExtrasScreen;

/** Stand-in for the video call screen: shows the token, room and call data it is handed. */
public class VideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // telemedicine_lead_id is read as an int, so a missing extra or one of another type shows
        // 0.
        ExtrasScreen.show(this, R.string.scr_video_title, "token", "room", "to_mobile", "name", "module_type")
                .append("telemedicine_lead_id: " + getIntent().getIntExtra("telemedicine_lead_id", 0) + "\n");
    }
}
