/*
 * Mutable set of string fields shared by the booking adapters. Each screen sets only the group it
 * needs (doctor profile, fees and consulting options, address, slot, or day) and leaves the rest
 * at "". The adapters test flags with "YES".equalsIgnoreCase and statuses with equalsIgnoreCase,
 * so case is ignored, and a null passed to a setter reads as false instead of throwing. Items are
 * shared by reference, so DateListAdapter.setSelected changes the caller's objects directly.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.datamodels;

import com.selnero.doctor.sixhundredninehundredfourtyone.Appointment.NewQuickAppointmentModel;

import java.util.List;

/**
 * One doctor, address, slot or day of the booking screens, filled from the replies by hand.
 * The two lists are read in advance mode only; nothing fills them.
 */
public class FeedItem {

    /**
     * Every string starts as "", so getters return non-null unless a setter was given null.
     * TimeSlotAdapter still guards status against null.
     */
    private String doctor_id = "";
    private String doctor_name = "";
    private String registration_number = "";
    private String profile_photo = "";
    private String service_name = "";
    /**
     * RecyclerviewPagerAdapter trims year and month, maps blank to "0", and hides the experience
     * line only when both are "0".
     */
    private String year = "";
    private String month = "";
    /**
     * Amounts are kept as text, so no arithmetic or rounding happens in this class. The pager
     * inserts service_amount into its fee string exactly as stored.
     */
    private String service_amount = "";
    private String education = "";
    private String service_duration = "";
    private String service_validity_time = "";
    /**
     * The pager shows the fee line only when show_fees is "YES" in any case.
     */
    private String show_fees = "";
    private String audio_consulting_amount = "";
    private String video_consulting_amount = "";
    private String chat_consulting_amount = "";
    private String emergency_appointment_fee = "";
    /**
     * These yes/no flags are plain text like show_fees. This class does no parsing, so each reader
     * decides how to compare them.
     */
    private String allow_emergency_appointment = "";
    private String allow_block_appointment_slot = "";
    private String is_online_consulting = "";
    private String is_offline_consulting = "";
    private String is_audio_consulting = "";
    private String is_chat_consulting = "";
    private String show_appointment_time = "";
    private String show_appointment_token = "";
    private String address_id = "";
    private String place = "";
    private String address = "";
    private String from_time = "";
    private String to_time = "";
    /**
     * Displayed unchanged in the slot grid cell.
     */
    private String slot = "";
    /**
     * TimeSlotAdapter recognises BLOCKED, BBOOKED and AVAILABLE. Any other value, including "",
     * draws as booked unless the slot is selected.
     */
    private String status = "";
    /**
     * "SELECTED" colours a slot as picked only when its status is neither BLOCKED nor BBOOKED.
     */
    private String set_selected_slot = "";
    private String queue_number = "";
    private String custom_slot = "";
    /**
     * DateListAdapter splits this on "##" and needs at least three parts.
     */
    private String date = "";
    /**
     * "YES" for the picked day; DateListAdapter.setSelected writes "YES" or "NO" on every day.
     */
    private String selected_date = "";
    /**
     * "YES" paints the day red and takes precedence over selected_date.
     */
    private String is_date_blocked = "";
    /**
     * Unlike the strings, the lists start null, and the class has no setter for them.
     */
    private List<String> service_string_list;
    private List<NewQuickAppointmentModel> service_array_list;

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        // Setters store the value exactly, including null. No trimming or validation happens here,
        // so padded text reaches the adapters unchanged.
        this.doctor_id = doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getRegistration_number() {
        return registration_number;
    }

