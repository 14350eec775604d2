package com.selnero.doctor.sixhundredninehundredfourtyone.fragments;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.epson.epos2.printer.ReceiveListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.AddressListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.CustomerAddressAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.DoctorDateListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.RecyclerviewAddressAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.RecyclerviewPagerAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TagsAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TimeSlotAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.RecentCustomerModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import java.util.ArrayList;
import java.util.List;

// Fragment for quick doctor appointment booking. A tap on the draggable floating view
// calls setEmergencyTime().
public class Doctor_quick_appointment extends Fragment implements WSEventListener, ReceiveListener {
    ScrollView doctor_quick_appointment;
    String default_doctor_name, default_doctor_price, default_doctor_photo, default_doctor_address, default_service_slot_duration;
    String receipt_date = "", patient_name = "", patient_mobile = "", doctor_name = "", service_name = "";
    String default_doctor_id = "0", clickFor = "";
    TextView headerTitle, headerSubTitle;
    RelativeLayout taglayout;
    ViewPager doctor_details_list;
    CardView doctor_details_layout, customer_layout;
    ViewPager doctor_location_list;
    String default_addressa_id;
    AutoCompleteTextView customer_name, customer_mobile, search_edit;
    ArrayAdapter<String> customer_name_adapter;
    CardView book_emergency, card1, card2, search_layout, admin_book_appointment_button;
    private ArrayList<String> names, name_slot_positon;
    RecyclerviewPagerAdapter doctorDetailsAdapter;
    GridView doctor_days_list, doctor_schedule_list;
    EditText edtdate;
    CardView change_date_time, time_slot_card;
    ImageView cancel_text, save_brake;
    String default_date = "Blank", time_slot = "Blank", brake_time = "Blank",
            book_by_customer = "Blank", book_by_customer_temp = "Blank", user_type = "CUSTOMER";
    int last_selected_item = -1;
    boolean loading_doc_details = true, is_cust_mob_txt_change = true;
    RadioButton male, female, rd_audio, rd_chat, rd_online, rd_offline, child, self, select_gender, online_pay, cash_pay;
    String customer_gender = "MALE";
    TextView day, month, date, show_text, confirm_token_price, confirm_price, slot_not_available, show_text2, show_selected_date, show_selected_time, show_selected_token_no, txt_msg, emergency_layout_txt;
    String show_appointment_token, show_appointment_time;
    RecyclerviewAddressAdapter doctorAddressAdapter;
    CustomerAddressAdapter customerAddressAdapter;
    boolean doctor_details = true;
    RecyclerView brake_list,addressList;
    RadioGroup payment_mode, customer_gender_group;
    String payment_mode_status = "CASH";
    AddressListAdapter addressListAdapter;
    List<FeedItem> doctor_details_array;
    List<FeedItem> address_list;
    int doctor_count, address_count;
    Dialog dialogs, dialog;
    List<FeedItem> date_list;
    List<FeedItem> time_slot_list;
    RelativeLayout quick_appointment, non_emergency_layout, reason_for, patient_reason_layout, recent_layout_text, recent_layout_text2;
    private RelativeLayout rlmain;
    ImageView show_search_icon, select_date, arrow_address1, arrow_address2, arrow_doctor1, arrow_doctor2;
    private ArrayList<String> book_slot;
    DoctorDateListAdapter dateListAdapter;
    TimeSlotAdapter timeSlotAdapter;
    private int x_init_cord;
    private int y_init_cord;
    float dX;
    float dY;
    LinearLayout search_layout_click, show_time_layout, note_message, edit_click, edit_user_layout, time_slot_icon_layout;
    RelativeLayout save_click, patient_dob_layout, patient_age_layout;
    ImageView arrow_back;
    int total_booked_appointment = 0;
    String token_number = "0";
    String token_number_temp = "0";
    String block_by = "SLOT";
    String is_blocked = "NO";
    static RecyclerView customer_address_list;
    TagsAdapter gridViewAdapter;
    Animation slideUpAnimation;

    List<RecentCustomerModel> customer_list;

