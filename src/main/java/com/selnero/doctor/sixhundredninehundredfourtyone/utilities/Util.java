/*
 * Gathers static helpers that screens call directly: three progress-dialog slots, a toast with its
 * own centred view, Picasso image loading with a placeholder, a strict date reformatter, and a
 * receipt builder for an Epson ePOS2 printer. The dialog slots and mPrinter are shared static
 * state, so show and dismiss calls for one slot must pair up across screens. Printing happens in
 * two steps. createReceiptData queues the text on the calling thread, then sendReceipt connects
 * and sends on a new thread and releases the printer itself if that fails.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.ReceiveListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.squareup.picasso.Picasso;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Static helpers: progress dialogs, toasts, images, dates and the receipt printer. */
public class Util {

    /** Printer of the current receipt job; the ReceiveListener releases it when the job ends. */
    public static volatile Printer mPrinter;

    /**
     * The connection target passed to Printer.connect for every receipt.
     */
    private static final String PRINTER_TARGET = "TCP:127.0.0.1";
    /**
     * Tried in this order with strict parsing. The first pattern that consumes the whole string
     * wins.
     */
    private static final String[] DATE_PATTERNS = {"d-MMM-yyyy", "d-MM-yyyy", "yyyy-MM-dd"};

    /**
     * Each slot holds the dialog last shown in it, or null. Because the slots are static, a later
     * callback can dismiss a dialog opened by another call.
     */
    private static ProgressDialog proDialog, proDialog1, proDialog2;

    public static void showProDialog(Context context) {
        // Dismissing first means showing twice never leaves a dialog that no slot can reach.
        dimissProDialog();
        proDialog = showDialog(context);
    }

    public static void dimissProDialog() {
        dismiss(proDialog);
        proDialog = null;
    }

    public static void dimissProDialog1() {
        dismiss(proDialog1);
        proDialog1 = null;
    }

    public static void showProDialog2(Context context) {
        dimissProDialog2();
        proDialog2 = showDialog(context);
    }

    public static void dimissProDialog2() {
        dismiss(proDialog2);
        proDialog2 = null;
    }

