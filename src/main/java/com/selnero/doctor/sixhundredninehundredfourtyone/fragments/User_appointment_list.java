/*
 * Shows the appointments for the stored appointment_user_role and lets each row be paid, canceled,
 * rescheduled, chatted on or joined by video. The fragment posts a page request. Its
 * onWSResultEvent fills customerList and calls setList, which builds a new CustomStaffAdapter over
 * that same list. The adapter is its own WSEventListener: row buttons send cancel, time-slot,
 * reschedule and video-token requests, and its onWSResultEvent routes the replies by
 * response.action, reloading the fragment's list after a successful cancel or reschedule. The
 * reschedule dialog keeps its state in adapter fields shared by the spinners, the date strip, the
 * slot grid and the reply handler. The WhatsApp video options run a permission chain in the
 * fragment, which ends by calling back into the adapter with the remembered row position.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.Appointment.NewQuickAppointmentModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.MainactivityMongoChat;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.NewDocumentMain;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.Quick_Payment_Activity;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.RecyclerItemClickListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.VaccineChildrenList;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.DateListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.TimeSlotAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.database.ChatDao;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.CustomerList;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.MyCustomerListModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.ResponseMyCustomer;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.NetworkResponse;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSInteraction;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMDGetCustomerAppointmentList;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_cancel_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_get_doctor_time_slot;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_reschedule_book_appointment;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMDget_twilio_vedio_token;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;
import com.selnero.doctor.sixhundredninehundredfourtyone.videocall.activity.VideoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WSEventListener so that get_appointment_customer_list can pass this instance as the
 * callback. The list reply then arrives in onWSResultEvent below, on the same fragment that sent
 * it.
 */
public class User_appointment_list extends Fragment implements WSEventListener {
    CustomerList model;
    RelativeLayout my_customer_list;
    TextView service_name;
    ProgressBar progressBar;

    /**
     * Holds rows across pages. A reply for offset 0 clears it first, and any other offset appends
     * to it. setList hands this same list object to every new adapter, so the adapter's data and
     * original-values fields start as references to this list, not copies of it.
     */
    ArrayList<MyCustomerListModel> customerList = new ArrayList<>();
    CustomStaffAdapter adapter;
    ListView list;
    private View footerLayout;

    /**
     * value is the list position that setList scrolls to each time it rebuilds the adapter.
     */
    public int offsetCounter, value;
    private TextView txtNoChannel;
    /**
     * offset keeps the offset of the last list request, because the reply does not say which page
     * it answers. positions keeps the tapped row index while permission requests are pending,
     * because onRequestPermissionsResult receives only the request code and the results.
     */
    int offset, customer_id, positions;
    String appointment_user_role;
    /**
     * Starts as "0", but onCreateView replaces it with the host activity's "appointment_id" extra,
     * which is null when the intent has no such extra.
     */
    String appointment_id = "0";
    /**
     * The three request codes let onRequestPermissionsResult tell which step of the chain (write
     * contacts, read contacts, call phone) has answered. Any other code is passed to super.
     */
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 1;
    private static final int WRITE_CONTACTS_PERMISSIONS_REQUEST = 24;
    private static final int CALL_PHONE_PERMISSIONS_REQUEST = 321;
    /**
     * Chooses where the permission chain ends: true calls adapter.WhatsappVideo, the com.whatsapp
     * path, and false calls BWhatsappVideo, the com.whatsapp.w4b path. Each getPermission method
     * writes it, and onRequestPermissionsResult reads it back when the system answers.
     */
    boolean isWhatsapp = false;
    /**
     * How many times, 300 ms apart, the WhatsApp paths look for the doctor's video-call row before
     * they give up: about 30 seconds.
     */
    private static final int VIDEO_ROW_POLLS = 100;

