package com.selnero.doctor.sixhundredninehundredfourtyone.fragments;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.epson.epos2.printer.ReceiveListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.AddressListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.CustomerAddressAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.DoctorDateListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.RecyclerviewPagerAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TagsAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TimeSlotAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.RecentCustomerModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSInteraction;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_blocked_appointment_slot;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_get_doctor_time_slot;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd_search_patient_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.AppPreferences;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Appointment booking screen: fetching time slots and patients, handling slot blocking,
 * and switching between the address, date, time and patient-entry panels.
 */
public class Doctor_quick_appointment extends Fragment implements WSEventListener,ReceiveListener {
    /**
     * Holds time_slot_list indices as strings, one for each entry of names at the same position.
     */
    private ArrayList<String> name_slot_positon;

    private ArrayList<String> names;
    String res="";
    List<RecentCustomerModel> customer_list;
    TagsAdapter gridViewAdapter;
    AutoCompleteTextView customer_mobile, customer_name;
    TextView block_txt;
    ImageView show_search_icon;
    RadioButton self, child, male;
    LinearLayout edit_user_layout, show_time_layout, token_layout;
    TextView show_selected_date, show_selected_time,show_text,show_text2,customer_address_list_txt;
    TextView show_selected_token_no;
    CardView book_emergency;
    CardView new_customer_form,add_new_customer;
    RelativeLayout save_click,  recent_layout_text,recent_layout_text2;
    TextView add_customer;
    Animation slideUpAnimation;
    private RelativeLayout rlmain;
    ImageView arrow_back;
    EditText edtdate;
    RelativeLayout taglayout;
    TextView emergency_layout_txt;
    RelativeLayout non_emergency_layout;
    RecyclerView brake_list;
    String show_appointment_time,show_appointment_token;
    RecyclerviewPagerAdapter doctorDetailsAdapter;
    GridView doctor_schedule_list;
    GridView doctor_days_list;
    RecyclerView addressList;
    String appointment_user_role;
    TimeSlotAdapter timeSlotAdapter;
    /**
     * "Blank" and "0" are the unset markers for these selections.
     */
    String default_doctor_id = "0", default_addressa_id, default_service_slot_duration, clickFor = "",default_date="Blank";
    String time_slot = "Blank", time_slot_temp = "Blank", book_by_customer = "Blank", book_by_customer_temp = "Blank";
    int last_selected_item = -1;
    ViewPager doctor_details_list;
    boolean doctor_details = true;
    String token_number = "0", token_number_temp = "0";
    String block_by = "SLOT";
    boolean is_long_press_for_slot_block = false, is_any_slot_block_on_server = false;
    /**
     * The number of slots already blocked on the server. It decides whether the button reads block
     * or unblock.
     */
    int total_block_count = 0;
    boolean is_emergency_click = false;
    String allow_emergency_appointment = "";

