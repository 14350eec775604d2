/*
 * Exercises the quick-appointment fragment: long-press block mode for slots, blocking whole dates,
 * and the draggable emergency booking card, each against a fresh StubServer. open builds the
 * screen and caches the root view and the two grids that every other helper uses, so it must run
 * first; openSlots then taps the first address and a day and waits for twelve slots. Block results
 * are read two ways: from the grid adapter's FeedItem statuses and from server.slotStatus for
 * doctor 1 at address 101. Requests are asynchronous, so steps wait on a replaced adapter or a
 * shown view rather than on a fixed delay.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.Doctor_quick_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.shown;
import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Blocking slots and dates, and emergency booking, on the quick-appointment screen. */
@RunWith(RobolectricTestRunner.class)
public class BlockingTest {
    private StubServer server;
    private View root;
    /**
     * Set by open and shared by every helper; slots is the time grid and days the date strip.
     */
    private GridView slots, days;

    @Before
    public void startServer() {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String day(int plus) {
        // The date plus days after today, formatted dd-MMM-yyyy with English month names, the form
        // slotStatus and the POSTed block date use.
        return LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }

    private String today(String slot) {
        // The server's status for a slot today at the address openSlots taps.
        return server.slotStatus("1", "101", day(0), slot);
    }

    /** Signs in as ADMIN, starts MainActivity and waits for doctor 1's screen. */
    private void open() {
        open("ADMIN");
    }

    private void open(String role) {
        // Caches the fragment's root so helpers can find views without going through the activity.
        root = Screens.page(Screens.start("http://127.0.0.1:" + server.port() + "/", role, 1),
                Doctor_quick_appointment.class).getView();
        slots = root.findViewById(R.id.doctor_schedule_list);
        days = root.findViewById(R.id.doctor_days_list);
        waitUntil(() -> shown(root, R.id.doctor_quick_appointment));
    }

    /** Taps the first address, then the given day, and waits for its slots. */
    private void openSlots(int day) {
        // The address list is a RecyclerView and needs touch events, while the day grid takes
        // performItemClick.
        tapRow(R.id.addressList, 0);
        days.performItemClick(days.getChildAt(day), day, day);
        // Twelve children means the tapped day's full slot list is laid out, not a partly built
        // grid.
        waitUntil(() -> shown(root, R.id.time_slot_card) && slots.getChildCount() == 12);
    }

    private void tapRow(int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Idling first finishes layout so findViewByPosition returns a row; idling after lets the
        // tap's posted work run.
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(position);
        // Row coordinates are relative to the list, so its centre is left plus half the width and
        // top plus half the height.
        touch(list, MotionEvent.ACTION_DOWN, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same event time, so the pair counts as a tap and not as a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void longPressSlot(int position) {
        // Calls the grid's long-click listener directly with the child view and its position as
        // both position and id.
        slots.getOnItemLongClickListener().onItemLongClick(slots, slots.getChildAt(position), position, position);
    }

    private void tapSlot(int position) {
        slots.performItemClick(slots.getChildAt(position), position, position);
    }

    private String status(int position) {
        // Read from the adapter's model, so it reflects picks even before views redraw.
        return ((FeedItem) slots.getAdapter().getItem(position)).getStatus();
    }

    private String label() {
        return ((TextView) root.findViewById(R.id.block_txt)).getText().toString();
    }

    private int tags() {
        // One tag per picked slot, so the count tracks the current block selection.
        return ((RecyclerView) root.findViewById(R.id.taglayout)).getAdapter().getItemCount();
    }

    private static Dialog confirmBlock(String message) {
        // Types the reason and confirms; the dialog is returned so tests can read its title and
        // counters afterwards.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_cancel_appointment)).setText(message);
        dialog.findViewById(R.id.confirm).performClick();
        return dialog;
    }

    private int dayTextColor(int position) {
        return ((TextView) days.getChildAt(position).findViewById(R.id.dates)).getCurrentTextColor();
    }

    /** The fill of the day's shape, or -1 when it is not a colour the day strip sets. */
    private int dayFill(int position) {
        // Reads the fill of the day's shape and maps it back to a colour resource id, so
        // assertions can name colours instead of raw ints.
        int fill = ((GradientDrawable) days.getChildAt(position).findViewById(R.id.show_selected).getBackground()).getColor().getDefaultColor();
        for (int color : new int[]{R.color.white, R.color.red, R.color.lightnluecolor})
            if (fill == root.getResources().getColor(color)) return color;
        return -1;
    }

    private Dialog tapEmergencyCard() {
        View card = root.findViewById(R.id.book_emergency);
        touch(card, MotionEvent.ACTION_DOWN, 100, 100);
        touch(card, MotionEvent.ACTION_UP, 100, 100); // a tap: under 200 ms and 5 px
        ShadowLooper.idleMainLooper();
        // The latest dialog is the time picker only if the tap opened one, which drag tests
        // compare against.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void blocksPickedSlotsThenClearsThem() {
        open();
        openSlots(0);
        // The long press starts block mode and picks slot 0; the taps then add slots 1 and 2.
        longPressSlot(0);
        tapSlot(1);
        tapSlot(2);
        assertTrue(shown(root, R.id.layout));
        assertEquals(3, tags());
        assertEquals("BLOCKED", status(1));
        // Removing a tag unpicks its slot, so slot 1 goes back to AVAILABLE.
        tapRow(R.id.taglayout, 1); // drops 10:15 AM
        assertEquals(2, tags());
        assertEquals("AVAILABLE", status(1));

        // Kept so the wait below can detect the reload by a changed reference.
        Object picked = slots.getAdapter();
        root.findViewById(R.id.save_click).performClick();
        Dialog dialog = confirmBlock("Lunch");
        assertEquals("Block/Unblock Time Slots", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // "Lunch" has 5 letters, so the counters read 5 and 195 against the same total of 200.
        assertEquals("5", ((TextView) dialog.findViewById(R.id.increase_count)).getText().toString());
        assertEquals("195", ((TextView) dialog.findViewById(R.id.decrease_count)).getText().toString());
        waitUntil(() -> slots.getAdapter() != picked); // the grid reloaded after the save
        // The save bar hides once the reload ends block mode.
        assertFalse(shown(root, R.id.save_click));
        assertEquals("BLOCKED", status(0));
        assertEquals("AVAILABLE", status(1));
        assertEquals("BLOCKED", status(2));
        assertEquals("BLOCKED", today("10:00 AM"));
        assertEquals("AVAILABLE", today("10:15 AM"));
        assertEquals("BLOCKED", today("10:30 AM"));

        longPressSlot(0); // unpicks both blocked slots: the save clears them
        tapSlot(2);
        Object blocked = slots.getAdapter();
        root.findViewById(R.id.save_click).performClick();
        confirmBlock("Open again");
        waitUntil(() -> slots.getAdapter() != blocked);
        assertEquals("AVAILABLE", status(0));
        assertEquals("AVAILABLE", today("10:00 AM"));
        assertEquals("AVAILABLE", today("10:30 AM"));
    }

    @Test
    public void doctorAllowedToBlockBlocksDateFromGridThenUnblocksFromDay() {
        open("DOCTOR"); // doctor 1, the first page, allows blocking
        tapRow(R.id.addressList, 0);
        // Long-pressing day 3 in the strip opens the block-date dialog.
        days.getOnItemLongClickListener().onItemLongClick(days, days.getChildAt(3), 3, 3);
        Dialog dialog = confirmBlock("On leave");
        assertEquals("Block Date", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // A blocked day's date text turns white on the red fill; unblocked neighbours stay black.
        waitUntil(() -> dayTextColor(3) == Color.WHITE);
        assertEquals("BLOCKED", server.slotStatus("1", "101", day(3), "10:00 AM"));
        assertEquals(Color.BLACK, dayTextColor(2));
        // each day keeps its own fill: the blocked day red, the picked one light blue, the rest white
        assertEquals(R.color.red, dayFill(3));
        assertEquals(R.color.lightnluecolor, dayFill(0));
        assertEquals(R.color.white, dayFill(2));

        // The day cell's own inner view gives a second long-press route, which now offers the
        // unblock dialog.
        days.getChildAt(3).findViewById(R.id.click_listner).performLongClick();
        dialog = confirmBlock("Back");
        assertEquals("Unblock Date", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        waitUntil(() -> dayTextColor(3) == Color.BLACK);
        // Unblocking reopens the date's slots on the server.
        assertEquals("AVAILABLE", server.slotStatus("1", "101", day(3), "10:00 AM"));
    }

    @Test
    public void emergencyCardDragsAndBooksWithTheTime() {
        open();
        openSlots(0);
        View card = root.findViewById(R.id.book_emergency);
        assertTrue(shown(root, R.id.book_emergency));
        Dialog before = ShadowDialog.getLatestDialog();
        // The card is pressed at (300, 400), then dragged.
        touch(card, MotionEvent.ACTION_DOWN, 300, 400);
        touch(card, MotionEvent.ACTION_MOVE, 0, 0); // past the top left corner: held inside
        touch(card, MotionEvent.ACTION_UP, 0, 0);
        ShadowLooper.idleMainLooper();
        // The card is clamped at the top left corner instead of leaving the screen.
        assertEquals(0f, card.getX(), 0f);
        assertEquals(0f, card.getY(), 0f);
        // A drag opens no dialog; only a short, still tap does.
        assertSame(before, ShadowDialog.getLatestDialog());

        Dialog time = tapEmergencyCard();
        ((Spinner) time.findViewById(R.id.hours_spinner)).setSelection(3);
        ((Spinner) time.findViewById(R.id.minutes_spinner)).setSelection(7);
        // Idling lets the spinners' selection listeners run before Next checks them.
        ShadowLooper.idleMainLooper();
        time.findViewById(R.id.next).performClick();
        assertFalse(time.isShowing());
        // Next closes the time picker and shows the emergency form.
        assertTrue(shown(root, R.id.emergency_layout_txt));
        ((EditText) root.findViewById(R.id.customer_name)).setText("Meena Iyer");
        ((EditText) root.findViewById(R.id.customer_mobile)).setText("9000000001");
        root.findViewById(R.id.book_appointment1).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes).performClick();
        waitUntil(() -> server.appointment(4) != null);
        // The chosen hour and minute are stored as the appointment time instead of a slot label.
        assertEquals("2:30", server.appointment(4).get("appointment_time").getAsString());
        assertEquals("1000", server.appointment(4).get("service_amount").getAsString()); // the emergency fee
        waitUntil(() -> { // the notice is sent 100 ms after the reply
            // Each check idles 20 ms, so the 100 ms delay passes within a few polls.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return server.whatsappMessages().size() == 1;
        });
        // The notice ends with the token number the server stored for the booking.
        assertTrue(server.whatsappMessages().get(0).endsWith("token no is " + server.appointment(4).get("queue_number").getAsString()));

        // The slots come back after the booking: an ordinary slot booked next on the same screen is no emergency.
        waitUntil(() -> shown(root, R.id.time_slot_card) && slots.getChildCount() == 12);
        // A tapped slot opens a consult-type dialog, and offline is picked.
        tapSlot(0);
        Dialog type = ShadowDialog.getLatestDialog();
        type.findViewById(R.id.rd_offline).performClick();
        type.findViewById(R.id.confirm).performClick();
        ((EditText) root.findViewById(R.id.customer_name)).setText("Kiran Das");
        ((EditText) root.findViewById(R.id.customer_mobile)).setText("9000000002");
        root.findViewById(R.id.book_appointment1).performClick();
        // Waits for a new confirmation dialog, so the type dialog is not mistaken for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != type && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes).performClick();
        waitUntil(() -> server.appointment(5) != null);
        // The ordinary booking keeps the slot's label and the normal fee of 500 rather than the
        // emergency values.
        assertEquals("10:00 AM|500", server.appointment(5).get("appointment_time").getAsString() + "|"
                + server.appointment(5).get("service_amount").getAsString());
        assertEquals("BOOKED", today("10:00 AM"));
    }

    @Test
    public void blockLabelComparesPicksWithServerBlocks() throws Exception {
        // Blocks two of today's slots on the server before the screen loads.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/blocked_appointment_slot").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"doctor_id\":\"1\",\"address_id\":\"101\",\"date\":\"" + day(0) + "\",\"slot_string\":\"10:00 AM,10:15 AM\","
                    + "\"block_by\":\"SLOT\",\"message\":\"Meeting\",\"appointment_user_role\":\"ADMIN\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply makes the request complete before open runs.
        post.getInputStream().close();
        open();
        openSlots(0); // two blocks on the server
        longPressSlot(2);
        // The label compares the number of picks with the server's blocked count: more picks give
        // Block, fewer give Unblock, and an equal count keeps the previous label.
        assertEquals("Block", label()); // 3 picked > 2
        tapSlot(0);
        assertEquals("Block", label()); // 2 == 2 keeps the label
        tapSlot(1);
        assertEquals("Unblock", label()); // 1 < 2
        tapSlot(2);
        assertEquals("Unblock", label()); // none picked, blocks on the server: the bar stays to clear them
        assertTrue(shown(root, R.id.save_click));
        tapSlot(3);
        tapSlot(4);
        assertEquals("Unblock", label()); // 2 == 2 again

        // Tomorrow has no blocks: unpicking the only pick ends block mode.
        root.findViewById(R.id.arrow_back).performClick();
        days.performItemClick(days.getChildAt(1), 1, 1);
        // Tomorrow has no server blocks, so the save bar starts hidden.
        waitUntil(() -> shown(root, R.id.time_slot_card) && !shown(root, R.id.save_click));
        longPressSlot(0);
        assertEquals("Block", label());
        tapSlot(0);
        assertFalse(shown(root, R.id.save_click));
        assertFalse(shown(root, R.id.layout));
        tapSlot(1);
        assertEquals("AVAILABLE", status(1)); // a plain tap again: not picked for blocking
    }

    @Test
    public void blockDialogNeedsMessage() {
        open();
        tapRow(R.id.addressList, 0);
        days.getOnItemLongClickListener().onItemLongClick(days, days.getChildAt(3), 3, 3);
        // An empty message must be refused.
        Dialog dialog = confirmBlock("");
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter a message",
                ((EditText) dialog.findViewById(R.id.message_cancel_appointment)).getError().toString());
        assertSame(dialog, ShadowDialog.getLatestDialog()); // no request (it would show a progress dialog)
        assertTrue(dialog.isShowing());
        // The date stays unblocked on the server.
        assertEquals("AVAILABLE", server.slotStatus("1", "101", day(3), "10:00 AM"));
    }

    @Test
    public void emergencyNextNeedsHoursAndMinutesButInitiateGoesOn() {
        open();
        Dialog time = tapEmergencyCard();
        // With no hour chosen, Next shows a toast; after an hour is set, it asks for minutes.
        time.findViewById(R.id.next).performClick();
        assertEquals("Please select hours", ShadowToast.getTextOfLatestToast());
        ((Spinner) time.findViewById(R.id.hours_spinner)).setSelection(3);
        ShadowLooper.idleMainLooper();
        time.findViewById(R.id.next).performClick();
        assertEquals("Please select minutes", ShadowToast.getTextOfLatestToast());
        assertTrue(time.isShowing());
        // While validation fails, the picker stays open and the booking form stays hidden.
        assertFalse(shown(root, R.id.edit_user_layout));

        // Initiate skips the hour and minute checks and opens the form directly.
        time.findViewById(R.id.initiate).performClick();
        assertFalse(time.isShowing());
        assertTrue(shown(root, R.id.edit_user_layout));
        assertTrue(shown(root, R.id.emergency_layout_txt));
    }
}
