/*
 * Drives the quick-appointment booking screen under Robolectric against a StubServer that each
 * test starts on its own port. open signs in as a role and waits for the form, then small helpers
 * walk the panels in order: location row, day cell, slot cell, the consultation-type dialog and
 * the patient form. Each step pumps the main looper until the next view or dialog appears. Tests
 * then book and check what the server recorded, or the toasts, dialog texts, field errors or
 * started activity. AppGlobals fields are static, so any a test changes are reset in @After. The
 * last two tests call the Util date helpers with no screen at all.
 */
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Started with 0, and its real port is read back through port() to build the base URL.
     */
    private StubServer server;
    /**
     * Set by open; a takeFee run replaces it with a second MainActivity.
     */
    private MainActivity activity;
    /**
     * The Doctor_quick_appointment fragment's view, which every helper searches for ids.
     */
    private View root;

    @Before
    public void startServer() {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        // formChecksStopTheBooking sets these static flags to YES; left that way, every later
        // booking would first show the extra question dialog.
        AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING = "NO";
        AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING_MESSAGE = "";
    }

    /** Signs in, starts MainActivity (again when takeFee, with the booking convenience fee on) and waits for the form. */
    private void open(String role, int roleId, boolean takeFee) {
        activity = Screens.start("http://127.0.0.1:" + server.port() + "/", role, roleId);
        // The fee settings go into the running app's MyPrefs after sign-in. commit writes them at
        // once, so a MainActivity built afterwards can see them.
        if (takeFee) {
            activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                    .putString("take_booking_convenience_fee", "YES").putString("booking_convenience_fee", "30").commit();
            // Set back to 1 before the rebuild, as Screens.start does before the first build.
            AppGlobals.stafftabCount3 = 1;
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // Screens.page may switch the pager to page 1 to reach the fragment.
        root = Screens.page(activity, Doctor_quick_appointment.class).getView();
        // Fails through waitUntil's time limit if the form never becomes visible.
        until(R.id.doctor_quick_appointment);
    }

    /** Screens.waitUntil, with the main looper's clock moved on too (the screen posts delayed work). */
    private static void waitFor(final Callable<Boolean> condition) {
        // Each poll moves the looper clock on 20 ms, so postDelayed work becomes due. A plain
        // idleMainLooper only runs tasks that are already due.
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /**
     * shown throws if the id is not under root; waitUntil turns that into an AssertionError rather
     * than waiting.
     */
    private void until(int id) {
        waitFor(() -> shown(root, id));
    }

    private static void tapRow(RecyclerView list, int position) {
        // Rows exist only after the reply has arrived and the list has laid them out.
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // MotionEvent times use the uptime clock. Down and up 10 ms apart make a tap, not a long
        // press.
        long t = SystemClock.uptimeMillis();
        // getLeft/getTop are relative to the list, which is the space the list's touch events use.
        // The 2 px offset keeps the point inside the row.
        float x = row.getLeft() + 2, y = row.getTop() + 2;
        // A real down/up pair runs the row's own touch and click handling, unlike performClick on
        // the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tapCell(GridView grid, int position) {
        // Waits until the grid has at least position+1 children.
        waitFor(() -> grid.getChildCount() > position);
        // The child index is the adapter position minus the first visible position; the position
        // also serves as the row id.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    /** Location → today → the first slot. */
    private void tapFirstSlot() {
        tapRow((RecyclerView) root.findViewById(R.id.addressList), 0);
        tapCell((GridView) root.findViewById(R.id.doctor_days_list), 0);
        // The slot grid sits in the time-slot card, which shows only after a day is tapped.
        until(R.id.time_slot_card);
        tapCell((GridView) root.findViewById(R.id.doctor_schedule_list), 0);
    }

    /** The first slot of doctor 1, who also consults remotely: the consultation-type dialog asks first. */
    private void toPatientPanel(int consultType) {
        tapFirstSlot();
        // Read straight after the slot tap with no wait, so the dialog must already be showing by
        // then.
        Dialog type = ShadowDialog.getLatestDialog();
        // consultType is the radio button id, either R.id.rd_offline or R.id.rd_online.
        type.findViewById(consultType).performClick();
        type.findViewById(R.id.confirm).performClick();
        until(R.id.edit_user_layout);
    }

    /**
     * setText fires the field's TextWatchers, so masks and filters run just as they do for typing.
     */
    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Book → check_appointment_validity → the confirm dialog. */
    private Dialog book() {
        root.findViewById(R.id.book_appointment1).performClick();
        // Waiting for confirm_yes, not for any dialog, skips dialogs shown earlier, such as the
        // consultation-type one.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the FeedItem straight from the slot grid's adapter. Values seen here are BOOKED,
     * AVAILABLE and BBOOKED.
     */
    private String status(int slot) {
        return ((FeedItem) ((GridView) root.findViewById(R.id.doctor_schedule_list)).getAdapter().getItem(slot)).getStatus();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void adminBooksNewPatientForCash() {
        open("ADMIN", 1, false);
        toPatientPanel(R.id.rd_offline);
        type(R.id.customer_name, "Meena Iyer");
        // The prefix and spaces are entered on purpose: the record checked below holds only the
        // ten digits.
        type(R.id.customer_mobile, "+91 98450 12345");
        Dialog confirm = book();
        assertEquals("500 /-", text(confirm, R.id.confirm_price));
        confirm.findViewById(R.id.confirm_yes).performClick();
        // ADMIN stays on the slots, which reload with the slot booked; the receipt printer reports back.
        waitFor(() -> !server.whatsappMessages().isEmpty() && "BOOKED".equals(status(0))
                && ShadowToast.showedToast(activity.getString(R.string.printer_send_success)) && Util.mPrinter == null);
        assertEquals("9845012345", server.appointment(4).get("mobile").getAsString());
        // Locale.ENGLISH keeps the month abbreviation the same whatever the device locale, so the
        // key matches the server's slot key.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
        assertEquals("BOOKED", server.slotStatus("1", "101", today, "10:00 AM"));
        // The message sent for this booking is expected to end with the token number.
        assertTrue(server.whatsappMessages().get(0).endsWith("your token no is 1"));
    }

    @Test
    public void videoConsultationGoesToPaymentWithBookingFee() {
        // takeFee is true, so the booking convenience fee of 30 is switched on.
        open("ADMIN", 1, true);
        toPatientPanel(R.id.rd_online);
        type(R.id.customer_name, "Meena Iyer");
        type(R.id.customer_mobile, "9845012345");
        root.findViewById(R.id.book_appointment1).performClick();
        // Booking is refused with a toast: age or date of birth is checked before the reason.
        assertEquals("Please enter dob or age", ShadowToast.getTextOfLatestToast());
        type(R.id.patient_year_edittext, "34");
        root.findViewById(R.id.book_appointment1).performClick();
        // With an age entered, the next check asks for the symptoms.
        assertEquals("Tell about your health problem or symptoms", ShadowToast.getTextOfLatestToast());
        type(R.id.patient_reason_editext, "Fever");
        Dialog confirm = book();
        assertEquals("Video Call", text(confirm, R.id.consutType));
        // The same slot shows 500 for a clinic visit in the cash test.
        assertEquals("600 /-", text(confirm, R.id.confirm_price));
        confirm.findViewById(R.id.confirm_yes).performClick();
        // A video booking leaves for another activity instead of confirming in place, so the wait
        // is for a started intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent that peekNextStartedActivity only looked at.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Quick_Payment_Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals("30", pay.getStringExtra("price")); // the booking convenience fee, paid online
    }

    @Test
    public void patientPicksSuggestionAndLandsOnAppointmentList() {
        // USER with role id 2, so the recent list holds only the signed-in mobile's own patients.
        open("USER", 2, false);
        toPatientPanel(R.id.rd_offline);
        RecyclerView recent = root.findViewById(R.id.customer_address_list);
        assertEquals(2, recent.getAdapter().getItemCount()); // only the signed-in mobile's patients: self and child
        // Opens the search box over the recent patients.
        root.findViewById(R.id.search_layout_click).performClick();
        type(R.id.search_item, "aar"); // a patient's search filters the loaded list
        waitFor(() -> recent.getAdapter().getItemCount() == 1);
        // Switches the panel to entering a new patient by name.
        root.findViewById(R.id.new_customer).performClick();
        AutoCompleteTextView name = root.findViewById(R.id.customer_name);
        // The name field is focused before typing, so its suggestion filter runs.
        name.requestFocus();
        name.setText("Aa");
        // Of the loaded patients, only one matches the typed letters.
        waitFor(() -> name.getAdapter().getCount() == 1);
        name.showDropDown(); // as the filter does on a focused window, which Robolectric's never is
        // Lets the dropdown fill its list before a row is selected.
        ShadowLooper.idleMainLooper();
        name.setListSelection(0);
        // Completion puts the selected suggestion's name in the field, and the mobile field is
        // filled too, as the next assertion checks.
        name.performCompletion();
        assertEquals("Aarav Kumar", name.getText().toString());
        assertEquals("9876543210", ((EditText) root.findViewById(R.id.customer_mobile)).getText().toString());
        book().findViewById(R.id.confirm_yes).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ListView rows = Screens.page(activity, User_appointment_list.class).getView().findViewById(R.id.list);
        // After a USER booking the pager moves to page 1, the appointment list, which must load
        // both of this user's bookings.
        waitFor(() -> pager.getCurrentItem() == 1 && rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // getView builds the first row straight from the adapter, so the check does not depend on
        // the ListView having laid out its children.
        assertEquals("Aarav Kumar", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.patient_name)).getText().toString());
    }

    @Test
    public void adminSearchAsksServerAndPicksFollowUpPatient() {
        open("ADMIN", 1, false);
        toPatientPanel(R.id.rd_offline);
        root.findViewById(R.id.new_customer).performClick();
        // For ADMIN the typed digits go to the server as a query, and two patients come back.
        type(R.id.search_item, "9123");
        RecyclerView recent = root.findViewById(R.id.customer_address_list);
        waitFor(() -> recent.getAdapter().getItemCount() == 2);
        tapRow(recent, 0);
        Dialog confirm = book();
        // Priya Sharma saw this doctor yesterday: the visit falls in the service's validity, so it is free.
        assertEquals(activity.getString(R.string.free), text(confirm, R.id.confirm_price));
        // The payment choice is hidden when the visit costs nothing.
        assertEquals(View.GONE, confirm.findViewById(R.id.customer_payment).getVisibility());
    }

    @Test
    public void doctorArrowsAndBackThroughThePanels() {
        open("ADMIN", 1, false);
        RecyclerView addresses = root.findViewById(R.id.addressList);
        ViewPager doctors = root.findViewById(R.id.doctor_details_list);
        // Moves the doctor pager to the second doctor, whose single address then loads.
        root.findViewById(R.id.arrow_doctor2).performClick();
        waitFor(() -> {
            doctors.computeScroll(); // the draw pass that moves a smooth scroll on: Robolectric draws none
            // The forward arrow is hidden on the last doctor.
            return addresses.getAdapter().getItemCount() == 1 && !shown(root, R.id.arrow_doctor2);
        });
        assertTrue(shown(root, R.id.arrow_doctor1));
        tapFirstSlot(); // Dr. Mehta sees patients only at the clinic: no consultation-type dialog
        until(R.id.edit_user_layout);
        assertEquals("BBOOKED", status(0));
        root.findViewById(R.id.search_layout_click).performClick(); // opened, left empty: a later reload clears it
        // Each back arrow steps one panel back: patient form to slots, then slots to the location
        // card.
        root.findViewById(R.id.arrow_back).performClick();
        assertTrue(shown(root, R.id.time_slot_card));
        assertEquals("AVAILABLE", status(0));
        root.findViewById(R.id.arrow_back).performClick();
        assertTrue(shown(root, R.id.card2));
        // The hardware back key, sent through the root view, goes one step further back to the
        // doctor card, where the back arrow is hidden.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(root, R.id.card1));
        assertFalse(shown(root, R.id.arrow_back));
        root.findViewById(R.id.arrow_doctor1).performClick();
        // The first doctor's two addresses load again.
        waitFor(() -> addresses.getAdapter().getItemCount() == 2);
    }

    @Test
    public void formChecksStopTheBooking() {
        open("ADMIN", 1, false);
        View bookButton = root.findViewById(R.id.book_appointment1);
        // No slot has been chosen yet, so the toast is the first check.
        bookButton.performClick();
        assertEquals(activity.getString(R.string.selecte_time_slot), ShadowToast.getTextOfLatestToast());

        tapFirstSlot();
        Dialog typeDialog = ShadowDialog.getLatestDialog();
        // before_book hides the clinic visit, which starts checked, for a doctor without clinic visits
        typeDialog.findViewById(R.id.rd_offline).setVisibility(View.GONE);
        // With no visible option checked, confirm shows a toast and the dialog stays up.
        typeDialog.findViewById(R.id.confirm).performClick();
        assertEquals("Please select Consultation type", ShadowToast.getTextOfLatestToast());
        typeDialog.findViewById(R.id.rd_offline).setVisibility(View.VISIBLE);
        typeDialog.findViewById(R.id.confirm).performClick();
        until(R.id.edit_user_layout);

        EditText name = root.findViewById(R.id.customer_name), mobile = root.findViewById(R.id.customer_mobile);
        bookButton.performClick();
        // Missing name and short mobile show as errors on the fields, not as toasts.
        assertEquals(activity.getString(R.string.enter_patient_name), name.getError().toString());
        type(R.id.customer_name, "Meena Iyer");
        type(R.id.customer_mobile, "98450");
        bookButton.performClick();
        assertEquals(activity.getString(R.string.valid_patient_nuber), mobile.getError().toString());

        type(R.id.customer_mobile, "9845012345");
        // Marks the patient as a child, which needs a date of birth.
        root.findViewById(R.id.child).performClick();
        Dialog confirm = book();
        confirm.findViewById(R.id.confirm_yes).performClick();
        // The date of birth is checked only when Yes is pressed in the confirm dialog; No then
        // closes it.
        assertEquals(activity.getString(R.string.select_dob), ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.confirm_no).performClick();

        // The date field scrolls the form up to itself while it is typed in.
        View form = root.findViewById(R.id.doctor_quick_appointment);
        root.findViewById(R.id.edtdate).requestFocus();
        // Lets work posted on focus run before the scroll is reset.
        ShadowLooper.idleMainLooper();
        // From zero, any later scroll can only come from typing in the field.
        form.scrollTo(0, 0);
        type(R.id.edtdate, "01");
        assertTrue(form.getScrollY() > 0);

        root.findViewById(R.id.new_customer).performClick(); // back to the (empty) recent list
        bookButton.performClick();
        assertEquals(activity.getString(R.string.enter_patient_details), ShadowToast.getTextOfLatestToast());

        AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING = "YES";
        AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING_MESSAGE = "Book now?";
        // Counting toasts proves the question dialog comes before every form check.
        int toasts = ShadowToast.shownToastCount();
        bookButton.performClick();
        // The question is a support AlertDialog; its text is in android.R.id.message.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Book now?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals(toasts, ShadowToast.shownToastCount());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by Yes, which is where the form checks now happen.
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // the checks ran after Yes
    }

    @Test
    public void dateOfBirthMaskAndPicker() {
        open("ADMIN", 1, false);
        EditText dob = root.findViewById(R.id.edtdate);
        // Typed digits fill the DD-MM-YYYY mask. A partly typed date keeps its placeholders, a day
        // past the month's end is cut to the last day (leap years kept), and an out-of-range month
        // and year are capped at 12 and 2100.
        String[][] typed = {{"120", "12-0M-YYYY"}, {"31022021", "28-02-2021"}, {"29022020", "29-02-2020"}, {"15139999", "15-12-2100"}};
        for (String[] c : typed) {
            dob.setText(c[0]);
            assertEquals(c[1], dob.getText().toString());
        }
        root.findViewById(R.id.select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from 0, so month 0 comes out as 01 in the field.
        picker.updateDate(2020, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("05-01-2020", dob.getText().toString());
    }

    @Test
    public void appointmentDateComesOutAsDayMonthNameYear() {
        String[][] cases = {{"05##Tue##Jan##2027", "05-Jan-2027"}, {"5-Jan-2027", "05-Jan-2027"}, {"15-12-2026", "15-Dec-2026"},
                {"2026-12-15", "15-Dec-2026"}, {"Blank", "Blank"}, {"31-Feb-2026", "31-Feb-2026"}};
        // The input is the failure message, so a failing case names itself. Hash-separated,
        // short-day, numeric-month and year-first inputs all come out as dd-MMM-yyyy, while Blank
        // and an impossible day come back unchanged.
        for (String[] c : cases) assertEquals(c[0], c[1], Util.set_appointment_date(c[0]));
    }

    @Test
    public void isEmptyStringIsTrueWhenThereIsText() {
        // As asserted, true means the string holds non-blank text.
        assertTrue(Util.isEmptyString("12-03-2020"));
        // Because of the ||, empty, whitespace-only and null must each give false.
        assertFalse(Util.isEmptyString("") || Util.isEmptyString("   ") || Util.isEmptyString(null));
    }
}