    CardView card1,card2,time_slot_card;
    String booking_convenience_fee;
    TextView headerTitle,headerSubTitle;
/**
 * Runs the GET on a new thread so the UI thread never blocks. Callers get no callback and must
 * read res later.
 */
public  void call_api(String url){
    Thread thread = new Thread() {
        @Override
        public void run() {
            try {
                StringBuilder sb = new StringBuilder();
                URL url1 = new URL(url);
                // Redirects are followed, and a read error part way through keeps whatever lines
                // were already read.
                HttpURLConnection con = (HttpURLConnection) url1.openConnection();
                con.setAllowUserInteraction(false);
                con.setInstanceFollowRedirects(true);
                con.connect();
                int status = con.getResponseCode();
                String ret = null;
                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedInputStream d;
                    try {
                        d = new BufferedInputStream(con.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(d));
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
                // This is written from the worker thread once the request ends. A non-200 status
                // stores null. An exception before this line leaves the previous value in place.
                res=ret;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    thread.start();
}
    static  RecyclerView customer_address_list;
    List<FeedItem> address_list;
    List<FeedItem> date_list;
    List<FeedItem> time_slot_list;
    List<FeedItem> doctor_details_array;
    AddressListAdapter addressListAdapter;
    CustomerAddressAdapter customerAddressAdapter;
    DoctorDateListAdapter dateListAdapter;
    int doctor_positions=0,doctor_count=0,address_positions,address_count;
    private ArrayList<String> book_slot;
    String take_booking_convenience_fee;

    public void setDoctorDetailsAdapter(){
        try {
            addressListAdapter=new AddressListAdapter(getActivity(),address_list,this);
            addressList.setAdapter(addressListAdapter);
            timeSlotAdapter = new TimeSlotAdapter(getActivity(), time_slot_list);
            doctor_schedule_list.setAdapter(timeSlotAdapter);

            dateListAdapter=new DoctorDateListAdapter(getActivity(),date_list, this);
            doctor_days_list.setAdapter(dateListAdapter);

            // The pager adapter is rebuilt only while doctor_details is true. The flag is then set
            // back to true, so clearing it skips just one rebuild.
            if(doctor_details){
               doctorDetailsAdapter=new RecyclerviewPagerAdapter(getActivity(),doctor_details_array,booking_convenience_fee,take_booking_convenience_fee);
                doctor_details_list.setAdapter(doctorDetailsAdapter);

            }
            doctor_details=true;

            // With more than 15 slots the grid scrolls itself. Disallowing intercept stops the
            // parent from taking the drag. Returning false lets the view still handle the touch.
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
            if(customer_list.size()>0){
              add_customer.setText(getResources().getString(R.string.add_new));
              show_text.setText(getResources().getString(R.string.recent_patient));
              recent_layout_text.setVisibility(View.VISIBLE);
              recent_layout_text2.setVisibility(View.GONE);
              customer_address_list.setVisibility(View.VISIBLE);
              new_customer_form.setVisibility(View.GONE);
              add_new_customer.setVisibility(View.VISIBLE);
              customerAddressAdapter = new CustomerAddressAdapter(getActivity(), customer_list);
              customer_address_list.setAdapter(customerAddressAdapter);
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
              String mobile_number_new= AppPreferences.getInstance(AppGlobals.appContext).getMobileNo();
              // Only roles other than admin, staff and receptionist book for themselves, so their
              // own name and number are filled in.
              if(!AppGlobals.appointment_user_role.equalsIgnoreCase("ADMIN") && !AppGlobals.appointment_user_role.equalsIgnoreCase("STAFF") && !AppGlobals.appointment_user_role.equalsIgnoreCase("RECEPTIONIST")) {
                  // Keeps the last 10 characters, e.g. a stored "+911234567890" gives
                  // "1234567890". A stored number shorter than 10 throws, and that exception is
                  // not caught below.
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
        timeSlotAdapter = new TimeSlotAdapter(getActivity(), time_slot_list);
        doctor_schedule_list.setAdapter(timeSlotAdapter);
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
        // clickFor says which panel the user just tapped: "Address" moves on to the date panel and
        // "Date" to the time panel. Any other value only refreshes the grid.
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
        customer_name.clearFocus();
        customer_mobile.clearFocus();
        // Cleared because the new date brings a fresh slot list, and an old index would make
        // HideUserEntry release the wrong slot.
        last_selected_item = -1;
        Util.showProDialog(getActivity());
        Cmd cmd = new CMD_get_doctor_time_slot();
        cmd.addData("doctor_id", default_doctor_id);
        cmd.addData("service_slot_duration", default_service_slot_duration);
        cmd.addData("address_id", default_addressa_id);
        cmd.addData("booking_date", book_date);
        cmd.addData("appointment_user_role", appointment_user_role);
        // The reply comes back through this fragment's WSEventListener callback.
        WSInteraction.getInstance("post", cmd.getJsonData(), (cmd.getCmd()), null, this).execute(new Void[0]);

    }
    public   void search_patient_list(String mobile_number) {
        Cmd cmd = new Cmd_search_patient_list();
        cmd.addData("appointment_user_role", appointment_user_role);
        cmd.addData("search", mobile_number);
        WSInteraction.getInstance("post", cmd.getJsonData(), (cmd.getCmd()), null, this).execute(new Void[0]);

    }
    public  void  blocked_appointment_slot(String doctor,String book_date,String block_msg,String block_by_key) {
        Util.showProDialog(getActivity());
        // Kept so the response handler knows whether a slot or a whole day was blocked.
        block_by=block_by_key;
        Cmd cmd = new CMD_blocked_appointment_slot();
        cmd.addData("doctor_id", default_doctor_id);
        cmd.addData("address_id", default_addressa_id);
        cmd.addData("date", book_date);
        cmd.addData("service_slot_duration", default_service_slot_duration);
        // The doctor parameter carries the slot string, not a doctor id; the doctor id comes from
        // default_doctor_id.
        cmd.addData("slot_string", doctor);
        cmd.addData("block_by",block_by_key);
        cmd.addData("message",block_msg);
        cmd.addData("appointment_user_role", appointment_user_role);
        WSInteraction.getInstance("post",cmd.getJsonData(),cmd.getCmd(), null, this).execute(new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A value of 1 or 5 reloads the doctor list. It also resets stafftabCount5, so the
            // restore below never runs in the same call.
            if(AppGlobals.stafftabCount3==1 || AppGlobals.stafftabCount3==5) {
                doctor_details = true;
                get_doctor_list("0");
                AppGlobals.stafftabCount3 = 0;
                AppGlobals.stafftabCount5=0;
            }
       // Restores the slot, token and customer saved before the screen was left, and shows
       // emergency booking again if it is allowed.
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
            // The root view must be focusable and focused, or the key listener never receives the
            // back key.
            this.getView().setFocusableInTouchMode(true);
            this.getView().requestFocus();
            this.getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back steps one panel at a time: patient form to time, time to date, date to
                    // address. Returning false on the address panel lets the activity handle back
                    // as usual.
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

    /**
     * When is_book is true, position indexes time_slot_list and the slot is dropped from the block
     * lists by value. When false, position indexes names and name_slot_positon, whose entry holds
     * the grid index as a string. Only a non-numeric stored index is caught here.
     */
    public void updateSlot (int position,boolean is_book,boolean is_select_slot){
        try {
            if(is_book) {

                if (is_select_slot) {
                    time_slot_list.get(position).setSet_selected_slot("UNSELECTED");
                    time_slot_list.get(position).setStatus("BOOKED");
                } else {
                    time_slot_list.get(position).setStatus("AVAILABLE");
                    time_slot_list.get(position).setSet_selected_slot("UNSELECTED");
                }
                // The list entry is removed by the slot's text and the position list by the index
                // turned into a string. Both lists must stay the same length so their indices keep
                // lining up.
                names.remove(time_slot_list.get(position).getSlot());
                name_slot_positon.remove(String.valueOf(position));
                gridViewAdapter = new TagsAdapter(getActivity(), names);
                brake_list.setAdapter(gridViewAdapter);
                timeSlotAdapter.notifyDataSetChanged();
                // An empty list hides the block bar, unless the server already holds blocks; then
                // the bar stays so they can be unblocked. If the count equals total_block_count,
                // the label is left as it was.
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

                    // The grid index comes from name_slot_positon, so "7" stored at position 0
                    // updates time_slot_list item 7.
                    time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setSet_selected_slot("UNSELECTED");
                    time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setStatus("BOOKED");
                }else {
                    time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setSet_selected_slot("UNSELECTED");
                    time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setStatus("AVAILABLE");
                }

                names.remove(position);
                // Must stay before the remove on the next line: it still needs the stored position
                // of the entry that names has already dropped.
                time_slot_list.get(Integer.parseInt(name_slot_positon.get(position))).setSet_selected_slot("UNSELECTED");
                name_slot_positon.remove(position);
                gridViewAdapter = new TagsAdapter(getActivity(), names);
                brake_list.setAdapter(gridViewAdapter);
                timeSlotAdapter.notifyDataSetChanged();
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

    /**
     * The patient form is reset only when slots are pending in the block lists. With nothing
     * pending, the form keeps its text.
     */
    public  void  clear_block_list(){
        try{
            if(names.size()>0 || name_slot_positon.size()>0){
                // book_slot is cleared together with the block lists so that no pending selection
                // survives.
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
    /**
     * Slides the time panel out and the patient form in. Emergency mode swaps in its own layout,
     * and the emergency button stays hidden while the form is open.
     */
    public  void ShowUserEntry() {
        try {
            if(is_emergency_click){
                non_emergency_layout.setVisibility(View.GONE);
                emergency_layout_txt.setVisibility(View.VISIBLE);
            }else {
                non_emergency_layout.setVisibility(View.VISIBLE);
                emergency_layout_txt.setVisibility(View.GONE);
            }
            book_emergency.setVisibility(View.GONE);
            VisibleGoneArrow(doctor_positions,address_positions,doctor_count,address_count,"Both_hide");
            slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_left1);
            time_slot_card.startAnimation(slideUpAnimation);
            time_slot_card.setVisibility(View.GONE);
            slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right1);
            edit_user_layout.startAnimation(slideUpAnimation);
            edit_user_layout.setVisibility(View.VISIBLE);
            String date_app=Util.set_appointment_date(default_date);
            show_selected_date.setText(date_app);
            show_selected_time.setText(time_slot);

            show_selected_token_no.setText(token_number);
            // The server flags are compared with "YES" ignoring case. Any other value hides the
            // row, and a null flag throws here.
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
            // Acts only while the time panel is hidden, which means the patient form is the panel
            // on screen.
            if(time_slot_card.getVisibility()==View.GONE){
                 if(allow_emergency_appointment.equalsIgnoreCase("YES")){
                     book_emergency.setVisibility(View.VISIBLE);
                 }else {
                     book_emergency.setVisibility(View.GONE);
                 }
                 // Leaving the form always ends emergency mode, whether or not the button is shown
                 // again.
                 is_emergency_click=false;
               VisibleGoneArrow(doctor_positions,address_positions,doctor_count,address_count,"Both_show");
              slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_left1);
              time_slot_card.startAnimation(slideUpAnimation);
              time_slot_card.setVisibility(View.VISIBLE);
              slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_right1);
              edit_user_layout.startAnimation(slideUpAnimation);
              edit_user_layout.setVisibility(View.GONE);
              ClearAnimation();

              // release the slot that was picked before the patient form was opened
              if(last_selected_item>-1) {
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
}
