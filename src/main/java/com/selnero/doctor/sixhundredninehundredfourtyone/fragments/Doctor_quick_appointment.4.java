package com.selnero.doctor.sixhundredninehundredfourtyone.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.epson.epos2.printer.ReceiveListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.Quick_Payment_Activity;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.CustomerAddressAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TagsAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.RecentCustomerModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.NetworkResponse;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.AppPreferences;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Quick appointment screen. Handles the server responses for loading appointment data,
 * loading time slots, booking, checking validity, blocking slots and searching patients.
 */
public class Doctor_quick_appointment extends Fragment implements WSEventListener, ReceiveListener {


    ScrollView doctor_quick_appointment;
    TextView ConfigureAppointmentSetting;
    Dialog dialog, dialogs;
    /**
     * Slot values whose status was BOOKED, collected while parsing slots.
     */
    private ArrayList<String> book_slot;

    /**
     * receipt_date is expected in dd-MMM-yyyy form when a booking succeeds.
     */
    String receipt_date = "", patient_name = "", patient_mobile = "", doctor_name = "", service_name = "";
    String label;
    ImageView arrow_back;
    TextView headerTitle, headerSubTitle;
    RelativeLayout save_click, taglayout;
    LinearLayout note_message;
    /**
     * names holds blocked slot values from blocked_slot; name_slot_positon holds indices, as
     * strings, of slots with status BLOCKED.
     */
    private ArrayList<String> names, name_slot_positon;
    RecyclerView brake_list;
    GridView doctor_schedule_list;
    TagsAdapter gridViewAdapter;
    //Appointment Listing Work Start From Here...................
    static RecyclerView customer_address_list;
    List<FeedItem> doctor_details_array;
    List<FeedItem> address_list;
    List<FeedItem> time_slot_list;
    List<RecentCustomerModel> customer_list;
    List<String> customer_list_new;
    List<FeedItem> date_list;
    CustomerAddressAdapter customerAddressAdapter;
    /**
     * "Blank" marks no choice made, and "0" marks no doctor.
     */
    String default_doctor_id = "0", default_doctor_name, default_doctor_photo, default_doctor_address, default_doctor_price,
            default_emergency_amount, default_service_slot_duration, default_show_fees,
            default_addressa_id, selecte_date, default_date = "Blank",
            time_slot = "Blank", time_slot_temp = "Blank",
            book_by_customer = "Blank", book_by_customer_temp = "Blank", customer_gender = "MALE", appointment_user_role;
    int position;
    boolean doctor_details = true;
    LinearLayout time_slot_icon_layout, edit_user_layout;
    CardView card1, card2, book_emergency, time_slot_card;
    ImageView arrow_doctor1, arrow_doctor2;
    //Appointment Listing Work End Here...................
    //Confirm Appointment Dialog Work Start From Here...................
    TextView confirm_price, confirm_token_price;
    RadioGroup payment_mode;
    RadioButton cash_pay, online_pay;
    /**
     * Cash is the default until the validity response changes it.
     */
    String payment_mode_status = "CASH";
    int total_booked_appointment = 0;
    /**
     * A token_number of "0" means no token is assigned.
     */
    String token_number = "0", token_number_temp = "0", show_appointment_time, show_appointment_token,
            audio_consulting_amount, video_consulting_amount, chat_consulting_amount, booking_convenience_fee, take_booking_convenience_fee;
    //Confirm Appointment Dialog Work End From Here...................
    String block_by = "SLOT", is_blocked = "NO";
    int block_by_position, block_by_position_date;
    boolean is_long_press_for_slot_block = false, is_any_slot_block_on_server = false;
    int total_block_count = 0;
    AutoCompleteTextView search_edit;
    TextView slot_not_available;
    boolean is_emergency_click = false;
    String allow_emergency_appointment = "";

    String convenience_fee = "", display_consultation_fee = "", display_convenience_fee = "";
    String is_online_consulting = "", is_offline_consulting = "";
    String is_audio_consulting = "", is_chat_consulting = "";
    String registration_number = "";
    String nameof_customer = "";

