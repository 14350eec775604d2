/*
 * Drives the appointment list page of MainActivity under Robolectric against a StubServer that is
 * started before each test and stopped after it. Each test opens the page with a role and waits
 * for the first load. It then reads rows back through helpers that flatten views into "|"-joined
 * strings (texts, actions, started), so one assertEquals checks many fields at once. Server state
 * is read with appt and slotStatus to prove that cancel, reschedule and booking reached the
 * backend. The WhatsApp tests register the Contacts provider before open, and timed behaviour is
 * driven by idling the main looper by exact amounts.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.MainActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.MyCustomerListModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.User_appointment_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.ContactsProviderStandIn;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.SignInStandIn;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.shown;
import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appointment list (page 1 of MainActivity) against the stub server; rows are newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row laid out
public class AppointmentListTest {
    /**
     * One per test, created in startServer; its port() goes into every URL the app and the tests
     * use.
     */
    private StubServer server;
    private MainActivity activity;
    /**
     * Set by open; every helper that reads page.getView() needs open to have run first.
     */
    private User_appointment_list page;

    /** The contacts stand-in, keeping each cursor it hands out; off WhatsApp, no video-call row is ever found. */
    public static class Contacts extends ContactsProviderStandIn {
        /**
         * Every cursor query returned, in order, so tests can count lookups and check that each
         * was closed.
         */
        final List<Cursor> cursors = new ArrayList<>();
        /**
         * When false, every query that carries selection arguments gets an empty cursor.
         */
        boolean onWhatsapp = true;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries with null args always reach super.query, so only argument-filtered lookups
            // are emptied: with onWhatsapp false, a query with args gets a MatrixCursor with the
            // requested columns and zero rows.
            Cursor cursor = onWhatsapp || args == null ? super.query(uri, projection, selection, args, order) : new MatrixCursor(projection);
            cursors.add(cursor);
            return cursor;
        }

        /**
         * False on an empty list, so a passing check also proves that at least one lookup
         * happened.
         */
        boolean allClosed() {
            for (Cursor cursor : cursors) if (!cursor.isClosed()) return false;
            return !cursors.isEmpty();
        }
    }

    @Before
    public void startServer() {
        // The real port is read later from port() rather than assumed from the argument.
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void open(String role) {
        // Pointing the app at the loopback URL of this test's server keeps each test's requests on
        // its own server.
        activity = Screens.start("http://127.0.0.1:" + server.port() + "/", role, 1);
        page = Screens.page(activity, User_appointment_list.class);
        // The list container shows once the first load has finished, so rows can be read straight
        // after.
        waitUntil(() -> shown(page.getView(), R.id.my_customer_list));
    }

    /** The row of the appointment as the list shows it now. */
    private View row(int appointmentId) {
        // Finds the row by appointment id rather than by position, so it does not depend on the
        // newest-first order.
        ListView list = page.getView().findViewById(R.id.list);
        // The adapter's item 0 is the whole list of models; model index i matches ListView child i
        // because the tall qualifier lays out every row. The method returns null when no model has
        // the id, which tests use to assert that a row is absent.
        List<?> rows = (List<?>) list.getAdapter().getItem(0);
        for (int i = 0; i < rows.size(); i++)
            if (((MyCustomerListModel) rows.get(i)).getAppointment_id() == appointmentId) return list.getChildAt(i);
        return null;
    }

    private static String texts(View view, int... ids) {
        StringBuilder s = new StringBuilder();
        // The "|" goes only before the second and later texts, so two ids give "A|B" with no
        // leading bar; every id must name a TextView inside the view.
        for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(((TextView) view.findViewById(id)).getText());
        return s.toString();
    }

    /** The action bar: each shown action (off = disabled), then the weight sum; "-" when the bar is hidden. */
    private static String actions(View row) {
        // A hidden action bar reads "-", so a row with no actions compares as one short string.
        if (!shown(row, R.id.click_layout)) return "-";
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.cancel, R.id.reschedule, R.id.pay}) {
            TextView t = row.findViewById(id);
            // Hidden actions are left out and disabled ones get "(off)"; a closed row with one
            // disabled action and weight sum 1 reads "Closed(off) /1".
            if (t.getVisibility() == View.VISIBLE) s.append(t.getText()).append(t.isEnabled() ? " " : "(off) ");
        }
        // The weight sum is cut to an int, so 3.0 reads as 3; it is the number of equal shares the
        // shown actions split.
        return s.append('/').append((int) ((LinearLayout) row.findViewById(R.id.click_layout)).getWeightSum()).toString();
    }

    private Intent nextStarted() {
        // Robolectric removes the intent it returns, so successive calls see successive launches
        // in the order they were made.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen started last and the given extras, "|"-joined. */
    private String started(String... keys) {
        Intent intent = nextStarted();
        // The greedy ".*\\." strips everything up to the last dot, so a fully qualified class name
        // becomes its simple name, such as "VideoActivity".
        StringBuilder s = new StringBuilder(intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        // A missing extra is appended as "null", which then fails the comparison visibly.
        for (String key : keys) s.append('|').append(intent.getExtras().get(key));
        return s.toString();
    }

    private String appt(int id, String key) {
        // Reads the field as the server stores it now, not as the list last showed it.
        return server.appointment(id).get(key).getAsString();
    }

    /** Runs the clock to just before video appointment 1, then past it; returns its "| Video" action. */
    private TextView videoAction() {
        // Seconds from now until appointment 1's epoch-second timestamp: if it is 1000 s ahead,
        // the clock runs to 995 s and then to 1005 s.
        long seconds = Long.parseLong(appt(1, "timestamp")) - System.currentTimeMillis() / 1000;
        ShadowLooper.idleMainLooper(seconds - 5, TimeUnit.SECONDS);
        // Five seconds before the appointment the video action must still be hidden.
        assertFalse(shown(row(1), R.id.start_chat));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten more seconds puts the clock five seconds past the start, and the action must now
        // read "| Video".
        assertTrue(shown(row(1), R.id.start_chat) && texts(row(1), R.id.start_chat).equals("| Video"));
        return row(1).findViewById(R.id.start_chat);
    }

    @Test
    public void loadShowsEachAppointmentWithItsDetailsAndActions() {
        open("ADMIN");
        // ADMIN sees all three appointments, unlike USER, which sees only its own.
        assertEquals(3, ((ListView) page.getView().findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Dr. Asha Rao|Ravi Kumar|" + appt(1, "appointment_datetime") + "|10:30 AM|600 /-|3|Payment Pending|CASH",
                texts(row(1), R.id.stafname, R.id.patient_name, R.id.date, R.id.time, R.id.price, R.id.token_count,
                        R.id.payment_status, R.id.payment_via_txt));
        // A booked, unpaid row with every flag on shows three enabled actions sharing a weight sum
        // of 3.
        assertEquals("Cancel Reschedule Pay /3", actions(row(1)));
        assertFalse(shown(row(2), R.id.rlfees)); // Dr. Mehta does not show fees
        assertEquals("Payment Done", texts(row(3), R.id.payment_status));
        // A closed row collapses to one disabled action.
        assertEquals("Closed(off) /1", actions(row(3)));
    }

    @Test
    public void userSeesOwnRowsOnlyAndCancelWithReasonFreesSlot() {
        open("USER"); // signed in as 9876543210: appointment 1 is theirs, 2 and 3 are other patients'
        assertEquals(1, ((ListView) page.getView().findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(row(1) != null && row(2) == null);
        String date = appt(1, "appointment_datetime");
        // The slot starts booked, so the later AVAILABLE proves that the cancel freed it.
        assertEquals("BOOKED", server.slotStatus("1", "101", date, "10:30 AM"));
        row(1).findViewById(R.id.cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_cancel_appointment)).setText("Travelling");
        // The two counters read 10 and 190 for a 10-letter reason, and 5 and 195 for a 5-letter
        // one in BlockingTest, so they split a fixed total of 200 between typed and remaining
        // characters.
        assertEquals("10|190", texts(dialog.getWindow().getDecorView(), R.id.increase_count, R.id.decrease_count));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting until the row shows a disabled "Canceled" proves that the list reloaded after
        // the server accepted the cancel.
        waitUntil(() -> shown(page.getView(), R.id.my_customer_list) && actions(row(1)).equals("Canceled(off) /1"));
        assertEquals("CANCELED", appt(1, "status"));
        assertEquals("AVAILABLE", server.slotStatus("1", "101", date, "10:30 AM"));

        // Signing in again as a different user and reloading directly with
        // get_appointment_customer_list(0) avoids restarting the activity.
        SignInStandIn.signIn(activity, "USER", 2, "Meera Nair", "9000000001"); // a patient with no bookings
        page.get_appointment_customer_list(0);
        // With no bookings the empty-list view shows in place of the list.
        waitUntil(() -> shown(page.getView(), R.id.my_customer_list) && shown(page.getView(), R.id.no_patient_list));
        assertFalse(shown(page.getView(), R.id.list));
    }

    @Test
    public void rescheduleToTappedDayAndSlotMovesAppointment() {
        open("ADMIN");
        // a slot picked for another appointment, its dialog then closed, is not sent for this one
        row(1).findViewById(R.id.reschedule).performClick();
        // The reschedule dialog is built only after its data loads, so the test waits for its
        // button before using it.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.reschedule_button) != null);
        Dialog other = ShadowDialog.getLatestDialog();
        GridView otherSlots = other.findViewById(R.id.doctor_schedule_list);
        // More than three children ensures that index 3 exists before it is clicked.
        waitUntil(() -> otherSlots.getChildCount() > 3);
        otherSlots.performItemClick(otherSlots.getChildAt(3), 3, 3);
        // Cancelling rather than confirming leaves that pick unsent, so it must not carry into the
        // next dialog.
        other.cancel();

        String oldDate = appt(2, "appointment_datetime");
        row(2).findViewById(R.id.reschedule).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.reschedule_button) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String picked = "";
        // The spinners must preselect the appointment's own doctor, service and address.
        for (int id : new int[]{R.id.doctor_spinner, R.id.service_spinner, R.id.address_spinner})
            picked += ((Spinner) dialog.findViewById(id)).getSelectedItem() + "|";
        assertEquals("Dr. Vikram Mehta|Child Consultation|8 Park Street, Kolkata|", picked);
        // With no slot picked in this dialog, confirming only shows a toast, which proves that the
        // pick from the cancelled dialog did not leak in.
        dialog.findViewById(R.id.reschedule_button).performClick();
        assertEquals("Please select a time slot", ShadowToast.getTextOfLatestToast());

        RecyclerView days = dialog.findViewById(R.id.doctor_date_list);
        // Cell 3 of the day strip is today plus three days, which newDate below recomputes.
        View cell = days.getChildAt(3); // today + 3
        // RecyclerView has no item-click call, so a down and an up 50 ms apart at the cell's
        // centre act as a tap.
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        GridView slots = dialog.findViewById(R.id.doctor_schedule_list);
        // The adapter is replaced when the tapped day's slots arrive, so waiting for a new
        // reference avoids clicking the previous day's grid.
        Object before = slots.getAdapter();
        waitUntil(() -> slots.getAdapter() != before && slots.getChildCount() > 3);
        slots.performItemClick(slots.getChildAt(3), 3, 3);
        // Slot 3 of the new day is the one whose time the row must show after the move.
        assertEquals("10:00 AM", texts(slots.getChildAt(3), R.id.time_slot));
        dialog.findViewById(R.id.reschedule_button).performClick();

        // Locale.ENGLISH keeps the month abbreviation independent of the device locale, so the
        // text matches the row's date field.
        String newDate = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
        waitUntil(() -> shown(page.getView(), R.id.my_customer_list) && texts(row(2), R.id.date).equals(newDate));
        assertEquals("10:00 AM", texts(row(2), R.id.time));
        // The new slot is booked and the old one is freed on the server, not only moved on screen.
        assertEquals("BOOKED", server.slotStatus("2", "201", newDate, "10:00 AM"));
        assertEquals("AVAILABLE", server.slotStatus("2", "201", oldDate, "09:20 AM"));
    }

    @Test
    public void payChatAndMenuOpenTheirScreens() throws Exception {
        // A chat consultation, booked through the server as the booking screen would.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/add_new_appointment").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"doctor_id\":\"1\",\"address_id\":\"101\",\"slot_time\":\"10:00 AM\",\"consult_type\":\"CHAT\","
                    + "\"customer_id\":\"1003\",\"booking_date\":\"" + LocalDate.now().plusDays(3) + "\"}").getBytes("UTF-8"));
        }
        // The "\\A" delimiter makes next() return the whole reply, from which data.appointment_id
        // is taken.
        int id = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getInt("appointment_id");
        // Opening only after the booking means the first load already contains the new
        // appointment.
        open("ADMIN");

        View chat = row(id);
        // A CHAT consult type labels the same action "| Chat" instead of "| Video".
        assertEquals("| Chat", texts(chat, R.id.start_chat));
        chat.findViewById(R.id.start_chat).performClick();
        // The chat screen gets the patient's number in TO and the doctor's name in TO_USER.
        assertEquals("MainactivityMongoChat|9800000001|Dr. Asha Rao", started("TO", "TO_USER"));
        chat.findViewById(R.id.pay).performClick();
        // Pay passes the booking's price and appointment id to the payment screen.
        assertEquals("Quick_Payment_Activity|300|" + id, started("price", "appointment_id"));

        chat.findViewById(R.id.more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The settings item shows only for ADMIN, and the chat item stays hidden here.
        assertTrue(menu.getMenu().findItem(R.id.appointment_setting).isVisible()); // ADMIN
        assertFalse(menu.getMenu().findItem(R.id.action_chat).isVisible());
        // Menu items are fired through the shadow's stored listener, since the popup is never
        // drawn.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_patient));
        assertEquals("VaccineChildrenList|9988776655", started("MOBILE"));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_medical_report));
        assertEquals("NewDocumentMain|9988776655", started("MOBILE"));
    }

    @Test
    public void inAppVideoAtAppointmentTimeOpensVideoScreen() {
        open("ADMIN");
        videoAction().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_video).performClick();
        // The video screen starts only after a server request completes, so the test waits for it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("VideoActivity|room-1|token-1-1|1", started("room", "token", "telemedicine_lead_id"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the request's progress dialog
    }

    /** Answers the permission dialog the app opened last, as the system does; returns the permission. */
    private String answer(boolean grant) {
        // Takes, and so removes, the intent Robolectric queued for the last permission request.
        Intent request = nextStarted();
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Granting on the application's shadow makes later permission checks pass, so a repeat
        // attempt skips the disclosure.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The reply reuses the platform's extra keys but carries one result, so each call answers
        // a single-permission request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        return asked[0];
    }

    /** Picks the video option, then agrees to the contacts disclosure. */
    private void agree(TextView video, int option) {
        video.performClick();
        // Picks the option in the chooser dialog; the next latest dialog is the contacts
        // disclosure.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the permission request that follows the agreement be posted before answer()
        // reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void whatsappVideoAddsDoctorToContactsAndCallsWhatsappOrBusiness() {
        // Registered under "com.android.contacts" before open, so every contacts query the app
        // makes passes through this provider.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        open("USER");
        TextView video = videoAction();
        agree(video, R.id.whatsapp_video);
        answer(false); // denied for good: the app's settings open
        // A permanent denial must send the user to this app's details page in Settings.
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + activity.getPackageName(),
                settings.getAction() + " " + settings.getDataString());

        agree(video, R.id.whatsapp_video);
        // Three requests arrive one by one, in the order write contacts, read contacts, call
        // phone.
        assertEquals(Manifest.permission.WRITE_CONTACTS + Manifest.permission.READ_CONTACTS + Manifest.permission.CALL_PHONE,
                answer(true) + answer(true) + answer(true));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the app polls for WhatsApp's sync
        Intent call = nextStarted();
        // The call targets the WhatsApp package with its video-call MIME type.
        assertEquals("com.whatsapp|vnd.android.cursor.item/vnd.com.whatsapp.video.call", call.getPackage() + "|" + call.getType());
        // the row found by the name of the contact added for the doctor's number
        assertTrue(call.getDataString().startsWith("content://com.android.contacts/data/"));

        // Installing a package named com.whatsapp.w4b makes the business video option available.
        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        shadowOf(activity.getPackageManager()).installPackage(business);
        video.performClick(); // the permissions are held now: no disclosure
        ShadowDialog.getLatestDialog().findViewById(R.id.b_whatsapp_video).performClick();
        // The business option builds the same call with its own package and MIME type.
        call = nextStarted();
        assertEquals("com.whatsapp.w4b|vnd.android.cursor.item/vnd.com.whatsapp.w4b.video.call", call.getPackage() + "|" + call.getType());
        // Every cursor from both calls must be closed.
        assertTrue(contacts.allClosed());
    }

    @Test
    public void whatsappVideoStopsLookingWhenTheDoctorIsNotOnWhatsapp() {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Every argument-filtered lookup now returns no rows, so the doctor is never found.
        contacts.onWhatsapp = false;
        open("USER");
        agree(videoAction(), R.id.whatsapp_video);
        answer(true);
        answer(true);
        answer(true);
        // While the app polls, a waiting dialog stays up.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // After 31 seconds of looper time the app has given up, shown the toast and closed the
        // dialog.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("The doctor's number was not found on WhatsApp, please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
        assertTrue(contacts.allClosed());
        // Ten more seconds without new cursors proves that polling stopped.
        int lookups = contacts.cursors.size();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(lookups, contacts.cursors.size()); // no more polling
    }

    @Test
    public void rowActionsFollowStatusAndFlags() {
        open("ADMIN");
        // Each case gives status, cancel flag, reschedule flag, payment_status and pay flag, then
        // the actions() string expected for them.
        String[][] cases = { // status, cancel, reschedule, payment_status, pay -> actions
                {"BOOKED", "YES", "YES", "Pending", "YES", "Cancel Reschedule Pay /3"},
                {"BOOKED", "YES", "YES", "SUCCESS", "NO", "Cancel Reschedule /2"},
                {"BOOKED", "NO", "YES", "Pending", "YES", "Reschedule Pay /2"},
                {"BOOKED", "YES", "NO", "Pending", "YES", "Cancel Pay /2"},
                {"BOOKED", "NO", "NO", "Pending", "YES", "Pay /1"},
                {"BOOKED", "YES", "NO", "SUCCESS", "NO", "Cancel /1"},
                {"BOOKED", "NO", "YES", "SUCCESS", "NO", "Reschedule /1"},
                {"BOOKED", "NO", "NO", "SUCCESS", "NO", "-"},
                {"CANCELED", "NO", "NO", "Pending", "NO", "Canceled(off) /1"},
                {"CLOSED", "NO", "NO", "SUCCESS", "NO", "Closed(off) /1"},
                {"NOSHOW", "NO", "NO", "Pending", "NO", "Expired(off) /1"},
                {"CANCELED", "NO", "NO", "Pending", "YES", "Canceled(off) Pay /1"}}; // pay decides last
        java.util.ArrayList<MyCustomerListModel> rows = new java.util.ArrayList<>();
        for (String[] c : cases)
            rows.add(new Gson().fromJson("{status:'" + c[0] + "',cancel:'" + c[1] + "',reschedule:'" + c[2]
                    + "',payment_status:'" + c[3] + "',pay:'" + c[4] + "',queue_number:'0'}", MyCustomerListModel.class));
        // A model with only message_string set must render as a message row, not an appointment.
        rows.add(new Gson().fromJson("{message_string:'Clinic closed today',payment_status:'Pending'}", MyCustomerListModel.class));
        activity.getSharedPreferences("MyPrefs", 0).edit().putString("SHOW_DOCUMENT_TO_USER", "NO")
                .putString("SHOW_USER_TO_VACCINATION", "NO").commit(); // nothing in the more menu for patients
        // The adapter is built directly from these models, so no server request is involved; as an
        // inner class it is created through page.
        User_appointment_list.CustomStaffAdapter adapter = page.new CustomStaffAdapter(activity, rows, page);
        ListView list = page.getView().findViewById(R.id.list);
        for (int i = 0; i < cases.length; i++) {
            // A null convertView each time means no recycled view carries state from one case to
            // the next.
            View row = adapter.getView(i, null, list);
            // The status and index in the message name the failing case.
            assertEquals(cases[i][0] + " " + i, cases[i][5], actions(row));
            assertFalse(shown(row, R.id.token_count_layout) || shown(row, R.id.more)); // token "0"
        }
        View message = adapter.getView(cases.length, null, list);
        assertEquals("Clinic closed today", texts(message, R.id.txt_message_string));
        // The message row hides the status strip and the menu icon.
        assertFalse(shown(message, R.id.ll_grren_patti) || shown(message, R.id.menu_icon));
    }
}
