package com.selnero.doctor.sixhundredninehundredfourtyone;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.activities.MainActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.Quick_Payment_Activity;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.Doctor_quick_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.User_appointment_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.StubServer;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.shown;
import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
    private StubServer server;
    private MainActivity activity;
    private View root;

    @Before
    public void startServer() {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING = "NO";
    }

    /** Signs in, starts MainActivity (again when takeFee, with the booking convenience fee on) and waits for the form. */
    private void open(String role, int roleId, boolean takeFee) {
        activity = Screens.start("http://127.0.0.1:" + server.port() + "/", role, roleId);
        if (takeFee) {
            activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                    .putString("take_booking_convenience_fee", "YES").putString("booking_convenience_fee", "30").commit();
            AppGlobals.stafftabCount3 = 1;
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        root = Screens.page(activity, Doctor_quick_appointment.class).getView();
        until(R.id.doctor_quick_appointment);
    }

    /** Screens.waitUntil, with the main looper's clock moved on too (the screen posts delayed work). */
    private static void waitFor(final Callable<Boolean> condition) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return condition.call();
            }
        });
    }

    private void until(final int id) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(root, id);
            }
        });
    }

    private static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + 2, y = row.getTop() + 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tapCell(final GridView grid, final int position) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() > position;
            }
        });
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    private GridView slots() {
        return root.findViewById(R.id.doctor_schedule_list);
    }

    /** Location → today → the first slot. */
    private void tapFirstSlot() {
        tapRow((RecyclerView) root.findViewById(R.id.addressList), 0);
        tapCell((GridView) root.findViewById(R.id.doctor_days_list), 0);
        until(R.id.time_slot_card);
        tapCell(slots(), 0);
    }

    /** The first slot of doctor 1, who also consults remotely: the consultation-type dialog asks first. */
    private void toPatientPanel(int consultType) {
        tapFirstSlot();
        Dialog type = ShadowDialog.getLatestDialog();
        type.findViewById(consultType).performClick();
        type.findViewById(R.id.confirm).performClick();
        until(R.id.edit_user_layout);
    }

    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Book → check_appointment_validity → the confirm dialog. */
    private Dialog book() {
        root.findViewById(R.id.book_appointment1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes) != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void adminBooksNewPatientForCash() {
        open("ADMIN", 1, false);
        toPatientPanel(R.id.rd_offline);
        type(R.id.customer_name, "Meena Iyer");
        type(R.id.customer_mobile, "+91 98450 12345");
        final Dialog confirm = book();
        assertEquals("500 /-", text(confirm, R.id.confirm_price));
        confirm.findViewById(R.id.confirm_yes).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.whatsappMessages().isEmpty() && Util.mPrinter == null
                        && "BOOKED".equals(((FeedItem) slots().getAdapter().getItem(0)).getStatus());
            }
        });
        assertFalse(confirm.isShowing());
        assertEquals("Meena Iyer", server.appointment(4).get("customer_name").getAsString());
        assertEquals("9845012345", server.appointment(4).get("mobile").getAsString());
        assertEquals("BOOKED", server.slotStatus("1", "101", TODAY, "10:00 AM"));
        assertTrue(server.whatsappMessages().get(0).endsWith("your token no is 1"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.printer_send_success)));
        assertTrue(shown(root, R.id.time_slot_card));
    }
}
