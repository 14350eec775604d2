package com.selnero.doctor.sixhundredninehundredfourtyone.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.Quick_Payment_Activity;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.RecyclerItemClickListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.AddressListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.CustomerAddressAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.DoctorDateListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.RecyclerviewAddressAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.RecyclerviewPagerAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TagsAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TimeSlotAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.RecentCustomerModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.NetworkResponse;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSInteraction;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_blocked_appointment_slot;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_check_appointment_validity;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_confirm_book_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_doctor_details_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_get_doctor_time_slot;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd_search_patient_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.AppPreferences;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Quick appointment booking screen. It walks through location, date, time slot and patient details
 * before a confirmation dialog. Each step is a card that is shown or hidden in turn, and arrow_back
 * walks the cards in reverse. A tap on the draggable floating view calls setEmergencyTime().
 * It builds the doctor-list, time-slot, validity-check, booking, slot-blocking and patient-search
 * requests and receives their replies as the listener passed to WSInteraction.
 */
public class Doctor_quick_appointment extends Fragment implements WSEventListener, ReceiveListener {
    /**
     * Outer scroll view of the screen. It stays hidden until a doctor-details reply with status 1,
     * many handlers scroll it far past its end so the lower form comes into view, and the floating
     * view's drag limits are measured against its width and height.
     */
    ScrollView doctor_quick_appointment;
    /**
     * Values of the chosen doctor, first taken from entry 0 of a doctor-details reply and then
     * from each doctor pager selection. Price, photo and name fill the confirmation dialog, and
     * the slot duration is sent with the slot and blocking requests.
     */
    String default_doctor_name, default_doctor_price, default_doctor_photo, default_doctor_address, default_service_slot_duration;
    //Patient Details
    String receipt_date = "", patient_name = "", patient_mobile = "", doctor_name = "", service_name = "";
    /**
     * default_doctor_id starts at "0" and is replaced by the reply's first doctor or by the doctor
     * pager. clickFor records whether the last step was an address tap or a day tap, and
     * setTimeSlotAdapter reads it to pick which card to show once slots arrive.
     */
    String default_doctor_id = "0", clickFor = "";
    TextView headerTitle, headerSubTitle;
    RelativeLayout taglayout;
    /**
     * Doctor pager; its page listener keeps the per-doctor fields in step with the page and
     * reloads everything when a new page settles.
     */
    ViewPager doctor_details_list;
    CardView doctor_details_layout, customer_layout;
    /**
     * Location pager; settling on a page sets the address and reloads slots for the current
     * default_date.
     */
    ViewPager doctor_location_list;
    ///////////////////////////////////Data Send Parameters//////////////////////////////////////////
    String default_addressa_id;
    /**
     * customer_name and customer_mobile are the new-patient fields and share
     * customer_name_adapter, whose "name-mobile" entries fill both when one is picked; search_edit
     * drives the recent-patient search.
     */
    AutoCompleteTextView customer_name, customer_mobile, search_edit;
    ArrayAdapter<String> customer_name_adapter;
    /**
     * card1, card2 and time_slot_card are the location, day and slot steps. Both arrow_back and
     * the back key test the patient form, then the slot card, then the day card, and step one card
     * back from the first visible one. book_emergency is the draggable floating view.
     */
    CardView book_emergency, card1, card2, search_layout, admin_book_appointment_button;
    /**
     * names holds blocked slot values from blocked_slot; name_slot_positon holds indices, as
     * strings, of slots with status BLOCKED.
     *
     * Holds time_slot_list indices as strings, one for each entry of names at the same position.
     */
    private ArrayList<String> names, name_slot_positon;
    /**
     * Built only while doctor_details is true; its getCount gives doctor_count for the arrow logic
     * during pager scrolls.
     */
    RecyclerviewPagerAdapter doctorDetailsAdapter;
    /**
     * Both grids get four columns in onCreateView. Cell positions in doctor_days_list match
     * date_list indices and cell positions in doctor_schedule_list match time_slot_list indices.
     */
    GridView doctor_days_list, doctor_schedule_list;
    //Date picketr dialog box
    EditText edtdate;
    CardView change_date_time, time_slot_card;
    ImageView cancel_text, save_brake;
    /**
     * "Blank" means nothing has been chosen yet in default_date, time_slot and book_by_customer.
     * The booking checks compare against this exact string, so clearing a choice must put "Blank"
     * back rather than an empty string.
     *
     * "Blank" stands for "not chosen" for both the slot and the booking customer, and is sent to
     * the server as it is.
     */
    String default_date = "Blank", time_slot = "Blank", brake_time = "Blank",
            book_by_customer = "Blank", book_by_customer_temp = "Blank", user_type = "CUSTOMER";
    /**
     * Grid index of the slot picked for booking, or -1. A new pick, before_book and HideUserEntry
     * put that slot back to AVAILABLE, and each slot fetch or day tap resets it to -1 because the
     * grid is rebuilt.
     */
    int last_selected_item = -1;
    boolean loading_doc_details = true, is_cust_mob_txt_change = true;
    /**
     * rd_audio, rd_chat, rd_online and rd_offline are bound only when before_book opens its
     * dialog, so they are null until then; the confirmation code checks rd_online for null and the
     * request builders wrap these reads in a catch. cash_pay, online_pay and select_gender are
     * rebound each time a dialog is built or a booking is checked.
     */
    RadioButton male, female, rd_audio, rd_chat, rd_online, rd_offline, child, self, select_gender, online_pay, cash_pay;
    /**
     * Sent as gender. A recent-patient pick copies that patient's gender and a new-patient booking
     * reads the text of the checked radio.
     */
    String customer_gender = "MALE";
    //Appointment Listing Work End Here...................
    //Confirm Appointment Dialog Work Start From Here...................
    TextView day, month, date, show_text, confirm_token_price, confirm_price, slot_not_available, show_text2, show_selected_date, show_selected_time, show_selected_token_no, txt_msg, emergency_layout_txt;
    /**
     * YES/NO flags for showing time and token. Each slot row in a slot reply overwrites them, so
     * the last row decides whether ShowUserEntry and the dialog show the time and token rows.
     */
    String show_appointment_token, show_appointment_time;
    RecyclerviewAddressAdapter doctorAddressAdapter;
    CustomerAddressAdapter customerAddressAdapter;
    /**
     * While true, a doctor-details reply rebuilds doctor_details_array and the doctor pager.
     * onPageSelected sets it false before reloading so the pager keeps its adapter and page, and
     * setDoctorDetailsAdapter sets it true again.
     */
    boolean doctor_details = true;
    RecyclerView brake_list,addressList;
    RadioGroup payment_mode, customer_gender_group;
    /**
     * Sent as payment_type unless take_booking_convenience_fee is YES, which forces CASH; after a
     * booking reply, ONLINE sends the user to the payment screen.
     */
    String payment_mode_status = "CASH";
    AddressListAdapter addressListAdapter;
    /**
     * Rebuilt from each doctor-details reply; list indices match the doctor pager, address list,
     * day grid and slot grid positions.
     */
    List<FeedItem> doctor_details_array;
    List<FeedItem> address_list;
    /**
     * Counts read in the pagers' scroll callbacks and passed to VisibleGoneArrow; they stay 0
     * until a scroll callback has run.
     */
    int doctor_count, address_count;
    /**
     * dialog is the booking confirmation, built by the book button, shown by the validity reply
     * and cancelled by the booking reply. dialogs is the blocking dialog from blockSlotBy,
     * cancelled when a blocking reply succeeds; before_book declares its own local of the same
     * name.
     */
    Dialog dialogs, dialog;
    List<FeedItem> date_list;
    List<FeedItem> time_slot_list;
    RelativeLayout quick_appointment, non_emergency_layout, reason_for, patient_reason_layout, recent_layout_text, recent_layout_text2;
    private RelativeLayout rlmain;
    ImageView show_search_icon, select_date, arrow_address1, arrow_address2, arrow_doctor1, arrow_doctor2;
    /**
     * Texts of slots that the server reported BOOKED. When a mark is removed in block mode, a slot
     * whose text is found here goes back to BOOKED instead of AVAILABLE.
     */
    private ArrayList<String> book_slot;
    DoctorDateListAdapter dateListAdapter;
    TimeSlotAdapter timeSlotAdapter;
    /**
     * Raw touch position at ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private int x_init_cord;
    private int y_init_cord;
    /**
     * Offset from the finger to the view's corner at ACTION_DOWN, added to later raw positions so
     * the view follows the finger without jumping.
     */
    float dX;
    float dY;
    LinearLayout search_layout_click, show_time_layout, note_message, edit_click, edit_user_layout, time_slot_icon_layout;
    RelativeLayout save_click, patient_dob_layout, patient_age_layout;
    ImageView arrow_back;
    /**
     * Read from the validity reply and sent back with the booking. Above zero, the dialog hides
     * the payment choices and shows the free text as price.
     */
    int total_booked_appointment = 0;
    /**
     * Sent as queue_number and reset to "0" whenever the doctor list reloads.
     *
     * A token_number of "0" means no token is assigned.
     */
    String token_number = "0";
    String token_number_temp = "0";
    //Confirm Appointment Dialog Work End From Here...................
    String block_by = "SLOT";
    String is_blocked = "NO";
    //Appointment Listing Work Start From Here...................
    static RecyclerView customer_address_list;
    TagsAdapter tagsAdapter;
    Animation slideAnimation;

    /**
     * Recent patients. From the doctor-details reply only USER and RECEPTIONIST roles get entries;
     * other roles fill it through the search reply.
     */
    List<RecentCustomerModel> customer_list;

    /**
     * While true, slot taps mark or unmark slots for blocking instead of picking one. A long press
     * on a slot sets it; a slot reply, a successful blocking reply, or removing the last local
     * mark when the server had no blocks clears it.
     */
    boolean is_long_press_for_slot_block = false;
    /**
     * block_by_position is the day index given to blockSlotBy; block_by_position_date is the last
     * tapped day; position is the index of the day flagged is_selected; address_positions and
     * doctor_positions follow the pagers.
     */
    int block_by_position, block_by_position_date, position, address_positions, doctor_positions;
    /**
     * True when the last slot list came with a non-empty blocked_slot text; then removing every
     * mark keeps the tag row and save button open so the empty list can still be sent as CLEAR.
     */
    boolean is_any_slot_block_on_server = false;
    /**
     * Number of blocked slots the server reported, compared with names.size() to label the save
     * button block or unblock.
     */
    int total_block_count = 0;
    /**
     * Set by the emergency dialog. It lets the book button go on without a slot, selects the
     * emergency prices and sends emergency_appointment YES; a successful booking and HideUserEntry
     * clear it.
     */
    boolean is_emergency_click = false;
    LinearLayout token_layout;
    /**
     * Copied from the picked slot's custom_slot and sent as custom_token with the booking; "NO"
     * until a slot is picked.
     */
    String custom_token = "NO";
    TextView block_txt;
    TextView customer_address_list_txt;
    /**
     * booking_convenience_fee comes from preferences and is the payment price when
     * take_booking_convenience_fee is YES. time_slot_temp, with token_number_temp and
     * book_by_customer_temp, keeps the last booking's choices for onResume to restore.
     */
    String booking_convenience_fee, time_slot_temp = "Blank";
    /**
     * allow_ flags come from the chosen doctor; convenience_fee and the two display_ values come
     * from the validity reply. convenience_fee is the payment price when the convenience flag is
     * not YES, and the display_ values are shown in the dialog.
     */
    String allow_emergency_appointment = "", allow_block_appointment_slot = "", convenience_fee = "", display_consultation_fee = "", display_convenience_fee = "";
    CardView new_customer_form;
    /**
     * appointment_user_role is read from preferences and sent with each request; several checks
     * read AppGlobals.appointment_user_role instead of this field.
     */
    String audio_consulting_amount, video_consulting_amount, chat_consulting_amount, appointment_user_role;
    /**
     * YES/NO flags of the chosen doctor. A YES for online, audio or chat sends slot picks through
     * before_book; is_offline_consulting only decides whether the clinic-visit option shows there.
     */
    String is_online_consulting = "", is_offline_consulting = "", is_audio_consulting = "", is_chat_consulting = "";
    String default_show_fees;
    String default_emergency_amount;
    /**
     * Copied from the chosen doctor in onPageSelected and from the first doctor of a details
     * reply.
     */
    String registration_number = "";
    List<String> customer_list_new;
    TextView patient_dob_editext, add_customer, ConfigureAppointmentSetting;
    EditText patient_reason_editext, patient_month_edittext, patient_year_edittext;
    /**
     * Read from the form when the book button is pressed and sent with the booking; patient_month
     * stays "0".
     */
    String patient_dob = "", patient_month = "0", patient_year;
    String take_booking_convenience_fee;
    CardView add_new_customer;
    /**
     * selecte_date holds the last day row's is_selected flag. hours and minutes come from the
     * emergency spinners, and notes built from them is sent as remark. label comes from the
     * validity reply and is passed to the payment screen.
     */
    String book_date, selecte_date, hours, minutes, label, notes;

    /**
     * Name passed to the payment screen. A recent-patient pick sets it, and so does
     * confirm_book_appointment when both name and mobile are non-empty.
     */
    String nameof_customer = "";
    /**
     * Body of the last reply to call_api with status 200, written from its background thread; any
     * other status writes null.
     */
    String res = "";
    String patient_reason;