    /**
     * Dispatches on response.action. Each branch parses respStr itself, and any exception is
     * logged and swallowed, so a bad response never reaches the caller.
     */
    @Override
    public void onWSResultEvent(NetworkResponse response) {
        // Both progress dialogs are dismissed first, so every response closes them, including
        // failures and unknown actions.
        Util.dimissProDialog();
        Util.dimissProDialog1();
        if (response.action.equals("load_quick_appointment")) {
            try {
                JSONObject jsonObject = new JSONObject(response.respStr);
                // status must be a numeric string. A missing key or non-numeric value throws and
                // is only logged, so the screen is left unchanged.
                int stc = Integer.parseInt(jsonObject.getString("status"));
                if (stc == 1) {
                    edit_user_layout.setVisibility(View.GONE);
                    time_slot_card.setVisibility(View.GONE);
                    card2.setVisibility(View.GONE);
                    card1.setVisibility(View.VISIBLE);
                    headerTitle.setText("Location");
                    headerSubTitle.setText("PLEASE TAB ON ADDRESS FOR SELECT LOCATION");
                    arrow_back.setVisibility(View.GONE);
                    // The block list and the current selection are reset before the new data is
                    // parsed, so stale slot, customer or token values do not carry over.
                    clear_block_list();
                    book_by_customer = "Blank";
                    time_slot = "Blank";
                    token_number = "0";
                    doctor_quick_appointment.setVisibility(View.VISIBLE);
                    ConfigureAppointmentSetting.setVisibility(View.GONE);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray doctor_list = data.getJSONArray("doctor_list");
                    // When doctor_details is false, the doctor list, the first-doctor defaults and
                    // the arrow visibility are kept, and only addresses, slots, customers and days
                    // are rebuilt.
                    if (doctor_details) {
                        doctor_details_array = new ArrayList<>();
                        for (int i = 0; i < doctor_list.length(); i++) {
                            JSONObject doc_list = doctor_list.getJSONObject(i);
                            FeedItem doctor_list_items = new FeedItem();
                            doctor_list_items.setDoctor_id(doc_list.optString("doctor_id"));
                            doctor_list_items.setDoctor_name(doc_list.optString("doctor_name"));
                            doctor_list_items.setRegistration_number(doc_list.optString("registration_number"));
                            doctor_list_items.setProfile_photo(doc_list.optString("profile_photo"));
                            doctor_list_items.setService_name(doc_list.optString("service_name"));
                            doctor_list_items.setYear(doc_list.optString("year"));
                            doctor_list_items.setMonth(doc_list.optString("month"));
                            doctor_list_items.setService_amount(doc_list.optString("service_amount"));
                            doctor_list_items.setEducation(doc_list.optString("education"));
                            doctor_list_items.setService_duration(doc_list.optString("service_slot_duration"));
                            doctor_list_items.setService_validity_time(doc_list.optString("service_validity_time"));
                            doctor_list_items.setShow_fees(doc_list.optString("show_fees"));

                            doctor_list_items.setAudio_consulting_amount(doc_list.optString("audio_consulting_amount"));
                            doctor_list_items.setVideo_consulting_amount(doc_list.optString("video_consulting_amount"));
                            doctor_list_items.setChat_consulting_amount(doc_list.optString("chat_consulting_amount"));

                            doctor_list_items.setEmergency_appointment_fee(doc_list.optString("emergency_appointment_fee"));
                            doctor_list_items.setAllow_emergency_appointment(doc_list.optString("allow_emergency_appointment"));
                            doctor_list_items.setAllow_block_appointment_slot(doc_list.optString("allow_block_appointment_slot"));

                            doctor_list_items.setIs_online_consulting(doc_list.optString("is_online_consulting"));
                            doctor_list_items.setIs_offline_consulting(doc_list.optString("is_offline_consulting"));
                            doctor_list_items.setIs_audio_consulting(doc_list.optString("is_audio_consulting"));
                            doctor_list_items.setIs_chat_consulting(doc_list.optString("is_chat_consulting"));

                            doctor_list_items.setShow_appointment_time(doc_list.optString("show_appointment_time"));
                            doctor_list_items.setShow_appointment_token(doc_list.optString("show_appointment_token"));

                            doctor_details_array.add(doctor_list_items);
                            // Only the first doctor decides whether the emergency card is shown.
                            // If its flag is not YES, the card's visibility and
                            // allow_emergency_appointment keep their earlier values.
                            if (i == 0) {
                                if (doctor_list_items.getAllow_emergency_appointment().equalsIgnoreCase("YES")) {
                                    book_emergency.setVisibility(View.VISIBLE);
                                    allow_emergency_appointment = doc_list.optString("allow_emergency_appointment");
                                }
                            }
                            // The first doctor becomes the default selection. With an empty
                            // doctor_list every default keeps its previous value.
                            if (i == 0) {
                                default_doctor_id = doc_list.optString("doctor_id");
                                default_doctor_name = doc_list.optString("doctor_name");
                                default_doctor_photo = doc_list.optString("profile_photo");
                                default_doctor_price = doc_list.optString("service_amount");
                                default_emergency_amount = doc_list.optString("emergency_appointment_fee");
                                default_service_slot_duration = doc_list.optString("service_slot_duration");
                                default_show_fees = doc_list.optString("show_fees");

                                audio_consulting_amount = doc_list.optString("audio_consulting_amount");
                                video_consulting_amount = doc_list.optString("video_consulting_amount");
                                chat_consulting_amount = doc_list.optString("chat_consulting_amount");

                                is_offline_consulting = doc_list.optString("is_offline_consulting");
                                is_online_consulting = doc_list.optString("is_online_consulting");

                                is_audio_consulting = doc_list.optString("is_audio_consulting");
                                is_chat_consulting = doc_list.optString("is_chat_consulting");

                                registration_number = doc_list.optString("registration_number");
                                show_appointment_time = doc_list.optString("show_appointment_time");
                                show_appointment_token = doc_list.optString("show_appointment_token");
                            }
                        }
                        // The switch arrows are shown only when there is more than one doctor to
                        // move between.
                        if (doctor_details_array.size() <= 1) {
                            arrow_doctor1.setVisibility(View.GONE);
                            arrow_doctor2.setVisibility(View.GONE);
                        } else {
                            arrow_doctor1.setVisibility(View.VISIBLE);
                            arrow_doctor2.setVisibility(View.VISIBLE);
                        }
                    }
                    // Address list work..................
                    JSONArray address_list_work = data.getJSONArray("address_list");
                    address_list = new ArrayList<>();
                    for (int i = 0; i < address_list_work.length(); i++) {
                        JSONObject address_list_data = address_list_work.getJSONObject(i);
                        FeedItem address_list_items = new FeedItem();
                        address_list_items.setAddress_id(address_list_data.optString("address_id"));
                        address_list_items.setPlace(address_list_data.optString("place"));
                        address_list_items.setAddress(address_list_data.optString("address"));
                        address_list_items.setFrom_time(address_list_data.optString("from_time"));
                        address_list_items.setTo_time(address_list_data.optString("to_time"));
                        address_list.add(address_list_items);
                        // The first address is the default location. An empty address_list keeps
                        // the previous default.
                        if (i == 0) {
                            default_addressa_id = address_list_data.optString("address_id");
                            default_doctor_address = address_list_data.optString("address");
                        }
                    }
                    // Address list work..................
                    // Appointment time slot work..................
                    JSONObject slot = jsonObject.getJSONObject("data");
                    JSONArray time_slot_work = slot.getJSONArray("appointment_slot");
                    // blocked_slot is required. A missing key throws here, before the slot,
                    // customer and day lists are rebuilt. An empty string means nothing is
                    // blocked; otherwise it is a comma-separated list.
                    String blocked_block = data.getString("blocked_slot");
                    time_slot_list = new ArrayList<>();
                    for (int i = 0; i < time_slot_work.length(); i++) {
                        JSONObject doci_data = time_slot_work.getJSONObject(i);
                        FeedItem time_slot_items = new FeedItem();
                        time_slot_items.setSlot(doci_data.optString("slot"));
                        time_slot_items.setStatus(doci_data.optString("status"));

                        // These two fields are overwritten for every slot, so after the loop they
                        // hold the last slot's values and replace the doctor-level values set from
                        // the first doctor above.
                        show_appointment_time = doci_data.optString("show_appointment_time");
                        show_appointment_token = doci_data.optString("show_appointment_token");
                        time_slot_items.setShow_appointment_time(show_appointment_time);
                        time_slot_items.setShow_appointment_token(show_appointment_token);

                        time_slot_items.setSet_selected_slot("UNSELECTED");
                        time_slot_items.setQueue_number(doci_data.optString("queue_number"));
                        time_slot_items.setCustom_slot(doci_data.optString("custom_slot"));
                        // This local shadows the is_blocked field. The field is the one read when
                        // a date block succeeds.
                        String is_blocked = doci_data.optString("status");
                        if (is_blocked.equalsIgnoreCase("BLOCKED")) {
                            // The index is stored as a string. This list and book_slot are
                            // appended to, not reset, in this loop.
                            name_slot_positon.add(String.valueOf(i));
                            time_slot_items.setSet_selected_slot("SELECTED");
                        }
                        if (is_blocked.equalsIgnoreCase("BOOKED")) {
                            book_slot.add(doci_data.optString("slot"));
                        }
                        time_slot_list.add(time_slot_items);
                    }

                    // Exactly one slot shows the "all slots booked" text, but only for the USER
                    // role. Neither the empty nor the many branch below covers size 1, so other
                    // roles keep the earlier visibility.
                    if (time_slot_list.size() == 1) {
                        if (appointment_user_role.equalsIgnoreCase("USER")) {
                            slot_not_available.setText(getString(R.string.all_slots_book));
                            slot_not_available.setVisibility(View.VISIBLE);
                            doctor_schedule_list.setVisibility(View.GONE);
                            time_slot_icon_layout.setVisibility(View.GONE);
                        }
                    }

                    if (time_slot_list.size() < 1) {
                        if (appointment_user_role.equalsIgnoreCase("ADMIN")) {
                            taglayout.setVisibility(View.GONE);
                        }
                        slot_not_available.setVisibility(View.VISIBLE);
                        doctor_schedule_list.setVisibility(View.GONE);
                        time_slot_icon_layout.setVisibility(View.GONE);
                    } else if (time_slot_list.size() > 1) {
                        slot_not_available.setVisibility(View.GONE);
                        doctor_schedule_list.setVisibility(View.VISIBLE);
                        time_slot_icon_layout.setVisibility(View.VISIBLE);

                        appointment_user_role.equalsIgnoreCase("ADMIN");
                        // With no blocked slots on the server, the blocked and booked lists are
                        // emptied and the tag row is hidden.
                        if (blocked_block.equals("")) {
                            is_any_slot_block_on_server = false;
                            taglayout.setVisibility(View.GONE);
                            if (names.size() > 0 || name_slot_positon.size() > 0) {
                                if (book_slot.size() > 0) {
                                    book_slot.clear();
                                }
                                names.clear();
                                name_slot_positon.clear();
                                total_block_count = names.size();
                            }
                        } else {
                            is_any_slot_block_on_server = true;
                            // Example: "a,b" splits into two entries. They are appended to names
                            // rather than replacing it, and total_block_count follows the
                            // resulting size.
                            String value[] = blocked_block.split(",");
                            for (int i_new = 0; i_new < value.length; i_new++) {
                                names.add(value[i_new]);
                            }
                            total_block_count = names.size();
                            gridViewAdapter = new TagsAdapter(getActivity(), names);
                            brake_list.setAdapter(gridViewAdapter);
                        }
                    }
                    // Appointment time slot work..................
                    // Customer list work Start From Here.....................
                    JSONArray customer_list_work = data.getJSONArray("customer_list");
                    customer_list = new ArrayList<>();
                    customer_list_new = new ArrayList<>();
                    for (int i = 0; i < customer_list_work.length(); i++) {
                        JSONObject customer_list_data = customer_list_work.getJSONObject(i);
                        RecentCustomerModel customer_address_items = new RecentCustomerModel(
                                "", "", "", "", "", "");
                        customer_address_items.setCustomer_id(customer_list_data.optString("customer_id"));
                        customer_address_items.setCustomer_name(customer_list_data.optString("name"));
                        customer_address_items.setCustomer_profile(customer_list_data.optString("profile_photo"));
                        customer_address_items.setCustomer_gender(customer_list_data.optString("gender"));
                        customer_address_items.setCustomer_mobile(customer_list_data.optString("mobile"));
                        customer_address_items.setUser_type(customer_list_data.optString("user_type"));
                        // The role here comes from AppGlobals, not from the appointment_user_role
                        // field used above. Only USER and RECEPTIONIST fill the lists; any other
                        // role gets empty customer lists.
                        if (AppGlobals.appointment_user_role.equalsIgnoreCase("USER")) {
                            customer_list.add(customer_address_items);
                            // Autocomplete entries take the form name-mobile, e.g. name "A" and
                            // mobile "1" give "A-1".
                            customer_list_new.add(customer_list_data.optString("name") + "-" + customer_list_data.optString("mobile"));
                        } else if (AppGlobals.appointment_user_role.equalsIgnoreCase("RECEPTIONIST")) {
                            customer_list.add(customer_address_items);
                            customer_list_new.add(customer_list_data.optString("name") + "-" + customer_list_data.optString("mobile"));
                        }
                    }
                    // Day list work start from here..................
                    JSONArray day_listings = data.getJSONArray("day_list");
                    date_list = new ArrayList<>();
                    for (int i = 0; i < day_listings.length(); i++) {
                        JSONObject day_list = day_listings.getJSONObject(i);
                        FeedItem doctor_item = new FeedItem();
                        doctor_item.setDate(day_list.optString("date"));
                        doctor_item.setSelected_date(day_list.optString("is_selected"));
                        doctor_item.setIs_date_blocked(day_list.optString("is_date_blocked"));
                        // If several days say YES, the last one wins. If none do, position and
                        // default_date keep their previous values, and default_date starts as
                        // "Blank".
                        selecte_date = day_list.optString("is_selected");
                        date_list.add(doctor_item);
                        if (selecte_date.equals("YES")) {
                            position = i;
                            default_date = day_list.optString("date");
                        }
                    }
                    // The adapters are built only after every list above is filled, since they
                    // read these lists.
                    setDoctorDetailsAdapter();
                } else {
                    ConfigureAppointmentSetting.setVisibility(View.VISIBLE);
                    if (AppGlobals.App_category.equalsIgnoreCase("HOSPITAL")) {
                        if (AppGlobals.appointment_user_role.equalsIgnoreCase("USER")) {
                            ConfigureAppointmentSetting.setText(getResources().getString(R.string.open_appointment_slot));
                        } else {
                            ConfigureAppointmentSetting.setText(getResources().getString(R.string.configure_appointment_setting));
                        }
                    } else {
                        // Outside the hospital category, role id 5 sees the configure text and
                        // every other role sees the open-slot text.
                        if (AppPreferences.getInstance(getActivity()).getRoleId() == 5) {
                            ConfigureAppointmentSetting.setText(getResources().getString(R.string.configure_appointment_setting));
                        } else {
                            ConfigureAppointmentSetting.setText(getResources().getString(R.string.open_appointment_slot));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }
        } else if (response.action.equals("get_doctor_time_slot")) {
            try {

                JSONObject jsonObject = new JSONObject(response.respStr);
                int stc = Integer.parseInt(jsonObject.getString("status"));
                if (stc == 1) {
                    // A fresh slot list ends any long-press block selection and hides its save
                    // button.
                    clear_block_list();
                    is_long_press_for_slot_block = false;
                    save_click.setVisibility(View.GONE);
                    // Appointment time slot work..................
                    JSONObject slot = jsonObject.getJSONObject("data");
                    JSONArray time_slot_work = slot.getJSONArray("slot_list");
                    // The time-slot response uses the key slot_list, while the initial load uses
                    // appointment_slot. blocked_slot is read with getString, so a missing key
                    // throws and the whole refresh is abandoned.
                    String blocked_block = slot.getString("blocked_slot");
                    time_slot_list = new ArrayList<>();
                    for (int i = 0; i < time_slot_work.length(); i++) {
                        JSONObject doci_data = time_slot_work.getJSONObject(i);
                        FeedItem time_slot_items = new FeedItem();
                        time_slot_items.setSlot(doci_data.optString("slot"));
                        time_slot_items.setStatus(doci_data.optString("status"));
                        show_appointment_time = doci_data.optString("show_appointment_time");
                        show_appointment_token = doci_data.optString("show_appointment_token");

                        time_slot_items.setShow_appointment_time(show_appointment_time);
                        time_slot_items.setShow_appointment_token(show_appointment_token);

                        time_slot_items.setQueue_number(doci_data.optString("queue_number"));
                        time_slot_items.setCustom_slot(doci_data.optString("custom_slot"));
                        time_slot_items.setSet_selected_slot("UNSELECTED");
                        String is_blocked = doci_data.optString("status");
                        if (is_blocked.equalsIgnoreCase("BLOCKED")) {
                            name_slot_positon.add(String.valueOf(i));
                            time_slot_items.setSet_selected_slot("SELECTED");
                        }
                        if (is_blocked.equalsIgnoreCase("BOOKED")) {
                            book_slot.add(doci_data.optString("slot"));
                        }
                        time_slot_list.add(time_slot_items);
                    }
                    if (time_slot_list.size() == 1) {
                        if (appointment_user_role.equalsIgnoreCase("USER")) {
                            slot_not_available.setText(getString(R.string.all_slots_book));
                            slot_not_available.setVisibility(View.VISIBLE);
                            doctor_schedule_list.setVisibility(View.GONE);
                            time_slot_icon_layout.setVisibility(View.GONE);
                        }
                    }
                    if (time_slot_list.size() < 1) {
                        if (appointment_user_role.equalsIgnoreCase("ADMIN")) {
                            taglayout.setVisibility(View.GONE);
                        }
                        slot_not_available.setVisibility(View.VISIBLE);
                        doctor_schedule_list.setVisibility(View.GONE);
                        time_slot_icon_layout.setVisibility(View.GONE);
                    } else if (time_slot_list.size() > 1) {
                        slot_not_available.setVisibility(View.GONE);
                        doctor_schedule_list.setVisibility(View.VISIBLE);
                        time_slot_icon_layout.setVisibility(View.VISIBLE);
                        appointment_user_role.equalsIgnoreCase("ADMIN");
                        if (blocked_block.equals("")) {
                            is_any_slot_block_on_server = false;
                            taglayout.setVisibility(View.GONE);
                            if (names.size() > 0 || name_slot_positon.size() > 0) {
                                if (book_slot.size() > 0) {
                                    book_slot.clear();
                                }
                                names.clear();
                                name_slot_positon.clear();
                            }
                            total_block_count = names.size();
                        } else {
                            is_any_slot_block_on_server = true;
                            String value[] = blocked_block.split(",");
                            for (int i_new = 0; i_new < value.length; i_new++) {
                                names.add(value[i_new]);
                            }
                            total_block_count = names.size();
                            gridViewAdapter = new TagsAdapter(getActivity(), names);
                            brake_list.setAdapter(gridViewAdapter);
                        }
                    }
                    // Appointment time slot work..................
                    setTimeSlotAdapter();
                } else {
                    if (time_slot_list.size() >= 0) {
                        // A non-success status hides the slot grid and shows the open-slot text.
                        slot_not_available.setText(getString(R.string.open_appointment_slot));
                        slot_not_available.setVisibility(View.VISIBLE);
                        doctor_schedule_list.setVisibility(View.GONE);
                        time_slot_icon_layout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }
        } else if (response.action.equals("add_new_appointment")) {
            try {
                JSONObject jsonObject = new JSONObject(response.respStr);
                int stc = Integer.parseInt(jsonObject.getString("status"));
                String msg = jsonObject.getString("message");
                if (stc == 1) {
                    String amount = "";
                    // The receipt amount is the emergency fee after an emergency click, otherwise
                    // the standard service price.
                    if (is_emergency_click) {
                        amount = default_emergency_amount;
                    } else {
                        amount = default_doctor_price;
                    }
                    // receipt_date must be in dd-MMM-yyyy (month name) form and is re-emitted as
                    // dd-MM-yyyy (two-digit month). A parse failure throws, which skips every step
                    // after it in this branch, including closing the dialog.
                    Util.createReceiptData(getActivity(), "", "", payment_mode_status, new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("dd-MMM-yyyy").parse(receipt_date)),
                            jsonObject.getJSONObject("data").getString("time"), jsonObject.getJSONObject("data").getString("token_number"),
                            doctor_name, "", patient_name, customer_gender, "", patient_mobile, "", "",
                            service_name, amount, "Pending", null, this);
                    clear_block_list();
                    // The posted Runnable runs on this thread after at least 100 ms, so it reads
                    // token_number and the user name only after this handler has finished and
                    // reset them below.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String message = "Hello " + AppPreferences.getInstance(getActivity()).getUserName() + " your appointment is booked and your token no is " + token_number;
                            try {
                                String url = "http://api.example/doctor/twilio_auth/whatsapp.php?message=" + URLEncoder.encode(message, "UTF-8");
                                call_api(url);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                            }
                        }
                    }, 100);
                    //Send Whatsapp Work Here......................
                    book_by_customer_temp = book_by_customer;
                    time_slot_temp = time_slot;
                    token_number = token_number_temp;
                    book_by_customer = "Blank";
                    time_slot = "Blank";
                    token_number = "0";
                    // appointment_id is read with getInt. If it is missing, the selection has
                    // already been reset but neither the payment screen nor the page switch
                    // happens.
                    String appointment_id = String.valueOf(jsonObject.getJSONObject("data").getInt("appointment_id"));
                    // ONLINE hands off to the payment screen and clears the emergency flag. The
                    // cash paths below keep it.
                    if (payment_mode_status.equals("ONLINE")) {
                        Intent intent = new Intent(getActivity(), Quick_Payment_Activity.class);
                        String price = "";
                        //Payment work start............................
                        if (take_booking_convenience_fee.equals("YES")) {
                            price = booking_convenience_fee;
                        } else {
                            price = convenience_fee;
                        }
                        intent.putExtra("price", convenience_fee);
                        intent.putExtra("label", label);
                        intent.putExtra("customer_name", nameof_customer);
                        intent.putExtra("appointment_id", appointment_id);
                        intent.putExtra("patient_list", "quick_payment");
                        intent.putExtra("take_booking_convenience_fee", take_booking_convenience_fee);
                        startActivity(intent);
                        AppGlobals.stafftabCount3 = 1;
                        dialog.cancel();
                        is_emergency_click = false;
                    } else if (appointment_user_role.equals("ADMIN") || appointment_user_role.equals("STAFF")) {
                        AppGlobals.stafftabCount5 = 1;
                        dialog.cancel();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        get_time_slote_by_date(Util.set_appointment_date(default_date));
                        // Customer list work Start From Here.....................
                        JSONArray customer_list_work = jsonObject.getJSONObject("data").getJSONArray("customer_list");
                        customer_list = new ArrayList<>();
                        customer_list_new = new ArrayList<>();
                        for (int i = 0; i < customer_list_work.length(); i++) {
                            JSONObject customer_list_data = customer_list_work.getJSONObject(i);
                            RecentCustomerModel customer_address_items = new RecentCustomerModel(
                                    "", "", "", "", "", "");
                            customer_address_items.setCustomer_id(customer_list_data.optString("customer_id"));
                            customer_address_items.setCustomer_name(customer_list_data.optString("name"));
                            customer_address_items.setCustomer_profile(customer_list_data.optString("profile_photo"));
                            customer_address_items.setCustomer_gender(customer_list_data.optString("gender"));
                            customer_address_items.setCustomer_mobile(customer_list_data.optString("mobile"));
                            customer_address_items.setUser_type(customer_list_data.optString("user_type"));
                            if (AppGlobals.appointment_user_role.equalsIgnoreCase("USER")) {
                                customer_list.add(customer_address_items);
                                customer_list_new.add(customer_list_data.optString("name") + "-" + customer_list_data.optString("mobile"));
                            } else if (AppGlobals.appointment_user_role.equalsIgnoreCase("RECEPTIONIST")) {
                                customer_list.add(customer_address_items);
                                customer_list_new.add(customer_list_data.optString("name") + "-" + customer_list_data.optString("mobile"));
                            }
                        }
                        customerAddressAdapter = new CustomerAddressAdapter(getActivity(), customer_list);
                        customer_address_list.setAdapter(customerAddressAdapter);
                        // Customer list work End From Here.......................
                        ((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(0);
                    } else {
                        ((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(2);
                        dialog.cancel();
                    }
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }
        } else if (response.action.equals("check_appointment_validity")) {
            try {
                JSONObject jsonObject = new JSONObject(response.respStr);
                int stc = Integer.parseInt(jsonObject.getString("status"));
                String msg = jsonObject.getString("message");
                if (stc == 1) {
                    // getInt throws if total_booked_appointment is missing, so the dialog is never
                    // shown in that case.
                    total_booked_appointment = jsonObject.getJSONObject("data").getInt("total_booked_appointment");
                    //Online payment and cash payment work start from here......................
                    String set_payment_mode = jsonObject.getJSONObject("data").getString("payment_mode");
                    //Online payment work start from here
                    convenience_fee = jsonObject.getJSONObject("data").getString("convenience_fee");
                    display_consultation_fee = jsonObject.getJSONObject("data").getString("display_consultation_fee");
                    display_convenience_fee = jsonObject.getJSONObject("data").getString("display_convenience_fee");
                    label = jsonObject.getJSONObject("data").getString("label");
                    //Online payment work end here
                    confirm_price.setText(display_consultation_fee + " /-");
                    confirm_token_price.setText(display_convenience_fee + " /-");
                    // Only CASH, ONLINE and BOTH change the radio buttons. Any other value leaves
                    // their visibility and checked state as they were.
                    if (set_payment_mode.equalsIgnoreCase("CASH")) {
                        online_pay.setVisibility(View.GONE);
                        cash_pay.setChecked(true);
                        online_pay.setChecked(false);
                        note_message.setVisibility(View.GONE);
                    } else if (set_payment_mode.equalsIgnoreCase("ONLINE")) {
                        cash_pay.setVisibility(View.GONE);
                        cash_pay.setChecked(false);
                        online_pay.setChecked(true);
                        if (AppGlobals.DIALOG_BEFORE_ONLINE_PAYMENT.equalsIgnoreCase("YES")) {
                            note_message.setVisibility(View.VISIBLE);
                        } else {
                            note_message.setVisibility(View.GONE);
                        }
                    } else if (set_payment_mode.equalsIgnoreCase("BOTH")) {
                        cash_pay.setVisibility(View.VISIBLE);
                        online_pay.setVisibility(View.VISIBLE);
                        cash_pay.setChecked(true);
                        online_pay.setChecked(false);
                    }
                    //Online payment and cash payment work end from here......................
                    if (take_booking_convenience_fee.equalsIgnoreCase("YES")) {
                        cash_pay.setVisibility(View.GONE);
                        cash_pay.setChecked(false);
                        online_pay.setChecked(true);
                        if (AppGlobals.DIALOG_BEFORE_ONLINE_PAYMENT.equalsIgnoreCase("YES")) {
                            note_message.setVisibility(View.VISIBLE);
                        } else {
                            note_message.setVisibility(View.GONE);
                        }
                    }
                    // A count above zero shows the fee as free and hides the payment-mode choice.
                    // In both cases setLayout comes after show so the width applies to the shown
                    // window.
                    if (total_booked_appointment > 0) {
                        payment_mode.setVisibility(View.GONE);
                        confirm_price.setText(getResources().getString(R.string.free));
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        payment_mode.setVisibility(View.VISIBLE);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }
        } else if (response.action.equals("blocked_appointment_slot")) {
            try {
                JSONObject jsonObject = new JSONObject(response.respStr);
                int stc = Integer.parseInt(jsonObject.getString("status"));
                String msg = jsonObject.getString("message");
                if (stc == 1) {
                    // After a successful block, the long-press mode and selection are cleared and
                    // the slot list is requested again before the date flags are updated.
                    is_long_press_for_slot_block = false;
                    save_click.setVisibility(View.GONE);
                    clear_block_list();
                    dialogs.cancel();
                    time_slot = "Blank";
                    get_time_slote_by_date(Util.set_appointment_date(default_date));
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    taglayout.setVisibility(View.GONE);
                    // For a DATE block, the date at block_by_position takes the is_blocked field
                    // value. For a SLOT block, the date at block_by_position_date is marked not
                    // blocked. An index outside date_list throws after the refresh request and
                    // toast have already gone out.
                    if (block_by.equalsIgnoreCase("DATE")) {
                        if (is_blocked.equalsIgnoreCase("YES")) {
                            date_list.get(block_by_position).setIs_date_blocked("YES");
                        } else {
                            date_list.get(block_by_position).setIs_date_blocked("NO");
                        }
                    } else {
                        date_list.get(block_by_position_date).setIs_date_blocked("NO");
                    }
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }
        } else if (response.action.equals("search_patient_list")) {
            try {
                JSONObject jsonObject = new JSONObject(response.respStr);
                int stc = Integer.parseInt(jsonObject.getString("status"));
                String msg = jsonObject.getString("message");
                if (stc == 1) {
                    // Both lists are emptied and then replaced with new instances, so older
                    // references see empty lists.
                    customer_list.clear();
                    customer_list_new.clear();
                    // In this response customer_list sits at the top level, not under data. The
                    // new lists are the ones handed to the adapter below.
                    JSONArray customer_list_work = jsonObject.getJSONArray("customer_list");
                    customer_list = new ArrayList<>();
                    customer_list_new = new ArrayList<>();
                    for (int i = 0; i < customer_list_work.length(); i++) {
                        JSONObject customer_list_data = customer_list_work.getJSONObject(i);
                        RecentCustomerModel customer_address_items = new RecentCustomerModel(
                                "", "", "", "", "", "");
                        customer_address_items.setCustomer_id(customer_list_data.optString("customer_id"));
                        customer_address_items.setCustomer_name(customer_list_data.optString("name"));
                        customer_address_items.setCustomer_gender(customer_list_data.optString("gender"));
                        customer_address_items.setCustomer_mobile(customer_list_data.optString("mobile"));
                        customer_address_items.setUser_type(customer_list_data.optString("user_type"));
                        // A customer is added only while the search box has text. An empty box
                        // leaves the list empty even when the server returned matches.
                        String patient_name = search_edit.getText().toString();
                        if (!patient_name.equalsIgnoreCase("")) {
                            customer_list.add(customer_address_items);
                            customer_list_new.add(customer_list_data.optString("name") + "-" + customer_list_data.optString("mobile"));
                        }
                    }
                    customerAddressAdapter = new CustomerAddressAdapter(getActivity(), customer_list);
                    customer_address_list.setAdapter(customerAddressAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }
        } else if (response.action.equals("load_quick_appointment")) {
        }
    }
}