    boolean is_long_press_for_slot_block = false;
    int block_by_position, block_by_position_date, position, address_positions, doctor_positions;
    boolean is_any_slot_block_on_server = false;
    int total_block_count = 0;
    boolean is_emergency_click = false;
    LinearLayout token_layout;
    String custom_token = "NO";
    TextView block_txt;
    TextView customer_address_list_txt;
    String booking_convenience_fee, time_slot_temp = "Blank";
    String allow_emergency_appointment = "", allow_block_appointment_slot = "", convenience_fee = "", display_consultation_fee = "", display_convenience_fee = "";
    CardView new_customer_form;
    String audio_consulting_amount, video_consulting_amount, chat_consulting_amount, appointment_user_role;
    String is_online_consulting = "", is_offline_consulting = "", is_audio_consulting = "", is_chat_consulting = "";
    String default_show_fees;
    String default_emergency_amount;
    String registration_number = "";
    List<String> customer_list_new;
    TextView patient_dob_editext, add_customer, ConfigureAppointmentSetting;
    EditText patient_reason_editext, patient_month_edittext, patient_year_edittext;
    String patient_dob = "", patient_month = "0", patient_year;
    String take_booking_convenience_fee;
    CardView add_new_customer;
    String book_date, selecte_date, hours, minutes, label, notes;

    String nameof_customer = "";
    String res = "";
    String patient_reason;

    // Drags the floating view inside the screen; a short tap without movement triggers setEmergencyTime()
    private View.OnTouchListener dragView = new View.OnTouchListener() {
        // Press start and end times in milliseconds. They persist across events of one gesture and
        // are reset on each touch-down.
        long time_start = 0, time_end = 0;

        // Handles down, move and up. Any other action, such as cancel, falls past the switch and
        // is still consumed.
        public boolean onTouch(View view, MotionEvent event) {
            int x_cord = (int) event.getRawX();
            int y_cord = (int) (event.getRawY());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Offset from the finger to the view's top-left corner. Each move then places
                    // the view at raw position plus this offset, so it does not jump under the
                    // finger. Example: view x 300, raw x 350 gives dX -50.
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                    // Start of the press, for the 200 ms tap limit on release.
                    time_start = System.currentTimeMillis();

                    Log.i("TAG", "touched down");
                    // Raw screen coordinates at touch-down. Release compares against these to tell
                    // a tap from a drag.
                    x_init_cord = x_cord;
                    y_init_cord = y_cord;

                    break;

                case MotionEvent.ACTION_MOVE:

                    int viewWidth = view.getWidth();
                    int viewHeight = view.getHeight();

                    // When the view is as wide and as tall as the scroll view, it cannot move
                    // anywhere. The move event skips repositioning and falls through to the
                    // release branch below, so a move that stays within the tap limits can also
                    // call setEmergencyTime().
                    if (viewWidth == doctor_quick_appointment.getWidth() && viewHeight == doctor_quick_appointment.getHeight()) {
                        // Do not change location; handled like a release
                    } else {
                        // Follows the finger first. The checks below start a further zero-duration
                        // animation on the offending axis to pull the view back inside the scroll
                        // view.
                        view.animate().x(event.getRawX() + dX).y(event.getRawY() + dY).setDuration(0).start();
                        // Keeps the right edge inside the container. Example: container width
                        // 1080, view width 200, raw x + dX = 950 gives 1150 > 1080, so x becomes
                        // 880.
                        if (event.getRawX() + dX + viewWidth > doctor_quick_appointment.getWidth())
                            view.animate().x(doctor_quick_appointment.getWidth() - viewWidth).setDuration(0).start();
                        if ((event.getRawX() + dX + 0) < 0) view.animate().x(0).setDuration(0).start();
                        // The bottom test adds 90 to the view's bottom edge, but the clamp still
                        // sets y to container height minus view height. The 90 only makes the
                        // clamp start earlier.
                        if (event.getRawY() + dY + viewHeight + 90 > doctor_quick_appointment.getHeight())
                            view.animate().y(doctor_quick_appointment.getHeight() - viewHeight).setDuration(0).start();
                        if (event.getRawY() + dY + 0 < 0) view.animate().y(0).setDuration(0).start();
                        break;
                    }
                    // falls through

                case MotionEvent.ACTION_UP:
                    Log.i("TAG", "touched up");

                    // Raw-coordinate distance from the touch-down point to this event.
                    int x_diff = x_cord - x_init_cord;
                    int y_diff = y_cord - y_init_cord;

                    // A tap needs less than 5 px of travel on each axis and less than 200 ms of
                    // press time. A longer or wider gesture counts only as a drag.
                    if (Math.abs(x_diff) < 5 && Math.abs(y_diff) < 5) {
                        time_end = System.currentTimeMillis();
                        if ((time_end - time_start) < 200) setEmergencyTime();
                    }

                    break;

            }
            // Always consumes the event, so the view's own click and long-click handling never
            // receives these touches.
            return true;
        }
    };


}
