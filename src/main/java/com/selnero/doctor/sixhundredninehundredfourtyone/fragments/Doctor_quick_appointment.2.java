package com.selnero.doctor.sixhundredninehundredfourtyone.fragments;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.EditText;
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
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.RecyclerItemClickListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.CustomerAddressAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.DoctorDateListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.RecyclerviewAddressAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.RecyclerviewPagerAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TimeSlotAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.RecentCustomerModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Booking screen that walks through location, date, time slot and patient details before a
 * confirmation dialog. Each step is a card that is shown or hidden in turn, and arrow_back walks
 * the cards in reverse.
 */
public class Doctor_quick_appointment extends Fragment implements WSEventListener, ReceiveListener {
    String user_type = "CUSTOMER";
    AutoCompleteTextView search_edit;
    static RecyclerView customer_address_list;
    RecyclerView addressList,brake_list;
    TextView customer_address_list_txt;
    GridView doctor_schedule_list,doctor_days_list;
    RadioGroup customer_gender_group,payment_mode;
    RadioButton male,female,select_gender,rd_offline,rd_online,rd_audio,rd_chat,cash_pay,online_pay,self,child;
    TextView txt_msg;
    AutoCompleteTextView customer_name,customer_mobile;
    CardView customer_layout,time_slot_card,admin_book_appointment_button;
    RecyclerviewPagerAdapter doctorDetailsAdapter;
    RecyclerviewAddressAdapter doctorAddressAdapter;
    CustomerAddressAdapter customerAddressAdapter;
    DoctorDateListAdapter dateListAdapter;
    TimeSlotAdapter timeSlotAdapter;
    RelativeLayout save_click;
    TextView add_customer,show_text,show_text2;
    LinearLayout  edit_click;
    private RelativeLayout rlmain;
    RelativeLayout reason_for,patient_reason_layout,patient_dob_layout,patient_age_layout,taglayout;
    RelativeLayout  non_emergency_layout,recent_layout_text,recent_layout_text2;
    TextView emergency_layout_txt;
    private ArrayList<String> book_slot,names,name_slot_positon;
    TextView patient_dob_editext;
    EditText patient_reason_editext,patient_year_edittext,edtdate;

