package com.selnero.doctor.sixhundredninehundredfourtyone.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.epson.epos2.printer.ReceiveListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSInteraction;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_check_appointment_validity;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_confirm_book_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_doctor_details_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Quick appointment booking screen. It builds doctor-list, validity-check and booking requests and
 * receives their replies as the listener passed to WSInteraction.
 */
public class Doctor_quick_appointment extends Fragment
        implements WSEventListener, ReceiveListener {

    AutoCompleteTextView customer_name, customer_mobile, search_edit;

    String notes;

    //Date picketr dialog box
    EditText edtdate;

    ///////////////////////////////////Data Send Parameters//////////////////////////////////////////
    String default_addressa_id, receipt_date = "";

    //Patient Details
    String patient_name = "", patient_mobile = "", default_doctor_id = "0", time_slot = "Blank";

    /**
     * "Blank" stands for "not chosen" for both the slot and the booking customer, and is sent to
     * the server as it is.
     */
    String book_by_customer = "Blank", user_type = "CUSTOMER", patient_reason;

    String customer_gender = "MALE", patient_dob = "", patient_month = "0", patient_year;

    String payment_mode_status = "CASH", take_booking_convenience_fee;

    int total_booked_appointment = 0;

    RadioButton rd_audio, rd_chat, rd_offline, rd_online, child, self;

    /**
     * Sent as queue_number and reset to "0" whenever the doctor list reloads.
     */
    String token_number = "0";

    boolean is_emergency_click = false;

    /**
     * Sent to the server as-is in the custom_token field of the booking request.
     */
    String custom_token = "NO", appointment_user_role;

    Dialog dialog;

    String nameof_customer = "";

    TextView patient_dob_editext, customer_address_list_txt;

    ///////////////////////////////////////Booking date calendar/////////////////////////////////////////
    public void startdate() {
        try {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        edtdate.setText(formatDate(year, monthOfYear, dayOfMonth));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, mYear, mMonth, mDay);

            datePickerDialog.show();
            // future dates cannot be picked
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }

    }


    ///////////////////////////////////////Dob calendar/////////////////////////////////////////////////
    public void DobDate() {
        try {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        patient_dob_editext.setText(formatDate2(year, monthOfYear, dayOfMonth));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, mYear, mMonth, mDay);

            datePickerDialog.show();
            // A date of birth can't be later than today.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    /**
     * Resetting to a fixed instant first stops the current clock's hour, minute and millisecond
     * from leaking into the result. Only day, month and year are printed, so the reset does not
     * change the output.
     */
    private static String formatDate(int year, int month, int day) {

        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(0);
        // The month is zero-based, the same as the DatePicker's monthOfYear, so it is passed
        // through without adding one. "MM" prints it one-based, so month 0, day 5 gives "05-01-…".
        cal.set(year, month, day);
        Date chosenDate = cal.getTime();

        // The booking date uses dashes, while formatDate2 uses slashes for the date of birth.
        // Whatever reads either field must expect that separator.
        SimpleDateFormat df_medium_us = new SimpleDateFormat("dd-MM-yyyy");
        String goal = df_medium_us.format(chosenDate);
        return goal;
    }

    private static String formatDate2(int year, int month, int day) {

        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        Date chosenDate = cal.getTime();

        SimpleDateFormat df_medium_us = new SimpleDateFormat("dd/MM/yyyy");
        String goal = df_medium_us.format(chosenDate);
        return goal;
    }

    ///////////////////////////////////Confirm Book Appointment//////////////////////////////////////
    public void confirm_book_appointment(String receipt_date, String patient_name, String patient_mobile, String transactionid) {
        this.receipt_date = receipt_date;

        // If either name or mobile is empty, the previously stored patient fields and
        // nameof_customer are kept.
        if (patient_name.equalsIgnoreCase("") || patient_mobile.equalsIgnoreCase("")) {

        } else {

            this.patient_name = patient_name;
            this.patient_mobile = patient_mobile;
            nameof_customer = patient_name;

        }
        // Showing Progress Dialog
        Util.showProDialog(getActivity());

        Cmd cmd = new CMD_confirm_book_appointment();
        cmd.addData("doctor_id", default_doctor_id);
        cmd.addData("address_id", default_addressa_id);
        cmd.addData("booking_date", receipt_date);
        cmd.addData("custom_token", custom_token);
        cmd.addData("slot_time", time_slot);

        // These use the parameters, which shadow the fields. An empty name or mobile is therefore
        // still sent as given, even though the fields above were left unchanged.
        cmd.addData("customer_name", patient_name);
        cmd.addData("customer_mobile", patient_mobile);
        cmd.addData("gender", customer_gender);
        cmd.addData("customer_dob", patient_dob);
        cmd.addData("customer_year", patient_year);
        cmd.addData("customer_month", patient_month);
        cmd.addData("reason_of_appointment", patient_reason);
        cmd.addData("remark", notes);

        // The first checked button wins, in the order offline, video, audio, chat. If none is
        // checked, or any exception is thrown here, no consult_type is added.
        try {
            if (rd_offline.isChecked()) {
                cmd.addData("consult_type", "OFFLINE");
            } else if (rd_online.isChecked()) {
                cmd.addData("consult_type", "VIDEO");
            } else if (rd_audio.isChecked()) {
                cmd.addData("consult_type", "AUDIO");
            } else if (rd_chat.isChecked()) {
                cmd.addData("consult_type", "CHAT");
            }
        } catch (Exception e) {

        }

        //if convenience booking fee means then send cash payment
        if (take_booking_convenience_fee.equals("YES")) {
            cmd.addData("payment_type", "CASH");
        } else {
            cmd.addData("payment_type", payment_mode_status);
        }

        cmd.addData("transaction_id", transactionid);

        cmd.addData("total_booked_appointment", total_booked_appointment);
        cmd.addData("appointment_user_role", appointment_user_role);
        cmd.addData("queue_number", token_number);
        cmd.addData("user_type", user_type);
        // The flag is sent as YES or NO, never omitted.
        if (is_emergency_click) {
            cmd.addData("emergency_appointment", "YES");
        } else {
            cmd.addData("emergency_appointment", "NO");
        }
        // If neither button is checked, appointment_for is left out. A checked "self" is sent as
        // OTHER.
        if (child.isChecked()) {
            cmd.addData("appointment_for", "CHILD");
        } else if (self.isChecked()) {
            cmd.addData("appointment_for", "OTHER");
        }

        // based on the user type we check here
        if (user_type.equalsIgnoreCase("CUSTOMER")) {
            cmd.addData("customer_id", book_by_customer);
            cmd.addData("children_id", "0");
        } else {
            cmd.addData("customer_id", "0");
            cmd.addData("children_id", book_by_customer);
        }

        // Execute Async task of Confirming Booked Appointment
        WSInteraction asyncTask2 = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this);
        asyncTask2.execute();
    }

    //////////////////////////////////////check_book_appointment//////////////////////////////
    public void check_appointment_validity(String booking_date, String customername, String customermobile) {
        // Showing Progress Dialog
        Util.showProDialog(getActivity());

        Cmd cmd = new CMD_check_appointment_validity();
        cmd.addData("doctor_id", default_doctor_id);
        cmd.addData("address_id", default_addressa_id);
        cmd.addData("booking_date", booking_date);
        cmd.addData("slot_time", time_slot);

        cmd.addData("customer_id", book_by_customer);
        cmd.addData("customer_name", customername);
        cmd.addData("customer_mobile", customermobile);
        cmd.addData("appointment_user_role", appointment_user_role);
        cmd.addData("user_type", user_type);


        try {
            if (rd_offline.isChecked()) {
                cmd.addData("consult_type", "OFFLINE");
            } else if (rd_online.isChecked()) {
                cmd.addData("consult_type", "VIDEO");
            } else if (rd_audio.isChecked()) {
                cmd.addData("consult_type", "AUDIO");
            } else if (rd_chat.isChecked()) {
                cmd.addData("consult_type", "CHAT");
            }
        } catch (Exception e) {

        }

        // based on the user type the id goes to customer_id or children_id
        if (user_type.equalsIgnoreCase("CUSTOMER")) {
            cmd.addData("customer_id", book_by_customer);
            cmd.addData("children_id", "0");
        } else {
            cmd.addData("customer_id", "0");
            cmd.addData("children_id", book_by_customer);
        }

        // Execute Async task of checking appointment validity
        WSInteraction asyncTask1 = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this);
        asyncTask1.execute();
    }

    ////////////////////////////////Doctor list/////////////////////////////////
    public void get_doctor_list(String docter_id) {
        Cmd cmd = null;

        // search_edit may not be set yet, so it is cleared only if present.
        if (search_edit != null) search_edit.setText("");
        //remove cursor when loading listview
        try {
            customer_name.clearFocus();
            customer_mobile.clearFocus();

            // Clear the slot and token picked for the previous doctor so they are not sent with
            // the new doctor's booking.
            time_slot = "Blank";
            token_number = "0";

            // Showing Progress Dialog
            Util.showProDialog(getActivity());

            cmd = new CMD_doctor_details_list();
            //check if hospital
            if (AppGlobals.App_category.equalsIgnoreCase("HOSPITAL")) {
                // The role is read from AppGlobals, but the field appointment_user_role is what
                // gets sent.
                if (AppGlobals.appointment_user_role.equalsIgnoreCase("RECEPTIONIST")) {
                    // A receptionist always uses the hospital's doctor id and ignores docter_id.
                    cmd.addData("doctor_id", AppGlobals.hospital_doctor_id);
                    cmd.addData("appointment_user_role", appointment_user_role);
                } else if (AppGlobals.appointment_user_role.equalsIgnoreCase("ADMIN") ||
                        AppGlobals.appointment_user_role.equalsIgnoreCase("STAFF") ||
                        AppGlobals.appointment_user_role.equalsIgnoreCase("DOCTOR")) {
                    // Only these roles send customer_list NO and show the address list.
                    cmd.addData("doctor_id", docter_id);
                    cmd.addData("customer_list", "NO");
                    cmd.addData("appointment_user_role", appointment_user_role);

                    customer_address_list_txt.setVisibility(View.VISIBLE);
                } else {

                    // For other roles, docter_id is used only while no hospital doctor id is set.
                    if (AppGlobals.hospital_doctor_id.equalsIgnoreCase("")) {
                        cmd.addData("doctor_id", docter_id);
                    } else {
                        cmd.addData("doctor_id", AppGlobals.hospital_doctor_id);

                    }

                    cmd.addData("appointment_user_role", appointment_user_role);
                }
            } else {
                cmd.addData("doctor_id", docter_id);
                cmd.addData("appointment_user_role", appointment_user_role);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
        // Execute Async task of loading the doctor list
        WSInteraction asyncTask = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this);
        asyncTask.execute();
    }

}
