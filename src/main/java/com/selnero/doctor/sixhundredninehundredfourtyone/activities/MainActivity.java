/*
 * Sets the shared globals before any page exists, builds a two-page ViewPager, and reloads the
 * list page every time it is selected. The reference to the list fragment is taken in
 * instantiateItem, so it also points at a fragment restored after the activity is recreated.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.Doctor_quick_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.User_appointment_list;

/** Launcher: hosts the quick booking (page 0) and the appointment list (page 1) in R.id.viewpager. */
public class MainActivity extends AppCompatActivity {
    private User_appointment_list listPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and the pager, so fragments created afterwards find appContext
        // and the role already in place.
        AppGlobals.appContext = getApplicationContext();
        // A missing key gives an empty role.
        AppGlobals.appointment_user_role = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("appointment_user_role", "");
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // A new instance is made only when the FragmentManager has no fragment for that
                // page yet.
                return position == 0 ? new Doctor_quick_appointment() : new User_appointment_list();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Also returns the fragment the FragmentManager restored, which getItem never sees.
                Object page = super.instantiateItem(container, position);
                // Stays null until page 1 is instantiated; the ViewPager builds the neighbouring
                // page at start, so this normally happens right away.
                if (position == 1) listPage = (User_appointment_list) page;
                return page;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reload the list so a booking just made shows there.
                if (position == 1 && listPage != null && listPage.isAdded() && listPage.getView() != null)
                    listPage.get_appointment_customer_list(0);
            }
        });
    }
}