    // Drags the floating view inside the screen; a short tap without movement triggers setEmergencyTime()
    private View.OnTouchListener dragView = new View.OnTouchListener() {
        // time_start is taken at ACTION_DOWN, and a release counts as a tap only when it comes
        // less than 200 ms later.
        long time_start = 0, time_end = 0;

        public boolean onTouch(View view, MotionEvent event) {
            // Raw coordinates are screen-based, so they stay stable while the view itself moves
            // under the finger.
            int x_cord = (int) event.getRawX();
            int y_cord = (int) (event.getRawY());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Offset example: a view at x 100 touched at raw x 150 gives dX -50, so a move
                    // to raw x 400 places the view at x 350.
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                    time_start = System.currentTimeMillis();

                    Log.i("TAG", "touched down");
                    x_init_cord = x_cord;
                    y_init_cord = y_cord;

                    break;

                case MotionEvent.ACTION_MOVE:

                    int viewWidth = view.getWidth();
                    int viewHeight = view.getHeight();

                    // When the view is as wide and as tall as the scroll view, it cannot move
                    // anywhere. The move event then does nothing, and only the release below can
                    // call setEmergencyTime().
                    if (viewWidth == doctor_quick_appointment.getWidth() && viewHeight == doctor_quick_appointment.getHeight()) {
                        // Do not change location
                        break;
                    } else {
                        // A zero-duration animation moves the view at once; the checks below then
                        // pull it back inside the scroll view's bounds.
                        view.animate().x(event.getRawX() + dX).y(event.getRawY() + dY).setDuration(0).start();
                        // Right-edge clamp: with a scroll view 1080 wide and a view 200 wide, any
                        // x above 880 is set to 880. The left check sets a negative x to 0.
                        if (event.getRawX() + dX + viewWidth > doctor_quick_appointment.getWidth())
                            view.animate().x(doctor_quick_appointment.getWidth() - viewWidth).setDuration(0).start();
                        if ((event.getRawX() + dX + 0) < 0) view.animate().x(0).setDuration(0).start();
                        // The bottom test adds 90 px, so clamping starts once the view's bottom is
                        // within 90 px of the scroll view's bottom; the clamp itself then sets y
                        // to the scroll view height minus the view height.
                        if (event.getRawY() + dY + viewHeight + 90 > doctor_quick_appointment.getHeight())
                            view.animate().y(doctor_quick_appointment.getHeight() - viewHeight).setDuration(0).start();
                        if (event.getRawY() + dY + 0 < 0) view.animate().y(0).setDuration(0).start();
                        break;
                    }

                case MotionEvent.ACTION_UP:
                    Log.i("TAG", "touched up");

                    // Tap test on release: both x and y moved less than 5 px, e.g. 3 px across and
                    // 2 px down still counts, and the press lasted under 200 ms.
                    int x_diff = x_cord - x_init_cord;
                    int y_diff = y_cord - y_init_cord;

                    if (Math.abs(x_diff) < 5 && Math.abs(y_diff) < 5) {
                        time_end = System.currentTimeMillis();
                        if ((time_end - time_start) < 200) setEmergencyTime();
                    }

                    break;

            }
            // Returning true consumes every touch event on the floating view, so the tap test
            // above is the only way it reacts to a tap.
            return true;
        }
    };

    /**
     * Builds the screen: binds views, reads role and fee settings from MyPrefs, wires every
     * listener and keeps the main scroll view hidden until a doctor-details reply shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.doctor_quick_appointment,container, false);
        // Keeps the keyboard hidden at start and stops the window from resizing for it; the text
        // watchers scroll the form instead.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Three values are read once here: appointment_user_role, booking_convenience_fee and
        // take_booking_convenience_fee. Each is null when absent from MyPrefs.
        SharedPreferences sp = getActivity().getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        appointment_user_role = sp.getString("appointment_user_role", null);
        booking_convenience_fee = sp.getString("booking_convenience_fee",null);
        take_booking_convenience_fee = sp.getString("take_booking_convenience_fee",null);
        reason_for = (RelativeLayout)rootView.findViewById(R.id.reason_for);
        patient_age_layout = (RelativeLayout)rootView.findViewById(R.id.patient_age_layout);
        patient_dob_layout = (RelativeLayout)rootView.findViewById(R.id.patient_dob_layout);
        patient_reason_layout = (RelativeLayout)rootView.findViewById(R.id.patient_reason_layout);
        recent_layout_text = (RelativeLayout)rootView.findViewById(R.id.recent_layout_text);
        recent_layout_text2 = (RelativeLayout)rootView.findViewById(R.id.recent_layout_text2);
        admin_book_appointment_button = (CardView)rootView.findViewById(R.id.book_appointment_parent1);
        doctor_quick_appointment = (ScrollView)rootView.findViewById(R.id.doctor_quick_appointment);
        search_layout_click = (LinearLayout) rootView.findViewById(R.id.search_layout_click);
        edit_click = (LinearLayout) rootView.findViewById(R.id.edit_click);
        save_click = (RelativeLayout) rootView.findViewById(R.id.save_click);
        rlmain = (RelativeLayout)rootView.findViewById(R.id.rlmain);
        non_emergency_layout = (RelativeLayout) rootView.findViewById(R.id.non_emergency_layout);
        emergency_layout_txt = (TextView)rootView.findViewById(R.id.emergency_layout_txt);
        block_txt = (TextView)rootView.findViewById(R.id.block_txt);
        customer_address_list_txt = (TextView) rootView.findViewById(R.id.customer_address_list_txt);
        edtdate = (EditText) rootView.findViewById(R.id.edtdate);
        select_date = (ImageView)rootView.findViewById(R.id.select_date);
        patient_dob_editext = (TextView)rootView.findViewById(R.id.patient_dob_editext);
        // The calendar icon opens startdate, whose result goes into edtdate and through the date
        // mask below.
        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startdate();
            }
        });

        // The DOB field opens DobDate, which writes its date with slashes.
        patient_dob_editext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DobDate();
            }
        });
        self = (RadioButton)rootView.findViewById(R.id.self);
        child = (RadioButton)rootView.findViewById(R.id.child);
        male = (RadioButton)rootView.findViewById(R.id.male);
        female = (RadioButton)rootView.findViewById(R.id.female);
        txt_msg = (TextView)rootView.findViewById(R.id.txt_msg);
        // self and child act as a pair: rlmain is shown while child is checked and hidden
        // otherwise. confirm_book_appointment sends appointment_for CHILD or OTHER based on them.
        self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    rlmain.setVisibility(View.GONE);
                }else{
                    rlmain.setVisibility(View.VISIBLE);
                }
            }
        });
        child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    rlmain.setVisibility(View.VISIBLE);
                }else{
                    rlmain.setVisibility(View.GONE );
                }
            }
        });


        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        headerSubTitle = (TextView) rootView.findViewById(R.id.headerSubTitle);
        edit_user_layout = (LinearLayout) rootView.findViewById(R.id.edit_user_layout);
        search_edit = (AutoCompleteTextView) rootView.findViewById(R.id.search_item);
        cancel_text = (ImageView) rootView.findViewById(R.id.hide_search_icon);
        save_brake = (ImageView) rootView.findViewById(R.id.save_brake);
        search_layout = (CardView) rootView.findViewById(R.id.search_recent_layout);
        customer_layout = (CardView) rootView.findViewById(R.id.customer_layout);
        time_slot_card = (CardView) rootView.findViewById(R.id.time_slot_card);
        book_emergency = (CardView) rootView.findViewById(R.id.book_emergency);
        doctor_details_layout = (CardView) rootView.findViewById(R.id.doctor_details_layout);
        card1 = (CardView) rootView.findViewById(R.id.card1);
        card2 = (CardView) rootView.findViewById(R.id.card2);
        change_date_time = (CardView) rootView.findViewById(R.id.change_date_time);
        arrow_back = (ImageView) rootView.findViewById(R.id.arrow_back);
        arrow_doctor1 = (ImageView) rootView.findViewById(R.id.arrow_doctor1);
        arrow_doctor2 = (ImageView) rootView.findViewById(R.id.arrow_doctor2);
        arrow_address1 = (ImageView) rootView.findViewById(R.id.arrow_address1);
        arrow_address2 = (ImageView) rootView.findViewById(R.id.arrow_address2);
        show_search_icon = (ImageView) rootView.findViewById(R.id.show_search_icon);
        doctor_schedule_list = (GridView) rootView.findViewById(R.id.doctor_schedule_list);
        // Four slot cells per row.
        doctor_schedule_list.setNumColumns(4);
        show_text = (TextView) rootView.findViewById(R.id.show_text_customer);
        show_text2 = (TextView) rootView.findViewById(R.id.show_text_customer2);
        add_customer = (TextView) rootView.findViewById(R.id.add_new_text);
        slot_not_available = (TextView) rootView.findViewById(R.id.slot_not_available);
        show_selected_time = (TextView) rootView.findViewById(R.id.show_selected_time);
        show_time_layout = (LinearLayout) rootView.findViewById(R.id.show_time_layout);
        token_layout = (LinearLayout) rootView.findViewById(R.id.token_layout);
        show_selected_date = (TextView) rootView.findViewById(R.id.show_selected_date);
        show_selected_token_no = (TextView) rootView.findViewById(R.id.token_no);
        time_slot_icon_layout = (LinearLayout) rootView.findViewById(R.id.time_slot_icon_layout);
        ConfigureAppointmentSetting = (TextView) rootView.findViewById(R.id.ConfigureAppointmentSetting);
        new_customer_form = (CardView) rootView.findViewById(R.id.new_form);
        add_new_customer = (CardView) rootView.findViewById(R.id.new_customer);
        customer_name = (AutoCompleteTextView) rootView.findViewById(R.id.customer_name);
        customer_mobile = (AutoCompleteTextView) rootView.findViewById(R.id.customer_mobile);
        customer_gender_group = (RadioGroup) rootView.findViewById(R.id.customer_gender);
        patient_reason_editext = (EditText)rootView.findViewById(R.id.patient_reason_editext);
        patient_year_edittext = (EditText)rootView.findViewById(R.id.patient_year_edittext);
        taglayout = (RelativeLayout)rootView.findViewById(R.id.layout);
        brake_list = (RecyclerView)rootView.findViewById(R.id.taglayout);
        quick_appointment = (RelativeLayout)rootView.findViewById(R.id.book_appointment1);
        // Block-marking lists start empty. names and name_slot_positon are kept in step, entry i
        // of one matching entry i of the other.
        names = new ArrayList<>();
        name_slot_positon = new ArrayList<>();
        book_slot = new ArrayList<String>();
        // Tags wrap into rows through FlowLayoutManager; auto-measure lets the RecyclerView size
        // itself to the wrapped content.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        brake_list.setLayoutManager(flowLayoutManager);
        LinearLayoutManager customerListLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        LinearLayoutManager addressListLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        doctor_details_list = (ViewPager) rootView.findViewById(R.id.doctor_details_list);
        doctor_location_list = (ViewPager) rootView.findViewById(R.id.doctor_location_list);
        addressList = (RecyclerView) rootView.findViewById(R.id.addressList);
        doctor_days_list = (GridView) rootView.findViewById(R.id.doctor_days_list);
        customer_address_list = (RecyclerView) rootView.findViewById(R.id.customer_address_list);
        doctor_days_list.setNumColumns(4);
        addressList.setLayoutManager(addressListLayoutManager);
        customer_address_list.setLayoutManager(customerListLayoutManager);
        // Date mask for edtdate: digits are kept and shown as DD-MM-YYYY with letters for the
        // missing part, and a full eight digits are checked and corrected.
        edtdate.addTextChangedListener(new TextWatcher() {

            // current is the last text this watcher wrote; comparing against it keeps the setText
            // below from formatting its own output again.
            private String current = "";
            private String ddmmyyyy = "DDMMYYYY";
            private Calendar cal = Calendar.getInstance();
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // While the field has focus, each change scrolls the form past its end so the
                // field stays in view above the keyboard.
                if (edtdate.hasFocus()){
                    doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                }
                if (!charSequence.toString().equals(current)) {
                    // Strips every non-digit, including the previous mask's dashes and placeholder
                    // letters.
                    String clean = charSequence.toString().replaceAll("[^\\d.]|\\.", "");
                    String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                    int cl = clean.length();
                    int sel = cl;
                    // sel adds one place for each dash already passed: 1 digit gives sel 1, 2
                    // digits give 3, 4 digits give 6, which is right after "15-03-".
                    for (int dash_after = 2; dash_after <= cl && dash_after < 6; dash_after += 2) {
                        sel++;
                    }
                    // unchanged digits mean a separator was deleted, so step the cursor back
                    if (clean.equals(cleanC)) sel--;

                    // With fewer than 8 digits the rest is filled from DDMMYYYY, e.g. 1503 becomes
                    // 1503YYYY and is shown as 15-03-YYYY.
                    if (clean.length() < 8){
                        clean = clean + ddmmyyyy.substring(clean.length());
                    }else{
                        //This part makes sure that when we finish entering numbers
                        //the date is correct, fixing it otherwise
                        int day  = Integer.parseInt(clean.substring(0,2));
                        // Full eight digits are split as day, month and year in that order.
                        int mon  = Integer.parseInt(clean.substring(2,4));
                        int year = Integer.parseInt(clean.substring(4,8));

                        // Month is clamped to 1..12 and year to 1900..2100, e.g. month 13 becomes
                        // 12 and year 1850 becomes 1900.
                        if(mon < 1) mon = 1;
                        else if(mon > 12) mon = 12;
                        cal.set(Calendar.MONTH, mon-1);
                        year = (year<1900)?1900:(year>2100)?2100:year;
                        cal.set(Calendar.YEAR, year);
                        // ^ first set year for the line below to work correctly
                        //with leap years - otherwise, date e.g. 29/02/2012
                        //would be automatically corrected to 28/02/2012

                        day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                        // Day has already been cut to the real length of that month and year, so
                        // day 31 in month 04 comes out as 30, and the digits are rebuilt with
                        // two-digit day and month.
                        clean = String.format("%02d%02d%02d",day, mon, year);
                    }

                    // Inserts the dashes: eight characters ddmmyyyy become dd-mm-yyyy, whether
                    // they are digits or placeholder letters.
                    clean = String.format("%s-%s-%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    // Negative sel becomes 0, and setSelection below caps it at the text length.
                    sel = sel < 0 ? 0 : sel;
                    current = clean;
                    // This setText fires the watcher again, which returns at once because the text
                    // now equals current.
                    edtdate.setText(current);
                    edtdate.setSelection(sel < current.length() ? sel : current.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Steps back one card: patient form to slot grid, slot grid to day grid, day grid to
        // locations; on the location card the arrow is hidden because there is no earlier step.
        arrow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_user_layout.getVisibility() ==  View.VISIBLE){
                    headerTitle.setText("Token/Time");
                    headerSubTitle.setText("PLEASE TAB ON TIME SLOT FOR SELECT TOKEN/TIME");
                    HideUserEntry();
                }else if (time_slot_card.getVisibility() == View.VISIBLE){
                    time_slot_card.setVisibility(View.GONE);
                    card2.setVisibility(View.VISIBLE);
                    headerTitle.setText("Appointment Date");
                    headerSubTitle.setText("PLEASE TAB ON DATE FOR SELECT DATE");
                }else if (card2.getVisibility() == View.VISIBLE){
                    card2.setVisibility(View.GONE);
                    card1.setVisibility(View.VISIBLE);
                    arrow_back.setVisibility(View.GONE);
                    headerTitle.setText("Location");
                    headerSubTitle.setText("PLEASE TAB ON ADDRESS FOR SELECT LOCATION");
                }
            }
        });
        // The arrows page the doctor pager by one; going below 0 or past the end is left to
        // ViewPager.
        arrow_doctor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doctor_details_list.setCurrentItem(doctor_details_list.getCurrentItem()-1,true);
            }
        });
        arrow_doctor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doctor_details_list.setCurrentItem(doctor_details_list.getCurrentItem()+1,true);
            }
        });
        arrow_address1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doctor_location_list.setCurrentItem(doctor_location_list.getCurrentItem()-1,true);
            }
        });
        arrow_address2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doctor_location_list.setCurrentItem(doctor_location_list.getCurrentItem()+1,true);
            }
        });
        // Hidden until a doctor-details reply with status 1 makes it visible.
        doctor_quick_appointment.setVisibility(View.GONE);
        doctor_details_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, not only when a page settles. It keeps doctor_name,
                // service_name and the show flags in line with the page under scroll, and hides
                // the left arrow on page 0 and the right arrow on the last page, e.g. with 3
                // doctors page 2 hides only the right one.
                try {
            doctor_positions = position;
                doctor_name=doctor_details_array.get(position).getDoctor_name();
                service_name=doctor_details_array.get(position).getService_name();
                show_appointment_time = doctor_details_array.get(position).getShow_appointment_time();
                show_appointment_token = doctor_details_array.get(position).getShow_appointment_token();
                doctor_count =  doctorDetailsAdapter.getCount();

                 if (position == 0){
                    arrow_doctor1.setVisibility(View.GONE);
                }else {
                    arrow_doctor1.setVisibility(View.VISIBLE);
                }

                if (position == doctor_count-1 ){
                    arrow_doctor2.setVisibility(View.GONE);
                }else{
                    arrow_doctor2.setVisibility(View.VISIBLE);
                }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
             }

            @Override
            public void onPageSelected(int position) {
                // A new doctor clears the patient, slot and token choice, copies every per-doctor
                // value, empties the address, day, slot and patient lists and reloads with
                // doctor_details false, so the reply keeps this pager and its page.
                try {
                book_by_customer = "Blank";
                time_slot = "Blank";
                token_number = "0";
                doctor_details =false;
                default_doctor_id = doctor_details_array.get(position).getDoctor_id();
                default_doctor_name = doctor_details_array.get(position).getDoctor_name();
                registration_number = doctor_details_array.get(position).getRegistration_number();
                default_doctor_photo = doctor_details_array.get(position).getProfile_photo();
                default_doctor_price = doctor_details_array.get(position).getService_amount();
                default_emergency_amount = doctor_details_array.get(position).getEmergency_appointment_fee();
                default_service_slot_duration = doctor_details_array.get(position).getService_duration();
                default_show_fees = doctor_details_array.get(position).getShow_fees();
                audio_consulting_amount = doctor_details_array.get(position).getAudio_consulting_amount();
                video_consulting_amount = doctor_details_array.get(position).getVideo_consulting_amount();
                chat_consulting_amount = doctor_details_array.get(position).getChat_consulting_amount();
                allow_emergency_appointment = doctor_details_array.get(position).getAllow_emergency_appointment();
                allow_block_appointment_slot = doctor_details_array.get(position).getAllow_block_appointment_slot();
                is_online_consulting = doctor_details_array.get(position).getIs_online_consulting();
                is_offline_consulting =  doctor_details_array.get(position).getIs_offline_consulting();
                is_audio_consulting =  doctor_details_array.get(position).getIs_audio_consulting();
                is_chat_consulting =  doctor_details_array.get(position).getIs_chat_consulting();
                // The lists are cleared in place, so the adapters holding them show nothing until
                // the reply replaces them.
                if(address_list.size()>0){
                    address_list.clear();
                }
                if(date_list.size()>0){
                    date_list.clear();
                }

                if(time_slot_list.size()>0){
                    time_slot_list.clear();
                }
                if(customer_list.size()>0){
                    customer_list.clear();
                }
                // get_doctor_list sends default_doctor_id just set above; in HOSPITAL mode some
                // roles send AppGlobals.hospital_doctor_id instead.
                get_doctor_list(default_doctor_id);
                    taglayout.setVisibility(View.GONE);
                    // Marks from block mode belong to the previous doctor's slots, so they are
                    // dropped together with the booked-slot texts.
                    if(names.size()>0 || name_slot_positon.size()>0){
                        if(book_slot.size()>0){
                            book_slot.clear();
                        }
                        names.clear();
                        name_slot_positon.clear();
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        doctor_location_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the current location page and page count for VisibleGoneArrow.
                try {
                    address_positions = position;
                    address_count = doctorAddressAdapter.getCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A settled location page clears slot and token, records the address and asks for
                // that address's slots on the current default_date.
                try {
                    time_slot = "Blank";
                    token_number = "0";
                    default_addressa_id = address_list.get(position).getAddress_id();
                    default_doctor_address = address_list.get(position).getAddress();
                    get_time_slote_by_date(Util.set_appointment_date(default_date));
                    taglayout.setVisibility(View.GONE);
                    if (names.size() > 0 || name_slot_positon.size() > 0) {
                        if (book_slot.size() > 0) {
                            book_slot.clear();
                        }
                        names.clear();
                        name_slot_positon.clear();
                   }
                }catch (Exception e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        addressList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // A row tap records the address and moves to the day card without fetching
                    // slots; the next day tap fetches them. clickFor Address is what
                    // setTimeSlotAdapter reads if a slot reply comes back before a day is tapped.
                    clickFor = "Address";
                    time_slot = "Blank";
                    token_number = "0";
                    default_addressa_id = address_list.get(position).getAddress_id();
                    default_doctor_address =   address_list.get(position).getAddress();
                    taglayout.setVisibility(View.GONE);
                    if(names.size()>0 || name_slot_positon.size()>0){
                        if(book_slot.size()>0){
                            book_slot.clear();
                        }
                        names.clear();
                        name_slot_positon.clear();
                    }
                    card1.setVisibility(View.GONE);
                    card2.setVisibility(View.VISIBLE);
                    headerTitle.setText("Appointment Date");
                    headerSubTitle.setText("PLEASE TAB ON DATE FOR SELECT DATE");
                    arrow_back.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }
        }));
        doctor_days_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A day tap clears the slot pick, highlights the cell through setSelected, builds
                // default_date from the cell's shown day and month plus the year from the row's
                // date text, and fetches that day's slots; clickFor Date makes setTimeSlotAdapter
                // open the slot card.
                try {
                    clickFor = "Date";
                    time_slot = "Blank";
                    token_number = "0";
                    last_selected_item = -1;
                    if(date_list.get(position).getSelected_date().equals("YES")){
                        dateListAdapter.setSelected(position);
                    }else{
                        dateListAdapter.setSelected(position);
                    }

                    // The day and month are read from the tapped cell's text views, not from
                    // date_list.
                    date = (TextView) view.findViewById(R.id.dates);
                    day = (TextView) view.findViewById(R.id.days);
                    month = (TextView) view.findViewById(R.id.months);
                    String main_date = date.getText().toString();
                    String cuurent_date = date_list.get(position).getDate();
                    // The row's date text holds fields joined by ##; index 3 is read as the year.
                    String[] separated = cuurent_date.split("##");
                    String yyyy = separated[3];
                    String f_month = month.getText().toString();
                    // default_date becomes day-month-year from these parts, and
                    // Util.set_appointment_date turns it into the booking_date sent.
                    default_date = main_date + "-"+ f_month +"-" +yyyy;
                    get_time_slote_by_date(Util.set_appointment_date(default_date));
                    taglayout.setVisibility(View.GONE);
                    // Remembered so a successful slot-blocking reply can reset this day's blocked
                    // flag to NO.
                    block_by_position_date = position;
                    if(names.size()>0 || name_slot_positon.size()>0){
                        if(book_slot.size()>0){
                            book_slot.clear();
                        }
                        names.clear();
                        name_slot_positon.clear();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }
        });
        doctor_days_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // ADMIN or STAFF, or a doctor allowing slot blocking, can block days; otherwise
                // returning false lets the press go on as a normal press.
                if(appointment_user_role.equalsIgnoreCase("ADMIN") || appointment_user_role.equalsIgnoreCase("STAFF")|| allow_block_appointment_slot.equalsIgnoreCase("YES")){
                FeedItem dateModel = date_list.get(position);
                String days = dateModel.getDate();
                String blocked = dateModel.getIs_date_blocked();
                String[] separated = days.split("##");
                // Fields 0, 2 and 3 of the ## text are joined with dashes as the date to block or
                // unblock.
                String ddMMyyyy = separated[0]+"-"+separated[2]+"-"+separated[3];
               // The day's current flag chooses the dialog: YES opens it as unblock, anything else
               // as block.
               if(blocked.equalsIgnoreCase("YES")){
                   blockSlotBy("DATE",position,ddMMyyyy,"YES");
                }else {
                    blockSlotBy("DATE",position,ddMMyyyy,"NO");
                }
                return true;
                }
                return false;
            }
        });
        customer_address_list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position){
                // Scrolls the form down so the book button comes into view after a pick.
                doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                customerAddressAdapter.setSelected(position);
                // The id is sent as customer_id or children_id depending on the user_type copied
                // next.
                book_by_customer = customerAddressAdapter.feedItemList.get(position).getCustomer_id();
                user_type = customerAddressAdapter.feedItemList.get(position).getUser_type();
                patient_name = customerAddressAdapter.feedItemList.get(position).getCustomer_name();
                patient_mobile = customerAddressAdapter.feedItemList.get(position).getCustomer_mobile();
                customer_gender = customerAddressAdapter.feedItemList.get(position).getCustomer_gender();
                nameof_customer = patient_name;
            }

        }));
        doctor_schedule_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // In block mode a tap marks or unmarks the slot instead of picking it.
                    if (is_long_press_for_slot_block){
                        selectSlotForBlock(view,position);
                    }else{
                        // The queue number is taken before the checks below, so it is set even
                        // when the tap ends in a toast.
                        token_number = time_slot_list.get(position).getQueue_number();
                        doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                        TextView  slot = (TextView)view.findViewById(R.id.time_slot);
                        String slot_btn_status = time_slot_list.get(position).getStatus();
                        String set_selected_slot = time_slot_list.get(position).getSet_selected_slot();
                        // Only one slot is picked at a time: the previous pick goes back to
                        // AVAILABLE and UNSELECTED first.
                        if(last_selected_item>=0){
                            time_slot_list.get(last_selected_item).setStatus("AVAILABLE");
                            time_slot_list.get(last_selected_item).setSet_selected_slot("UNSELECTED");
                        }
                        // Cases by status and selection: AVAILABLE goes on; BLOCKED with SELECTED
                        // is left alone; BLOCKED with UNSELECTED asks to save block changes first;
                        // any other status with SELECTED goes on; anything else, such as BOOKED
                        // and UNSELECTED, clears slot and token and marks the cell BOOKED.
                        if(slot_btn_status.equals("AVAILABLE") || slot_btn_status.equals("BLOCKED") || set_selected_slot.equals("SELECTED")) {
                            if(!slot_btn_status.equals("BLOCKED") || !set_selected_slot.equals("SELECTED")){
                                if(slot_btn_status.equals("BLOCKED") && set_selected_slot.equals("UNSELECTED")){
                                    Util.showCenteredToast(getActivity(),getString(R.string.save_change_first));
                                }else{
                                    // When the doctor offers video, audio or chat, before_book
                                    // asks for the consultation type and finishes the pick itself;
                                    // a doctor with none of them gets the pick straight away.
                                    if (is_online_consulting.equalsIgnoreCase("yes") || is_audio_consulting.equalsIgnoreCase("yes") ||
                                            is_chat_consulting.equalsIgnoreCase("yes")){
                                        before_book(view,position);
                                    }else{
                                        last_selected_item = position;
                                        // BBOOKED is the local mark for the slot being booked; the
                                        // next pick or HideUserEntry sets it back to AVAILABLE.
                                        time_slot_list.get(position).setStatus("BBOOKED");
                                        time_slot_list.get(position).setSet_selected_slot("SELECTED");
                                        timeSlotAdapter.notifyDataSetChanged();
                                        // time_slot takes the cell's shown text, which the
                                        // requests send as slot_time and ShowUserEntry displays.
                                        time_slot = slot.getText().toString();
                                        custom_token = time_slot_list.get(position).getCustom_slot();
                                        ShowUserEntry();
                                    }
                                }
                            }
                        }
                        else {
                            // A slot that cannot be picked leaves nothing selected, so the book
                            // button's check asks for a slot again.
                            token_number = "0";
                            time_slot = "Blank";
                            time_slot_list.get(position).setStatus("BOOKED");
                            timeSlotAdapter.notifyDataSetChanged();
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }

            }
        });
        doctor_schedule_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The same permission as for days, but this check reads the role from AppGlobals
                // rather than the field.
                if(AppGlobals.appointment_user_role.equalsIgnoreCase("ADMIN") || AppGlobals.appointment_user_role.equalsIgnoreCase("STAFF")|| allow_block_appointment_slot.equalsIgnoreCase("YES")){
                    // Entering block mode shows the save button and tag row and marks the pressed
                    // slot at once; later taps mark or unmark through the click handler above.
                    is_long_press_for_slot_block = true;
                    save_click.setVisibility(View.VISIBLE);
                    // Nothing else shows the tag row again once a load or a date tap has hidden it.
                    taglayout.setVisibility(View.VISIBLE);
                    selectSlotForBlock(view,position);
                    return true;
                }
                return false;
            }
        });
        save_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current marks for default_date. The SLOT path of blockSlotBy does not
                // read the position, and an empty is_block never matches YES.
                blockSlotBy("SLOT",0,default_date,"");
            }
        });
        brake_list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try{
                    // Tapping a tag removes that mark; position here indexes names, and a tag
                    // whose text is in book_slot is restored to BOOKED instead of AVAILABLE.
                    String text = ((TextView)view.findViewById(R.id.tagstext)).getText().toString();
                    if(book_slot.size()>0){
                        boolean status = false;
                        for (int i=0;i<book_slot.size();i++){
                            if (text.equals(book_slot.get(i))){
                                status= true;
                                break;
                            }
                        }
                        if(status){
                            updateSlot(position,false,true);
                        }else{
                            updateSlot(position,false,false);
                        }
                    }else{
                        updateSlot(position,false,false);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }
        }));
        add_new_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                // The link's text works as the state: while it reads add_new, a tap opens the
                // empty new-patient form; otherwise it returns to the recent list, opens the
                // search box and clears the chosen patient.
                if(add_customer.getText().toString().equals(getString(R.string.add_new))){
                    customer_address_list.setVisibility(View.GONE);
                    new_customer_form.setVisibility(View.VISIBLE);
                    customer_mobile.setText("");
                    customer_name.setText("");
                    add_customer.setText(getResources().getString(R.string.recent_patient_small));
                    show_text2.setText(getResources().getString(R.string.new_patient));
                    show_search_icon.setVisibility(View.GONE);
                    customer_address_list_txt.setVisibility(View.GONE);
                    recent_layout_text.setVisibility(View.GONE);
                    recent_layout_text2.setVisibility(View.VISIBLE);
                }else{
                    recent_layout_text.setVisibility(View.VISIBLE);
                    recent_layout_text2.setVisibility(View.GONE);
                    // performClick opens the search box as a tap on it would.
                    search_layout_click.performClick();
                    customer_address_list.setVisibility(View.VISIBLE);
                    new_customer_form.setVisibility(View.GONE);
                    add_customer.setText(getResources().getString(R.string.add_new));
                    show_text2.setText(getResources().getString(R.string.recent_patient));
                    // Back to Blank so the recent-list check asks for a new pick before booking.
                    book_by_customer = "Blank";
                    // For USER and RECEPTIONIST the highlighted row is cleared too;
                    // setSelected(-1) matches no row.
                    if(AppGlobals.appointment_user_role.equalsIgnoreCase("USER") || AppGlobals.appointment_user_role.equalsIgnoreCase("RECEPTIONIST")){
                        customerAddressAdapter.setSelected(-1);
                        customerAddressAdapter.notifyDataSetChanged();
                    }
                    show_search_icon.setVisibility(View.VISIBLE);
                    // The empty-list text shows only when there are no recent patients.
                    if(customer_list.size()>0){
                        customer_address_list_txt.setVisibility(View.GONE);
                    }else{
                        customer_address_list_txt.setVisibility(View.VISIBLE);
                    }
                }
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }
        });
        customer_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Keeps the name field in view while typing.
               if (customer_name.hasFocus()){
                    doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        customer_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try{
                    if (customer_mobile.hasFocus()){
                        doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                    }
                    String txt =null;
                    // Removes a +91 prefix and then spaces, keeping both changes; the setText
                    // below runs this method again, which finds neither and leaves txt null, so
                    // the loop ends there.
                    if (customer_mobile.getText().toString().trim().contains("+91"))
                        txt = customer_mobile.getText().toString().trim().replace("+91","");
                    if (customer_mobile.getText().toString().trim().contains(" "))
                        txt = (txt != null ? txt : customer_mobile.getText().toString().trim()).replace(" ","");
                    if (txt!=null){
                        customer_mobile.setText(txt);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        quick_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form values are read once per press and later sent by confirm_book_appointment.
                patient_reason = patient_reason_editext.getText().toString();
                patient_year = patient_year_edittext.getText().toString();
                // The DOB source depends on the form layout: the slash-formatted picker field when
                // the age row is shown, else the dashed edtdate.
                patient_dob = patient_age_layout.getVisibility()==View.VISIBLE?patient_dob_editext.getText().toString():edtdate.getText().toString();
                // With the global flag YES a yes/no prompt comes first and the same preparation
                // runs from its yes button; otherwise it runs at once.
                if(AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING.equalsIgnoreCase("YES")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirmation PopUp!")
                            .setMessage(""+AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING_MESSAGE);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {
                            dialogInterface.cancel();
                            try {
                                // Trimmed texts are captured once and reused by the validity check
                                // and by the final booking.
                                final String customer_name_text = customer_name.getText().toString().trim();
                                final String customer_mobile_text = customer_mobile.getText().toString().trim();
                                // The confirmation dialog is built here but not shown; the
                                // validity reply shows it after filling in fees and payment
                                // choices.
                                dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.confirm_booking_appointment);
                                dialog.setCancelable(false);
                                final CircleImageView doctor_image = (CircleImageView) dialog.findViewById(R.id.doctor_image);
                                final TextView customer_type = (TextView) dialog.findViewById(R.id.consutType);
                                final TextView doctor_name = (TextView) dialog.findViewById(R.id.confirm_doctor_name);
                                final TextView doctor_address = (TextView) dialog.findViewById(R.id.confirm_doctor_address);
                                final TextView date_text = (TextView) dialog.findViewById(R.id.confirm_Date);
                                final TextView time_text = (TextView) dialog.findViewById(R.id.confirm_slot);
                                final TextView txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
                                final RelativeLayout show_fees = (RelativeLayout) dialog.findViewById(R.id.rlfees);
                                final RelativeLayout rltokenfees = (RelativeLayout)dialog.findViewById(R.id.rltokenfees);
                                final RelativeLayout show_appointment_times = (RelativeLayout)dialog.findViewById(R.id.show_time_layout_confirm);
                                confirm_price = (TextView) dialog.findViewById(R.id.confirm_price);
                                confirm_token_price = (TextView) dialog.findViewById(R.id.confirm_token_price);
                                final TextView confirm_yes = (TextView) dialog.findViewById(R.id.confirm_yes);
                                final TextView confirm_no = (TextView) dialog.findViewById(R.id.confirm_no);
                                payment_mode = (RadioGroup) dialog.findViewById(R.id.customer_payment);
                                cash_pay = (RadioButton) dialog.findViewById(R.id.cash_pay);
                                online_pay = (RadioButton) dialog.findViewById(R.id.online_pay);
                                note_message  = (LinearLayout) dialog.findViewById(R.id.note_message);
                                // The note text is set now and shown only when online payment is
                                // chosen and DIALOG_BEFORE_ONLINE_PAYMENT is YES.
                                txt_msg.setText(""+AppGlobals.DIALOG_BEFORE_ONLINE_PAYMENT_MESSAGE);
                                Util.loadImage(doctor_image, default_doctor_photo, R.drawable.user_placeholder);
                                doctor_name.setText(default_doctor_name);
                                doctor_address.setText(default_doctor_address);

                                    // rd_online is null unless before_book ran. When it did, the
                                    // checked type sets the price line and label, and a video,
                                    // audio or chat booking on the new-patient form needs an age
                                    // or DOB and a reason, else a toast ends the press.
                                    if (rd_online != null) {
                                        if (rd_offline.isChecked()){
                                            confirm_price.setText(default_doctor_price + " /-");
                                        }else if ( rd_online.isChecked()){
                                            customer_type.setText("Video Call");
                                            confirm_price.setText(video_consulting_amount + " /-");
                                        }else if(rd_audio.isChecked()){
                                            customer_type.setText("Voice Call");
                                            confirm_price.setText(audio_consulting_amount + " /-");
                                        }else if(rd_chat.isChecked()){
                                            customer_type.setText("Chat");
                                            confirm_price.setText(chat_consulting_amount + " /-");
                                        }
                                        if (rd_online.isChecked() || rd_audio.isChecked() || rd_chat.isChecked()) {
                                            if(new_customer_form.getVisibility() == View.VISIBLE && patient_year.equalsIgnoreCase("") && patient_dob.equalsIgnoreCase("")){
                                                Toast.makeText(getActivity(),"Please enter dob or age",Toast.LENGTH_SHORT).show();
                                                return;
                                            }else {
                                                if(new_customer_form.getVisibility() == View.VISIBLE && patient_reason.equalsIgnoreCase("")){
                                                    Toast.makeText(getActivity(),"Tell about your health problem or symptoms",Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                // The convenience fee row shows only when
                                // take_booking_convenience_fee is YES.
                                if(take_booking_convenience_fee.equalsIgnoreCase("YES")){
                                    rltokenfees.setVisibility(View.VISIBLE);
                                    confirm_token_price.setText(display_convenience_fee);
                                }else{
                                    rltokenfees.setVisibility(View.GONE);
                                }
                                // The fees row hides when the doctor's show_fees is NO, and the
                                // time row when show_appointment_time is NO.
                                if(default_show_fees.equalsIgnoreCase("NO")){
                                    show_fees.setVisibility(View.GONE);
                                }
                                if (show_appointment_time.equalsIgnoreCase("NO")){
                                    show_appointment_times.setVisibility(View.GONE);
                                }

                                // In this path an emergency booking shows
                                // display_consultation_fee, which still holds the previous
                                // validity reply's value until the new reply rewrites it.
                                if(is_emergency_click){
                                    confirm_price.setText(display_consultation_fee + " /-");
                                }
                                // The same date string goes to the dialog, the validity check and
                                // the booking.
                                String date = Util.set_appointment_date(default_date);
                                date_text.setText(date);
                                // Checks run in order and stop at the first failure: no slot
                                // outside emergency, recent list shown with nobody picked, new
                                // form with an empty name, then a new-form mobile under 10
                                // characters, e.g. 9 digits is refused.
                                if (time_slot.equals("Blank") && !is_emergency_click) {
                                    Util.showCenteredToast(getActivity(), getString(R.string.selecte_time_slot));
                                } else if (customer_address_list.getVisibility() == View.VISIBLE && book_by_customer.equals("Blank")) {
                                    Util.showCenteredToast(getActivity(), getString(R.string.enter_patient_details));
                                } else if (new_customer_form.getVisibility() == View.VISIBLE && customer_name_text.equals("")) {
                                    customer_name.setError(getString(R.string.enter_patient_name));
                                } else {
                                    if (new_customer_form.getVisibility() == View.VISIBLE && customer_mobile_text.length() < 10) {
                                        customer_mobile.setError(getString(R.string.valid_patient_nuber));
                                        return;
                                    }
                                    // A new patient is booked with customer id "0" and the text of
                                    // the checked gender radio.
                                    if (new_customer_form.getVisibility() == View.VISIBLE && !customer_name_text.equals("") && new_customer_form.getVisibility() == View.VISIBLE && !customer_mobile_text.equals("")) {
                                        book_by_customer = "0";
                                        int selectedId = customer_gender_group.getCheckedRadioButtonId();
                                        select_gender = (RadioButton) rootView.findViewById(selectedId);
                                        customer_gender = select_gender.getText().toString().trim();
                                    }
                                    // A booking from the new-patient form always goes in as
                                    // CUSTOMER, so its id is sent as customer_id.
                                    if (new_customer_form.getVisibility() == View.VISIBLE && customer_address_list.getVisibility() == View.GONE) {
                                        user_type = "CUSTOMER";
                                    }
                                    // Shows the slot text; for an emergency booking without a slot
                                    // this is Blank.
                                    time_text.setText(time_slot);

                                    confirm_no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                    // The note row follows the chosen payment: hidden for cash,
                                    // and for online shown only when DIALOG_BEFORE_ONLINE_PAYMENT
                                    // is YES.
                                    payment_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                            int radioId = radioGroup.getCheckedRadioButtonId();
                                            RadioButton radio = (RadioButton) dialog.findViewById(radioId);
                                            String radioText = radio.getText().toString();
                                            if (radioText.equals(getString(R.string.cash_pay))) {
                                                note_message.setVisibility(View.GONE);
                                            }else {
                                                if (AppGlobals.DIALOG_BEFORE_ONLINE_PAYMENT.equalsIgnoreCase("YES")){
                                                    note_message.setVisibility(View.VISIBLE);
                                                }else{
                                                    note_message.setVisibility(View.GONE);
                                                }
                                            }

                                        }
                                    });
                                    confirm_yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cash sends transaction id "0" and online sends null;
                                            // the booking reply then decides whether the payment
                                            // screen opens.
                                            int selectedId = payment_mode.getCheckedRadioButtonId();
                                            RadioButton radioButton = (RadioButton) dialog.findViewById(selectedId);
                                            String buttonText = radioButton.getText().toString();
                                            if (buttonText.equals(getString(R.string.cash_pay))) {
                                                payment_mode_status = "CASH";
                                                if (child.isChecked()){
                                                    if (Util.isEmptyString(edtdate.getText().toString())){
                                                        confirm_book_appointment(date, customer_name_text, customer_mobile_text, "0");
                                                    }else{
                                                        Toast.makeText(getActivity(),getString(R.string.select_dob),Toast.LENGTH_SHORT).show();
                                                    }
                                                }else{
                                                    confirm_book_appointment(date, customer_name_text, customer_mobile_text, "0");
                                                }
                                            } else {
                                                payment_mode_status = "ONLINE";
                                                if (child.isChecked()){
                                                    if (Util.isEmptyString(edtdate.getText().toString())){
                                                        confirm_book_appointment(date, customer_name_text, customer_mobile_text, null);
                                                    }else{
                                                        Toast.makeText(getActivity(),getString(R.string.select_dob),Toast.LENGTH_SHORT).show();
                                                    }
                                                }else{
                                                    confirm_book_appointment(date, customer_name_text, customer_mobile_text, null);
                                                }
                                            }
                                        }
                                    });
                                    dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                        @Override
                                        public boolean onKey(DialogInterface arg0, int keyCode,
                                                             KeyEvent event) {
                                            arg0.cancel();
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                return true;
                                            } else
                                                return false; // pass on to be processed as normal
                                        }
                                    });
                                    // The validity check goes out last, after every dialog handler
                                    // is attached, since its reply shows the dialog.
                                    check_appointment_validity(date, customer_name_text, customer_mobile_text);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                            }

                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }else{
                    // Same preparation as the yes button above, run at once when no prompt is
                    // configured.
                    try {
                        final String customer_name_text = customer_name.getText().toString().trim();
                        final String customer_mobile_text = customer_mobile.getText().toString().trim();
                        dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.confirm_booking_appointment);
                        dialog.setCancelable(false);
                        final TextView customer_type = (TextView) dialog.findViewById(R.id.consutType);
                        final CircleImageView doctor_image = (CircleImageView) dialog.findViewById(R.id.doctor_image);
                        final TextView doctor_name = (TextView) dialog.findViewById(R.id.confirm_doctor_name);
                        final TextView doctor_address = (TextView) dialog.findViewById(R.id.confirm_doctor_address);
                        final TextView date_text = (TextView) dialog.findViewById(R.id.confirm_Date);
                        final TextView time_text = (TextView) dialog.findViewById(R.id.confirm_slot);
                        final TextView txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
                        final RelativeLayout show_fees = (RelativeLayout) dialog.findViewById(R.id.rlfees);
                        final RelativeLayout show_appointment_times = (RelativeLayout)dialog.findViewById(R.id.show_time_layout_confirm);
                        confirm_price = (TextView) dialog.findViewById(R.id.confirm_price);
                        final TextView confirm_yes = (TextView) dialog.findViewById(R.id.confirm_yes);
                        final TextView confirm_no = (TextView) dialog.findViewById(R.id.confirm_no);
                        payment_mode = (RadioGroup) dialog.findViewById(R.id.customer_payment);
                        cash_pay = (RadioButton) dialog.findViewById(R.id.cash_pay);
                        online_pay = (RadioButton) dialog.findViewById(R.id.online_pay);
                        confirm_token_price = (TextView) dialog.findViewById(R.id.confirm_token_price);
                        final RelativeLayout rltokenfees =(RelativeLayout)dialog.findViewById(R.id.rltokenfees);
                        note_message  = (LinearLayout) dialog.findViewById(R.id.note_message);
                        txt_msg.setText(""+AppGlobals.DIALOG_BEFORE_ONLINE_PAYMENT_MESSAGE);
                        Util.loadImage(doctor_image, default_doctor_photo, R.drawable.user_placeholder);
                        doctor_name.setText(default_doctor_name);
                        doctor_address.setText(default_doctor_address);
                            // In this path an emergency booking shows the doctor's emergency fee,
                            // and a booking without before_book shows the base service amount.
                            if(is_emergency_click){
                                confirm_price.setText(default_emergency_amount + " /-");
                            }else {
                                if (rd_online != null) {
                                    if (rd_offline.isChecked()){
                                        confirm_price.setText(default_doctor_price + " /-");
                                    }else if ( rd_online.isChecked()){
                                        customer_type.setText("Video Call");
                                        confirm_price.setText(video_consulting_amount + " /-");
                                    }else if(rd_audio.isChecked()){
                                        customer_type.setText("Voice Call");
                                        confirm_price.setText(audio_consulting_amount + " /-");
                                    }else if(rd_chat.isChecked()){
                                        customer_type.setText("Chat");
                                        confirm_price.setText(chat_consulting_amount + " /-");
                                    }
                                    // Video, audio or chat on the new-patient form needs an age or
                                    // DOB and then a reason; a missing one shows a toast and ends
                                    // the press.
                                    if (rd_online.isChecked() || rd_audio.isChecked() || rd_chat.isChecked()) {
                                        if(new_customer_form.getVisibility() == View.VISIBLE && patient_year.equalsIgnoreCase("") && patient_dob.equalsIgnoreCase("")){
                                            Toast.makeText(getActivity(),"Please enter dob or age",Toast.LENGTH_SHORT).show();
                                            return;
                                        }else {
                                            if(new_customer_form.getVisibility() == View.VISIBLE && patient_reason.equalsIgnoreCase("")){
                                                Toast.makeText(getActivity(),"Tell about your health problem or symptoms",Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }
                                } else{
                                    confirm_price.setText(default_doctor_price + " /-");
                                }
                            }
                        // Convenience row and show flags work as in the prompt path.
                        if(take_booking_convenience_fee.equalsIgnoreCase("YES")){
                            rltokenfees.setVisibility(View.VISIBLE);
                            confirm_token_price.setText(display_convenience_fee);
                        }else{
                            rltokenfees.setVisibility(View.GONE);
                        }
                        if(default_show_fees.equalsIgnoreCase("NO")){
                            show_fees.setVisibility(View.GONE);
                        }
                        if (show_appointment_time.equalsIgnoreCase("NO")){
                            show_appointment_times.setVisibility(View.GONE);
                        }
                        String date = Util.set_appointment_date(default_date);
                        date_text.setText(date);
                        // Same ordered checks as in the prompt path, stopping at the first
                        // failure.
                        if (time_slot.equals("Blank") && !is_emergency_click) {
                            Util.showCenteredToast(getActivity(), getString(R.string.selecte_time_slot));
                        } else if (customer_address_list.getVisibility() == View.VISIBLE && book_by_customer.equals("Blank")) {
                            Util.showCenteredToast(getActivity(), getString(R.string.enter_patient_details));
                        } else if (new_customer_form.getVisibility() == View.VISIBLE && customer_name_text.equals("")) {
                            customer_name.setError(getString(R.string.enter_patient_name));
                        } else {
                            if (new_customer_form.getVisibility() == View.VISIBLE && customer_mobile_text.length() < 10) {
                                customer_mobile.setError(getString(R.string.valid_patient_nuber));
                                return;
                            }
                            // New patient: customer id "0" and the checked gender text.
                            if (new_customer_form.getVisibility() == View.VISIBLE && !customer_name_text.equals("") && new_customer_form.getVisibility() == View.VISIBLE && !customer_mobile_text.equals("")) {
                                book_by_customer = "0";
                                int selectedId = customer_gender_group.getCheckedRadioButtonId();
                                select_gender = (RadioButton) rootView.findViewById(selectedId);
                                customer_gender = select_gender.getText().toString().trim();
                            }
                            if (new_customer_form.getVisibility() == View.VISIBLE && customer_address_list.getVisibility() == View.GONE) {
                                user_type = "CUSTOMER";
                            }
                            time_text.setText(time_slot);
                            confirm_no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            payment_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                    int radioId = radioGroup.getCheckedRadioButtonId();
                                    RadioButton radio = (RadioButton) dialog.findViewById(radioId);
                                    String radioText = radio.getText().toString();
                                    if (radioText.equals(getString(R.string.cash_pay))) {
                                        note_message.setVisibility(View.GONE);
                                    }else {
                                        if (AppGlobals.DIALOG_BEFORE_ONLINE_PAYMENT.equalsIgnoreCase("YES")){
                                            note_message.setVisibility(View.VISIBLE);
                                        }else{
                                            note_message.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            });
                            // Cash sends transaction id "0" and online sends null.
                            confirm_yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int selectedId = payment_mode.getCheckedRadioButtonId();
                                    RadioButton radioButton = (RadioButton) dialog.findViewById(selectedId);
                                    String buttonText = radioButton.getText().toString();
                                    if (buttonText.equals(getString(R.string.cash_pay))) {
                                        payment_mode_status = "CASH";
                                        if (child.isChecked()){
                                            if (Util.isEmptyString(edtdate.getText().toString())){
                                                confirm_book_appointment(date, customer_name_text, customer_mobile_text, "0");
                                            }else{
                                                Toast.makeText(getActivity(),getString(R.string.select_dob),Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            confirm_book_appointment(date, customer_name_text, customer_mobile_text, "0");
                                        }
                                    } else {
                                        payment_mode_status = "ONLINE";
                                        if (child.isChecked()){
                                            if (Util.isEmptyString(edtdate.getText().toString())){
                                                confirm_book_appointment(date, customer_name_text, customer_mobile_text, null);
                                            }else{
                                                Toast.makeText(getActivity(),getString(R.string.select_dob),Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            confirm_book_appointment(date, customer_name_text, customer_mobile_text, null);
                                        }
                                    }
                                }
                            });
                            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode,
                                                     KeyEvent event) {
                                    arg0.cancel();
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    } else
                                        return false; // pass on to be processed as normal
                                }
                            });
                            // Sent after the handlers are attached; its reply fills and shows the
                            // dialog.
                            check_appointment_validity(date, customer_name_text, customer_mobile_text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }
                }
            }
        });
        search_layout_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                // Shows the search box with a zoom animation, then attaches a text watcher to
                // search_edit.
                search_layout.setVisibility(View.VISIBLE);
                Animation zoomAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.zoom);
                search_layout.startAnimation(zoomAnimation);
                    search_edit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // ADMIN, STAFF and DOCTOR search on the server for each change and
                            // clear both lists when the box empties; other roles filter the loaded
                            // list through the adapter's filter.
                            if(AppGlobals.appointment_user_role.equalsIgnoreCase("ADMIN") || AppGlobals.appointment_user_role.equalsIgnoreCase("STAFF") || AppGlobals.appointment_user_role.equalsIgnoreCase("DOCTOR")){
                                if(s.toString().equals("")){
                                    customer_address_list_txt.setVisibility(View.VISIBLE);
                                    customer_list.clear();
                                    customer_list_new.clear();
                                    customerAddressAdapter.notifyDataSetChanged();
                                }else{
                                    search_patient_list(s.toString());
                                    customer_address_list_txt.setVisibility(View.GONE);
                                }
                            }else{
                                customerAddressAdapter.getFilter().filter(s);
                                customer_address_list_txt.setVisibility(View.GONE);
                            }

                        }
                    });
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The first tap clears the query; a tap on an empty box closes the search.
                    if(search_edit.getText().toString().equals("")){
                        search_layout.clearAnimation();
                        search_layout.setVisibility(View.GONE);
                    }else{
                        search_edit.setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }
        });
        edit_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        customer_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
            {
                // Entries are "name-mobile": the part before the first dash fills the name, and
                // the part after it, with whitespace runs collapsed to one space, fills the
                // mobile, whose watcher then drops the spaces.
                String itemValue    = customer_name_adapter.getItem(position);
                String[] separated = itemValue.split("-");
                customer_name.setText(separated[0]);
                customer_mobile.setText(separated[1].replaceAll("\\s+"," "));
            }
        });

        customer_mobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
            {
                // Same split as the name field, since both fields share customer_name_adapter.
                String itemValue    = customer_name_adapter.getItem(position);
                String[] separated = itemValue.split("-");
                customer_name.setText(separated[0]);
                customer_mobile.setText(separated[1].replaceAll("\\s+"," "));
            }
        });
        // The floating view only moves and taps through dragView.
        book_emergency.setOnTouchListener(dragView);
        return rootView;

    }

    ///////////////////////////////////////Booking date calendar/////////////////////////////////////////
    public void startdate() {
        // Opens a light-themed picker at today; the chosen day is written into edtdate as
        // dd-MM-yyyy through formatDate.
        try {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // setText runs the mask, which keeps an already complete dd-MM-yyyy text
                        // as it is.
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
        // Same picker for the DOB field, writing dd/MM/yyyy through formatDate2; future days are
        // barred after showing.
        try {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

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
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    private static String formatDate(int year, int month, int day) {

        // Clearing the calendar to time 0 first means no time of day from now carries into the
        // result; month is zero-based, so month 0 and day 5 give 05-01 followed by the year.
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        Date chosenDate = cal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dateFormat.format(chosenDate);
    }

    private static String formatDate2(int year, int month, int day) {

        // Same as formatDate but with slashes, the form the DOB field shows.
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(0);
        cal.set(year, month, day);
        Date chosenDate = cal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(chosenDate);
    }

    ///////////////////////////////////Confirm Book Appointment//////////////////////////////////////
    public void confirm_book_appointment(String receipt_date, String patient_name, String patient_mobile, String transactionid) {
        // Kept for the booking reply, which parses it as dd-MMM-yyyy when building the receipt.
        this.receipt_date = receipt_date;

        // With an empty name or mobile the stored patient fields keep their values from a
        // recent-patient pick, while the request itself sends the arguments as given.
        if (patient_name.equalsIgnoreCase("") || patient_mobile.equalsIgnoreCase("")) {

        } else {

            this.patient_name = patient_name;
            this.patient_mobile = patient_mobile;
            nameof_customer = patient_name;

        }
        // Showing Progress Dialog
        Util.showProDialog(getActivity());

        // Builds the booking from shared state chosen in earlier steps, namely doctor, address,
        // slot, custom token, patient fields and remark, plus the arguments.
        Cmd cmd = new CMD_confirm_book_appointment();
        cmd.addData("doctor_id", default_doctor_id);
        cmd.addData("address_id", default_addressa_id);
        cmd.addData("booking_date", receipt_date);
        cmd.addData("custom_token", custom_token);
        cmd.addData("slot_time", time_slot);

        cmd.addData("customer_name", patient_name);
        cmd.addData("customer_mobile", patient_mobile);
        cmd.addData("gender", customer_gender);
        cmd.addData("customer_dob", patient_dob);
        cmd.addData("customer_year", patient_year);
        cmd.addData("customer_month", patient_month);
        cmd.addData("reason_of_appointment", patient_reason);
        cmd.addData("remark", notes);

        // rd_offline is null until before_book runs; the exception is caught and consult_type is
        // then not added.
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

        // null for an online booking, "0" for cash.
        cmd.addData("transaction_id", transactionid);

        // From the validity reply; the queue number is the token of the picked slot, "0" for none.
        cmd.addData("total_booked_appointment", total_booked_appointment);
        cmd.addData("appointment_user_role", appointment_user_role);
        cmd.addData("queue_number", token_number);
        cmd.addData("user_type", user_type);
        if (is_emergency_click) {
            cmd.addData("emergency_appointment", "YES");
        } else {
            cmd.addData("emergency_appointment", "NO");
        }
        // CHILD when child is checked, OTHER when self is; with neither checked no appointment_for
        // is added.
        if (child.isChecked()) {
            cmd.addData("appointment_for", "CHILD");
        } else if (self.isChecked()) {
            cmd.addData("appointment_for", "OTHER");
        }

        // based on the user type we check here
        if (user_type.equalsIgnoreCase("CUSTOMER")) {
            // Example: a recent patient whose user type is not CUSTOMER, picked with id 42, is
            // sent as customer_id 0 and children_id 42.
            cmd.addData("customer_id", book_by_customer);
            cmd.addData("children_id", "0");
        } else {
            cmd.addData("customer_id", "0");
            cmd.addData("children_id", book_by_customer);
        }

        // Execute Async task of Confirming Booked Appointment
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this).execute();
    }

    //////////////////////////////////////check_book_appointment//////////////////////////////
    public void check_appointment_validity(String booking_date, String customername, String customermobile) {
        // Showing Progress Dialog
        Util.showProDialog(getActivity());

        // The reply carries fees, payment_mode, label and total_booked_appointment, and shows the
        // dialog built by the book button.
        Cmd cmd = new CMD_check_appointment_validity();
        cmd.addData("doctor_id", default_doctor_id);
        cmd.addData("address_id", default_addressa_id);
        cmd.addData("booking_date", booking_date);
        cmd.addData("slot_time", time_slot);

        // book_by_customer is Blank when nobody was picked, or "0" for a new patient.
        cmd.addData("customer_id", book_by_customer);
        cmd.addData("customer_name", customername);
        cmd.addData("customer_mobile", customermobile);
        cmd.addData("appointment_user_role", appointment_user_role);
        cmd.addData("user_type", user_type);


        // Same catch as the booking: without before_book no consult_type is added.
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
            // The id goes to customer_id or children_id by user_type, as in the booking.
            cmd.addData("customer_id", book_by_customer);
            cmd.addData("children_id", "0");
        } else {
            cmd.addData("customer_id", "0");
            cmd.addData("children_id", book_by_customer);
        }

        // Execute Async task of checking appointment validity
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this).execute();
    }

    ////////////////////////////////Doctor list/////////////////////////////////
    public void get_doctor_list(String docter_id) {
        Cmd cmd = null;

        // Clearing the search box fires its watchers, which for some roles clears the patient
        // lists.
        if (search_edit != null) search_edit.setText("");
        //remove cursor when loading listview
        try {
            // Focus is dropped from both patient fields so the rebuilt lists don't jump to them.
            customer_name.clearFocus();
            customer_mobile.clearFocus();

            // A reload starts with no slot or token picked.
            time_slot = "Blank";
            token_number = "0";

            // Showing Progress Dialog
            Util.showProDialog(getActivity());

            cmd = new CMD_doctor_details_list();
            //check if hospital
            if (AppGlobals.App_category.equalsIgnoreCase("HOSPITAL")) {
                // HOSPITAL mode: RECEPTIONIST always asks for AppGlobals.hospital_doctor_id and
                // ignores the argument; ADMIN, STAFF and DOCTOR send the argument with
                // customer_list NO and show the empty-list text.
                if (AppGlobals.appointment_user_role.equalsIgnoreCase("RECEPTIONIST")) {
                    cmd.addData("doctor_id", AppGlobals.hospital_doctor_id);
                    cmd.addData("appointment_user_role", appointment_user_role);
                } else if (AppGlobals.appointment_user_role.equalsIgnoreCase("ADMIN") ||
                        AppGlobals.appointment_user_role.equalsIgnoreCase("STAFF") ||
                        AppGlobals.appointment_user_role.equalsIgnoreCase("DOCTOR")) {
                    cmd.addData("doctor_id", docter_id);
                    cmd.addData("customer_list", "NO");
                    cmd.addData("appointment_user_role", appointment_user_role);

                    customer_address_list_txt.setVisibility(View.VISIBLE);
                } else {

                    // Other hospital roles use hospital_doctor_id when it is non-empty, else the
                    // argument.
                    if (AppGlobals.hospital_doctor_id.equalsIgnoreCase("")) {
                        cmd.addData("doctor_id", docter_id);
                    } else {
                        cmd.addData("doctor_id", AppGlobals.hospital_doctor_id);

                    }

                    cmd.addData("appointment_user_role", appointment_user_role);
                }
            } else {
                // Outside HOSPITAL mode the argument is sent as given.
                cmd.addData("doctor_id", docter_id);
                cmd.addData("appointment_user_role", appointment_user_role);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
        // Execute Async task of loading the doctor list
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this).execute();
    }

    @Override
    public void onWSResultEvent(NetworkResponse response) {
        // Both progress dialogs are dismissed for any reply before the action is checked.
        Util.dimissProDialog();
        Util.dimissProDialog1();
        // Each branch parses respStr, treats status 1 as success and logs any parse or view error
        // without rethrowing.
        if (response.action.equals("load_quick_appointment")) {
            try {
                JSONObject jsonObject = new JSONObject(response.respStr);
                int stc = Integer.parseInt(jsonObject.getString("status"));
                // Success resets the screen to the location card with nothing picked and marks
                // cleared, then shows it.
                if (stc == 1) {
                    edit_user_layout.setVisibility(View.GONE);
                    time_slot_card.setVisibility(View.GONE);
                    card2.setVisibility(View.GONE);
                    card1.setVisibility(View.VISIBLE);
                    headerTitle.setText("Location");
                    headerSubTitle.setText("PLEASE TAB ON ADDRESS FOR SELECT LOCATION");
                    arrow_back.setVisibility(View.GONE);
                    // Clears block marks and, if any existed, the new-patient form as well.
                    clear_block_list();
                    book_by_customer = "Blank";
                    time_slot = "Blank";
                    token_number = "0";
                    doctor_quick_appointment.setVisibility(View.VISIBLE);
                    ConfigureAppointmentSetting.setVisibility(View.GONE);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray doctor_list = data.getJSONArray("doctor_list");
                    // doctor_details false means the doctor pager keeps its list, as after a page
                    // change.
                    if (doctor_details) {
                        doctor_details_array = new ArrayList<>();
                        for (int i = 0; i < doctor_list.length(); i++) {
                            JSONObject doctor_list_data = doctor_list.getJSONObject(i);
                            FeedItem doctor_list_items = new FeedItem();
                            doctor_list_items.setDoctor_id(doctor_list_data.optString("doctor_id"));
                            doctor_list_items.setDoctor_name(doctor_list_data.optString("doctor_name"));
                            doctor_list_items.setRegistration_number(doctor_list_data.optString("registration_number"));
                            doctor_list_items.setProfile_photo(doctor_list_data.optString("profile_photo"));
                            doctor_list_items.setService_name(doctor_list_data.optString("service_name"));
                            doctor_list_items.setYear(doctor_list_data.optString("year"));
                            doctor_list_items.setMonth(doctor_list_data.optString("month"));
                            doctor_list_items.setService_amount(doctor_list_data.optString("service_amount"));
                            doctor_list_items.setEducation(doctor_list_data.optString("education"));
                            doctor_list_items.setService_duration(doctor_list_data.optString("service_slot_duration"));
                            doctor_list_items.setService_validity_time(doctor_list_data.optString("service_validity_time"));
                            doctor_list_items.setShow_fees(doctor_list_data.optString("show_fees"));

                            doctor_list_items.setAudio_consulting_amount(doctor_list_data.optString("audio_consulting_amount"));
                            doctor_list_items.setVideo_consulting_amount(doctor_list_data.optString("video_consulting_amount"));
                            doctor_list_items.setChat_consulting_amount(doctor_list_data.optString("chat_consulting_amount"));

                            doctor_list_items.setEmergency_appointment_fee(doctor_list_data.optString("emergency_appointment_fee"));
                            doctor_list_items.setAllow_emergency_appointment(doctor_list_data.optString("allow_emergency_appointment"));
                            doctor_list_items.setAllow_block_appointment_slot(doctor_list_data.optString("allow_block_appointment_slot"));

                            doctor_list_items.setIs_online_consulting(doctor_list_data.optString("is_online_consulting"));
                            doctor_list_items.setIs_offline_consulting(doctor_list_data.optString("is_offline_consulting"));
                            doctor_list_items.setIs_audio_consulting(doctor_list_data.optString("is_audio_consulting"));
                            doctor_list_items.setIs_chat_consulting(doctor_list_data.optString("is_chat_consulting"));

                            doctor_list_items.setShow_appointment_time(doctor_list_data.optString("show_appointment_time"));
                            doctor_list_items.setShow_appointment_token(doctor_list_data.optString("show_appointment_token"));

                            doctor_details_array.add(doctor_list_items);
                            // Only the first doctor decides whether the emergency card is shown.
                            // If its flag is not YES, the card is hidden.
                            if (i == 0) {
                                if (doctor_list_items.getAllow_emergency_appointment().equalsIgnoreCase("YES")) {
                                    book_emergency.setVisibility(View.VISIBLE);
                                    allow_emergency_appointment = doctor_list_data.optString("allow_emergency_appointment");
                                } else {
                                    book_emergency.setVisibility(View.GONE);
                                    allow_emergency_appointment = doctor_list_data.optString("allow_emergency_appointment");
                                }
                            }
                            // Entry 0 becomes the default doctor, matching the pager's first page.
                            if (i == 0) {
                                default_doctor_id = doctor_list_data.optString("doctor_id");
                                default_doctor_name = doctor_list_data.optString("doctor_name");
                                default_doctor_photo = doctor_list_data.optString("profile_photo");
                                default_doctor_price = doctor_list_data.optString("service_amount");
                                default_emergency_amount = doctor_list_data.optString("emergency_appointment_fee");
                                default_service_slot_duration = doctor_list_data.optString("service_slot_duration");
                                default_show_fees = doctor_list_data.optString("show_fees");

                                audio_consulting_amount = doctor_list_data.optString("audio_consulting_amount");
                                video_consulting_amount = doctor_list_data.optString("video_consulting_amount");
                                chat_consulting_amount = doctor_list_data.optString("chat_consulting_amount");

                                is_offline_consulting = doctor_list_data.optString("is_offline_consulting");
                                is_online_consulting = doctor_list_data.optString("is_online_consulting");

                                is_audio_consulting = doctor_list_data.optString("is_audio_consulting");
                                is_chat_consulting = doctor_list_data.optString("is_chat_consulting");

                                registration_number = doctor_list_data.optString("registration_number");
                                show_appointment_time = doctor_list_data.optString("show_appointment_time");
                                show_appointment_token = doctor_list_data.optString("show_appointment_token");
                                allow_block_appointment_slot = doctor_list_data.optString("allow_block_appointment_slot");
                            }
                        }
                        // With one doctor or none there is nowhere to page, so both arrows hide.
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
                    // A new list object replaces the old one, so adapters holding the old list
                    // keep it until setDoctorDetailsAdapter builds new ones.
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
                        // The first address is the default until a location is chosen.
                        if (i == 0) {
                            default_addressa_id = address_list_data.optString("address_id");
                            default_doctor_address = address_list_data.optString("address");
                        }
                    }
                    // Address list work..................
                    // Appointment time slot work..................
                    JSONArray time_slot_work = data.getJSONArray("appointment_slot");
                    // blocked_slot is a comma-separated text of slot values, read as a string even
                    // when empty.
                    String blocked_slot_text = data.getString("blocked_slot");
                    time_slot_list = new ArrayList<>();
                    for (int i = 0; i < time_slot_work.length(); i++) {
                        JSONObject time_slot_data = time_slot_work.getJSONObject(i);
                        FeedItem time_slot_items = new FeedItem();
                        time_slot_items.setSlot(time_slot_data.optString("slot"));
                        time_slot_items.setStatus(time_slot_data.optString("status"));

                        show_appointment_time = time_slot_data.optString("show_appointment_time");
                        show_appointment_token = time_slot_data.optString("show_appointment_token");
                        time_slot_items.setShow_appointment_time(show_appointment_time);
                        time_slot_items.setShow_appointment_token(show_appointment_token);

                        // Rows start UNSELECTED; a BLOCKED row is SELECTED and its index kept in
                        // name_slot_positon, and a BOOKED row's text goes to book_slot.
                        time_slot_items.setSet_selected_slot("UNSELECTED");
                        time_slot_items.setQueue_number(time_slot_data.optString("queue_number"));
                        time_slot_items.setCustom_slot(time_slot_data.optString("custom_slot"));
                        String slot_status = time_slot_data.optString("status");
                        if (slot_status.equalsIgnoreCase("BLOCKED")) {
                            name_slot_positon.add(String.valueOf(i));
                            time_slot_items.setSet_selected_slot("SELECTED");
                        }
                        if (slot_status.equalsIgnoreCase("BOOKED")) {
                            book_slot.add(time_slot_data.optString("slot"));
                        }
                        time_slot_list.add(time_slot_items);
                    }

                    // For a USER role, a list of exactly one slot shows the all-slots-booked
                    // message and hides the grid.
                    if (time_slot_list.size() == 1) {
                        if (appointment_user_role.equalsIgnoreCase("USER")) {
                            slot_not_available.setText(getString(R.string.all_slots_book));
                            slot_not_available.setVisibility(View.VISIBLE);
                            doctor_schedule_list.setVisibility(View.GONE);
                            time_slot_icon_layout.setVisibility(View.GONE);
                        }
                    }

                    // An empty list shows the not-available message and hides the grid; for ADMIN
                    // the tag row hides too.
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
                        // Example: text "10:00,10:30" adds two tags and sets total_block_count to
                        // 2. An empty text drops any BLOCKED indices collected above and keeps the
                        // tag row hidden.
                        if (blocked_slot_text.equals("")) {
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
                            String blocked_slots[] = blocked_slot_text.split(",");
                            for (int i_new = 0; i_new < blocked_slots.length; i_new++) {
                                names.add(blocked_slots[i_new]);
                            }
                            total_block_count = names.size();
                            tagsAdapter = new TagsAdapter(getActivity(), names);
                            brake_list.setAdapter(tagsAdapter);
                        }
                    }
                    // Appointment time slot work..................
                    // Customer list work Start From Here.....................
                    JSONArray customer_list_work = data.getJSONArray("customer_list");
                    // Only USER and RECEPTIONIST keep rows here; other roles get an empty list and
                    // rely on the search.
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
                    // The autocomplete entries are built in step with customer_list, as
                    // "name-mobile".
                    customer_name_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, customer_list_new);
                    customer_name.setAdapter(customer_name_adapter);
                    customer_mobile.setAdapter(customer_name_adapter);
                    // Day list work start from here..................
                    JSONArray day_listings = data.getJSONArray("day_list");
                    // The row flagged is_selected YES sets position and default_date; with several
                    // such rows the last one wins, and with none default_date keeps its earlier
                    // value.
                    date_list = new ArrayList<>();
                    for (int i = 0; i < day_listings.length(); i++) {
                        JSONObject day_list = day_listings.getJSONObject(i);
                        FeedItem date_item = new FeedItem();
                        date_item.setDate(day_list.optString("date"));
                        date_item.setSelected_date(day_list.optString("is_selected"));
                        date_item.setIs_date_blocked(day_list.optString("is_date_blocked"));
                        selecte_date = day_list.optString("is_selected");
                        date_list.add(date_item);
                        if (selecte_date.equals("YES")) {
                            position = i;
                            default_date = day_list.optString("date");
                        }
                    }
                    // Binds every adapter to the lists built above and sets doctor_details back to
                    // true.
                    setDoctorDetailsAdapter();
                } else {
                    // Status other than 1 shows a message instead of the form. In HOSPITAL mode
                    // USER sees open_appointment_slot and other roles the configure text;
                    // otherwise a role id of 5 sees the configure text and others
                    // open_appointment_slot.
                    ConfigureAppointmentSetting.setVisibility(View.VISIBLE);
                    if (AppGlobals.App_category.equalsIgnoreCase("HOSPITAL")) {
                        if (AppGlobals.appointment_user_role.equalsIgnoreCase("USER")) {
                            ConfigureAppointmentSetting.setText(getResources().getString(R.string.open_appointment_slot));
                        } else {
                            ConfigureAppointmentSetting.setText(getResources().getString(R.string.configure_appointment_setting));
                        }
                    } else {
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
            // Slot reply: clears marks, leaves block mode, rebuilds time_slot_list and the tag
            // row, then setTimeSlotAdapter moves to the card clickFor points at.
            try {

                JSONObject jsonObject = new JSONObject(response.respStr);
                int stc = Integer.parseInt(jsonObject.getString("status"));
                if (stc == 1) {
                    // clear_block_list empties names and positions, so the loop below refills them
                    // from this day's list only.
                    clear_block_list();
                    is_long_press_for_slot_block = false;
                    save_click.setVisibility(View.GONE);
                    // Appointment time slot work..................
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray time_slot_work = data.getJSONArray("slot_list");
                    String blocked_slot_text = data.getString("blocked_slot");
                    time_slot_list = new ArrayList<>();
                    for (int i = 0; i < time_slot_work.length(); i++) {
                        JSONObject time_slot_data = time_slot_work.getJSONObject(i);
                        FeedItem time_slot_items = new FeedItem();
                        time_slot_items.setSlot(time_slot_data.optString("slot"));
                        time_slot_items.setStatus(time_slot_data.optString("status"));
                        show_appointment_time = time_slot_data.optString("show_appointment_time");
                        show_appointment_token = time_slot_data.optString("show_appointment_token");

                        time_slot_items.setShow_appointment_time(show_appointment_time);
                        time_slot_items.setShow_appointment_token(show_appointment_token);

                        time_slot_items.setQueue_number(time_slot_data.optString("queue_number"));
                        time_slot_items.setCustom_slot(time_slot_data.optString("custom_slot"));
                        time_slot_items.setSet_selected_slot("UNSELECTED");
                        String slot_status = time_slot_data.optString("status");
                        if (slot_status.equalsIgnoreCase("BLOCKED")) {
                            name_slot_positon.add(String.valueOf(i));
                            time_slot_items.setSet_selected_slot("SELECTED");
                        }
                        if (slot_status.equalsIgnoreCase("BOOKED")) {
                            book_slot.add(time_slot_data.optString("slot"));
                        }
                        time_slot_list.add(time_slot_items);
                    }
                    // Same size rules as the details reply: one slot for a USER role shows the
                    // all-booked message, none shows not-available, more than one shows the grid
                    // and tags.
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
                        // With an empty blocked_slot text the tag row hides and total_block_count
                        // becomes the remaining size of names.
                        if (blocked_slot_text.equals("")) {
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
                            String blocked_slots[] = blocked_slot_text.split(",");
                            for (int i_new = 0; i_new < blocked_slots.length; i_new++) {
                                names.add(blocked_slots[i_new]);
                            }
                            total_block_count = names.size();
                            tagsAdapter = new TagsAdapter(getActivity(), names);
                            brake_list.setAdapter(tagsAdapter);
                        }
                    }
                    // Appointment time slot work..................
                    setTimeSlotAdapter();
                } else {
                    // Any non-success status hides the grid and shows the open_appointment_slot
                    // message.
                    if (time_slot_list.size() >= 0) {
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
                    // The receipt amount is the emergency fee for an emergency booking, else the
                    // doctor's base price.
                    String amount = "";
                    if (is_emergency_click) {
                        amount = default_emergency_amount;
                    } else {
                        amount = default_doctor_price;
                    }
                    // The booking date is reformatted from dd-MMM-yyyy to dd-MM-yyyy, time and
                    // token come from the reply, the status printed is Pending, and this fragment
                    // is handed to Util.createReceiptData with the receipt fields.
                    Util.createReceiptData(getActivity(), "", "", payment_mode_status, new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("dd-MMM-yyyy").parse(receipt_date)),
                            jsonObject.getJSONObject("data").getString("time"), jsonObject.getJSONObject("data").getString("token_number"),
                            doctor_name, "", patient_name, customer_gender, "", patient_mobile, "", "",
                            service_name, amount, "Pending", null, this);
                    // Leaves block mode's marks and, if any existed, the patient form cleared
                    // after booking.
                    clear_block_list();
                    // The posted Runnable runs on this thread after at least 100 ms; the notice
                    // carries the server's token, as the receipt does.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The notice text names the stored user and the reply's token and is
                            // URL-encoded as UTF-8 onto the notice path under BASE_URL.
                            String message = "Hello " + AppPreferences.getInstance(getActivity()).getUserName() + " your appointment is booked and your token no is " + jsonObject.optJSONObject("data").optString("token_number");
                            try {
                                String url = AppGlobals.BASE_URL + "twilio_auth/whatsapp.php?message=" + URLEncoder.encode(message, "UTF-8");
                                call_api(url);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                            }
                        }
                    }, 100);
                    //Send Whatsapp Work Here......................
                    book_by_customer_temp = book_by_customer;
                    // The choices are saved before reset; onResume puts them back when
                    // stafftabCount5 is 1.
                    time_slot_temp = time_slot;
                    token_number_temp = token_number;
                    book_by_customer = "Blank";
                    time_slot = "Blank";
                    token_number = "0";
                    // The next booking starts as a regular one.
                    is_emergency_click = false;
                    // The new appointment's id is what the payment screen receives.
                    String appointment_id = String.valueOf(jsonObject.getJSONObject("data").getInt("appointment_id"));
                    // ONLINE hands off to the payment screen.
                    if (payment_mode_status.equals("ONLINE")) {
                        // The price is booking_convenience_fee when the convenience flag is YES,
                        // else convenience_fee from the validity reply; stafftabCount3 set to 1
                        // makes onResume reload the doctor list on return.
                        Intent intent = new Intent(getActivity(), Quick_Payment_Activity.class);
                        String price = "";
                        //Payment work start............................
                        if (take_booking_convenience_fee.equals("YES")) {
                            price = booking_convenience_fee;
                        } else {
                            price = convenience_fee;
                        }
                        intent.putExtra("price", price);
                        intent.putExtra("label", label);
                        intent.putExtra("customer_name", nameof_customer);
                        intent.putExtra("appointment_id", appointment_id);
                        intent.putExtra("patient_list", "quick_payment");
                        intent.putExtra("take_booking_convenience_fee", take_booking_convenience_fee);
                        startActivity(intent);
                        AppGlobals.stafftabCount3 = 1;
                        dialog.cancel();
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
                        // A new adapter is set, so earlier row highlights are dropped.
                        customerAddressAdapter = new CustomerAddressAdapter(getActivity(), customer_list);
                        customer_address_list.setAdapter(customerAddressAdapter);
                        // Customer list work End From Here.......................
                        ((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(0);
                    } else {
                        ((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(2);
                        // Other roles with cash payment move the outer pager to page 2 and close
                        // the dialog.
                        dialog.cancel();
                    }
                } else {
                    // A failed booking leaves the dialog open with the server message shown.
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
                    // Values from this reply are reused by the booking and, for convenience_fee
                    // and label, by the payment screen.
                    total_booked_appointment = jsonObject.getJSONObject("data").getInt("total_booked_appointment");
                    //Online payment and cash payment work start from here......................
                    String set_payment_mode = jsonObject.getJSONObject("data").getString("payment_mode");
                    //Online payment work start from here
                    convenience_fee = jsonObject.getJSONObject("data").getString("convenience_fee");
                    // The dialog shows the server's display values, replacing whatever price the
                    // book button put there.
                    display_consultation_fee = jsonObject.getJSONObject("data").getString("display_consultation_fee");
                    display_convenience_fee = jsonObject.getJSONObject("data").getString("display_convenience_fee");
                    label = jsonObject.getJSONObject("data").getString("label");
                    //Online payment work end here
                    confirm_price.setText(display_consultation_fee + " /-");
                    confirm_token_price.setText(display_convenience_fee + " /-");
                    // payment_mode CASH hides online and checks cash; ONLINE hides cash and checks
                    // online; BOTH shows both with cash checked. Any other value leaves the radios
                    // as the layout had them.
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
                        // When the convenience fee is taken, online is forced whatever
                        // payment_mode said.
                        cash_pay.setVisibility(View.GONE);
                        cash_pay.setChecked(false);
                        online_pay.setChecked(true);
                        if (AppGlobals.DIALOG_BEFORE_ONLINE_PAYMENT.equalsIgnoreCase("YES")) {
                            note_message.setVisibility(View.VISIBLE);
                        } else {
                            note_message.setVisibility(View.GONE);
                        }
                    }
                    // With earlier bookings counted, payment choice hides and the price reads
                    // free; either way the dialog is shown full width here.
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
                    // A failed check shows the server message and leaves the dialog hidden.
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
                    // Success leaves block mode, closes the blocking dialog, reloads slots for
                    // default_date and hides the tag row.
                    is_long_press_for_slot_block = false;
                    save_click.setVisibility(View.GONE);
                    clear_block_list();
                    dialogs.cancel();
                    time_slot = "Blank";
                    get_time_slote_by_date(Util.set_appointment_date(default_date));
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    taglayout.setVisibility(View.GONE);
                    // DATE stores the new flag on the blocked day; SLOT sets the last tapped day's
                    // flag to NO.
                    if (block_by.equalsIgnoreCase("DATE")) {
                        if (is_blocked.equalsIgnoreCase("YES")) {
                            date_list.get(block_by_position).setIs_date_blocked("YES");
                        } else {
                            date_list.get(block_by_position).setIs_date_blocked("NO");
                        }
                    } else {
                        date_list.get(block_by_position_date).setIs_date_blocked("NO");
                    }
                    // Redraws the days, so the day turns red or back, and its own long press reads
                    // the new flag.
                    dateListAdapter.notifyDataSetChanged();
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
                // Each success replaces both lists with new objects and a new adapter.
                if (stc == 1) {
                    customer_list.clear();
                    customer_list_new.clear();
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
                        // Rows are kept only while the search box is non-empty, so a reply that
                        // arrives after the box was cleared leaves the list empty.
                        String search_text = search_edit.getText().toString();
                        if (!search_text.equalsIgnoreCase("")) {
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
        }
    }

public  void call_api(String url){
    // Sends a GET on a new thread and returns at once. On HTTP 200 the body lines are joined with
    // newlines, printed and kept in res; any other status leaves res null; errors are only
    // printed.
    Thread thread = new Thread() {
        @Override
        public void run() {
            try {
                StringBuilder sb = new StringBuilder();
                URL url1 = new URL(url);
                HttpURLConnection con = (HttpURLConnection) url1.openConnection();
                con.setAllowUserInteraction(false);
                // Redirects are followed, so the stored body is the final target's.
                con.setInstanceFollowRedirects(true);
                con.connect();
                int status = con.getResponseCode();
                String ret = null;
                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedInputStream inputStream;
                    try {
                        inputStream = new BufferedInputStream(con.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            System.out.println(url+"kkkkkkkkk"+"------" + line);
                            sb.append(line + "\n");
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("json", "===" + sb.toString().trim());
                    ret = sb.toString().trim();
                }
                res=ret;
                con.disconnect();
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    thread.start();
}

    public void setDoctorDetailsAdapter(){
        try {
            // Builds new adapters over the lists from the latest reply; the day and address
            // adapters also get this fragment.
            addressListAdapter=new AddressListAdapter(getActivity(),address_list,this);
            addressList.setAdapter(addressListAdapter);
            timeSlotAdapter = new TimeSlotAdapter(getActivity(), time_slot_list);
            doctor_schedule_list.setAdapter(timeSlotAdapter);

            dateListAdapter=new DoctorDateListAdapter(getActivity(),date_list, this);
            doctor_days_list.setAdapter(dateListAdapter);

            // The doctor pager is rebuilt only after a full reload; either way doctor_details is
            // true afterwards for the next reload.
            if(doctor_details){
               doctorDetailsAdapter=new RecyclerviewPagerAdapter(getActivity(),doctor_details_array,booking_convenience_fee,take_booking_convenience_fee);
                doctor_details_list.setAdapter(doctorDetailsAdapter);

            }
            doctor_details=true;

            // With more than 15 slots the grid and tag row stop their parents from taking the
            // touch, so they scroll themselves; otherwise the parents may take it and the page
            // scrolls.
            if (time_slot_list.size() > 15) {
                //SHOWING THE SCROLLING OFF THE TIME SLOT

                doctor_schedule_list.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });

                brake_list.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });

            } else {
                // SHOWING AUTO SCROLLING OF THE TIME SLOT
                doctor_schedule_list.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                });

                brake_list.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                });
            }

            // THIS LINE FOR DIAPLAY THE NEW CUSTOMER OR RECENT CUSTOMER WITH EDIT TEXT ADDRESS
                recent_layout_text.setVisibility(View.VISIBLE);
            // Set for an empty list too: the search box's clear branch and the recent-list link use it.
            customerAddressAdapter = new CustomerAddressAdapter(getActivity(), customer_list);
            customer_address_list.setAdapter(customerAddressAdapter);
            // With recent patients the list is shown and the form hidden; with none the
            // new-patient form opens at once.
            if(customer_list.size()>0){
              add_customer.setText(getResources().getString(R.string.add_new));
              show_text.setText(getResources().getString(R.string.recent_patient));
              recent_layout_text.setVisibility(View.VISIBLE);
              recent_layout_text2.setVisibility(View.GONE);
              customer_address_list.setVisibility(View.VISIBLE);
              new_customer_form.setVisibility(View.GONE);
              add_new_customer.setVisibility(View.VISIBLE);
          }else {
                add_customer.setText(getResources().getString(R.string.recent_patient_small));
                show_text2.setText(getResources().getString(R.string.new_patient));
                recent_layout_text.setVisibility(View.GONE);
              recent_layout_text2.setVisibility(View.VISIBLE);
              customer_address_list.setVisibility(View.GONE);
              customer_address_list_txt.setVisibility(View.GONE);
              add_new_customer.setVisibility(View.VISIBLE);
              show_search_icon.setVisibility(View.GONE);
              new_customer_form.setVisibility(View.VISIBLE);
              // For roles other than ADMIN, STAFF and RECEPTIONIST the form is prefilled with the
              // stored user name and the last 10 characters of the stored mobile, e.g. 12
              // characters keep characters 3 to 12.
              String mobile_number_new= AppPreferences.getInstance(AppGlobals.appContext).getMobileNo();
              if(!AppGlobals.appointment_user_role.equalsIgnoreCase("ADMIN") && !AppGlobals.appointment_user_role.equalsIgnoreCase("STAFF") && !AppGlobals.appointment_user_role.equalsIgnoreCase("RECEPTIONIST")) {
                  customer_mobile.setText(mobile_number_new.substring(mobile_number_new.length() - 10));
                  customer_name.setText(AppPreferences.getInstance(AppGlobals.appContext).getUserName());
              }
                 }

                    }catch (Resources.NotFoundException e){
            e.printStackTrace();

            AppGlobals.logger.error(Log.getStackTraceString(e),getActivity());
        }
    }

    public void setTimeSlotAdapter(){
        // Only the slot grid is rebuilt here; the tag row keeps the adapter set in the reply.
        timeSlotAdapter = new TimeSlotAdapter(getActivity(), time_slot_list);
        doctor_schedule_list.setAdapter(timeSlotAdapter);
        // Same rule as setDoctorDetailsAdapter: above 15 slots the grid scrolls itself.
        if (time_slot_list.size() > 15) {
            //SHOWING THE SCROLLING OFF THE TIME SLOT

            doctor_schedule_list.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

        }else {
            doctor_schedule_list.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });
        }
        // Address moves from locations to days; Date moves from days to slots; any other clickFor
        // leaves the cards as they are.
        if(clickFor.equalsIgnoreCase("Address")) {
            card1.setVisibility(View.GONE);
            card2.setVisibility(View.VISIBLE);
            headerTitle.setText("Appointment Date");
            headerSubTitle.setText("PLEASE TAB ON DATE FOR SELECT DATE");
            arrow_back.setVisibility(View.VISIBLE);
        } else if(clickFor.equalsIgnoreCase("Date")) {
            card2.setVisibility(View.GONE);
            time_slot_card.setVisibility(View.VISIBLE);
            headerTitle.setText("Token/Time");
            headerSubTitle.setText("PLEASE TAB ON TIME SLOT FOR SELECT TOKEN/TIME");
        }
    }

    public void get_time_slote_by_date(String book_date){
        // Focus leaves the patient fields and the picked index resets, since the grid is about to
        // be rebuilt.
        customer_name.clearFocus();
        customer_mobile.clearFocus();
        last_selected_item = -1;
        Util.showProDialog(getActivity());
        // Slots are asked for by doctor, address, duration and booking date; the reply arrives as
        // get_doctor_time_slot.
        Cmd cmd = new CMD_get_doctor_time_slot();
        cmd.addData("doctor_id", default_doctor_id);
        cmd.addData("service_slot_duration", default_service_slot_duration);
        cmd.addData("address_id", default_addressa_id);
        cmd.addData("booking_date", book_date);
        cmd.addData("appointment_user_role", appointment_user_role);
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this).execute();

    }

    public   void search_patient_list(String search_text) {
        // No progress dialog here; each change from the search watcher sends one request.
        Cmd cmd = new Cmd_search_patient_list();
        cmd.addData("appointment_user_role", appointment_user_role);
        cmd.addData("search", search_text);
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this).execute();

    }

    public  void  blocked_appointment_slot(String slot_string,String book_date,String block_msg,String block_by_key) {
        Util.showProDialog(getActivity());
        // block_by is stored so the reply knows whether to update the blocked day or the last
        // tapped day.
        block_by=block_by_key;
        Cmd cmd = new CMD_blocked_appointment_slot();
        cmd.addData("doctor_id", default_doctor_id);
        cmd.addData("address_id", default_addressa_id);
        cmd.addData("date", book_date);
        cmd.addData("service_slot_duration", default_service_slot_duration);
        cmd.addData("slot_string", slot_string);
        cmd.addData("block_by",block_by_key);
        cmd.addData("message",block_msg);
        cmd.addData("appointment_user_role", appointment_user_role);
        WSInteraction.getInstance("post",cmd.getJsonData(),cmd.getCmd(), null, this).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A flag of 1 or 5 forces a full reload with a rebuilt pager and clears both flags, so
            // the restore below does not run in that case.
            if(AppGlobals.stafftabCount3==1 || AppGlobals.stafftabCount3==5) {
                doctor_details = true;
                get_doctor_list("0");
                AppGlobals.stafftabCount3 = 0;
                AppGlobals.stafftabCount5=0;
            }
       // After an ADMIN or STAFF booking, the previous slot, token and patient come back and the
       // emergency card shows again if allowed.
       if(AppGlobals.stafftabCount5==1){
           time_slot=time_slot_temp;
           token_number=token_number_temp;
           book_by_customer=book_by_customer_temp;
           AppGlobals.stafftabCount5=0;
           if(allow_emergency_appointment.equalsIgnoreCase("YES")){
               book_emergency.setVisibility(View.VISIBLE);
               is_emergency_click=false;
           }
       }
            // The fragment view takes focus so its key listener gets back presses.
            this.getView().setFocusableInTouchMode(true);
            this.getView().requestFocus();
            this.getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back steps through the cards as arrow_back does and returns true; on the
                    // location card it returns false so the activity handles back.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if(edit_user_layout.getVisibility()==View.VISIBLE){
                                headerTitle.setText("Token/Time");
                                headerSubTitle.setText("PLEASE TAB ON TIME SLOT FOR SELECT TOKEN/TIME");
                                HideUserEntry();
                                return  true;
                            }else if(time_slot_card.getVisibility()==View.VISIBLE){
                                time_slot_card.setVisibility(View.GONE);
                                card2.setVisibility(View.VISIBLE);
                                headerTitle.setText("Appointment Date");
                                headerSubTitle.setText("PLEASE TAB ON DATE FOR SELECT DATE");
                                return  true;
                            }else if(card2.getVisibility()==View.VISIBLE){
                                card2.setVisibility(View.GONE);
                                card1.setVisibility(View.VISIBLE);
                                arrow_back.setVisibility(View.GONE);
                                headerTitle.setText("Location");
                                headerSubTitle.setText("PLEASE TAB ON ADDRESS FOR SELECT LOCATION");
                                return  true;
                            }
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    public void updateSlot (int position,boolean is_book,boolean is_select_slot){
        try {
            // is_book true means position is a grid index from selectSlotForBlock; false means it
            // is a tag index from the tag row. is_select_slot true restores BOOKED, false restores
            // AVAILABLE.
            if(is_book) {

                if (is_select_slot) {
                    time_slot_list.get(position).setSet_selected_slot("UNSELECTED");
                    time_slot_list.get(position).setStatus("BOOKED");
                } else {
                    time_slot_list.get(position).setStatus("AVAILABLE");
                    time_slot_list.get(position).setSet_selected_slot("UNSELECTED");
                }
                // Removes the entry whose text equals the slot's value, and the grid index entry
                // by its text form.
                names.remove(time_slot_list.get(position).getSlot());
                name_slot_positon.remove(String.valueOf(position));
                // A new tag adapter is set over names after each removal.
                tagsAdapter = new TagsAdapter(getActivity(), names);
                brake_list.setAdapter(tagsAdapter);
                timeSlotAdapter.notifyDataSetChanged();
                // Label rule: more marks than the server count read block, fewer read unblock,
                // equal leaves the label. With no marks left, the row closes only when the server
                // had no blocks; otherwise it stays with unblock so the clear can be sent.
                if (names.size() == 0) {
                    if(!is_any_slot_block_on_server) {
                        taglayout.setVisibility(View.GONE);
                        is_long_press_for_slot_block = false;
                        save_click.setVisibility(View.GONE);
                    }else {
                        block_txt.setText(getString(R.string.unblock));
                    }
                } else if (names.size() > total_block_count) {
                    block_txt.setText(getString(R.string.block));
                }else if (names.size() < total_block_count) {
                    block_txt.setText(getString(R.string.unblock));
                }

            }else {
                if(is_select_slot){

                    // name_slot_positon holds grid indices as strings, e.g. tag 1 with entry "7"
                    // updates slot 7.
                    time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setSet_selected_slot("UNSELECTED");
                    time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setStatus("BOOKED");
                }else {
                    time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setSet_selected_slot("UNSELECTED");
                    time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setStatus("AVAILABLE");
                }

                // names loses its entry first, then name_slot_positon is read at the same index
                // before its own removal, so both lists lose entry position together.
                names.remove(position);
                time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setSet_selected_slot("UNSELECTED");
                name_slot_positon.remove(position);
                tagsAdapter = new TagsAdapter(getActivity(), names);
                brake_list.setAdapter(tagsAdapter);
                timeSlotAdapter.notifyDataSetChanged();
                // Same label rule as for grid taps.
                if (names.size() == 0) {
                    if(!is_any_slot_block_on_server) {
                        taglayout.setVisibility(View.GONE);
                        is_long_press_for_slot_block = false;
                        save_click.setVisibility(View.GONE);
                    }else {
                        block_txt.setText(getString(R.string.unblock));
                    }
                }
                else if (names.size() > total_block_count) {
                    block_txt.setText(getString(R.string.block));
                }else if (names.size() < total_block_count) {
                    block_txt.setText(getString(R.string.unblock));
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    public  void  clear_block_list(){
        try{
            // Acts only when marks exist: it clears them and book_slot and also resets the
            // new-patient fields, gender, self/child, rlmain and edtdate. With no marks, nothing
            // changes, including the form.
            if(names.size()>0 || name_slot_positon.size()>0){
                if(book_slot.size()>0)book_slot.clear();
                names.clear();
                male.setChecked(true);
                name_slot_positon.clear();
                customer_name.setText("");
                customer_mobile.setText("");
                self.setChecked(true);
                child.setChecked(false);
                rlmain.setVisibility(View.GONE);
                edtdate.setText("");
            }
        }catch (Exception e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    public  void ShowUserEntry() {
        try {
            // Emergency hides the regular patient layout and shows the emergency text instead.
            if(is_emergency_click){
                non_emergency_layout.setVisibility(View.GONE);
                emergency_layout_txt.setVisibility(View.VISIBLE);
            }else {
                non_emergency_layout.setVisibility(View.VISIBLE);
                emergency_layout_txt.setVisibility(View.GONE);
            }
            // The floating view and every pager arrow hide while the patient form is open.
            book_emergency.setVisibility(View.GONE);
            VisibleGoneArrow(doctor_positions,address_positions,doctor_count,address_count,"Both_hide");
            // The slot card slides out left and the patient form slides in from the right.
            slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_left1);
            time_slot_card.startAnimation(slideAnimation);
            time_slot_card.setVisibility(View.GONE);
            slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right1);
            edit_user_layout.startAnimation(slideAnimation);
            edit_user_layout.setVisibility(View.VISIBLE);
            // The form shows the chosen date, slot text and token number.
            show_selected_date.setText(Util.set_appointment_date(default_date));
            show_selected_time.setText(time_slot);

            show_selected_token_no.setText(token_number);
            // The time and token rows follow the latest show flags.
            if(show_appointment_time.equalsIgnoreCase("YES")){
                show_time_layout.setVisibility(View.VISIBLE);
            }else {
                show_time_layout.setVisibility(View.GONE);
            }
            if(show_appointment_token.equalsIgnoreCase("YES")){
                token_layout.setVisibility(View.VISIBLE);
            }else {
                token_layout.setVisibility(View.GONE);
            }
            // The slide animations are cleared 500 ms later.
            ClearAnimation();
            headerTitle.setText("Book Appointment");
            headerSubTitle.setText("PLEASE SELECT PATIENT/ADD PATIENT");
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    public  void HideUserEntry() {

        try {
            // Runs only while the slot card is hidden, i.e. from the patient form. It restores the
            // floating view per the doctor's flag, ends emergency mode and shows the doctor arrows
            // again.
            if(time_slot_card.getVisibility()==View.GONE){
                 if(allow_emergency_appointment.equalsIgnoreCase("YES")){
                     book_emergency.setVisibility(View.VISIBLE);
                 }else {
                     book_emergency.setVisibility(View.GONE);
                 }
                 is_emergency_click=false;
               VisibleGoneArrow(doctor_positions,address_positions,doctor_count,address_count,"Both_show");
              // Reverse slide: the slot card comes back from the left and the form leaves to the
              // right.
              slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_left1);
              time_slot_card.startAnimation(slideAnimation);
              time_slot_card.setVisibility(View.VISIBLE);
              slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_right1);
              edit_user_layout.startAnimation(slideAnimation);
              edit_user_layout.setVisibility(View.GONE);
              ClearAnimation();

              // release the slot that was picked before the patient form was opened
              if(last_selected_item>-1) {
                  // The picked slot goes back to AVAILABLE, so the grid shows no pick after
                  // returning.
                  time_slot_list.get(last_selected_item).setStatus("AVAILABLE");
                  time_slot_list.get(last_selected_item).setSet_selected_slot("UNSELECTED");
              }
              timeSlotAdapter.notifyDataSetChanged();
          }

        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    /**
     * "Both_show" hides the left arrow at index 0 and the right arrow at the last index, e.g.
     * doctor_total 3 and doctor_position 2 hides only the right one. "Both_hide" also hides the
     * address arrows. Any other value changes nothing.
     */
    public void VisibleGoneArrow(int doctor_position, int address_position, int doctor_total, int address_total, String what_to_do){
        try{
            // Both_show sets each doctor arrow by position; Both_hide hides both doctor and both
            // address arrows.
            if (what_to_do.equalsIgnoreCase("Both_show")){

                if (doctor_position == 0){
                    arrow_doctor1.setVisibility(View.GONE);
                }else {
                    arrow_doctor1.setVisibility(View.VISIBLE);
                }

                if (doctor_total-1 == doctor_position){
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

    public void selectSlotForBlock(View view, int position){
        String slot_text, slot_btn_status, set_selected_slot;
        boolean is_already_exist;

        try{
            // Needs ADMIN or STAFF role, or a doctor allowing slot blocking; otherwise the tap
            // does nothing.
            if (appointment_user_role.equalsIgnoreCase("ADMIN") || appointment_user_role.equalsIgnoreCase("STAFF")
                    || allow_block_appointment_slot.equalsIgnoreCase("YES")){

            TextView slot_view = (TextView) view.findViewById(R.id.time_slot);

            // Status and selection decide the action. A slot that is AVAILABLE or BLOCKED and
            // SELECTED is unmarked; any other AVAILABLE, BLOCKED or BOOKED slot is marked; a
            // BBOOKED slot is left alone.
            slot_btn_status = time_slot_list.get(position).getStatus();
            set_selected_slot = time_slot_list.get(position).getSet_selected_slot();

            //when the slot is not selected yet, mark it for blocking
            if (!((slot_btn_status.equalsIgnoreCase("AVAILABLE") || slot_btn_status.equalsIgnoreCase("BLOCKED") || (slot_btn_status.equalsIgnoreCase("BOOKED") && set_selected_slot.equalsIgnoreCase("UNSELECTED"))) && set_selected_slot.equalsIgnoreCase("SELECTED"))){

                // Marking sets SELECTED and BLOCKED, adds the cell text to names and the grid
                // index to name_slot_positon, and rebuilds the tag row.
                if (slot_btn_status.equalsIgnoreCase("AVAILABLE") || slot_btn_status.equalsIgnoreCase("BLOCKED") || slot_btn_status.equalsIgnoreCase("BOOKED")){
                    time_slot_list.get(position).setSet_selected_slot("SELECTED");
                    time_slot_list.get(position).setStatus("BLOCKED");
                    timeSlotAdapter.notifyDataSetChanged();

                    brake_time = slot_view.getText().toString();

                    names.add(brake_time);
                    name_slot_positon.add(String.valueOf(position));
                    tagsAdapter = new TagsAdapter(getActivity(), names);
                    brake_list.setAdapter(tagsAdapter);

                    // Same label rule: above the server count reads block, below reads unblock,
                    // equal leaves it.
                    if (names.size() > total_block_count){
                        block_txt.setText(getString(R.string.block));
                    }else if (names.size() < total_block_count){
                        block_txt.setText(getString(R.string.unblock));
                    }

                    // The tag row keeps its own scroll while marks are being added.
                    brake_list.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });

                }

            }
            else {

                    // Unmarking restores BOOKED when the cell's text was reported booked, else
                    // AVAILABLE, through updateSlot.
                    slot_text = slot_view.getText().toString();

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

    public void before_book(final View view, final int position){
        try {
            // Asks for a consultation type before a slot is picked; the dialog's radios are kept
            // in the rd_ fields, which the price, checks and requests read later.
            final Dialog dialogs = new Dialog(getActivity());
            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogs.setContentView(R.layout.dialog_before_book);

            TextView confirm = dialogs.findViewById(R.id.confirm);

            rd_offline = dialogs.findViewById(R.id.rd_offline);
            rd_online = dialogs.findViewById(R.id.rd_online);
            rd_audio = dialogs.findViewById(R.id.rd_audio);
            rd_chat = dialogs.findViewById(R.id.rd_chat);

            // Each option shows its price after the rupee sign.
            rd_offline.setText("Hospital/Clinic Visit - "+"\u20B9"+default_doctor_price);
            rd_online.setText("Video Call - "+"\u20B9"+video_consulting_amount);
            rd_audio.setText("Voice Call - "+"\u20B9"+audio_consulting_amount);
            rd_chat.setText("Chat - "+"\u20B9"+chat_consulting_amount);

            // Each option shows only when the doctor's matching flag is YES.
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

                    // Video, audio or chat opens the age, DOB and reason rows and hides
                    // reason_for; a clinic visit does the reverse.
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

                    // A checked option that is hidden, i.e. not offered by this doctor, is refused
                    // with a toast and the dialog stays open.
                    if ((rd_offline.getVisibility() == View.GONE && rd_offline.isChecked()) ||
                            (rd_online.getVisibility() == View.GONE && rd_online.isChecked()) ||
                            (rd_audio.getVisibility() == View.GONE && rd_audio.isChecked()) ||
                            (rd_chat.getVisibility() == View.GONE && rd_chat.isChecked())){

                        Toast.makeText(getActivity(), "Please select Consultation type", Toast.LENGTH_SHORT).show();
                    }else {

                        try {
                            dialogs.dismiss();
                            // Once accepted, block mode marks the slot; otherwise the pick runs
                            // with the same rules as a direct slot tap.
                            if (is_long_press_for_slot_block) {
                                selectSlotForBlock(view, position);
                            } else {
                                // The queue number is taken before the checks, as in the direct
                                // tap.
                                token_number = time_slot_list.get(position).getQueue_number();

                                doctor_quick_appointment.scrollTo(0, doctor_quick_appointment.getMaxScrollAmount() + 2000);

                                TextView slot_view = (TextView) view.findViewById(R.id.time_slot);
                                String slot_btn_status = time_slot_list.get(position).getStatus();
                                String set_selected_slot = time_slot_list.get(position).getSet_selected_slot();

                                // to set last selected value un-selected
                                if (last_selected_item >= 0) {
                                    // The previous pick goes back to AVAILABLE first.
                                    time_slot_list.get(last_selected_item).setStatus("AVAILABLE");
                                    time_slot_list.get(last_selected_item).setSet_selected_slot("UNSELECTED");
                                }

                                // Same cases as a direct tap: BLOCKED and SELECTED is left alone,
                                // BLOCKED and UNSELECTED asks to save first, other allowed cells
                                // become the BBOOKED pick, and the rest clear slot and token and
                                // show BOOKED.
                                if (slot_btn_status.equals("AVAILABLE") || slot_btn_status.equals("BLOCKED") || set_selected_slot.equals("SELECTED")){

                                    // a blocked slot that is already selected is left as it is
                                    if (!(slot_btn_status.equals("BLOCKED") && set_selected_slot.equals("SELECTED"))){

                                        if (slot_btn_status.equals("BLOCKED") && set_selected_slot.equals("UNSELECTED")){
                                            Util.showCenteredToast(getActivity(), getString(R.string.save_change_first));
                                        }else{
                                            last_selected_item = position;
                                            time_slot_list.get(position).setStatus("BBOOKED");
                                            time_slot_list.get(position).setSet_selected_slot("SELECTED");
                                            timeSlotAdapter.notifyDataSetChanged();
                                            time_slot = slot_view.getText().toString();
                                            custom_token = time_slot_list.get(position).getCustom_slot();
                                            ShowUserEntry();
                                        }
                                    }
                                }else{
                                    time_slot = "Blank";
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
            dialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        }catch (NumberFormatException e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
        }
    }

    public void blockSlotBy(final String block_by, final int block_by_position, final String date, final String is_block){

        try{
            // Stored for the reply, which writes the new flag on this day.
            this.block_by_position = block_by_position;

            dialogs = new Dialog(getActivity());
            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogs.setContentView(R.layout.block_time_slot_layout);
            // Not cancellable by outside taps, so only cancel or a successful reply closes it.
            dialogs.setCancelable(false);

            TextView title = (TextView) dialogs.findViewById(R.id.title);
            final TextView increase_count = (TextView) dialogs.findViewById(R.id.increase_count);
            final TextView decrease_count = (TextView) dialogs.findViewById(R.id.decrease_count);
            TextView cancel = (TextView) dialogs.findViewById(R.id.cancel);
            TextView confirm = (TextView) dialogs.findViewById(R.id.confirm);
            final EditText message_cancel_appointment = (EditText) dialogs.findViewById(R.id.message_cancel_appointment);

            // The remaining-character count starts from the number shown in the layout; a
            // non-numeric text throws NumberFormatException and no dialog is shown.
            final int total_character_count = Integer.parseInt(decrease_count.getText().toString());

            // DATE flips the day's flag: a blocked day opens as unblock with is_blocked NO, else
            // as block with YES. SLOT uses the slot title.
            if (block_by.equalsIgnoreCase("DATE")){
                //to block/unblock date
                if (is_block.equalsIgnoreCase("YES")){
                    is_blocked = "NO";
                    title.setText(getResources().getString(R.string.unblock_date_title));
                }else {
                    is_blocked = "YES";
                    title.setText(getResources().getString(R.string.block_date_title));
                }
            }else {
                //to block/unblock single slot
                title.setText(getResources().getString(R.string.slot_block_title));
            }

            message_cancel_appointment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counter example: with a starting count of N, typing 12 characters shows 12
                    // used and N minus 12 left.
                    increase_count.setText(String.valueOf(s.length()));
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
                    // A message is required; an empty one only sets an error on the field.
                    String message = message_cancel_appointment.getText().toString();

                    if (message.equals("")) {
                        message_cancel_appointment.setError(getString(R.string.enter_message));
                    } else {
                        // Marks are sent joined with commas. An empty SLOT list, or a DATE with
                        // is_block YES, is sent as CLEAR; a DATE block sends the current marks,
                        // empty or not.
                        String listString = TextUtils.join(",", names);
                        if (listString.equals("") && block_by.equalsIgnoreCase("SLOT")) {
                            listString = "CLEAR";
                        }else {
                            if (is_block.equalsIgnoreCase("YES")){
                                listString = "CLEAR";
                            }
                        }

                        // to block newly added slots
                        blocked_appointment_slot(listString, Util.set_appointment_date(date), message, block_by);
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

    public void ClearAnimation(){
        // Runs 500 ms later on this thread and removes the slide animations from both views.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                time_slot_card.clearAnimation();
                edit_user_layout.clearAnimation();
            }
        }, 500);

    }

    /**
     * Runs after every print result, whatever the code. It ends the transaction and disconnects,
     * ignoring a failure, then releases and nulls the shared printer.
     */
    @Override
    public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        // The toast is posted to the UI thread because this callback may arrive on another thread;
        // none shows once the screen has left its activity.
        final Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                Toast.makeText(activity, activity.getString(R.string.printer_send_success) ,Toast.LENGTH_SHORT).show();
            }
        });

        try {
            Util.mPrinter.endTransaction();
        }
        catch (Exception ex) {
            // Do nothing
        }

        try {
            Util.mPrinter.disconnect();
        }
        catch (Exception ex) {
            // Do nothing
        }

        Util.mPrinter.clearCommandBuffer();

        Util.mPrinter.setReceiveEventListener(null);

        Util.mPrinter = null;
    }

    public void setEmergencyTime(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.emergency_time_layout);

        // Two spinners choose an emergency time; next needs both, while initiate skips them.
        Spinner hours_spinner = (Spinner) dialog.findViewById(R.id.hours_spinner);
        Spinner minutes_spinner = (Spinner) dialog.findViewById(R.id.minutes_spinner);
        CardView next = (CardView) dialog.findViewById(R.id.next);

        CardView initiate = (CardView) dialog.findViewById(R.id.initiate);

        //Adding items in spinner
        hours_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getActivity().getResources().getStringArray(R.array.hours)));
        minutes_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getActivity().getResources().getStringArray(R.array.minutes)));

        // Each selection is stored in hours or minutes, which next compares against the spinners'
        // prompt texts.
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

                // Next is refused while either spinner still shows its prompt item.
                if (hours.equalsIgnoreCase("Select Hours")){
                    Toast.makeText(getActivity(), "Please select hours", Toast.LENGTH_SHORT).show();
                }else if (minutes.equalsIgnoreCase("Select Minutes")){
                    Toast.makeText(getActivity(), "Please select minutes", Toast.LENGTH_SHORT).show();
                }else {

                    // The remark is hours and minutes joined by a colon, e.g. 10 and 30 give
                    // 10:30.
                    notes = hours+":"+minutes;

                    dialog.dismiss();
                    // Emergency mode skips the location and day steps; ShowUserEntry then hides
                    // the slot card and opens the patient form.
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
                // Initiate starts an emergency booking with an empty remark.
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