    /**
     * Inflates the layout, reads the role and the appointment_id extra, and looks up the views
     * that setList toggles. The first load starts here only when AppGlobals.stafftabCount4 is -1.
     * Otherwise the list stays empty until onResume finds the flag at 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mycustomerlist, container, false);
        // The adapter's constructor reads the same "MyPrefs" file again for its own copy of the
        // role and for the feature flags.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The role is null when nothing is stored under the key. It is sent as is with every list
        // request.
        appointment_user_role = prefs.getString("appointment_user_role", null);
        // The container is hidden while a request runs. setList makes it visible again in both the
        // filled and the empty case, so a reply has to reach setList for the screen to reappear.
        my_customer_list = (RelativeLayout) rootView.findViewById(R.id.my_customer_list);
        appointment_id = getActivity().getIntent().getStringExtra("appointment_id");

        service_name = (TextView) rootView.findViewById(R.id.service_name);
        list = (ListView) rootView.findViewById(R.id.list);
        txtNoChannel = (TextView) rootView.findViewById(R.id.no_patient_list);

        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);


        // stafftabCount4 is a global shared with other screens. At -1 the list loads at creation.
        // At 1 onResume loads it and sets the flag to 0. Any other value loads nothing here.
        if (AppGlobals.stafftabCount4 == -1) {
            get_appointment_customer_list(0);
        }
        return rootView;
    }

    /**
     * Posts one page request. The offset is stored before sending so that onWSResultEvent can
     * choose between replacing and appending. The adapter calls this with 0 after a successful
     * cancel or reschedule, which rebuilds the list from the first page. The progress dialog
     * opened here is closed at the top of onWSResultEvent.
     */
    public void get_appointment_customer_list(int offset) {
        this.offset = offset;
        Util.showProDialog(getActivity());
        // Hiding the container before the request is why the catch in onWSResultEvent still calls
        // setList: without it a parse failure would leave the screen blank.
        my_customer_list.setVisibility(View.GONE);
        CMDGetCustomerAppointmentList cmd = new CMDGetCustomerAppointmentList();
        cmd.addData("offset", offset);
        cmd.addData("appointment_user_role", appointment_user_role);
        // Unlike the adapter's requests, which pass null and parse response.respStr themselves,
        // this one names ResponseMyCustomer. onWSResultEvent reads that type back from
        // response.data.
        WSInteraction wsInteraction = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), ResponseMyCustomer.class, this);
        wsInteraction.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (AppGlobals.stafftabCount4 == 1) {
                get_appointment_customer_list(0);
                AppGlobals.stafftabCount4 = 0;
                // When appoint_hide_tab is 0, both progress dialogs are closed right after the
                // request is sent, so the dialog that get_appointment_customer_list opened does
                // not stay up in that case.
                if (AppGlobals.appoint_hide_tab == 0) {
                    Util.dimissProDialog();
                    Util.dimissProDialog1();
                }
            }
        } catch (Exception e) {
            // Any failure in the resume check is printed and logged, not rethrown, so the fragment
            // still resumes.
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());

        }

    }


    @Override
    public void onWSResultEvent(NetworkResponse response) {
        Util.dimissProDialog();
        try {
            if (response.isSuccess()) {
                if (response.action.equals("get_customer_appointment_list")) {
                    // Offset 0 marks a fresh load, so the old rows are dropped before the new page
                    // is added. Any other offset, such as 20, adds the page after the rows already
                    // held.
                    if (offset == 0)
                        customerList.clear();

                    // The cast holds because the request named ResponseMyCustomer as its response
                    // class. A null appointment list, or a body Gson could not map, throws here;
                    // the catch then shows what the list holds, or the empty-list text.
                    ResponseMyCustomer rep = (ResponseMyCustomer) response.data;
                    List<MyCustomerListModel> customerList_modal = rep.getAppointment_list();

                    // Rows are appended in the order the server returned them. No check is made
                    // for duplicates, so a page received twice appears twice.
                    for (MyCustomerListModel customerModel : customerList_modal) {
                        customerList.add(customerModel);
                    }

                    setList();
                }
            } else {
                setList();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            // isAdded guards setList, which touches views and getActivity. After the fragment is
            // detached, nothing is redrawn and the error is only logged.
            if (isAdded()) setList();
        }
    }

    /**
     * Builds a new CustomStaffAdapter on every call instead of notifying the old one, so the new
     * adapter's reschedule fields and filter state start over. With rows it shows the list,
     * scrolls to value and then calls the ChatDao update for module type APPOINTMENT. With no rows
     * it shows the empty text, and that update does not run.
     */
    public void setList() {

        if (customerList.size() > 0) {
            list.setVisibility(View.VISIBLE);
            txtNoChannel.setVisibility(View.GONE);
            // The fragment is passed in so the adapter can start the permission chain, reload the
            // list after a cancel or reschedule, and check isAdded while polling.
            adapter = new CustomStaffAdapter(getActivity(), customerList, this);
            list.setAdapter(adapter);
            list.setSelection(value);
            list.setTextFilterEnabled(true);
            my_customer_list.setVisibility(View.VISIBLE);
            ChatDao.getInstance(getActivity()).updateReadStatusWithModuleType(1, "APPOINTMENT");

        } else {
            my_customer_list.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            txtNoChannel.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Second step of the chain. The path and position are saved in fields before asking, because
     * the answer arrives in onRequestPermissionsResult with no row attached. When the permission
     * is already granted, it goes straight to the call-phone step.
     */
    @TargetApi(23)
    public void getPermissionToReadContact(boolean isWhatsapp, int position) {
        this.isWhatsapp = isWhatsapp;
        this.positions = position;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSIONS_REQUEST);
        } else {

            getPermissionToCallPhone(isWhatsapp, positions);
        }
    }


    /**
     * Entry point used by both WhatsApp options. The chain is write contacts, then read contacts,
     * then call phone, then adapter.WhatsappVideo or BWhatsappVideo. Each step either asks and
     * resumes from onRequestPermissionsResult, or calls the next step directly when already
     * granted. With all three permissions held, the whole chain runs inside the click.
     */
    @TargetApi(23)
    public void getPermissionToWriteContact(boolean isWhatsapp, int positions) {
        this.isWhatsapp = isWhatsapp;
        this.positions = positions;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, WRITE_CONTACTS_PERMISSIONS_REQUEST);
        } else {

            getPermissionToReadContact(isWhatsapp, positions);
        }
    }

    /**
     * Last step. When the permission is granted it calls the adapter with isWhatsapp and the
     * position. The adapter field is set by then, because the chain is only started from a row
     * that setList's adapter bound.
     */
    @TargetApi(23)
    public void getPermissionToCallPhone(boolean isWhatsapp, int positions) {
        this.isWhatsapp = isWhatsapp;
        this.positions = positions;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSIONS_REQUEST);
        } else {

            if (isWhatsapp) {
                adapter.WhatsappVideo(positions);
            } else {
                adapter.BWhatsappVideo(positions);

            }

        }
    }

    /**
     * Continues the chain for whichever code answered. A grant is accepted only when there is
     * exactly one result and it is PERMISSION_GRANTED. On Android M and later, a denial for which
     * shouldShowRequestPermissionRationale returns false is taken as permanent and opens the
     * settings screen. Any other denial stops the chain without a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == WRITE_CONTACTS_PERMISSIONS_REQUEST) {

            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resumes with the values saved in the fields before the request, not with
                // anything taken from the result arrays.
                getPermissionToReadContact(isWhatsapp, positions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                // User denied permanently
                OpenPermissionScreen();
            }
        } else if (requestCode == READ_CONTACTS_PERMISSIONS_REQUEST) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPermissionToCallPhone(isWhatsapp, positions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                // User denied permanently
                OpenPermissionScreen();
            }
        } else if (requestCode == CALL_PHONE_PERMISSIONS_REQUEST) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isWhatsapp) {
                    adapter.WhatsappVideo(positions);
                } else {
                    adapter.BWhatsappVideo(positions);

                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                // User denied permanently
                OpenPermissionScreen();
            }
        } else {
            // Codes that do not belong to this chain go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens this app's page in system settings, addressed by a "package" URI built from the
     * package name, and shows a toast. The chain does not restart when the user comes back, so the
     * video option must be tapped again.
     */
    public void OpenPermissionScreen() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        Toast.makeText(getActivity(), "Please provide first required permissions", Toast.LENGTH_SHORT).show();
    }

    /*******  Adapter class extends BaseAdapter and listens for web service results  ********/
    public class CustomStaffAdapter extends BaseAdapter implements WSEventListener {

        /*************  CustomAdapter Constructor *****************/
        public CustomStaffAdapter(Context context, ArrayList<MyCustomerListModel> arraylist, User_appointment_list list) {

            // The adapter renders one appointment per row and owns that row's actions. It also
            // answers its own requests in onWSResultEvent. data, mOriginalValues and
            // mDisplayedValues all refer to the list passed in, so rows the fragment later appends
            // to customerList are visible here too.
            mContext = context;
            data = arraylist;
            mOriginalValues = arraylist;
            mDisplayedValues = arraylist;
            this.fragment = list;

            layoutInflater = LayoutInflater.from(mContext);

            SharedPreferences prefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            appointment_user_role = prefs.getString("appointment_user_role", null);
            show_user_to_vaccination = prefs.getString("SHOW_USER_TO_VACCINATION", null);
            vaccination = prefs.getString("VACCINATION", null);
            document_managment = prefs.getString("DOCUMENT_MANAGEMENT", null);
            show_user_to_document = prefs.getString("SHOW_DOCUMENT_TO_USER", null);
        }

        /**
         * The hosting fragment. It is used to start the permission chain, to reload the list after
         * a cancel or reschedule, and to stop polling once the fragment is no longer added.
         */
        User_appointment_list fragment;
        /**
         * Role and feature flags, read once in the constructor. getView and the popup menu compare
         * them with YES, NO, ADMIN and STAFF. Because setList builds a new adapter for each reply,
         * a change in prefs shows after the next list load.
         */
        String appointment_user_role, show_user_to_vaccination, vaccination, document_managment, show_user_to_document;


        /******** What is the size of Passed Array List ***********/
        public int getCount() {
            // Counts data. The filter's publishResults can swap data for a filtered list, and the
            // count then follows that list.
            return data.size();
        }


        public Object getItem(int position) {
            return data;
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Binds one row and wires its buttons. Views are reused through ViewHolder, so each
         * visibility a branch leaves unset keeps the state of the row last shown in that view. The
         * click listeners capture position and read data.get(position) when clicked, not when
         * bound.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            final ViewHolder holder;

            // A new row view is inflated and its child views looked up once. A recycled
            // convertView brings its holder back from the tag.
            if (convertView == null) {

                holder = new ViewHolder();
                vi = layoutInflater.inflate(R.layout.myappointmentlist, parent, false);

                holder.doctor_image = (ImageView) vi.findViewById(R.id.doctor_image);
                holder.more = (ImageView) vi.findViewById(R.id.more);
                holder.start_chat = (TextView) vi.findViewById(R.id.start_chat);
                holder.stafname = (TextView) vi.findViewById(R.id.stafname);
                holder.payment_via_txt = (TextView) vi.findViewById(R.id.payment_via_txt);
                holder.doctor_address = (TextView) vi.findViewById(R.id.doctor_address);
                holder.price = (TextView) vi.findViewById(R.id.price);
                holder.status = (TextView) vi.findViewById(R.id.status);
                holder.date = (TextView) vi.findViewById(R.id.date);
                holder.time = (TextView) vi.findViewById(R.id.time);
                holder.designation = (TextView) vi.findViewById(R.id.designation);
                holder.pay = (TextView) vi.findViewById(R.id.pay);
                holder.payment_status = (TextView) vi.findViewById(R.id.payment_status);
                holder.patient_name = (TextView) vi.findViewById(R.id.patient_name);
                holder.reschedule = (TextView) vi.findViewById(R.id.reschedule);
                holder.cancel = (TextView) vi.findViewById(R.id.cancel);
                holder.txt_message_string = (TextView) vi.findViewById(R.id.txt_message_string);
                holder.function_layout = (LinearLayout) vi.findViewById(R.id.click_layout);
                holder.ll_grren_patti = (LinearLayout) vi.findViewById(R.id.ll_grren_patti);
                holder.token_count = (TextView) vi.findViewById(R.id.token_count);
                holder.token_count_layout = (RelativeLayout) vi.findViewById(R.id.token_count_layout);
                holder.rlfees = (RelativeLayout) vi.findViewById(R.id.rlfees);
                holder.menu_icon = (RelativeLayout) vi.findViewById(R.id.menu_icon);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }


            // When Util.isEmptyString returns true for the row's message string, the row shows
            // that message in place of the green strip and hides the menu icon. Otherwise the
            // strip and the menu icon are shown and the message view is hidden.
            if (Util.isEmptyString(data.get(position).getMessage_string())) {

                holder.txt_message_string.setVisibility(View.VISIBLE);
                holder.ll_grren_patti.setVisibility(View.GONE);
                holder.txt_message_string.setText(data .get(position).getMessage_string());
                holder.menu_icon.setVisibility(View.GONE);
            } else {

                holder.txt_message_string.setVisibility(View.GONE);
                holder.ll_grren_patti.setVisibility(View.VISIBLE);
                holder.menu_icon.setVisibility(View.VISIBLE);

            }


            String doctor_image = data.get(position).getDoctor_image();
            Util.loadImage(holder.doctor_image, doctor_image, R.drawable.user_placeholder);
            holder.stafname.setText(data.get(position).getStaff_name());
            holder.doctor_address.setText(data.get(position).getAddress());
            holder.price.setText(data.get(position).getService_amount() + " /-");
            holder.date.setText("" + data.get(position).getAppointment_datetime());
            holder.time.setText("" + data.get(position).getAppointment_time());
            holder.designation.setText("" + data.get(position).getDesignation());
            // Only "Pending", in any letter case, shows the pending text. Every other value, such
            // as "SUCCESS", shows the success text.
            if (data.get(position).getPayment_status().equalsIgnoreCase("Pending")) {
                holder.payment_status.setText("" + mContext.getResources().getString(R.string.payment_pending));
            } else {
                holder.payment_status.setText("" + mContext.getResources().getString(R.string.payment_success));
            }

            holder.patient_name.setText("" + data.get(position).getCustomer_name());
            holder.payment_via_txt.setText("" + data.get(position).getPayment_via());

            String status = data.get(position).getStatus();
            String cancel = data.get(position).getCancel();
            String reschedule = data.get(position).getReschedule();
            String payment_status = data.get(position).getPayment_status();

            // A queue number of "0" or "" hides the token badge. Any other value, such as "7", is
            // shown as the token count.
            String queue_number = data.get(position).getQueue_number();

            // The fee, status and button logic shares one try. If something throws part way
            // through, the row keeps the visibilities set up to that point, and the error is
            // logged.
            try {
                if (queue_number.equals("0") || queue_number.equals("")) {
                    holder.token_count_layout.setVisibility(View.GONE);
                } else {
                    holder.token_count_layout.setVisibility(View.VISIBLE);
                    holder.token_count.setText(queue_number);
                }

                // The fee section shows only for a show_fees value of YES, in any letter case.
                if (data.get(position).getShow_fees().equalsIgnoreCase("YES")) {
                    holder.rlfees.setVisibility(View.VISIBLE);
                } else {
                    holder.rlfees.setVisibility(View.GONE);
                }

                // A booked row starts with all three buttons, a weight sum of 3 and an enabled
                // Cancel label, since a recycled view may come from a canceled row. The chain
                // below then removes what the flags forbid and sets the weight sum to the number
                // of buttons left.
                if (status.equalsIgnoreCase("BOOKED")) {
                    holder.function_layout.setVisibility(View.VISIBLE);
                    holder.function_layout.setWeightSum(3);
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.reschedule.setVisibility(View.VISIBLE);
                    holder.pay.setVisibility(View.VISIBLE);
                    holder.cancel.setText("" + getString(R.string.cancel));
                    holder.cancel.setEnabled(true);
                    holder.cancel.setClickable(true);

                    // For App_category HOSPITAL, the fee flag sets pay visibility here. The row's
                    // pay flag at the end of getView sets pay visibility again, so that later
                    // check decides the final state.
                    if (AppGlobals.App_category.equalsIgnoreCase("HOSPITAL")) {
                        if (data.get(position).getShow_fees().equalsIgnoreCase("YES")) {

                            holder.pay.setVisibility(View.VISIBLE);
                        } else {
                            holder.pay.setVisibility(View.GONE);
                        }
                    }
                    // The branches are tried in order, from the widest combination to single
                    // flags. Example: cancel NO, reschedule YES and payment SUCCESS fail the first
                    // three tests and match the fourth, which hides cancel and pay and leaves
                    // reschedule alone with weight 1. With cancel NO, reschedule NO and payment
                    // SUCCESS, the whole button bar is hidden.
                    if (cancel.equalsIgnoreCase("NO") && reschedule.equalsIgnoreCase("NO") && payment_status.equalsIgnoreCase("SUCCESS")) {

                        holder.function_layout.setVisibility(View.GONE);

                    } else if (cancel.equalsIgnoreCase("NO") && reschedule.equalsIgnoreCase("NO")) {

                        // Cancel and reschedule are both off but payment is not SUCCESS, so only
                        // pay remains, at weight 1.
                        holder.function_layout.setWeightSum(1);
                        holder.cancel.setVisibility(View.GONE);
                        holder.reschedule.setVisibility(View.GONE);
                    } else if (reschedule.equalsIgnoreCase("NO") && payment_status.equalsIgnoreCase("SUCCESS")) {

                        // Reschedule is off and payment is done, so only cancel remains.
                        holder.function_layout.setWeightSum(1);
                        holder.reschedule.setVisibility(View.GONE);
                        holder.pay.setVisibility(View.GONE);
                    } else if (cancel.equalsIgnoreCase("NO") && payment_status.equalsIgnoreCase("SUCCESS")) {

                        // Cancel is off and payment is done, so only reschedule remains.
                        holder.function_layout.setWeightSum(1);
                        holder.cancel.setVisibility(View.GONE);
                        holder.pay.setVisibility(View.GONE);
                    } else if (cancel.equalsIgnoreCase("NO")) {

                        // Only cancel is off: reschedule and pay share weight 2.
                        holder.function_layout.setWeightSum(2);
                        holder.cancel.setVisibility(View.GONE);
                    } else if (reschedule.equalsIgnoreCase("NO")) {

                        // Only reschedule is off: cancel and pay share weight 2.
                        holder.function_layout.setWeightSum(2);
                        holder.reschedule.setVisibility(View.GONE);
                    } else if (payment_status.equalsIgnoreCase("SUCCESS")) {

                        // Only payment is done: cancel and reschedule share weight 2. When none of
                        // the flags match, all three buttons stay at weight 3.
                        holder.function_layout.setWeightSum(2);
                        holder.pay.setVisibility(View.GONE);
                    }

                } else if (status.equalsIgnoreCase("CANCELED")) {
                    // A canceled row keeps only the cancel view, relabelled canceled and disabled,
                    // so it serves as a status label rather than a button.
                    holder.function_layout.setVisibility(View.VISIBLE);
                    holder.function_layout.setWeightSum(1);
                    holder.reschedule.setVisibility(View.GONE);
                    holder.pay.setVisibility(View.GONE);
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.cancel.setText("" + getString(R.string.canceled));
                    holder.cancel.setEnabled(false);
                    holder.cancel.setClickable(false);
                } else if (status.equalsIgnoreCase("CLOSED")) {
                    // A closed row is shown the same way, with the closed label.
                    holder.function_layout.setVisibility(View.VISIBLE);
                    holder.function_layout.setWeightSum(1);
                    holder.reschedule.setVisibility(View.GONE);
                    holder.pay.setVisibility(View.GONE);
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.cancel.setText("" + getString(R.string.closeds));
                    holder.cancel.setEnabled(false);
                    holder.cancel.setClickable(false);
                } else {
                    // Any other status, such as "EXPIRED" or an empty string, is shown as expired
                    // in the same disabled form.
                    holder.function_layout.setVisibility(View.VISIBLE);
                    holder.function_layout.setWeightSum(1);
                    holder.reschedule.setVisibility(View.GONE);
                    holder.pay.setVisibility(View.GONE);
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.cancel.setText("" + getString(R.string.expired));
                    holder.cancel.setEnabled(false);
                    holder.cancel.setClickable(false);
                }


            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }

            // For the label, chat YES takes precedence over video YES. A row with neither flag
            // hides the button.
            if (data.get(position).getChat().equalsIgnoreCase("YES")) {
                holder.start_chat.setVisibility(View.VISIBLE);
                holder.start_chat.setText("| Chat");

            } else if (data.get(position).getVideo().equalsIgnoreCase("YES")) {

                String timestamp = data.get(position).getTimestamp();
                Long tsLong = System.currentTimeMillis() / 1000;

                // timestamp must be a decimal string. Long.valueOf sits outside the try below, so
                // a NumberFormatException leaves getView. diff is the timestamp minus the current
                // epoch seconds: a timestamp 600 ahead of now gives 600, and a past one gives a
                // negative value. The timer takes milliseconds, so it is given diff * 1000.
                Long diff = Long.valueOf(timestamp) - tsLong;

                // The video label is set here, but this branch does not set visibility. The
                // timer's onFinish is what makes the button visible.
                holder.start_chat.setText("| Video");

                try {
                    // The timer runs for diff seconds, ticking each second with nothing done per
                    // tick. When it ends, it shows the button and asks the list to rebind. With
                    // diff at zero or below, CountDownTimer.start calls onFinish straight away.
                    new CountDownTimer(diff * 1000, 1000) {

                        private String twoDigitString(long number) {

                            if (number == 0) {
                                return "00";
                            } else if (number / 10 == 0) {
                                return "0" + number;
                            }

                            return String.valueOf(number);
                        }

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            holder.start_chat.setVisibility(View.VISIBLE);
                            CustomStaffAdapter.this.notifyDataSetChanged();
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                holder.start_chat.setVisibility(View.GONE);
            }

            // The click decides by the row's video flag. Video YES with whats_app_video YES offers
            // a three-way choice dialog. Video YES alone requests an in-app video token. Any other
            // row opens chat with the doctor's mobile and the staff name.
            holder.start_chat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (data.get(position).getVideo().equalsIgnoreCase("YES")) {
                        if (data.get(position).getWhats_app_video().equalsIgnoreCase("YES")) {

                            // The choice dialog has no title, and its three option layouts each
                            // close it before acting.
                            final Dialog videoDialog = new Dialog(mContext);
                            videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            videoDialog.setContentView(R.layout.video_dialog_layout);
                            LinearLayout app_video = (LinearLayout) videoDialog.findViewById(R.id.app_video);
                            LinearLayout whatsapp_video = (LinearLayout) videoDialog.findViewById(R.id.whatsapp_video);
                            LinearLayout b_whatsapp_video = (LinearLayout) videoDialog.findViewById(R.id.b_whatsapp_video);

                            // In-app video. The appointment id is sent as telemedicine_lead_id,
                            // and start_activity later parses it back to an int for the video
                            // screen.
                            app_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    videoDialog.cancel();
                                    get_twilio_vedio_token(data.get(position).getStaff_name(),
                                            data.get(position).getDoctor_mobile(),
                                            "" + data.get(position).getAppointment_id());
                                }
                            });


                            // WhatsApp video. The disclosure dialog appears only while
                            // write-contacts is not granted. When it is already granted, the
                            // permission chain starts at once with true.
                            whatsapp_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    videoDialog.cancel();
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // The disclosure explains the contact use before the
                                        // system prompt appears. Agree continues into the chain,
                                        // and Cancel drops the request without asking for
                                        // anything.
                                        AlertDialog.Builder alterBuilderNetwork = new AlertDialog.Builder(mContext);
                                        alterBuilderNetwork.setTitle("Allow Contact Permission");
                                        alterBuilderNetwork.setMessage("1.0 Allow us to access  contact list to be able to read contacts from contact list," +
                                                " which may include contact information such as name and mobile number. \n\n" +
                                                "2.0 Allow us access to be able to add contact number in your WhatsApp contact list for the purpose of Telemedicine " +
                                                "cum Video Consultation. \n\n" +
                                                "3.0 Allow us to share your medical records between patients and doctors , both as users. \n\n" +
                                                "Your contact will not be shared with any third party, other than the doctor , " +
                                                " by the service provider and it's affiliates. The contact will be used for the purpose of providing telemedicine and healthcare related products and services.");
                                        alterBuilderNetwork.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                // true selects the com.whatsapp path. position is
                                                // the row index captured when this row was bound.
                                                fragment.getPermissionToWriteContact(true, position);
                                            }
                                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog alert = alterBuilderNetwork.create();
                                        alert.show();
                                    } else {
                                        fragment.getPermissionToWriteContact(true, position);

                                    }


                                }
                            });


                            b_whatsapp_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    videoDialog.cancel();
                                    // This option first checks that com.whatsapp.w4b is installed,
                                    // then runs the same disclosure and permission flow, started
                                    // with false: the com.whatsapp.w4b path.
                                    if (appInstalledOrNot()) {
                                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            AlertDialog.Builder alterBuilderNetwork = new AlertDialog.Builder(mContext);
                                            alterBuilderNetwork.setTitle("Allow Contact Permission");
                                            alterBuilderNetwork.setMessage("1.0 Allow us to access  contact list to be able to read contacts from contact list," +
                                                    " which may include contact information such as name and mobile number. \n\n" +
                                                    "2.0 Allow us access to be able to add contact number in your WhatsApp contact list for the purpose of Telemedicine " +
                                                    "cum Video Consultation. \n\n" +
                                                    "3.0 Allow us to share your medical records between patients and doctors , both as users. \n\n" +
                                                    "Your contact will not be shared with any third party, other than the doctor , " +
                                                    " by the service provider and it's affiliates. The contact will be used for the purpose of providing telemedicine and healthcare related products and services.");
                                            alterBuilderNetwork.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    fragment.getPermissionToWriteContact(false, position);
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            AlertDialog alert = alterBuilderNetwork.create();
                                            alert.show();
                                        } else {
                                            fragment.getPermissionToWriteContact(false, position);

                                        }

                                    } else
                                        Toast.makeText(mContext, "Please install Whatsapp Business App first!", Toast.LENGTH_SHORT).show();
                                }
                            });

                            // The size is set after show, so the dialog spans the screen width and
                            // wraps its height.
                            videoDialog.show();
                            videoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            // With whats_app_video not YES the choice dialog is skipped, and the
                            // in-app video flow starts directly.
                            get_twilio_vedio_token(data.get(position).getStaff_name(),
                                    data.get(position).getDoctor_mobile(),
                                    "" + data.get(position).getAppointment_id());
                        }

                    } else {
                        // Chat opens with the doctor's mobile as TO and the staff name as TO_USER.
                        // ALLOW_SEND_TEXT passes the row's flag through to the chat screen
                        // unchanged.
                        Intent intent_chat = new Intent(mContext, MainactivityMongoChat.class);
                        intent_chat.putExtra("TO", data.get(position).getDoctor_mobile());
                        intent_chat.putExtra("TO_USER", data.get(position).getStaff_name());
                        intent_chat.putExtra("ALLOW_SEND_TEXT", data.get(position).getAllow_send_text());
                        intent_chat.putExtra("ID", "");
                        mContext.startActivity(intent_chat);
                    }
                }
            });

            // Opens quick payment with the row's amount and id. It is started with startActivity,
            // not for a result, so the row shows a new payment status only after the list is
            // reloaded.
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Quick_Payment_Activity.class);
                    intent.putExtra("price", data.get(position).getService_amount());
                    intent.putExtra("appointment_id", String.valueOf(data.get(position).getAppointment_id()));
                    intent.putExtra("patient_list", "patient_list");
                    startActivity(intent);
                    notifyDataSetChanged();
                }
            });

            // Starts the reschedule flow for this row. A failure while reading the row or
            // formatting its date is logged, and then no slot request is sent.
            holder.reschedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // first_loading is set so the slot response opens the reschedule dialog.
                        // The row's values go into adapter fields because get_time_slote, the
                        // spinner listeners and reschedule_appointment all read them there.
                        // get_time_slote takes service_id from the field set here, not from a
                        // parameter.
                        // The slot, dates and pick of an earlier dialog are cleared, so they are
                        // never sent for this appointment.
                        first_loading = true;
                        time_slot = "Blank";
                        token_number = "0";
                        reschedule_date = "Blank";
                        default_date = "Blank";
                        last_selected_item = -1;
                        appointment_id = data.get(position).getAppointment_id();
                        doctor_id = data.get(position).getDoctor_id();
                        address_id = data.get(position).getAddress_id();
                        appointment_date = data.get(position).getAppointment_datetime();
                        service_duration = data.get(position).getService_duration();
                        service_id = data.get(position).getService_id();
                        // The row's stored date is passed through Util.set_appointment_date before
                        // it is sent as booking_date.
                        String doctor_date = Util.set_appointment_date(appointment_date);
                        get_time_slote(doctor_id, address_id, doctor_date, service_duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }
                }
            });


            // The cancel dialog shows the cancel section of a shared layout and collects an
            // optional reason. Yes sends the reason with the row's appointment id, and No closes
            // the dialog.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alterDialogBuilder = new AlertDialog.Builder(mContext);
                    LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = layoutInflater.inflate(R.layout.delete_appointment_setting_item_dialog, null);
                    alterDialogBuilder.setView(view);
                    LinearLayout warning_layout = (LinearLayout) view.findViewById(R.id.warning_layout);
                    LinearLayout cancel_layout = (LinearLayout) view.findViewById(R.id.cancel_layout);
                    cancel_layout.setVisibility(View.VISIBLE);
                    warning_layout.setVisibility(View.GONE);
                    final TextView increase_count = (TextView) view.findViewById(R.id.increase_count);
                    final TextView decrease_count = (TextView) view.findViewById(R.id.decrease_count);
                    TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
                    dialog_title.setText("" + getString(R.string.cancel_appointment));
                    final EditText message = (EditText) view.findViewById(R.id.message_cancel_appointment);
                    // The total for the remaining-characters counter is read once from the
                    // layout's initial decrease_count text, so that text must parse as an integer.
                    // With an initial text of 200, typing 15 characters shows 15 used and 185
                    // left.
                    final int total_character_count = Integer.parseInt(decrease_count.getText().toString());
                    message.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String character_count = String.valueOf(s.length());
                            increase_count.setText(character_count);
                            decrease_count.setText(String.valueOf(total_character_count - s.length()));
                        }

                        public void afterTextChanged(Editable editable) {
                        }
                    });

                    // AlertDialog's buttons dismiss the dialog on click, so Yes needs no cancel
                    // call. The reply comes back as cancel_appointment.
                    alterDialogBuilder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    cancel_book_appointment(data.get(position).getAppointment_id(), message.getText().toString());
                                }
                            });
                    alterDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = alterDialogBuilder.create();
                    alert.show();

                }
            });


            // The more icon is hidden only when both user-facing flags, documents and vaccination,
            // are NO.
            if (show_user_to_document.equalsIgnoreCase("NO") && show_user_to_vaccination.equalsIgnoreCase("NO")) {

                holder.more.setVisibility(View.GONE);
            }

            // The menu items shown depend on the role. ADMIN sees reminder and setting, STAFF sees
            // only reminder, and any other role sees neither. ADMIN and STAFF get the patient and
            // report items from the VACCINATION and DOCUMENT_MANAGEMENT flags, while other roles
            // use the two SHOW_ flags. The chat item is hidden for every role.
            holder.more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(mContext, holder.more);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_appointment, popupMenu.getMenu());
                    Menu menu = popupMenu.getMenu();
                    MenuItem menu0 = menu.findItem(R.id.action_patient);
                    MenuItem menu1 = menu.findItem(R.id.action_medical_report);
                    MenuItem menu2 = menu.findItem(R.id.appointment_reminder);
                    MenuItem menu3 = menu.findItem(R.id.appointment_setting);
                    MenuItem menu4 = menu.findItem(R.id.action_chat);
                    menu4.setVisible(false);

                    // A null role or flag throws inside this try. The catch logs it, and the menu
                    // still opens with the items whose visibility had not yet been set left as
                    // inflated.
                    try {
                        if (appointment_user_role.equalsIgnoreCase("ADMIN")) {
                            menu2.setVisible(true);
                            menu3.setVisible(true);

                            if (vaccination.equalsIgnoreCase("YES")) {
                                menu0.setVisible(true);
                            } else {
                                menu0.setVisible(false);
                            }
                            if (document_managment.equalsIgnoreCase("YES")) {
                                menu1.setVisible(true);
                            } else {
                                menu1.setVisible(false);
                            }

                        } else if (appointment_user_role.equalsIgnoreCase("STAFF")) {
                            menu2.setVisible(true);
                            menu3.setVisible(false);

                            if (vaccination.equalsIgnoreCase("YES")) {
                                menu0.setVisible(true);
                            } else {
                                menu0.setVisible(false);
                            }
                            if (document_managment.equalsIgnoreCase("YES")) {
                                menu1.setVisible(true);
                            } else {
                                menu1.setVisible(false);
                            }

                        } else {
                            menu2.setVisible(false);
                            menu3.setVisible(false);

                            if (show_user_to_vaccination.equalsIgnoreCase("YES")) {
                                menu0.setVisible(true);
                            } else {
                                menu0.setVisible(false);
                            }
                            if (show_user_to_document.equalsIgnoreCase("YES")) {
                                menu1.setVisible(true);
                            } else {
                                menu1.setVisible(false);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Only the patient and report items start a screen, each given the
                            // row's mobile number. Every item returns true, whether handled or
                            // not, so each click counts as consumed.
                            switch (item.getItemId()) {

                                case R.id.action_patient:
                                    Intent intent = new Intent(mContext, VaccineChildrenList.class);
                                    intent.putExtra("MOBILE", data.get(position).getMobile());
                                    mContext.startActivity(intent);
                                    return true;
                                case R.id.action_medical_report:
                                    Intent intent1 = new Intent(mContext, NewDocumentMain.class);
                                    intent1.putExtra("MOBILE", data.get(position).getMobile());
                                    mContext.startActivity(intent1);
                                    return true;

                            }
                            return true;

                        }
                    });
                    popupMenu.show();
                }
            });


            // This flag is the last thing to set pay visibility, so it overrides the hospital fee
            // check and the status chain above.
            if (data.get(position).getPay().equalsIgnoreCase("YES")) {

                holder.pay.setVisibility(View.VISIBLE);
            } else {
                holder.pay.setVisibility(View.GONE);
            }

            return vi;
        }

        /**
         * Keeps each row's looked-up views so that rebinding avoids findViewById. It is stored as
         * the row view's tag.
         */
        public class ViewHolder {


            private ImageView doctor_image;
            private ImageView more;
            private TextView stafname;
            private TextView patient_name;
            private TextView reschedule;
            private TextView cancel;
            private TextView price;
            private TextView date;
            private TextView payment_via_txt;
            private TextView designation;
            private TextView status;
            private TextView time;
            private TextView pay;
            private TextView payment_status;
            private TextView start_chat;
            private TextView doctor_address;
            private TextView txt_message_string;
            private LinearLayout ll_grren_patti, function_layout;
            private TextView token_count;
            private RelativeLayout token_count_layout, menu_icon, rlfees;
        }

        /**
         * Matches the lowercased constraint as a substring of the lowercased customer name, or,
         * failing that, of the appointment date text. Each match is copied into a new
         * MyCustomerListModel built from seventeen of its getters. An empty or null constraint
         * returns the unfiltered list.
         */
        public Filter getFilter() {

            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Replacing data makes getCount and getView read the filtered list. An empty
                    // constraint puts mOriginalValues back.
                    data = (ArrayList<MyCustomerListModel>) results.values;
                    notifyDataSetChanged();

                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<MyCustomerListModel> FilteredArrList = new ArrayList<>();

                    // mOriginalValues is already set by the constructor, so this copy runs only
                    // when that field was null.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<>(data); // saves the original data in mOriginalValues
                    }

                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // The constraint is lowercased once, and each name and date is lowercased
                        // per row, so "abc" matches a name containing "xABCy".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String name = mOriginalValues.get(i).getCustomer_name();
                            String appointment_datetime = mOriginalValues.get(i).getAppointment_datetime();
                            // A row that matches both name and date is added once, because the
                            // date test is reached only when the name does not match.
                            if (name.toLowerCase().contains(constraint.toString())) {
                                FilteredArrList.add(new MyCustomerListModel(mOriginalValues.get(i).getAppointment_id(),
                                        mOriginalValues.get(i).getService_name(),
                                        mOriginalValues.get(i).getStaff_name(),
                                        mOriginalValues.get(i).getCustomer_name(),
                                        mOriginalValues.get(i).getAppointment_datetime(),
                                        mOriginalValues.get(i).getService_amount(),
                                        mOriginalValues.get(i).getStatus(),
                                        mOriginalValues.get(i).getAppointment_time(),
                                        mOriginalValues.get(i).getDesignation(),
                                        mOriginalValues.get(i).getPayment_status(),
                                        mOriginalValues.get(i).getCancel(),
                                        mOriginalValues.get(i).getReschedule(),
                                        mOriginalValues.get(i).getAddress(),
                                        mOriginalValues.get(i).getDoctor_image(),
                                        mOriginalValues.get(i).getService_duration(),
                                        mOriginalValues.get(i).getAddress_id(),
                                        mOriginalValues.get(i).getDoctor_id()));
                            } else if (appointment_datetime.toLowerCase().contains(constraint.toString())) {
                                FilteredArrList.add(new MyCustomerListModel(mOriginalValues.get(i).getAppointment_id(),
                                        mOriginalValues.get(i).getService_name(),
                                        mOriginalValues.get(i).getStaff_name(),
                                        mOriginalValues.get(i).getCustomer_name(),
                                        mOriginalValues.get(i).getAppointment_datetime(),
                                        mOriginalValues.get(i).getService_amount(),
                                        mOriginalValues.get(i).getStatus(),
                                        mOriginalValues.get(i).getAppointment_time(),
                                        mOriginalValues.get(i).getDesignation(),
                                        mOriginalValues.get(i).getPayment_status(),
                                        mOriginalValues.get(i).getCancel(),
                                        mOriginalValues.get(i).getReschedule(),
                                        mOriginalValues.get(i).getAddress(),
                                        mOriginalValues.get(i).getDoctor_image(),
                                        mOriginalValues.get(i).getService_duration(),
                                        mOriginalValues.get(i).getAddress_id(),
                                        mOriginalValues.get(i).getDoctor_id()));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }

                    return results;
                }
            };
            return filter;
        }

        /**
         * Dispatches on response.action. Each branch closes its own progress dialog and parses
         * respStr itself, because these requests were sent with no response class. Replies with
         * any other action are ignored.
         */
        @Override
        public void onWSResultEvent(NetworkResponse response) {

            // Serves both the first reply for a tapped row and later reloads from the open dialog.
            // On status 1 it rebuilds the doctor tree when load_doctor_list is YES. It rebuilds
            // the slot list every time, and the day list only when advance_quick_appointment is
            // NO. first_loading then chooses between building the dialog and refreshing its grid.
            if (response.action.equals("get_doctor_time_slot")) {

                Util.dimissProDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response.respStr);
                    // status arrives as a string and is parsed to an int. A non-numeric or missing
                    // status throws, the catch logs it, and the dialog stays as it was.
                    if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                        // load_doctor_list holds the flag of the last request sent: get_time_slote
                        // sets YES and get_time_slote_by_date sets NO.
                        if (load_doctor_list.equalsIgnoreCase("YES")) {

                            doctor_list = new ArrayList<>();
                            String new_appointment = jsonObject.getJSONObject("data").getString("new_appointment");
                            JSONObject doctor_list_object = jsonObject.getJSONObject("data").getJSONObject("doctor_list");
                            // The tree is filled only when new_appointment is NO. It nests
                            // doctors, then their services, then each service's addresses, each
                            // level read from a JSON object's keys.
                            if (new_appointment.equalsIgnoreCase("NO")) {

                                // The positions recorded below are indexes in the order these keys
                                // are iterated. That is also the order of the names in the spinner
                                // lists built here.
                                Iterator<String> keys = doctor_list_object.keys();
                                doctor_string_list = new ArrayList<>();
                                while (keys.hasNext()) {
                                    ArrayList<NewQuickAppointmentModel> service_list = new ArrayList<>();
                                    // service_string_list is a field, but a new list is made for
                                    // each doctor before it is filled, so each doctor_model keeps
                                    // its own list. After the loop the field holds the last
                                    // doctor's names.
                                    service_string_list = new ArrayList<>();
                                    NewQuickAppointmentModel doctor_model = new NewQuickAppointmentModel();
                                    JSONObject doctor_list_modal = doctor_list_object.getJSONObject(keys.next());
                                    doctor_model.setDoctor_id(doctor_list_modal.getString("doctor_id"));
                                    String doctor_name = doctor_list_modal.getString("doctor_name");
                                    doctor_model.setDoctor_name(doctor_name);

                                    doctor_string_list.add(doctor_list_modal.getString("doctor_name"));

                                    /**********          Manage Service            **********/
                                    Iterator<String> service_keys = doctor_list_modal.getJSONObject("service").keys();
                                    while (service_keys.hasNext()) {
                                        ArrayList<NewQuickAppointmentModel> address_list = new ArrayList<>();
                                        // The same applies to addresses: each service gets a new
                                        // address_string_list, and the field ends holding the last
                                        // service's list.
                                        address_string_list = new ArrayList<>();
                                        NewQuickAppointmentModel service_modal = new NewQuickAppointmentModel();
                                        String service_id_string = service_keys.next();
                                        JSONObject service_id_object = doctor_list_modal.getJSONObject("service").getJSONObject(service_id_string);
                                        service_modal.setService_id(service_id_object.getString("service_id"));
                                        String service_name = service_id_object.getString("service_name");
                                        service_modal.setService_name(service_name);
                                        service_string_list.add(service_id_object.getString("service_name"));

                                        Iterator<String> address_keys = service_id_object.getJSONObject("address").keys();
                                        while (address_keys.hasNext()) {
                                            NewQuickAppointmentModel address_modal = new NewQuickAppointmentModel();
                                            String address_id_string = address_keys.next();
                                            JSONObject address_object = service_id_object.getJSONObject("address").getJSONObject(address_id_string);
                                            address_modal.setAddress_id(address_object.getString("address_id"));
                                            String address = address_object.getString("address");
                                            address_modal.setAddress(address);
                                            address_string_list.add(address_object.getString("address"));
                                            address_list.add(address_modal);
                                            // The address marked is_selected YES sets the spinner
                                            // position and address_id. address_position indexes
                                            // within its own service's list: for addresses A, B
                                            // and C with B marked, it becomes 1. If several
                                            // entries are marked across services, the last one
                                            // read wins.
                                            if (address_object.getString("is_selected").equalsIgnoreCase("YES")) {
                                                address_position = address_list.size() - 1;
                                                address_id = address_object.getString("address_id");
                                            }
                                        }
                                        service_modal.setAddress_string_list(address_string_list);
                                        service_modal.setAddress_array_list(address_list);
                                        service_list.add(service_modal);

                                        // The service marked YES sets service_position within its
                                        // doctor's list and sets selected_service_id. It follows
                                        // the same last-marked-wins rule as addresses.
                                        if (service_id_object.getString("is_selected").equalsIgnoreCase("YES")) {
                                            service_position = service_list.size() - 1;
                                            selected_service_id = service_id_object.getString("service_id");
                                        }

                                    }
                                    doctor_model.setService_string_list(service_string_list);
                                    doctor_model.setService_array_list(service_list);
                                    doctor_list.add(doctor_model);

                                    // doctor_position indexes doctor_list and the doctor spinner.
                                    // doctor_id replaces the row's doctor id with the doctor the
                                    // server marked.
                                    if (doctor_list_modal.getString("is_selected").equalsIgnoreCase("YES")) {
                                        doctor_position = doctor_list.size() - 1;
                                        doctor_id = doctor_list_modal.getString("doctor_id");
                                    }
                                }
                            }
                        }

                        // slot_list is read for every status-1 reply. A missing key throws, the
                        // error is logged, and neither the dialog nor the grid changes.
                        JSONArray slotarray = jsonObject.getJSONObject("data").getJSONArray("slot_list");
                        time_slot_list = new ArrayList<>();
                        for (int i = 0; i < slotarray.length(); i++) {
                            JSONObject sObj = slotarray.getJSONObject(i);
                            FeedItem slotFeed = new FeedItem();
                            slotFeed.setSlot(sObj.optString("slot"));
                            slotFeed.setStatus(sObj.optString("status"));
                            slotFeed.setShow_appointment_time(sObj.optString("show_appointment_time"));
                            slotFeed.setShow_appointment_token(sObj.optString("show_appointment_token"));
                            slotFeed.setQueue_number(sObj.optString("queue_number"));
                            slotFeed.setSet_selected_slot("UNSELECTED");
                            // A BLOCKED slot starts as SELECTED, so the grid's click handler
                            // matches neither of its branches for it, and tapping a blocked slot
                            // never picks it.
                            if (sObj.optString("status").equalsIgnoreCase("BLOCKED")) {
                                slotFeed.setSet_selected_slot("SELECTED");
                            }
                            time_slot_list.add(slotFeed);
                        }
                        // The day list is rebuilt only outside advance mode. In advance mode the
                        // dates come from the doctor model instead.
                        if (AppGlobals.advance_quick_appointment.equalsIgnoreCase("NO")) {

                            JSONArray daylistarray = jsonObject.getJSONObject("data").getJSONArray("day_list");
                            date_list = new ArrayList<>();
                            for (int j = 0; j < daylistarray.length(); j++) {
                                JSONObject dayObj = daylistarray.getJSONObject(j);
                                FeedItem dayFeed = new FeedItem();
                                dayFeed.setDate(dayObj.optString("date"));
                                dayFeed.setSelected_date(dayObj.optString("is_selected"));
                                dayFeed.setIs_date_blocked(dayObj.optString("is_date_blocked"));
                                // selecte_date is overwritten on every day, and only this loop
                                // reads it.
                                selecte_date = dayObj.optString("is_selected");
                                date_list.add(dayFeed);
                                // default_date is set only while it is still "Blank", so the first
                                // day marked YES fills it and later responses leave it alone until
                                // the next reschedule tap clears it. default_date_position records
                                // that day's index: for is_selected values NO, YES, YES it becomes
                                // 1. default_date is the date used when the user never taps one.
                                if (selecte_date.equals("YES") && default_date.equalsIgnoreCase("Blank")) {
                                    default_date_position = j;

                                    default_date = Util.set_appointment_date(dayObj.optString("date"));
                                }
                            }
                        }

                        // first_loading stays true from the reschedule tap until the user touches
                        // a spinner or a date. Only replies that arrive while it is true build a
                        // dialog; later replies swap the grid's adapter.
                        if (first_loading) {
                            setTimeSlotAdapter();
                        } else {
                            time_slot_adpter();
                        }
                    } else if (first_loading) {
                        // No dialog is built yet for this appointment, so the message is a toast.
                        Toast.makeText(mContext, "" + mContext.getString(R.string.open_appointment_slot), Toast.LENGTH_SHORT).show();
                    } else {
                        // A status other than 1 replaces the grid with the open_appointment_slot
                        // message. It also highlights the date again at default_date_position,
                        // the index remembered from the day list.
                        if (time_slot_list.size() >= 0) {
                            slot_not_available.setText("" + getString(R.string.open_appointment_slot));
                            slot_not_available.setVisibility(View.VISIBLE);
                            date_slot_view.setVisibility(View.GONE);
                            time_slot_icon_layout.setVisibility(View.GONE);
                            if (dateListAdapter != null) {
                                dateListAdapter.setSelected(default_date_position);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            } else if (response.action.equals("reschedule_appointment")) {
                // This branch closes the progress dialog opened by reschedule_appointment.
                Util.dimissProDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response.respStr);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    String message = jsonObject.getString("message");
                    // Status 1 closes the reschedule dialog and reloads the whole list from offset
                    // 0 through the fragment, which builds a new adapter. Any other status shows
                    // the server's message as a toast.
                    if (status == 1) {
                        dialog.cancel();
                        fragment.get_appointment_customer_list(0);
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }
            } else if (response.action.equals("cancel_appointment")) {
                // Handled like the reschedule reply, without a dialog to close. Success reloads
                // the list from the first page.
                Util.dimissProDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response.respStr);
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    String message = jsonObject.getString("message");
                    if (status == 1) {
                        fragment.get_appointment_customer_list(0);
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                }

            } else if (response.action.equals("get_twilio_vedio_token")) {
                // get_twilio_vedio_token opens the second progress dialog, so this branch closes
                // that one and not the first.
                Util.dimissProDialog2();
                try {
                    start_activity(response);
                } catch (Exception e) {
                    AppGlobals.logger.error("" + Log.getStackTraceString(e), mContext);
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads room and token from the reply's data and starts the video screen with the callee
         * fields stored when the token was requested. The identity value is read and not used, but
         * a missing identity key still throws JSONException and no screen starts.
         */
        private void start_activity(NetworkResponse response) {
            try {

                JSONObject jSon = new JSONObject(response.respStr);
                jSon.getJSONObject("data").getString("identity");
                String room = jSon.getJSONObject("data").getString("room");
                String tokenId = jSon.getJSONObject("data").getString("token");

                Intent activity_video = new Intent(mContext, VideoActivity.class);

                activity_video.putExtra("token", tokenId);
                activity_video.putExtra("room", room);
                activity_video.putExtra("to_mobile", to_mobile);
                activity_video.putExtra("name", to_name);
                activity_video.putExtra("module_type", "APPOINTMENT");
                // telemedicine_lead_id was stored as a string. A non-numeric value throws
                // NumberFormatException, which this catch does not take, and the caller's catch
                // logs it.
                activity_video.putExtra("telemedicine_lead_id", Integer.parseInt(telemedicine_lead_id));
                mContext.startActivity(activity_video);

            } catch (JSONException e) {
                AppGlobals.logger.error("" + Log.getStackTraceString(e), mContext);
                e.printStackTrace();
            }
        }


        /**
         * Sends the cancel with cancel_by CUSTOMER, the adapter's role and the typed reason. The
         * reply is handled in onWSResultEvent under cancel_appointment.
         */
        public void cancel_book_appointment(int appointment_id, String message) {
            Util.showProDialog(mContext);
            Cmd cmd = new CMD_cancel_appointment();
            cmd.addData("appointment_id", appointment_id);
            cmd.addData("cancel_by", "CUSTOMER");
            cmd.addData("appointment_user_role", appointment_user_role);
            cmd.addData("message", message);
            WSInteraction wsInteraction = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this);
            wsInteraction.execute();
        }

        /**
         * Reschedule and video state shared by the row click handlers, the dialog listeners and
         * onWSResultEvent. Only one flow is tracked at a time, and starting another overwrites
         * these fields.
         */
        String doctor_id, address_id, service_duration, service_id, appointment_date, to_mobile, to_name, telemedicine_lead_id;
        /**
         * This int field belongs to the adapter and hides the fragment's String appointment_id
         * inside the adapter. All adapter requests send this one.
         */
        int appointment_id;
        /**
         * Index in the day list of the first day marked selected. The failure branch of the slot
         * reply highlights it again.
         */
        int default_date_position;
        /**
         * The reschedule dialog built by setTimeSlotAdapter. The reschedule success branch cancels
         * it.
         */
        Dialog dialog;
        RecyclerView date_list_view;
        GridView date_slot_view;
        /**
         * Text views of the last tapped date cell. The date click reads the day and month text
         * from them.
         */
        TextView date, day, month, slot_not_available;
        LinearLayout time_slot_icon_layout;
        Spinner doctor_spinner, service_spinner, address_spinner;
        DateListAdapter dateListAdapter;
        TimeSlotAdapter timeSlotAdapter;
        Cursor cursor;
        TextView textView;

        /**
         * time_slot_list is replaced on each slot reply, and a new grid adapter is built over it,
         * so grid positions index this list.
         */
        List<FeedItem> time_slot_list, date_list;

        /**
         * The doctor, service and address tree from the first reply. The spinner listeners search
         * it by display name.
         */
        List<NewQuickAppointmentModel> doctor_list;
        List<String> address_string_list;
        List<String> doctor_string_list;
        List<String> service_string_list;


        ArrayAdapter<String> doctor_adapter, service_adapter, address_adapter;

        /**
         * "Blank" marks default_date, time_slot and reschedule_date as unset. The code compares
         * against this text rather than null.
         */
        String default_date = "Blank";
        String selecte_date;
        /**
         * Index of the date last tapped in the strip. In advance mode, the service and address
         * listeners read from date_list at this index.
         */
        int date_position;
        boolean first_loading = true;
        /**
         * Guards the spinner listeners. While it is true, selection events, such as those from
         * adapters and selections set in code, are ignored. Touching a spinner sets it to false,
         * and an address pick sets it back to true after sending its request.
         */
        boolean is_spinner_call = true;
        /**
         * Index in time_slot_list of the slot the user picked, or -1 for none. The grid click
         * restores that slot to AVAILABLE and UNSELECTED before taking another.
         */
        int last_selected_item = -1;
        String load_doctor_list = "YES";
        /**
         * Label of the picked slot. It stays "Blank" until a slot is picked, and the reschedule
         * button refuses to send while it is.
         */
        String time_slot = "Blank";
        /**
         * Service id from the reply's marked service or the service spinner. Slot reloads and the
         * reschedule request send it, while the first slot request sends service_id instead.
         */
        String selected_service_id;
        String reschedule_date = "Blank";
        /**
         * Queue number of the tapped slot, sent as queue_number with the reschedule. It is "0"
         * when no slot is picked.
         */
        String token_number = "0";
        /**
         * These start at 0 and change only when the reply marks an entry YES. When nothing is
         * marked, the value from an earlier reply is kept.
         */
        int doctor_position = 0, service_position = 0, address_position = 0;

        /**
         * First slot request for a row. Unlike get_time_slote_by_date, it sends load_doctor_list
         * YES, so the reply also carries the doctor tree. It takes doctor, address, date and
         * duration as parameters.
         */
        public void get_time_slote(String doctor_id, String address_id, String date, String service_duration_slot) {

            Util.showProDialog(mContext);
            load_doctor_list = "YES";
            Cmd cmd = new CMD_get_doctor_time_slot();
            cmd.addData("doctor_id", doctor_id);
            cmd.addData("service_slot_duration", service_duration_slot);
            cmd.addData("address_id", address_id);
            cmd.addData("service_id", service_id);
            cmd.addData("booking_date", date);
            cmd.addData("appointment_id", appointment_id);
            cmd.addData("load_doctor_list", load_doctor_list);
            cmd.addData("appointment_user_role", appointment_user_role);

            WSInteraction wsInteraction = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this);
            wsInteraction.execute();
        }


        /**
         * Builds and shows the reschedule dialog from the lists the reply just filled. The spinner
         * selections come from the positions the reply marked. The listeners attached afterwards
         * act only once a touch clears is_spinner_call, so setting up the dialog sends no
         * requests.
         */
        public void setTimeSlotAdapter() {
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.reschedule_book_appointment);
            final LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);

            date_list_view = (RecyclerView) dialog.findViewById(R.id.doctor_date_list);
            date_slot_view = (GridView) dialog.findViewById(R.id.doctor_schedule_list);
            slot_not_available = (TextView) dialog.findViewById(R.id.slot_not_available);
            time_slot_icon_layout = (LinearLayout) dialog.findViewById(R.id.time_slot_icon_layout);
            Button reschedule_button = (Button) dialog.findViewById(R.id.reschedule_button);
            doctor_spinner = (Spinner) dialog.findViewById(R.id.doctor_spinner);
            service_spinner = (Spinner) dialog.findViewById(R.id.service_spinner);
            address_spinner = (Spinner) dialog.findViewById(R.id.address_spinner);

            date_list_view.setLayoutManager(horizontalLayoutManagaer);

            try {
                // Advance mode re-anchors the layout: the date card sits under the doctor spinner,
                // the services under the date card, and the slots under the addresses. The dates
                // then come from the selected doctor's model.
                if (AppGlobals.advance_quick_appointment.equalsIgnoreCase("YES")) {

                    RelativeLayout service_spinner_layout = (RelativeLayout) dialog.findViewById(R.id.service_spinner_layout);
                    RelativeLayout card2 = (RelativeLayout) dialog.findViewById(R.id.card2);
                    RelativeLayout time_slot = (RelativeLayout) dialog.findViewById(R.id.time_slot);
                    RelativeLayout.LayoutParams countDocLayoutParams = (RelativeLayout.LayoutParams) card2.getLayoutParams();
                    countDocLayoutParams.addRule(RelativeLayout.BELOW, R.id.doctor_spinner_layout);

                    RelativeLayout.LayoutParams serviceLayoutParams = (RelativeLayout.LayoutParams) service_spinner_layout.getLayoutParams();
                    serviceLayoutParams.addRule(RelativeLayout.BELOW, R.id.card2);

                    RelativeLayout.LayoutParams timeSlotParams = (RelativeLayout.LayoutParams) time_slot.getLayoutParams();
                    timeSlotParams.addRule(RelativeLayout.BELOW, R.id.address_spinner_layout);

                    date_list = doctor_list.get(doctor_position).getDates_array_list();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }

            dateListAdapter = new DateListAdapter(mContext, date_list, null);
            date_list_view.setAdapter(dateListAdapter);

            timeSlotAdapter = new TimeSlotAdapter(mContext, time_slot_list);
            date_slot_view.setAdapter(timeSlotAdapter);

            setDoctorAdapter();


            // The service and address lists come from the selected doctor. In advance mode they
            // come from the selected date of that doctor.
            if (AppGlobals.advance_quick_appointment.equalsIgnoreCase("YES")) {

                setServiceAdapter(doctor_list.get(doctor_position).getDates_array_list().get(date_position).getService_string_list());
                setAddressAdapter(doctor_list.get(doctor_position).getDates_array_list().get(date_position).getService_array_list().get(service_position).getAddress_string_list());
            } else {
                setServiceAdapter(doctor_list.get(doctor_position).getService_string_list());
                setAddressAdapter(doctor_list.get(doctor_position).getService_array_list().get(service_position).getAddress_string_list());
            }

            doctor_spinner.setSelection(doctor_position);
            service_spinner.setSelection(service_position);
            address_spinner.setSelection(address_position);

            // The slot count decides what shows. None shows the not-available text. More than one
            // shows the grid. Exactly one shows the all-booked text for role USER and, for other
            // roles, is left as the layout had it.
            try {
                if (time_slot_list.size() == 1 && appointment_user_role.equalsIgnoreCase("USER")) {
                    slot_not_available.setText("" + mContext.getString(R.string.all_slots_book));
                    slot_not_available.setVisibility(View.VISIBLE);
                    date_slot_view.setVisibility(View.GONE);
                    time_slot_icon_layout.setVisibility(View.GONE);
                }

                if (time_slot_list.size() < 1) {
                    slot_not_available.setVisibility(View.VISIBLE);
                    date_slot_view.setVisibility(View.GONE);
                    time_slot_icon_layout.setVisibility(View.GONE);
                } else if (time_slot_list.size() > 1) {
                    slot_not_available.setVisibility(View.GONE);
                    date_slot_view.setVisibility(View.VISIBLE);
                    time_slot_icon_layout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }

            // A touch on any spinner marks the change as the user's. first_loading becomes false,
            // so the next slot reply refreshes the grid instead of opening another dialog, and
            // is_spinner_call becomes false, so the selection listener acts. Returning false lets
            // the spinner still open.
            doctor_spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    first_loading = false;
                    is_spinner_call = false;
                    return false;
                }
            });

            service_spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    first_loading = false;
                    is_spinner_call = false;
                    return false;
                }
            });

            address_spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    first_loading = false;
                    is_spinner_call = false;
                    return false;
                }
            });

            // Matches the doctor by display name, so with two doctors of the same name the first
            // is used. A doctor change refills services and addresses from their first entries but
            // sends no slot request; the address listener does that. In advance mode it also
            // switches to that doctor's dates and sets reschedule_date from the first of them.
            doctor_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        if (!is_spinner_call) {
                            String doctor_name = parent.getItemAtPosition(pos).toString();
                            if (AppGlobals.advance_quick_appointment.equalsIgnoreCase("YES")) {
                                for (int i = 0; i < doctor_list.size(); i++) {
                                    if (doctor_list.get(i).getDoctor_name().equals(doctor_name)) {
                                        doctor_id = doctor_list.get(i).getDoctor_id();
                                        date_list = doctor_list.get(i).getDates_array_list();
                                        String doctor_date = date_list.get(0).getDate();

                                        // Dates are "##"-separated, with the day at index 0, the
                                        // month name at index 2 and the year at index 3; index 1
                                        // is not read. Parts d##w##m##y give reschedule_date
                                        // d-m-y. A string with fewer than four parts throws, and
                                        // the error is logged.
                                        String[] date_parts = doctor_date.split("##");
                                        String day_of_month = date_parts[0];
                                        String month_name = date_parts[2];
                                        String year = date_parts[3];
                                        reschedule_date = day_of_month + "-" + month_name + "-" + year;

                                        dateListAdapter = new DateListAdapter(mContext, date_list, null);
                                        date_list_view.setAdapter(dateListAdapter);
                                        setServiceAdapter(doctor_list.get(i).getDates_array_list().get(0).getService_string_list());
                                        setAddressAdapter(doctor_list.get(i).getDates_array_list().get(0).getService_array_list().get(0).getAddress_string_list());
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < doctor_list.size(); i++) {
                                    if (doctor_list.get(i).getDoctor_name().equals(doctor_name)) {
                                        doctor_id = doctor_list.get(i).getDoctor_id();
                                        setServiceAdapter(doctor_list.get(i).getService_string_list());
                                        setAddressAdapter(doctor_list.get(i).getService_array_list().get(0).getAddress_string_list());
                                        break;
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Matches the service by name. In normal mode every doctor's services are searched,
            // and the break leaves only the inner loop, so a name shared by several doctors ends
            // on the last doctor that has it.
            service_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {

                        if (!is_spinner_call) {
                            String service_name = parent.getItemAtPosition(pos).toString();
                            if (AppGlobals.advance_quick_appointment.equalsIgnoreCase("YES")) {
                                for (int j = 0; j < date_list.get(date_position).getService_array_list().size(); j++) {
                                    if (date_list.get(date_position).getService_array_list().get(j).getService_name().equals(service_name)) {
                                        selected_service_id = date_list.get(date_position).getService_array_list().get(j).getService_id();
                                        setAddressAdapter(date_list.get(date_position).getService_array_list().get(j).getAddress_string_list());
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < doctor_list.size(); i++) {
                                    for (int j = 0; j < doctor_list.get(i).getService_array_list().size(); j++) {
                                        if (doctor_list.get(i).getService_array_list().get(j).getService_name().equals(service_name)) {
                                            selected_service_id = doctor_list.get(i).getService_array_list().get(j).getService_id();
                                            setAddressAdapter(doctor_list.get(i).getService_array_list().get(j).getAddress_string_list());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // An address pick is what sends a new slot request. In normal mode it clears the
            // picked slot, selects the first date and requests slots for that date. In advance
            // mode it requests slots for reschedule_date. is_spinner_call then goes back to true,
            // so selection events from the refresh do not resend.
            address_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {

                        if (!is_spinner_call) {
                            String address_name = parent.getItemAtPosition(pos).toString();
                            if (AppGlobals.advance_quick_appointment.equalsIgnoreCase("YES")) {
                                for (int j = 0; j < date_list.get(date_position).getService_array_list().size(); j++) {
                                    for (int k = 0; k < date_list.get(date_position).getService_array_list().get(j).getAddress_array_list().size(); k++) {
                                        if (date_list.get(date_position).getService_array_list().get(j).getAddress_array_list().get(k).getAddress().equals(address_name)) {

                                            address_id = date_list.get(date_position).getService_array_list().get(j).getAddress_array_list().get(k).getAddress_id();
                                            String date = Util.set_appointment_date(reschedule_date);
                                            get_time_slote_by_date(date);

                                            is_spinner_call = true;

                                            break;
                                        }
                                    }
                                }
                            } else {
                                for (int j = 0; j < doctor_list.size(); j++) {
                                    for (int k = 0; k < doctor_list.get(j).getService_array_list().size(); k++) {
                                        for (int l = 0; l < doctor_list.get(j).getService_array_list().get(k).getAddress_array_list().size(); l++) {
                                            if (doctor_list.get(j).getService_array_list().get(k).getAddress_array_list().get(l).getAddress().equals(address_name)) {
                                                address_id = doctor_list.get(j).getService_array_list().get(k).getAddress_array_list().get(l).getAddress_id();
                                                time_slot = "Blank";
                                                token_number = "0";

                                                first_loading = false;
                                                last_selected_item = -1;
                                                // The strip goes back to its first date because the
                                                // new address's slots are requested for that date.
                                                dateListAdapter.setSelected(0);
                                                String doctor_date = date_list.get(0).getDate();
                                                String[] date_parts = doctor_date.split("##");
                                                String day_of_month = date_parts[0];
                                                String month_name = date_parts[2];
                                                String year = date_parts[3];
                                                reschedule_date = day_of_month + "-" + month_name + "-" + year;
                                                String convertdate = Util.set_appointment_date(reschedule_date);
                                                get_time_slote_by_date(convertdate);
                                                is_spinner_call = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });



            /************Click Listener On Recycler Date List *****************/
            date_list_view.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int clicked_position) {
                    // A date tap clears the picked slot and records date_position. reschedule_date
                    // is built from the cell's day and month text plus the year taken from the
                    // stored date string. In normal mode that text is sent as the booking date. In
                    // advance mode only the service and address spinners are refilled.
                    try {
                        is_spinner_call = false;
                        time_slot = "Blank";
                        token_number = "0";
                        first_loading = false;
                        last_selected_item = -1;
                        date_position = clicked_position;
                        if (date_list.get(clicked_position).getSelected_date().equals("YES")) {

                            dateListAdapter.setSelected(clicked_position);
                        } else {
                            dateListAdapter.setSelected(clicked_position);
                        }

                        // The day and month come from the tapped cell's text views, not from the
                        // stored date string, so they match what the cell displays.
                        date = (TextView) view.findViewById(R.id.dates);
                        day = (TextView) view.findViewById(R.id.days);
                        month = (TextView) view.findViewById(R.id.months);
                        String day_of_month = date.getText().toString();
                        String doctor_date = date_list.get(clicked_position).getDate();
                        String[] date_parts = doctor_date.split("##");
                        String year = date_parts[3];
                        String month_name = month.getText().toString();
                        reschedule_date = day_of_month + "-" + month_name + "-" + year;

                        if (AppGlobals.advance_quick_appointment.equalsIgnoreCase("YES")) {
                            setServiceAdapter(date_list.get(clicked_position).getService_string_list());
                            setAddressAdapter(date_list.get(clicked_position).getService_array_list().get(0).getAddress_string_list());
                        } else {
                            get_time_slote_by_date(reschedule_date);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }
                }
            }));


            // Slot taps. An AVAILABLE slot becomes the pick: it is marked BOOKED and SELECTED, and
            // its label becomes time_slot. A slot that is neither AVAILABLE nor SELECTED clears
            // the pick. A BLOCKED slot, which the reply marked SELECTED, changes nothing beyond
            // the restore below.
            date_slot_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The queue number is taken before the checks. The first branch resets it
                        // to "0".
                        token_number = time_slot_list.get(position).getQueue_number();


                        TextView textView = (TextView) view.findViewById(R.id.time_slot);

                        String status = time_slot_list.get(position).getStatus();
                        String selected_status = time_slot_list.get(position).getSet_selected_slot();

                        // The previous pick is restored before the checks. Tapping the picked slot
                        // again therefore finds it BOOKED and SELECTED, which matches the second
                        // branch, so it is picked again rather than toggled off.
                        if (last_selected_item >= 0) {
                            time_slot_list.get(last_selected_item).setStatus("AVAILABLE");
                            time_slot_list.get(last_selected_item).setSet_selected_slot("UNSELECTED");
                        }

                        if (!status.equals("AVAILABLE") && !selected_status.equals("SELECTED")) {
                            time_slot = "Blank";
                            token_number = "0";
                            time_slot_list.get(position).setStatus("BOOKED");
                            timeSlotAdapter.notifyDataSetChanged();
                        } else if (!status.equals("BLOCKED") || !selected_status.equals("SELECTED")) {

                            last_selected_item = position;
                            time_slot_list.get(position).setStatus("BOOKED");
                            time_slot_list.get(position).setSet_selected_slot("SELECTED");
                            timeSlotAdapter.notifyDataSetChanged();
                            // time_slot is the label shown in the tapped cell, read from the view,
                            // not from the FeedItem's slot field.
                            time_slot = textView.getText().toString();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }
                }
            });

            // Requires a picked slot. The date sent is reschedule_date once a date or address pick
            // has set it, and otherwise default_date, the first day the reply marked. Either one
            // goes through Util.set_appointment_date. The dialog closes before the request, so a
            // refusal from the server shows only as a toast.
            reschedule_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        if (time_slot.equals("Blank")) {
                            Toast.makeText(mContext, "" + mContext.getString(R.string.selecte_time_slot), Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.cancel();

                            if (reschedule_date.equalsIgnoreCase("Blank")) {
                                reschedule_appointment(appointment_id, Util.set_appointment_date(default_date), time_slot, doctor_id);
                            } else {
                                reschedule_appointment(appointment_id, Util.set_appointment_date(reschedule_date), time_slot, doctor_id);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
                    }

                }
            });

            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Refresh path for later slot replies. It puts a new grid adapter over the new
         * time_slot_list and applies the same visibility rules as the first build.
         */
        public void time_slot_adpter() {

            try {
                timeSlotAdapter = new TimeSlotAdapter(mContext, time_slot_list);
                date_slot_view.setAdapter(timeSlotAdapter);
                if (time_slot_list.size() == 1 && appointment_user_role.equalsIgnoreCase("USER")) {
                    slot_not_available.setText("" + mContext.getString(R.string.all_slots_book));
                    slot_not_available.setVisibility(View.VISIBLE);
                    date_slot_view.setVisibility(View.GONE);
                    time_slot_icon_layout.setVisibility(View.GONE);
                }

                if (time_slot_list.size() < 1) {
                    slot_not_available.setVisibility(View.VISIBLE);
                    date_slot_view.setVisibility(View.GONE);
                    time_slot_icon_layout.setVisibility(View.GONE);
                } else if (time_slot_list.size() > 1) {
                    slot_not_available.setVisibility(View.GONE);
                    date_slot_view.setVisibility(View.VISIBLE);
                    time_slot_icon_layout.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppGlobals.logger.error(Log.getStackTraceString(e), getActivity());
            }

        }


        /**
         * Reload for the open dialog. It sends load_doctor_list NO, so the reply leaves
         * doctor_list as it was, and it takes doctor, duration and service from the adapter
         * fields. Only the date is a parameter.
         */
        public void get_time_slote_by_date(String date) {
            Util.showProDialog(mContext);
            load_doctor_list = "NO";
            Cmd cmd = new CMD_get_doctor_time_slot();
            cmd.addData("doctor_id", doctor_id);
            cmd.addData("service_slot_duration", service_duration);
            cmd.addData("service_id", selected_service_id);
            cmd.addData("address_id", address_id);
            cmd.addData("booking_date", date);
            cmd.addData("appointment_id", appointment_id);
            cmd.addData("load_doctor_list", load_doctor_list);
            cmd.addData("appointment_user_role", appointment_user_role);
            WSInteraction wsInteraction = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this);
            wsInteraction.execute();
        }

        /**
         * Sends the chosen date, the slot label, the doctor, selected_service_id, address_id and
         * the queue number, with reschedule_by set to DOCTOR. The reply comes back as
         * reschedule_appointment.
         */
        public void reschedule_appointment(int appointment_id, String booking_date, String time, String doctor_id) {
            Util.showProDialog(mContext);
            Cmd cmd = new CMD_reschedule_book_appointment();
            cmd.addData("appointment_id", appointment_id);
            cmd.addData("booking_date", booking_date);
            cmd.addData("slot_time", time);
            cmd.addData("doctor_id", doctor_id);
            cmd.addData("service_id", selected_service_id);
            cmd.addData("address_id", address_id);
            cmd.addData("reschedule_by", "DOCTOR");
            cmd.addData("appointment_user_role", appointment_user_role);
            cmd.addData("queue_number", token_number);

            WSInteraction wsInteraction = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this);
            wsInteraction.execute();
        }


        /**
         * Closes any earlier second progress dialog before showing a new one, so repeated taps
         * leave one dialog up. The callee name, mobile and id are stored because start_activity
         * reads them back from these fields when the token reply arrives.
         */
        public void get_twilio_vedio_token(String name, String to_mobile, String telemedicine_lead_id) {
            Util.dimissProDialog2();
            Util.showProDialog2(mContext);
            Cmd cmd = new CMDget_twilio_vedio_token();
            this.to_mobile = to_mobile;
            this.to_name = name;
            this.telemedicine_lead_id = telemedicine_lead_id;
            cmd.addData("to_mobile", to_mobile);
            cmd.addData("telemedicine_lead_id", telemedicine_lead_id);
            cmd.addData("module_type", "APPOINTMENT");
            WSInteraction wsInteraction = WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, this);
            wsInteraction.execute();
        }


        /**
         * Uses doctor_string_list, the names in doctor_list order, so spinner positions and
         * doctor_list indexes line up.
         */
        public void setDoctorAdapter() {
            doctor_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, doctor_string_list);
            doctor_spinner.setAdapter(doctor_adapter);
        }

        /**
         * A new adapter is made on each call. The listeners match the shown name against the model
         * lists, so the names passed must belong to the doctor or date being shown.
         */
        public void setServiceAdapter(List<String> service_string_list) {
            service_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, service_string_list);
            service_spinner.setAdapter(service_adapter);
        }

        /**
         * The same applies to addresses: the address listener looks up the picked name in the
         * model's address lists to find address_id.
         */
        public void setAddressAdapter(List<String> address_string_list) {
            address_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, address_string_list);
            address_spinner.setAdapter(address_adapter);
        }


        /**
         * Looks up contacts by phone number through PhoneLookup and returns the _ID of the last
         * matching row. With no match, it returns a random int rather than 0.
         */
        public int getContactIDFromNumber(String contactNumber, Context c) {
            contactNumber = Uri.encode(contactNumber);
            int phoneContactID = new Random().nextInt();
            Cursor contactLookupCursor = c.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
            while (contactLookupCursor.moveToNext()) {
                phoneContactID = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));

            }
            contactLookupCursor.close();

            return phoneContactID;
        }


        /**
         * Returns the display name of the first contact matching the number through PhoneLookup.
         * It returns "" when nothing matches or the query gives no cursor.
         */
        public String getContactName(String phoneNumber, Context context) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            String contactName = "";
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(0);
                }
                cursor.close();


            }
            return contactName;
        }


        /**
         * Returns the _ID of the first Data row whose display name equals name and whose mimetype
         * is the com.whatsapp voip call item, or 0 when there is none.
         */
        public int getContactIdForWhatsAppCall(String name, Context context) {
            String wApp_call_item = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call";
            cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data._ID},
                    ContactsContract.Data.DISPLAY_NAME + "=? and "
                            + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{name, wApp_call_item},
                    ContactsContract.Data.DISPLAY_NAME);

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                int index_id = cursor.getColumnIndex(ContactsContract.Data._ID);
                int id = cursor.getInt(index_id);
                System.out.println("9999999999999999          name  " + name + "      id    " + id);
                return id;
            } else {
                System.out.println("8888888888888888888          ");
                return 0;
            }

        }


        /**
         * Same query with the com.whatsapp video-call mimetype. Matching is by exact display name,
         * so the name from getContactName must equal the one stored on the row. Callers treat 0 as
         * not found.
         */
        public int getContactIdForWhatsAppVideoCall(String name, Context context) {
            String wApp_videocall_item = "vnd.android.cursor.item/vnd.com.whatsapp.video.call";
            Cursor cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data._ID},
                    ContactsContract.Data.DISPLAY_NAME + "=? and "
                            + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{name, wApp_videocall_item},
                    ContactsContract.Data.DISPLAY_NAME);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index_id = cursor.getColumnIndex(ContactsContract.Data._ID);
                int id = cursor.getInt(index_id);
                cursor.close();
                return id;


            } else {
                cursor.close();
                System.out.println("8888888888888888888          ");
                return 0;
            }

        }


        /**
         * Same query with the com.whatsapp.w4b video-call mimetype, used by the WhatsApp Business
         * path.
         */
        public int getContactIdForBWhatsAppVideoCall(String name, Context context) {
            String wApp_videocall_item = "vnd.android.cursor.item/vnd.com.whatsapp.w4b.video.call";
            Cursor cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data._ID},
                    ContactsContract.Data.DISPLAY_NAME + "=? and "
                            + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{name, wApp_videocall_item},
                    ContactsContract.Data.DISPLAY_NAME);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index_id = cursor.getColumnIndex(ContactsContract.Data._ID);
                int id = cursor.getInt(index_id);
                cursor.close();
                return id;


            } else {
                cursor.close();
                System.out.println("8888888888888888888          ");
                return 0;
            }

        }


        /**
         * Creates a raw contact, then adds a structured-name row with the given name and a phone
         * row typed mobile, both tied to that raw contact id. It returns the id cast to int, and
         * callers treat any non-zero value as success.
         */
        private int addContact(String name, String phone) {

            Uri dataUri = ContactsContract.Data.CONTENT_URI;
            long id = getRawContactId();
            insertContactDisplayName(dataUri, id, name);
            // The tag "Mobile" matches the case-insensitive check in insertContactPhoneNumber,
            // which gives TYPE_MOBILE.
            insertContactPhoneNumber(dataUri, id, phone, "Mobile");


            return (int) id;
        }

        /**
         * The name is stored only as GIVEN_NAME. The contacts provider derives the display name
         * from it, and that derived name is what the video-call lookups compare with.
         */
        private void insertContactDisplayName(Uri addContactsUri, long rawContactId, String displayName) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

            // Each contact must has an mime type to avoid java.lang.IllegalArgumentException: mimetype is required error.
            contentValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

            // Put contact name as the given name value.
            contentValues.put(CommonDataKinds.StructuredName.GIVEN_NAME, displayName);

            mContext.getContentResolver().insert(addContactsUri, contentValues);
        }

        // This method will only insert an empty data to RawContacts.CONTENT_URI
        // The purpose is to get a system created new rawContactId.
        private long getRawContactId() {
            // Insert an empty contact
            ContentValues contentValues = new ContentValues();
            Uri rawContactUri = mContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
            // Get system return raw contact id.
            long rawContactId = ContentUris.parseId(rawContactUri);
            return rawContactId;
        }

        // Insert an phone number to data table.
        private boolean insertContactPhoneNumber(Uri addContactsUri, long rawContactId, String phoneNumber, String phoneTag) {
            // Create a ContentValues object.
            ContentValues contentValues = new ContentValues();

            // Each contact must has an id to avoid java.lang.IllegalArgumentException: raw_contact_id is required error.
            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

            // Each contact must has an mime type to avoid java.lang.IllegalArgumentException: mimetype is required error.
            contentValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

            // Put phone number value.
            contentValues.put(CommonDataKinds.Phone.NUMBER, phoneNumber);

            // Any tag other than home, mobile or work keeps TYPE_HOME.
            int phoneContactType = CommonDataKinds.Phone.TYPE_HOME;

            // Calculate phone type by user selection.
            if ("home".equalsIgnoreCase(phoneTag)) {
                phoneContactType = CommonDataKinds.Phone.TYPE_HOME;
            } else if ("mobile".equalsIgnoreCase(phoneTag)) {
                phoneContactType = CommonDataKinds.Phone.TYPE_MOBILE;
            } else if ("work".equalsIgnoreCase(phoneTag)) {
                phoneContactType = CommonDataKinds.Phone.TYPE_WORK;
            }
            // Put phone type value.
            contentValues.put(CommonDataKinds.Phone.TYPE, phoneContactType);

            // Insert new contact data into phone contact list.
            mContext.getContentResolver().insert(addContactsUri, contentValues);

            return true;
        }

        /**
         * Finds the contact name for the doctor's number, then the video-call row for that name,
         * and opens the call directly when the row exists. Otherwise it adds a contact with the
         * staff name and the doctor's mobile, and WhatsappVideoCall waits for the row to appear.
         * The progress dialog shown here closes when a call starts or the wait gives up.
         */
        public void WhatsappVideo(int position) {
            Util.showProDialog(mContext);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_VIEW);
            int videoCallId = getContactIdForWhatsAppVideoCall(getContactName(data.get(position).getDoctor_mobile(), mContext), mContext);
            if (videoCallId != 0) {
                Util.dimissProDialog();
                // The intent points at the Data row's content URI with the video-call mimetype and
                // is limited to the com.whatsapp package.
                sendIntent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + videoCallId), "vnd.android.cursor.item/vnd.com.whatsapp.video.call");
                sendIntent.setPackage("com.whatsapp");
                mContext.startActivity(sendIntent);
            } else if (addContact(data.get(position).getStaff_name(), data.get(position).getDoctor_mobile()) != 0) {
                getContactIdForWhatsAppVideoCall(getContactName(data.get(position).getDoctor_mobile(), mContext), mContext);
                WhatsappVideoCall(position);

            }

        }

        // Polls every 300 ms, up to VIDEO_ROW_POLLS times, until WhatsApp has synced the new contact, then starts the video call
        public void WhatsappVideoCall(int position) {

            // The Handler uses the looper of the calling thread, which is the UI thread on the
            // click path. Each run reads data.get(position) again, so if data changes
            // while polling, the position may point at another row. The runnable posts itself
            // again every 300 ms until the lookup returns a non-zero id or the screen is gone.
            // After VIDEO_ROW_POLLS empty lookups it stops, closes the dialog and says so.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                int polls = 0;

                @Override
                public void run() {
                    if (!fragment.isAdded()) return;
                    String name = getContactName(data.get(position).getDoctor_mobile(), mContext);
                    int videoCallId = getContactIdForWhatsAppVideoCall(name, mContext);
                    if (videoCallId != 0) {

                        Util.dimissProDialog();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_VIEW);
                        sendIntent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + videoCallId), "vnd.android.cursor.item/vnd.com.whatsapp.video.call");
                        sendIntent.setPackage("com.whatsapp");
                        mContext.startActivity(sendIntent);
                    } else if (++polls < VIDEO_ROW_POLLS) {
                        // The first run comes 300 ms after the call, and run k raises polls to k.
                        // Runs 1 to 99 post again, and run 100 gives up, about 30 000 ms after the
                        // first post.
                        handler.postDelayed(this, 300);
                    } else {
                        Util.dimissProDialog();
                        Toast.makeText(mContext, "The doctor's number was not found on WhatsApp, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 300);

        }

        /**
         * Same lookup as WhatsappVideo, with the w4b mimetype and package and the DEFAULT category
         * added. This path shows no progress dialog.
         */
        public void BWhatsappVideo(int position) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_VIEW);
            int videoCallId = getContactIdForBWhatsAppVideoCall(getContactName(data.get(position).getDoctor_mobile(), mContext), mContext);
            if (videoCallId != 0) {

                try {
                    sendIntent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + videoCallId), "vnd.android.cursor.item/vnd.com.whatsapp.w4b.video.call");
                    sendIntent.setPackage("com.whatsapp.w4b");
                    sendIntent.addCategory("android.intent.category.DEFAULT");
                    mContext.startActivity(sendIntent);

                } catch (Exception e) {
                    // A failure to start the call is shown as a toast containing the exception's
                    // text.
                    Toast.makeText(mContext, "" + e, Toast.LENGTH_SHORT).show();
                }
            } else if (addContact(data.get(position).getStaff_name(), data.get(position).getDoctor_mobile()) != 0) {
                getContactIdForWhatsAppVideoCall(getContactName(data.get(position).getDoctor_mobile(), mContext), mContext);
                BWhatsappVideoCall(position);
            }


        }

        // Polls every 300 ms, up to VIDEO_ROW_POLLS times, until WhatsApp Business has synced the new contact, then starts the video call
        public void BWhatsappVideoCall(int position) {

            // Same polling as WhatsappVideoCall, using the w4b mimetype and package; it also reads
            // data again on each run, and stops in the same cases.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                int polls = 0;

                @Override
                public void run() {
                    if (!fragment.isAdded()) return;
                    String name = getContactName(data.get(position).getDoctor_mobile(), mContext);
                    int videoCallId = getContactIdForBWhatsAppVideoCall(name, mContext);
                    if (videoCallId != 0) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_VIEW);
                        sendIntent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + videoCallId), "vnd.android.cursor.item/vnd.com.whatsapp.w4b.video.call");
                        sendIntent.setPackage("com.whatsapp.w4b");
                        sendIntent.addCategory("android.intent.category.DEFAULT");
                        mContext.startActivity(sendIntent);
                    } else if (++polls < VIDEO_ROW_POLLS) {
                        handler.postDelayed(this, 300);
                    } else {
                        // Unlike the com.whatsapp path, this path has no progress dialog to close
                        // when it gives up.
                        Toast.makeText(mContext, "The doctor's number was not found on WhatsApp Business, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 300);

        }


        /**
         * Asks the package manager for com.whatsapp.w4b. NameNotFoundException means it is not
         * installed and gives false; any package found gives true.
         */
        private boolean appInstalledOrNot() {
            final PackageManager pm = mContext.getPackageManager();
            try {
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            return true;
        }


        /**
         * The context setList passed in, the fragment's activity. Dialogs, toasts, queries and
         * startActivity calls all go through it.
         */
        private Context mContext;
        private LayoutInflater layoutInflater;
        /**
         * The rows shown. It starts as the fragment's list and is replaced by publishResults. Row
         * clicks read it at click time.
         */
        ArrayList<MyCustomerListModel> data;
        /**
         * The unfiltered rows. performFiltering always reads from here, so each filter narrows the
         * full list, not the previous result.
         */
        private ArrayList<MyCustomerListModel> mOriginalValues;

        private ArrayList<MyCustomerListModel> mDisplayedValues;
    }

}
