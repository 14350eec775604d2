/*
 * Starts MainActivity as ADMIN and checks that its pager has two pages, that after page 1 is
 * selected both the booking fragment and the appointment-list fragment have views, and that the
 * signed-in role reaches AppGlobals.appointment_user_role. The view checks need no server; the
 * base.url system property can aim the app at one.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnero.doctor.sixhundredninehundredfourtyone.activities.MainActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.Doctor_quick_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.User_appointment_list;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithBothScreensInflated() {
        // The start: -Dbase.url points it at a running stub server (README).
        MainActivity activity = Screens.start(System.getProperty("base.url", "http://127.0.0.1:9/"), "ADMIN", 1);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Selecting page 1 and idling makes sure both pages are attached before the fragment
        // manager is searched.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();

        Fragment booking = null, list = null;
        // If no fragment of a type is found its variable stays null, and the test fails on the
        // dereference below.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Doctor_quick_appointment) booking = f;
            if (f instanceof User_appointment_list) list = f;
        }
        assertNotNull(booking.getView().findViewById(R.id.doctor_details_list));
        assertNotNull(booking.getView().findViewById(R.id.doctor_schedule_list));
        View listRoot = list.getView();
        assertNotNull(listRoot);
        assertEquals("ADMIN", AppGlobals.appointment_user_role);
    }
}