    CardView change_date_time,card1,book_emergency,new_customer_form,add_new_customer,card2;
    LinearLayout search_layout_click,token_layout;
    ImageView cancel_text, show_search_icon, save_brake, select_date;
    CardView search_layout;
    TextView headerTitle,headerSubTitle;
    LinearLayout edit_user_layout;
    TextView show_selected_time,block_txt;
    TextView show_selected_date,show_selected_token_no;
    TextView ConfigureAppointmentSetting,confirm_price,confirm_token_price;
    LinearLayout show_time_layout;
    LinearLayout time_slot_icon_layout,note_message;
    ScrollView doctor_quick_appointment;
    List<FeedItem> date_list,doctor_details_array,address_list,time_slot_list;
    List<RecentCustomerModel> customer_list;
    List<String> customer_list_new;
    RelativeLayout quick_appointment;
    String allow_block_appointment_slot = "";
    String service_name="";
    String token_number="0";
    String show_appointment_time,show_appointment_token,doctor_name="";
    ArrayAdapter<String> customer_name_adapter;
    String audio_consulting_amount,video_consulting_amount,chat_consulting_amount,allow_emergency_appointment = "";
    CardView doctor_details_layout;
    String is_online_consulting = "",is_offline_consulting = "",booking_convenience_fee,take_booking_convenience_fee;
    String appointment_user_role,patient_reason,patient_year;
    ViewPager doctor_details_list,doctor_location_list;
    String default_emergency_amount,default_service_slot_duration,default_show_fees;
    String default_addressa_id,default_doctor_address,default_doctor_name,default_doctor_photo,default_doctor_price;
    TextView date,day,month,slot_not_available;
    ImageView arrow_back,arrow_doctor1,arrow_doctor2,arrow_address1,arrow_address2;
    Dialog dialog;
    int  address_positions,address_count;
    int block_by_position_date,doctor_count,doctor_positions;
    String patient_name = "";
    String patient_mobile = "";
    String default_doctor_id = "0";
    String clickFor = "";
    /**
     * "Blank" means nothing has been chosen yet in default_date, time_slot and book_by_customer.
     * The booking checks compare against this exact string, so clearing a choice must put "Blank"
     * back rather than an empty string.
     */
    String default_date = "Blank";
    String time_slot = "Blank";
    String book_by_customer = "Blank";
    /**
     * Index of the slot this screen marked as picked, or -1 when there is none. It is reset to -1
     * whenever the date changes, because the slot list is reloaded then.
     */
    int last_selected_item = -1;
    String customer_gender = "MALE";
    boolean doctor_details = true;
    String payment_mode_status = "CASH";
    /**
     * While true, taps on the slot grid pick slots for blocking instead of starting a booking.
     */
    boolean is_long_press_for_slot_block = false;
    boolean is_emergency_click = false;
    String custom_token = "NO";
    String display_consultation_fee = "";
    String display_convenience_fee = "";
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.doctor_quick_appointment,container, false);
        // The keyboard neither resizes nor pans this window. That is why the handlers below scroll
        // the ScrollView to the bottom themselves when a lower field is edited.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        SharedPreferences sp = getActivity().getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // Null when the key was never stored.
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
        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startdate();
            }
        });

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
        // Only a child booking shows the extra block in rlmain, so checking self hides it and
        // checking child shows it.
        self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true){
                    rlmain.setVisibility(View.GONE);
                }else{
                    rlmain.setVisibility(View.VISIBLE);
                }
            }
        });
        child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==true){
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
        // Both grids lay out four tiles per row.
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
        names = new ArrayList<>();
        name_slot_positon = new ArrayList<>();
        book_slot = new ArrayList<String>();
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        // Lets the wrapping tag list size itself to its content.
        flowLayoutManager.setAutoMeasureEnabled(true);
        brake_list.setLayoutManager(flowLayoutManager);
        LinearLayoutManager horizontalLayoutManagaer1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        LinearLayoutManager horizontalLayoutManagaer2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        LinearLayoutManager horizontalLayoutManagaer3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        doctor_details_list = (ViewPager) rootView.findViewById(R.id.doctor_details_list);
        doctor_location_list = (ViewPager) rootView.findViewById(R.id.doctor_location_list);
        addressList = (RecyclerView) rootView.findViewById(R.id.addressList);
        doctor_days_list = (GridView) rootView.findViewById(R.id.doctor_days_list);
        customer_address_list = (RecyclerView) rootView.findViewById(R.id.customer_address_list);
        doctor_days_list.setNumColumns(4);
        addressList.setLayoutManager(horizontalLayoutManagaer3);
        customer_address_list.setLayoutManager(horizontalLayoutManagaer2);
        // Masks the field as DD-MM-YYYY while typing. Digits are kept, untyped positions show the
        // letters of "DDMMYYYY", and a complete date is clamped to a real one.
        edtdate.addTextChangedListener(new TextWatcher() {

            private String current = "";
            private String ddmmyyyy = "DDMMYYYY";
            private Calendar cal = Calendar.getInstance();
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (customer_mobile.hasFocus()){
                    doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                }
                if (!charSequence.toString().equals(current)) {
                    // Keeps digits only. The pattern removes every non-digit and also every dot,
                    // so "12-0M-YYYY" becomes "120".
                    String clean = charSequence.toString().replaceAll("[^\\d.]|\\.", "");
                    String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                    int cl = clean.length();
                    int sel = cl;
                    // Moves the cursor past each dash already typed past: one extra step after two
                    // digits and two after four. With "1203" typed, cl is 4 and sel becomes 6,
                    // just after "12-03-".
                    for (int i3 = 2; i3 <= cl && i3 < 6; i3 += 2) {
                        sel++;
                    }
                    // unchanged digits mean a separator was deleted, so step the cursor back
                    if (clean.equals(cleanC)) sel--;

                    // Pads with the mask's own letters. For example, "120" becomes "120MYYYY" and
                    // is then shown as "12-0M-YYYY".
                    if (clean.length() < 8){
                        clean = clean + ddmmyyyy.substring(clean.length());
                    }else{
                        //This part makes sure that when we finish entering numbers
                        //the date is correct, fixing it otherwise
                        int day  = Integer.parseInt(clean.substring(0,2));
                        int mon  = Integer.parseInt(clean.substring(2,4));
                        int year = Integer.parseInt(clean.substring(4,8));

                        // The month is clamped to 1..12 and the year to 1900..2100 before the day
                        // is checked against that month.
                        if(mon < 1) mon = 1;
                        else if(mon > 12) mon = 12;
                        cal.set(Calendar.MONTH, mon-1);
                        year = (year<1900)?1900:(year>2100)?2100:year;
                        cal.set(Calendar.YEAR, year);
                        // ^ first set year for the line below to work correctly
                        //with leap years - otherwise, date e.g. 29/02/2012
                        //would be automatically corrected to 28/02/2012

                        day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                        // %02d on a four-digit year still prints all four digits, so the result is
                        // always eight characters. Example: "31022021" gives day 31, month 2, year
                        // 2021. February 2021 has 28 days, so it becomes "28022021", shown as
                        // "28-02-2021".
                        clean = String.format("%02d%02d%02d",day, mon, year);
                    }

                    clean = String.format("%s-%s-%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    sel = sel < 0 ? 0 : sel;
                    // current must be set before setText, because setText calls this watcher
                    // again. The equals check at the top then sees the same text and stops the
                    // loop.
                    current = clean;
                    edtdate.setText(current);
                    // Caps the cursor at the text length, which is always 10 after formatting.
                    edtdate.setSelection(sel < current.length() ? sel : current.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Steps back one card. The innermost visible step is checked first, so patient entry goes
        // back to slots, slots go back to dates, and dates go back to locations. On the location
        // card the back arrow is hidden.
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
        arrow_doctor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index, so pressing at either end does nothing. The page
                // listener also hides the arrows there.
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
        // The whole form starts hidden, and nothing in this method makes it visible again.
        doctor_quick_appointment.setVisibility(View.GONE);
        doctor_details_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, not only when the page settles; position is the
                // left-most visible page. The cached doctor fields and the arrows follow it.
                // Example: with 3 doctors, page 0 hides the left arrow and page 2 hides the right
                // one.
                try {
            doctor_positions = position;
                doctor_name=doctor_details_array.get(position).getDoctor_name();
                service_name=doctor_details_array.get(position).getService_name();
                show_appointment_time = doctor_details_array.get(position).getShow_appointment_time();
                show_appointment_token = doctor_details_array.get(position).getShow_appointment_token();
                doctor_count =  doctorDetailsAdapter.getCount();

                int ct = doctorDetailsAdapter.getCount();
                 if (position == 0){
                    arrow_doctor1.setVisibility(View.GONE);
                }else {
                    arrow_doctor1.setVisibility(View.VISIBLE);
                }

                if (position == ct-1 ){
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
                // Switching doctor drops every choice tied to the old one. Patient, slot and token
                // go back to their sentinels, and the address, date, slot and patient lists are
                // emptied before the new doctor's data is requested.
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
                get_doctor_list(default_doctor_id);
                    taglayout.setVisibility(View.GONE);
                    // book_slot is only cleared when names or name_slot_positon hold entries. This
                    // same reset repeats wherever the date, location or doctor changes.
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
                try {
                    // Updates on every scroll frame; position is the left-most visible page.
                    address_positions = position;
                    address_count = doctorAddressAdapter.getCount();
                    doctorAddressAdapter.getCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A new location keeps the chosen date and reloads its slots, but drops the slot
                // and token picked before.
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
                    // Tapping an address only records it and moves on to the date card. Slots load
                    // once a date is tapped.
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
                try {
                    clickFor = "Date";
                    time_slot = "Blank";
                    token_number = "0";
                    // The slot list is about to be replaced, so the old selected index would point
                    // into the wrong list.
                    last_selected_item = -1;
                    if(date_list.get(position).getSelected_date().equals("YES")){
                        dateListAdapter.setSelected(position);
                    }else{
                        dateListAdapter.setSelected(position);
                    }

                    date = (TextView) view.findViewById(R.id.dates);
                    day = (TextView) view.findViewById(R.id.days);
                    month = (TextView) view.findViewById(R.id.months);
                    String main_date = date.getText().toString();
                    String cuurent_date = date_list.get(position).getDate();
                    // The item's date is a "##"-separated string, and field 3 is used as the year.
                    // Day and month come from the tile's own text views, so default_date reads
                    // day-month-year in the form the tile shows.
                    String[] separated = cuurent_date.split("##");
                    String yyyy = separated[3];
                    String f_month = month.getText().toString();
                    default_date = main_date + "-"+ f_month +"-" +yyyy;
                    get_time_slote_by_date(Util.set_appointment_date(default_date));
                    taglayout.setVisibility(View.GONE);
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
                // Blocking a date is allowed for ADMIN and STAFF, or for any role when the doctor
                // allows blocking. Otherwise false is returned and the long press isn't consumed.
                // This check reads the role loaded from preferences, while the slot long press
                // reads AppGlobals.appointment_user_role.
                if(appointment_user_role.equalsIgnoreCase("ADMIN") || appointment_user_role.equalsIgnoreCase("STAFF")|| allow_block_appointment_slot.equalsIgnoreCase("YES")){
                FeedItem dateModel = date_list.get(position);
                String days = dateModel.getDate();
                dateModel.getSelected_date();
                String blocked = dateModel.getIs_date_blocked();
                String[] separated = days.split("##");
                // Joins fields 0, 2 and 3 of the "##" string with dashes. The date's current
                // blocked flag is passed on as "YES" or "NO".
                String ddMMyyyy = separated[0]+"-"+separated[2]+"-"+date_list.get(position).getDate().split("##")[3];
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
                // Scrolls to the bottom so the book button comes into view after a patient is
                // picked. ScrollView clamps the extra 2000 pixels to the real end.
                doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                customerAddressAdapter.setSelected(position);
                // The patient's id replaces "Blank", which is what lets the "pick a patient" check
                // pass while the recent list is showing.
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
                    if (is_long_press_for_slot_block){
                        selectSlotForBlock(view,position);
                    }else{
                        token_number = time_slot_list.get(position).getQueue_number();
                        doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                        TextView  slot = (TextView)view.findViewById(R.id.time_slot);
                        // Status and selection are read before the previous pick is reset below.
                        // So tapping the slot that is already picked still sees "BBOOKED" with
                        // "SELECTED", and selects it again.
                        String book_title = time_slot_list.get(position).getStatus();
                        String booked_slot = time_slot_list.get(position).getSet_selected_slot();
                        // Only one slot is picked at a time, so the earlier one goes back to
                        // "AVAILABLE" and "UNSELECTED" before this one is handled.
                        if(last_selected_item>=0){
                            time_slot_list.get(last_selected_item).setStatus("AVAILABLE");
                            time_slot_list.get(last_selected_item).setSet_selected_slot("UNSELECTED");
                        }
                        // Goes ahead for available slots, blocked slots and the slot already
                        // picked. A "BLOCKED" slot marked "UNSELECTED" shows the save-changes
                        // toast, and one that is both "BLOCKED" and "SELECTED" does nothing.
                        if(book_title.equals("AVAILABLE") || book_title.equals("BLOCKED") || booked_slot.equals("SELECTED")) {
                            if(!book_title.equals("BLOCKED") || !booked_slot.equals("SELECTED")){
                                if(book_title.equals("BLOCKED") && booked_slot.equals("UNSELECTED")){
                                    Util.showCenteredToast(getActivity(),getString(R.string.save_change_first));
                                }else{
                                    // When any remote consultation mode is on, the choice is
                                    // handed to before_book. Otherwise the slot is marked here and
                                    // the patient form opens.
                                    if (is_online_consulting.equalsIgnoreCase("yes") || is_audio_consulting.equalsIgnoreCase("yes") ||
                                            is_chat_consulting.equalsIgnoreCase("yes")){
                                        before_book(view,position);
                                    }else{
                                        last_selected_item = position;
                                        // "BBOOKED" is the status this screen gives its own pick.
                                        // It differs from "BOOKED", which the branch below writes.
                                        time_slot_list.get(position).setStatus("BBOOKED");
                                        time_slot_list.get(position).setSet_selected_slot("SELECTED");
                                        timeSlotAdapter.notifyDataSetChanged();
                                        time_slot = slot.getText().toString();
                                        custom_token = time_slot_list.get(position).getCustom_slot();
                                        ShowUserEntry();
                                    }
                                }
                            }
                        }
                        else {
                            // For any other status the tap clears the token and slot, so that slot
                            // never stays as the current choice.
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
                // Returning true consumes the long press so the plain click handler doesn't also
                // fire. From then on, plain taps add slots to the block selection too.
                if(AppGlobals.appointment_user_role.equalsIgnoreCase("ADMIN") || AppGlobals.appointment_user_role.equalsIgnoreCase("STAFF")|| allow_block_appointment_slot.equalsIgnoreCase("YES")){
                    is_long_press_for_slot_block = true;
                    save_click.setVisibility(View.VISIBLE);
                    selectSlotForBlock(view,position);
                    return true;
                }
                return false;
            }
        });
        save_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the slots picked in block mode for the current date.
                blockSlotBy("SLOT",0,default_date,"");
            }
        });
        brake_list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try{
                    String text = ((TextView)view.findViewById(R.id.tagstext)).getText().toString();
                    // The third argument tells updateSlot whether the tapped tag's text is already
                    // in book_slot.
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
                // The link's label doubles as the state. While it reads add_new, the recent list
                // is showing and a tap opens a blank new-patient form; otherwise the tap returns
                // to the recent list.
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
                    // Reopens the search bar along with the recent list.
                    search_layout_click.performClick();
                    customer_address_list.setVisibility(View.VISIBLE);
                    new_customer_form.setVisibility(View.GONE);
                    add_customer.setText(getResources().getString(R.string.add_new));
                    show_text2.setText(getResources().getString(R.string.recent_patient));
                    // Leaving the new form drops any earlier pick, so a patient must be picked
                    // from the list again.
                    book_by_customer = "Blank";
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
                // Strips a "+91" prefix and all spaces, so "+91 12345 67890" becomes "1234567890".
                // setText calls this watcher again, but the cleaned text contains neither, so txt
                // stays null, nothing is set and the loop ends.
                try{
                    if (customer_mobile.hasFocus()){
                        doctor_quick_appointment.scrollTo(0,doctor_quick_appointment.getMaxScrollAmount()+2000);
                    }
                    String txt =null;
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
                // Reads the form before any dialog, so the later checks see the values at the
                // moment of the tap. patient_dob comes from patient_dob_editext when the age
                // layout is visible, and from the masked edtdate otherwise.
                patient_reason = patient_reason_editext.getText().toString();
                patient_year = patient_year_edittext.getText().toString();
                patient_dob = patient_age_layout.getVisibility()==View.VISIBLE?patient_dob_editext.getText().toString():edtdate.getText().toString();
                // With the flag on, a Yes/No prompt comes first and the same checks run only after
                // Yes. With it off, they run at once.
                if(AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING.equalsIgnoreCase("YES")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirmation PopUp!")
                            .setMessage(""+AppGlobals.DIALOG_BEFORE_APPOINTMENT_BOOKING_MESSAGE);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {
                            dialogInterface.cancel();
                            try {
                                final String customer_name_text = customer_name.getText().toString().trim();
                                final String customer_mobile_text = customer_mobile.getText().toString().trim();
                                // The confirmation dialog is built on every tap, but nothing in
                                // this handler calls show on it. The last step hands the checked
                                // values to check_appointment_validity.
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
                                txt_msg.setText(""+AppGlobals.DIALOG_BEFORE_ONLINE_PAYMENT_MESSAGE);
                                Util.loadImage(doctor_image, default_doctor_photo, R.drawable.user_placeholder);
                                doctor_name.setText(default_doctor_name);
                                doctor_address.setText(default_doctor_address);

                                    // The price follows the picked consultation mode. For a new
                                    // patient, remote modes also need an age or a date of birth,
                                    // plus a reason; a missing one shows a toast and stops here.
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
                                // The convenience fee row appears only when the stored flag is
                                // "YES".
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

                                // In this branch an emergency booking shows
                                // display_consultation_fee, replacing the mode price set above.
                                if(is_emergency_click){
                                    confirm_price.setText(display_consultation_fee + " /-");
                                }
                                String date = Util.set_appointment_date(default_date);
                                date_text.setText(date);
                                // The checks run in order and stop at the first failure: a time
                                // slot unless this is an emergency, then a picked patient when the
                                // recent list shows, then a name when the new form shows, then a
                                // mobile of at least 10 characters.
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
                                    if (new_customer_form.getVisibility() == View.VISIBLE && !customer_name_text.equals("") && new_customer_form.getVisibility() == View.VISIBLE && !customer_mobile_text.equals("")) {
                                        // "0" as the customer id marks a patient entered by hand.
                                        // Gender is taken from the text of the checked radio
                                        // button.
                                        book_by_customer = "0";
                                        int selectedId = customer_gender_group.getCheckedRadioButtonId();
                                        select_gender = (RadioButton) rootView.findViewById(selectedId);
                                        customer_gender = select_gender.getText().toString().trim();
                                    }
                                    if (new_customer_form.getVisibility() == View.VISIBLE && customer_address_list.getVisibility() == View.GONE) {
                                        // A hand-entered patient is booked as "CUSTOMER", whatever
                                        // type an earlier list pick left behind.
                                        user_type = "CUSTOMER";
                                    }
                                    time_text.setText(time_slot);

                                    confirm_no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                    // The online-payment note shows only for a non-cash choice,
                                    // and only when DIALOG_BEFORE_ONLINE_PAYMENT is "YES".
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
                                            // Cash books with "0" as the last argument and online
                                            // with null. payment_mode_status records which one was
                                            // chosen.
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
                                            // Any key cancels the dialog. Back is also reported as
                                            // handled, so it goes no further.
                                            arg0.cancel();
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                return true;
                                            } else
                                                return false; // pass on to be processed as normal
                                        }
                                    });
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
                            // In this branch an emergency booking shows default_emergency_amount.
                            // When rd_online is null, the doctor's standard price is shown
                            // instead.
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
                        // date is the formatted form of default_date; the same value is shown in
                        // the dialog and passed on at booking.
                        String date = Util.set_appointment_date(default_date);
                        date_text.setText(date);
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
                search_layout.setVisibility(View.VISIBLE);
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.zoom);
                search_layout.startAnimation(myFadeInAnimation);
                    // ADMIN, STAFF and DOCTOR query the server on each change, and an empty box
                    // clears the list. Other roles filter the adapter's loaded list in place.
                    search_edit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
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
                    // The close icon works in two steps: the first tap clears a non-empty query,
                    // and the next one hides the search bar.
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
                // Suggestions have the form name-mobile. split("-") puts the name in field 0 and
                // the mobile in field 1, and runs of whitespace in the mobile become one space.
                // For example, "NAME-12345  67890" sets "NAME" and "12345 67890", and the mobile
                // watcher then drops the space to leave "1234567890".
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
                // Uses the same adapter and split as the name field, so picking from either field
                // fills both.
                String itemValue    = customer_name_adapter.getItem(position);
                String[] separated = itemValue.split("-");
                customer_name.setText(separated[0]);
                customer_mobile.setText(separated[1].replaceAll("\\s+"," "));
            }
        });
        book_emergency.setOnTouchListener(dragView);
        return rootView;

    }
}
