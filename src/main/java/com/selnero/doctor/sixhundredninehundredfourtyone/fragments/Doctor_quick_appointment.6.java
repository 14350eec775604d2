package com.selnero.doctor.sixhundredninehundredfourtyone.fragments;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TagsAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TimeSlotAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;
import java.util.ArrayList;
import java.util.List;

public class Doctor_quick_appointment extends Fragment   implements WSEventListener, ReceiveListener {

    /**
     * notes holds the emergency time as "hours:minutes", or is empty.
     */
    String hours,minutes,notes;

    private ArrayList<String> names;
    private ArrayList<String> name_slot_positon;
    private ArrayList<String> book_slot;
    LinearLayout edit_user_layout;

    RelativeLayout patient_age_layout,patient_dob_layout,patient_reason_layout,reason_for;

    CardView card1,card2, time_slot_card;

    RecyclerView brake_list;
    TimeSlotAdapter timeSlotAdapter;
    List<FeedItem> time_slot_list;

    ScrollView doctor_quick_appointment;
    TextView block_txt;

    RadioButton rd_offline,rd_online,rd_audio,rd_chat;

    /**
     * "Blank" means no slot is chosen.
     */
    String time_slot = "Blank";
    String brake_time = "Blank";
    /**
     * -1 means no slot was picked before.
     */
    int last_selected_item = -1;
    int block_by_position;

    String token_number = "0";
    String is_blocked = "NO";
    boolean is_long_press_for_slot_block = false;
    int total_block_count = 0;

    boolean is_emergency_click = false;
    Dialog dialogs;

    String appointment_user_role,default_doctor_price,video_consulting_amount,audio_consulting_amount,chat_consulting_amount;

    String custom_token = "NO";
    String allow_block_appointment_slot = "";

    String is_online_consulting = "";
    String is_offline_consulting = "";
    String is_audio_consulting = "";
    String is_chat_consulting = "";

    TagsAdapter gridViewAdapter;

    ImageView arrow_back,arrow_doctor1,arrow_doctor2,arrow_address1,arrow_address2;