    public void setRegistration_number(String registration_number) {
        this.registration_number = registration_number;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getYear() {
        // Returned untrimmed; the pager does the trimming and maps blank to "0".
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getService_amount() {
        return service_amount;
    }

    public void setService_amount(String service_amount) {
        this.service_amount = service_amount;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getService_duration() {
        return service_duration;
    }

    public void setService_duration(String service_duration) {
        this.service_duration = service_duration;
    }

    /**
     * Only a setter exists; no method in this class reads the value back.
     */
    public void setService_validity_time(String service_validity_time) {
        this.service_validity_time = service_validity_time;
    }

    public String getShow_fees() {
        return show_fees;
    }

    public void setShow_fees(String show_fees) {
        this.show_fees = show_fees;
    }

    public String getAudio_consulting_amount() {
        return audio_consulting_amount;
    }

    public void setAudio_consulting_amount(String audio_consulting_amount) {
        this.audio_consulting_amount = audio_consulting_amount;
    }

    public String getVideo_consulting_amount() {
        return video_consulting_amount;
    }

    public void setVideo_consulting_amount(String video_consulting_amount) {
        this.video_consulting_amount = video_consulting_amount;
    }

    public String getChat_consulting_amount() {
        return chat_consulting_amount;
    }

    public void setChat_consulting_amount(String chat_consulting_amount) {
        this.chat_consulting_amount = chat_consulting_amount;
    }

    public String getEmergency_appointment_fee() {
        return emergency_appointment_fee;
    }

    public void setEmergency_appointment_fee(String emergency_appointment_fee) {
        this.emergency_appointment_fee = emergency_appointment_fee;
    }

    public String getAllow_emergency_appointment() {
        return allow_emergency_appointment;
    }

    public void setAllow_emergency_appointment(String allow_emergency_appointment) {
        this.allow_emergency_appointment = allow_emergency_appointment;
    }

    public String getAllow_block_appointment_slot() {
        return allow_block_appointment_slot;
    }

    public void setAllow_block_appointment_slot(String allow_block_appointment_slot) {
        this.allow_block_appointment_slot = allow_block_appointment_slot;
    }

    public String getIs_online_consulting() {
        return is_online_consulting;
    }

    public void setIs_online_consulting(String is_online_consulting) {
        this.is_online_consulting = is_online_consulting;
    }

    public String getIs_offline_consulting() {
        return is_offline_consulting;
    }

    public void setIs_offline_consulting(String is_offline_consulting) {
        this.is_offline_consulting = is_offline_consulting;
    }

    public String getIs_audio_consulting() {
        return is_audio_consulting;
    }

    public void setIs_audio_consulting(String is_audio_consulting) {
        this.is_audio_consulting = is_audio_consulting;
    }

    public String getIs_chat_consulting() {
        return is_chat_consulting;
    }

    public void setIs_chat_consulting(String is_chat_consulting) {
        this.is_chat_consulting = is_chat_consulting;
    }

    public String getShow_appointment_time() {
        return show_appointment_time;
    }

    public void setShow_appointment_time(String show_appointment_time) {
        this.show_appointment_time = show_appointment_time;
    }

    public String getShow_appointment_token() {
        return show_appointment_token;
    }

    public void setShow_appointment_token(String show_appointment_token) {
        this.show_appointment_token = show_appointment_token;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getSlot() {
        // Returned exactly as set, so the text the grid shows matches the stored value character
        // for character.
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSet_selected_slot() {
        return set_selected_slot;
    }

    public void setSet_selected_slot(String set_selected_slot) {
        this.set_selected_slot = set_selected_slot;
    }

    public String getQueue_number() {
        return queue_number;
    }

    public void setQueue_number(String queue_number) {
        this.queue_number = queue_number;
    }

    public String getCustom_slot() {
        return custom_slot;
    }

    public void setCustom_slot(String custom_slot) {
        this.custom_slot = custom_slot;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSelected_date() {
        return selected_date;
    }

    public void setSelected_date(String selected_date) {
        // A day counts as picked only when this is "YES" in any case; any other value, including
        // "", draws as unselected.
        this.selected_date = selected_date;
    }

    public String getIs_date_blocked() {
        return is_date_blocked;
    }

    public void setIs_date_blocked(String is_date_blocked) {
        // A blocked day keeps the red colour whatever selected_date holds, so clearing the block
        // is the only way to show its selection.
        this.is_date_blocked = is_date_blocked;
    }

    public List<String> getService_string_list() {
        // Returns the stored list itself, or null when none was set, so changes made through it
        // affect this item.
        return service_string_list;
    }

    public List<NewQuickAppointmentModel> getService_array_list() {
        // Same as the string list: the stored list itself, or null.
        return service_array_list;
    }
}
