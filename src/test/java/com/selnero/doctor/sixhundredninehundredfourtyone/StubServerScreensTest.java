/*
 * Starts a StubServer on a free loopback port before each test and stops it after, then drives
 * MainActivity against it through the Screens helpers. The booking page and the appointment list
 * must fill from the server's seed for a USER and for an ADMIN. With the server stopped, the
 * booking form must stay hidden behind a message and the list must show its empty view. Every
 * check first waits with waitUntil for the page's view to appear, because the pages load over
 * HTTP.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.activities.MainActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.Doctor_quick_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.User_appointment_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.shown;
import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StubServerScreensTest {
    /**
     * A fresh server for each test, so bookings or blocks made in one test never reach the next.
     */
    private StubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, so url() must read the real port back from
        // the server.
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String url() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /**
     * The expected counts come from the server's seed: two doctors for the pager, the first
     * doctor's two addresses, and 12 slots, because City Clinic runs from 10:00 AM to 01:00 PM in
     * 15-minute steps (180 / 15 = 12).
     */
    private void screensFilledFromServer(String role, int roleId, int days, int appointments) {
        MainActivity activity = Screens.start(url(), role, roleId);
        final View booking = Screens.page(activity, Doctor_quick_appointment.class).getView();
        // Adapters are read only after the form is shown, since it fills only once the HTTP reply
        // arrives.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(booking, R.id.doctor_quick_appointment);
            }
        });
        // This is the message view that replaces the form when loading fails (see
        // serverDownLeavesFormHiddenWithMessage), so it must stay hidden on success.
        assertFalse(shown(booking, R.id.ConfigureAppointmentSetting));
        assertEquals(2, ((android.support.v4.view.ViewPager) booking.findViewById(R.id.doctor_details_list)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) booking.findViewById(R.id.addressList)).getAdapter().getItemCount());
        assertEquals(days, ((GridView) booking.findViewById(R.id.doctor_days_list)).getAdapter().getCount());
        GridView slots = booking.findViewById(R.id.doctor_schedule_list);
        assertEquals(12, slots.getAdapter().getCount());

        final View list = Screens.page(activity, User_appointment_list.class).getView();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(list, R.id.my_customer_list);
            }
        });
        ListView rows = list.findViewById(R.id.list);
        assertEquals(appointments, rows.getAdapter().getCount());
        assertFalse(shown(list, R.id.no_patient_list));
    }

    @Test
    public void userSeesDoctorsSlotsAndAppointments() {
        // DoctorDateListAdapter leaves out the last of the server's 8 days for a USER, who sees only their own appointment.
        screensFilledFromServer("USER", 2, 7, 1);
    }

    @Test
    public void adminSeesDoctorsSlotsAndAppointments() {
        // An ADMIN sees all 8 days and all 3 seeded appointments.
        screensFilledFromServer("ADMIN", 1, 8, 3);
    }

    @Test
    public void serverDownLeavesFormHiddenWithMessage() {
        // The port is read before stopping, so the activity is pointed at the address of a server
        // that is no longer running.
        int port = server.port();
        server.stop();
        MainActivity activity = Screens.start("http://127.0.0.1:" + port + "/", "ADMIN", 1);
        final View booking = Screens.page(activity, Doctor_quick_appointment.class).getView();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(booking, R.id.ConfigureAppointmentSetting);
            }
        });
        assertFalse(shown(booking, R.id.doctor_quick_appointment));
        assertTrue(((TextView) booking.findViewById(R.id.ConfigureAppointmentSetting)).getText().length() > 0);
        final View list = Screens.page(activity, User_appointment_list.class).getView();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(list, R.id.no_patient_list);
            }
        });
    }
}