    /**
     * "Both_show" hides the left arrow at index 0 and the right arrow at the last index, e.g.
     * total_size 3 and before_position 2 hides only the right one. "Both_hide" also hides the
     * address arrows. Any other value changes nothing.
     */
    public void VisibleGoneArrow(int before_position, int selected_position, int total_size, int temp, String what_to_do){
        try{
            if (what_to_do.equalsIgnoreCase("Both_show")){

                if (before_position == 0){
                    arrow_doctor1.setVisibility(View.GONE);
                }else {
                    arrow_doctor1.setVisibility(View.VISIBLE);
                }

                if (total_size-1 == before_position){
                    arrow_doctor2.setVisibility(View.GONE);
                }else {
                    arrow_doctor2.setVisibility(View.VISIBLE);
                }

            }else if (what_to_do.equalsIgnoreCase("Both_hide")){
                arrow_doctor1.setVisibility(View.GONE);
                arrow_doctor2.setVisibility(View.GONE);
                arrow_address1.setVisibility(View.GONE);
                arrow_address2.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    /**
     * Toggles a tapped slot in or out of the list of slots to block.
     */
    public void selectSlotForBlock(View view, int position){
        String slot_text, slot_btn_status, set_selected_slot;
        boolean is_already_exist;

        try{
            // Only ADMIN or STAFF roles, or a YES in allow_block_appointment_slot, may mark slots;
            // otherwise nothing happens.
            if (appointment_user_role.equalsIgnoreCase("ADMIN") || appointment_user_role.equalsIgnoreCase("STAFF")
                    || allow_block_appointment_slot.equalsIgnoreCase("YES")){

            TextView time_slot = (TextView) view.findViewById(R.id.time_slot);

            slot_btn_status = time_slot_list.get(position).getStatus();
            set_selected_slot = time_slot_list.get(position).getSet_selected_slot();

            //when the slot is not selected yet, mark it for blocking
            if (!((slot_btn_status.equalsIgnoreCase("AVAILABLE") || slot_btn_status.equalsIgnoreCase("BLOCKED") || (slot_btn_status.equalsIgnoreCase("BOOKED") && set_selected_slot.equalsIgnoreCase("UNSELECTED"))) && set_selected_slot.equalsIgnoreCase("SELECTED"))){

                // Slots with any other status, such as "BBOOKED", are left untouched here.
                if (slot_btn_status.equalsIgnoreCase("AVAILABLE") || slot_btn_status.equalsIgnoreCase("BLOCKED") || slot_btn_status.equalsIgnoreCase("BOOKED")){
                    time_slot_list.get(position).setSet_selected_slot("SELECTED");
                    time_slot_list.get(position).setStatus("BLOCKED");
                    timeSlotAdapter.notifyDataSetChanged();

                    brake_time = time_slot.getText().toString();

                    names.add(brake_time);
                    // names and name_slot_positon are appended together, so the same index in each
                    // refers to the same slot.
                    name_slot_positon.add(String.valueOf(position));
                    gridViewAdapter = new TagsAdapter(Doctor_quick_appointment.this.getActivity(), names);
                    brake_list.setAdapter(gridViewAdapter);

                    // With equal sizes the label keeps its previous text.
                    if (names.size() > total_block_count){
                        block_txt.setText(getString(R.string.block));
                    }else if (names.size() < total_block_count){
                        block_txt.setText(getString(R.string.unblock));
                    }

                    brake_list.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            // Stops the enclosing ScrollView from taking the gesture so the tag
                            // list can scroll itself. Returning false lets the list still handle
                            // the event.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });

                }

            }
            else {

                    // The slot is already marked, so the third argument to updateSlot says whether
                    // its text matches an entry in book_slot. The match is exact and
                    // case-sensitive, and an empty book_slot gives false.
                    slot_text = time_slot.getText().toString();

                    if (book_slot.size() > 0) {
                        is_already_exist = false;
                        for (int i_book_1 = 0; i_book_1 < book_slot.size(); i_book_1++) {
                            if (slot_text.equals(book_slot.get(i_book_1))) {
                                is_already_exist = true;
                                break;
                            }
                        }

                        if (is_already_exist) {
                            updateSlot(position, true, true);
                        } else {
                            updateSlot(position, true, false);
                        }

                    } else {
                        updateSlot(position, true, false);
                    }
            }
            }

        }catch (Exception e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    /**
     * Asks for a consultation type before booking or blocking the tapped slot. It reassigns the
     * rd_* fields to this dialog's buttons, and the local dialogs hides the field of the same
     * name.
     */
    public void before_book(final View view, final int position){
        try {
            final Dialog dialogs = new Dialog(getActivity());
            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogs.setContentView(R.layout.dialog_before_book);

            TextView confirm = dialogs.findViewById(R.id.confirm);

            rd_offline = dialogs.findViewById(R.id.rd_offline);
            rd_online = dialogs.findViewById(R.id.rd_online);
            rd_audio = dialogs.findViewById(R.id.rd_audio);
            rd_chat = dialogs.findViewById(R.id.rd_chat);

            rd_offline.setText("Hospital/Clinic Visit - "+"\u20B9"+default_doctor_price);
            rd_online.setText("Video Call - "+"\u20B9"+video_consulting_amount);
            rd_audio.setText("Voice Call - "+"\u20B9"+audio_consulting_amount);
            rd_chat.setText("Chat - "+"\u20B9"+chat_consulting_amount);

            // Each option is shown only when its flag is "YES", in any case.
            if (is_online_consulting.equalsIgnoreCase("YES")){
                rd_online.setVisibility(View.VISIBLE);
            }else {
                rd_online.setVisibility(View.GONE);
            }

            if (is_offline_consulting.equalsIgnoreCase("YES")){
                rd_offline.setVisibility(View.VISIBLE);
            }else {
                rd_offline.setVisibility(View.GONE);
            }

            if (is_chat_consulting.equalsIgnoreCase("YES")){
                rd_chat.setVisibility(View.VISIBLE);
            }else {
                rd_chat.setVisibility(View.GONE);
            }

            if (is_audio_consulting.equalsIgnoreCase("YES")){
                rd_audio.setVisibility(View.VISIBLE);
            }else {
                rd_audio.setVisibility(View.GONE);
            }

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {

                    // Online, voice and chat ask for age, DOB and reason. Clinic visit, or nothing
                    // checked, shows reason_for instead.
                    if (rd_online.isChecked() || rd_audio.isChecked() || rd_chat.isChecked()) {
                        patient_age_layout.setVisibility(View.VISIBLE);
                        patient_dob_layout.setVisibility(View.VISIBLE);
                        patient_reason_layout.setVisibility(View.VISIBLE);
                        reason_for.setVisibility(View.GONE);
                    } else {
                        patient_age_layout.setVisibility(View.GONE);
                        patient_dob_layout.setVisibility(View.GONE);
                        patient_reason_layout.setVisibility(View.GONE);
                        reason_for.setVisibility(View.VISIBLE);
                    }

                    // Confirmation is refused only when the checked option is one hidden by its
                    // consulting flag.
                    if ((rd_offline.getVisibility() == View.GONE && rd_offline.isChecked()) ||
                            (rd_online.getVisibility() == View.GONE && rd_online.isChecked()) ||
                            (rd_audio.getVisibility() == View.GONE && rd_audio.isChecked()) ||
                            (rd_chat.getVisibility() == View.GONE && rd_chat.isChecked())){

                        Toast.makeText(getActivity(), "Please select Consultation type", Toast.LENGTH_SHORT).show();
                    }else {

                        try {
                            dialogs.dismiss();
                            // A long press routes the chosen type into slot blocking instead of
                            // booking.
                            if (is_long_press_for_slot_block) {
                                selectSlotForBlock(view, position);
                            } else {
                                // Read before the status checks; the else branch below resets it
                                // to "0".
                                token_number = time_slot_list.get(position).getQueue_number();

                                // The 2000 px overshoot is clamped by ScrollView, so the view
                                // lands at its bottom.
                                doctor_quick_appointment.scrollTo(0, doctor_quick_appointment.getMaxScrollAmount() + 2000);

                                TextView time_slot = (TextView) view.findViewById(R.id.time_slot);
                                String slot_btn_status = time_slot_list.get(position).getStatus();
                                String set_selected_slot = time_slot_list.get(position).getSet_selected_slot();

                                // to set last selected value un-selected
                                if (last_selected_item >= 0) {
                                    time_slot_list.get(last_selected_item).setStatus("AVAILABLE");
                                    time_slot_list.get(last_selected_item).setSet_selected_slot("UNSELECTED");
                                }

                                if (slot_btn_status.equals("AVAILABLE") || slot_btn_status.equals("BLOCKED") || set_selected_slot.equals("SELECTED")){

                                    // a blocked slot that is already selected is left as it is
                                    if (!(slot_btn_status.equals("BLOCKED") && set_selected_slot.equals("SELECTED"))){

                                        // A blocked slot not yet saved is refused, but the
                                        // previous selection has already been reset above.
                                        if (slot_btn_status.equals("BLOCKED") && set_selected_slot.equals("UNSELECTED")){
                                            Util.showCenteredToast(getActivity(), getString(R.string.save_change_first));
                                        }else{
                                            last_selected_item = position;
                                            // "BBOOKED" marks the current pick and differs from
                                            // "BOOKED". last_selected_item lets the next pick
                                            // reset it.
                                            time_slot_list.get(position).setStatus("BBOOKED");
                                            time_slot_list.get(position).setSet_selected_slot("SELECTED");
                                            timeSlotAdapter.notifyDataSetChanged();
                                            // Qualified with this because the local TextView named
                                            // time_slot hides the field.
                                            Doctor_quick_appointment.this.time_slot = time_slot.getText().toString();
                                            custom_token = time_slot_list.get(position).getCustom_slot();
                                            ShowUserEntry();
                                        }
                                    }
                                }else{
                                    // Any other status clears the chosen slot and token and shows
                                    // the slot as BOOKED.
                                    Doctor_quick_appointment.this.time_slot = "Blank";
                                    token_number = "0";
                                    time_slot_list.get(position).setStatus("BOOKED");
                                    timeSlotAdapter.notifyDataSetChanged();
                                }

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                        }
                    }
                }
            });
            dialogs.show();
            // Sizes the window to full width and wraps its height.
            dialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        }catch (NumberFormatException e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    /**
     * Opens the block dialog, which needs a message. block_by "DATE" toggles the whole date; any
     * other value works on the slots in names.
     */
    public void blockSlotBy(final String block_by, final int block_by_position, final String date, final String is_block){

        try{
            this.block_by_position = block_by_position;

            dialogs = new Dialog(getActivity());
            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogs.setContentView(R.layout.block_time_slot_layout);
            // Back press and outside taps do nothing; only the cancel button closes the dialog.
            dialogs.setCancelable(false);

            TextView title = (TextView) dialogs.findViewById(R.id.title);
            final TextView increase_count = (TextView) dialogs.findViewById(R.id.increase_count);
            final TextView decrease_count = (TextView) dialogs.findViewById(R.id.decrease_count);
            TextView cancel = (TextView) dialogs.findViewById(R.id.cancel);
            TextView confirm = (TextView) dialogs.findViewById(R.id.confirm);
            final EditText message_cancel_appointment = (EditText) dialogs.findViewById(R.id.message_cancel_appointment);

            // The limit is the label's initial text. A non-numeric label throws here, so the
            // dialog is never shown. Example: label "200", 15 characters typed, so the counters
            // read 15 and 185.
            final int total_character_count = Integer.parseInt(decrease_count.getText().toString());

            if (block_by.equalsIgnoreCase("DATE")){
                //to block/unblock date
                if (is_block.equalsIgnoreCase("YES")){
                    is_blocked = "NO";
                    title.setText(Doctor_quick_appointment.this.getResources().getString(R.string.unblock_date_title));
                }else {
                    is_blocked = "YES";
                    title.setText(Doctor_quick_appointment.this.getResources().getString(R.string.block_date_title));
                }
            }else {
                //to block/unblock single slot
                title.setText(Doctor_quick_appointment.this.getResources().getString(R.string.slot_block_title));
            }

            message_cancel_appointment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String characterCount = String.valueOf(s.length());
                    increase_count.setText(characterCount);
                    decrease_count.setText(String.valueOf(total_character_count - s.length()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //on click cancel to cancel alert
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.cancel();
                }
            });

            //on click save to make time slot blocked
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = message_cancel_appointment.getText().toString();

                    if (message.equals("")) {
                        message_cancel_appointment.setError(getString(R.string.enter_message));
                    } else {
                        // Slot texts are joined with commas, e.g. ["10:00","10:15"] gives
                        // "10:00,10:15". "CLEAR" is sent for an empty SLOT list, and also whenever
                        // is_block is YES, even if names is not empty. An empty DATE list that is
                        // not blocked sends "".
                        String listString = TextUtils.join(",", names);
                        if (listString.equals("") && block_by.equalsIgnoreCase("SLOT")) {
                            listString = "CLEAR";
                        }else {
                            if (is_block.equalsIgnoreCase("YES")){
                                listString = "CLEAR";
                            }
                        }

                        // to block newly added slots
                        blocked_appointment_slot(Util.set_appointment_date(date), listString, message, block_by);
                    }

                }
            });

            dialogs.show();
            dialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        }catch (NumberFormatException e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a looper
     * thread such as the main thread.
     */
    public void ClearAnimation(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                time_slot_card.clearAnimation();
                edit_user_layout.clearAnimation();
            }
        }, 500);

    }

    /**
     * Runs after every print result, whatever the code. It ends the transaction, ignoring a
     * failure, then releases and nulls the shared printer.
     */
    @Override
    public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        // The toast is posted to the UI thread because this callback may arrive on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                Toast.makeText(getActivity(), getActivity().getString(R.string.printer_send_success) ,Toast.LENGTH_SHORT).show();
            }
        });

        try {
            Util.mPrinter.endTransaction();
        }
        catch (Exception ex) {
            // Do nothing
        }

        Util.mPrinter.clearCommandBuffer();

        Util.mPrinter.setReceiveEventListener(null);

        Util.mPrinter = null;
    }


    /**
     * Emergency booking. next needs both spinners moved off their placeholder text and stores
     * "hours:minutes", e.g. "2" and "30" give "2:30". initiate skips the time and leaves notes
     * empty.
     */
    public void setEmergencyTime(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.emergency_time_layout);

        Spinner hours_spinner = (Spinner) dialog.findViewById(R.id.hours_spinner);
        Spinner minutes_spinner = (Spinner) dialog.findViewById(R.id.minutes_spinner);
        CardView next = (CardView) dialog.findViewById(R.id.next);

        CardView initiate = (CardView) dialog.findViewById(R.id.initiate);

        //Adding items in spinner
        hours_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getActivity().getResources().getStringArray(R.array.hours)));
        minutes_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getActivity().getResources().getStringArray(R.array.minutes)));

        hours_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                hours = adapterView.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        minutes_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                minutes = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // hours and minutes are only set by the spinner listeners; the placeholder text
                // counts as no choice.
                if (hours.equalsIgnoreCase("Select Hours")){
                    Toast.makeText(getActivity(), "Please select hours", Toast.LENGTH_SHORT).show();
                }else if (minutes.equalsIgnoreCase("Select Minutes")){
                    Toast.makeText(getActivity(), "Please select minutes", Toast.LENGTH_SHORT).show();
                }else {

                    notes = hours+":"+minutes;

                    dialog.dismiss();
                    is_emergency_click = true;
                    card1.setVisibility(View.GONE);
                    card2.setVisibility(View.GONE);
                    arrow_back.setVisibility(View.VISIBLE);

                    ShowUserEntry();
                }

            }
        });

        initiate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notes = "";
                dialog.dismiss();
                is_emergency_click = true;
                card1.setVisibility(View.GONE);
                card2.setVisibility(View.GONE);
                arrow_back.setVisibility(View.VISIBLE);

                ShowUserEntry();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