    private static ProgressDialog showDialog(Context context) {
        // A null context or a failed show leaves the slot null, which the dismiss methods accept.
        if (context == null) return null;
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) { // e.g. the activity is finishing
            AppGlobals.logger.error(Log.getStackTraceString(e), context);
            return null;
        }
    }

    private static void dismiss(ProgressDialog dialog) {
        try {
            // isShowing avoids dismissing a dialog twice; any window error is only logged.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) { // the window may already be gone
            AppGlobals.logger.error(Log.getStackTraceString(e), null);
        }
    }

    public static void showCenteredToast(Context context, String message) {
        if (context == null) return;
        String text = message == null ? "" : message;
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // From Android 11 setGravity is ignored for plain text toasts, so the text gets its own view.
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // Scales 10 dp to pixels. At density 2.0, pad is 20 px, giving 40 px side padding, 20 px
        // top and bottom, and a 40 px corner radius.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(2 * pad, pad, 2 * pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xDD333333);
        background.setCornerRadius(2 * pad);
        view.setBackground(background);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Loads url into view; a null or empty url shows the placeholder only. */
    public static void loadImage(ImageView view, String url, int placeholderResId) {
        if (view == null) return;
        // A blank url such as "  " also counts as missing, so Picasso is never asked to load it.
        if (url == null || url.trim().isEmpty()) {
            view.setImageResource(placeholderResId);
            return;
        }
        try {
            // Picasso shows the placeholder while loading and again if the download fails. The
            // trimmed url is what gets loaded.
            Picasso.with(view.getContext()).load(url.trim()).placeholder(placeholderResId)
                    .error(placeholderResId).into(view);
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), view.getContext());
            view.setImageResource(placeholderResId);
        }
    }

    /** Note the name: true when s HAS text (null, "" and blanks give false); every caller reads it so. */
    public static boolean isEmptyString(String s) {
        // For example, " " gives false and " a " gives true.
        return s != null && s.trim().length() > 0;
    }

    /**
     * Returns the date as dd-MMM-yyyy (English months). Takes the day-list form dd##EEE##MMM##yyyy
     * (parts 0, 2, 3), d-MMM-yyyy (so it is idempotent), dd-MM-yyyy or yyyy-MM-dd; anything else
     * comes back unchanged. Never throws.
     */
    public static String set_appointment_date(String date) {
        // null stays null instead of becoming text.
        if (date == null) return null;
        try {
            String value = date.trim();
            if (value.contains("##")) {
                String[] parts = value.split("##");
                // With fewer than four ## parts, the original string is returned without trying
                // the patterns.
                if (parts.length < 4) return date;
                // Part 1 is dropped, leaving a day-month-year string that the d-MMM-yyyy pattern
                // can parse.
                value = parts[0].trim() + "-" + parts[2].trim() + "-" + parts[3].trim();
            }
            for (String pattern : DATE_PATTERNS) {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
                // Strict mode rejects impossible values such as day 31 of a 30-day month or month
                // 13, so such input comes back unchanged.
                in.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date parsed = in.parse(value, position);
                // The index check rejects partial matches. A date followed by " 10:30" parses but
                // stops short of the end, so it is returned as given.
                if (parsed != null && position.getIndex() == value.length()) {
                    return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(parsed);
                }
            }
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), null);
        }
        // Falls back to the original, untrimmed argument, not the rebuilt value.
        return date;
    }

    /**
     * Builds a booking receipt on a new Util.mPrinter and sends it from a background thread;
     * listener.onPtrReceive gets the result. Catches everything itself, so a missing printer
     * never stops the booking flow. header1/header2 print on top and the *_note values under
     * their field when not empty; extra is unused (the only caller passes null).
     */
    public static void createReceiptData(Context context, String header1, String header2, String payment_mode,
                                         String date, String time, String token_number, String doctor_name,
                                         String doctor_note, String patient_name, String gender, String patient_note,
                                         String mobile, String mobile_note, String service_note, String service_name,
                                         String amount, String payment_status, Object extra, ReceiveListener listener) {
        try {
            // A new Printer per receipt. A failure in the constructor or any addText goes to the
            // catch below, and nothing is assigned or sent.
            final Printer printer = new Printer(Printer.TM_M30, Printer.MODEL_ANK, context);
            // Set before sending, so the result of sendData reaches the caller's listener.
            printer.setReceiveEventListener(listener);
            // Alignment applies to all text added after it, until the switch to left alignment
            // below.
            printer.addTextAlign(Printer.ALIGN_CENTER);
            addLine(printer, "", header1);
            addLine(printer, "", header2);
            printer.addText("APPOINTMENT RECEIPT\n");
            printer.addFeedLine(1);
            printer.addTextAlign(Printer.ALIGN_LEFT);
            addLine(printer, "Date: ", date);
            addLine(printer, "Time: ", time);
            addLine(printer, "Token No: ", token_number);
            addLine(printer, "Doctor: ", doctor_name);
            addLine(printer, "", doctor_note);
            addLine(printer, "Patient: ", patient_name);
            addLine(printer, "Gender: ", gender);
            addLine(printer, "", patient_note);
            addLine(printer, "Mobile: ", mobile);
            addLine(printer, "", mobile_note);
            addLine(printer, "Service: ", service_name);
            addLine(printer, "", service_note);
            addLine(printer, "Amount: ", amount);
            addLine(printer, "Payment: ", payment_mode);
            addLine(printer, "Payment status: ", payment_status);
            printer.addFeedLine(2);
            printer.addCut(Printer.CUT_FEED);
            // Published after the receipt is fully built and before the send thread starts, so the
            // listener can release this printer.
            mPrinter = printer;
            // connect and sendData block, so they run off the calling thread, and this method
            // returns before printing finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendReceipt(printer);
                }
            }).start();
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), context);
        }
    }

    private static void addLine(Printer printer, String label, String value) throws Exception {
        // Null or empty values print nothing, label included, so optional headers and notes simply
        // disappear.
        if (value != null && value.length() > 0) printer.addText(label + value + "\n");
    }

    /** Connects and sends; on failure nothing calls the listener, so the printer is released here. */
    private static void sendReceipt(Printer printer) {
        boolean connected = false;
        try {
            printer.connect(PRINTER_TARGET, Printer.PARAM_DEFAULT);
            // Records that connect succeeded, so the cleanup below ends the transaction and
            // disconnects only in that case.
            connected = true;
            printer.beginTransaction();
            printer.sendData(Printer.PARAM_DEFAULT);
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), null);
            if (connected) {
                try {
                    printer.endTransaction();
                } catch (Exception ignored) {
                    // no transaction was open
                }
                try {
                    printer.disconnect();
                } catch (Exception ignored) {
                    // already disconnected
                }
            }
            // Drops the queued receipt and detaches the listener, so no later event reaches the
            // caller.
            printer.clearCommandBuffer();
            printer.setReceiveEventListener(null);
            // Cleared only if no newer receipt has replaced mPrinter in the meantime.
            if (mPrinter == printer) mPrinter = null;
        }
    }
}
