/*
 * Holds one appointment exactly as the customer appointment list service returns it. Gson fills
 * the fields straight from the JSON keys, so each field name must match its key's spelling
 * exactly, and the getters hand the values to the screens. ResponseMyCustomer carries a list of
 * these rows, and the many-argument constructor builds a copy that holds only some of them. Every
 * value except appointment_id is kept as text, so callers must compare and parse amounts, ids and
 * flags such as cancel or pay as strings.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.datamodels;

/** One appointment row of get_customer_appointment_list, mapped by Gson from its JSON keys; strings default to "". */
public class MyCustomerListModel {

    /**
     * A missing key leaves 0. Gson accepts a JSON number or a numeric string here. Non-numeric
     * text fails the whole parse, and WSInteraction then logs it and leaves NetworkResponse.data
     * null.
     */
    private int appointment_id;
    /**
     * The "" initialisers only cover absent keys. A key sent as JSON null overwrites the field
     * with null, so these getters can still return null.
     */
    private String service_name = "";
    private String staff_name = "";
    private String customer_name = "";
    private String appointment_datetime = "";
    private String appointment_time = "";
    private String service_amount = "";
    private String status = "";
    private String designation = "";
    private String payment_status = "";
    private String payment_via = "";
    private String cancel = "";
    private String reschedule = "";
    private String pay = "";
    private String show_fees = "";
    private String queue_number = "";
    private String address = "";
    private String address_id = "";
    private String doctor_id = "";
    private String service_id = "";
    private String service_duration = "";
    private String doctor_image = "";
    private String doctor_mobile = "";
    private String mobile = "";
    private String message_string = "";
    private String chat = "";
    private String video = "";
    private String timestamp = "";
    private String whats_app_video = "";
    private String allow_send_text = "";

    /**
     * Gson calls this no-argument constructor, which is why the field initialisers run before the
     * JSON values are applied.
     */
    public MyCustomerListModel() {
    }

    /** The copy made by the appointment filter; the fields it does not name stay "". */
    public MyCustomerListModel(int appointment_id, String service_name, String staff_name, String customer_name,
                               String appointment_datetime, String service_amount, String status,
                               String appointment_time, String designation, String payment_status, String cancel,
                               String reschedule, String address, String doctor_image, String service_duration,
                               String address_id, String doctor_id) {
        // The parameter order differs from the field order: appointment_time comes after status,
        // and address comes before doctor_image and service_duration. Callers must follow this
        // parameter list, not the field list.
        this.appointment_id = appointment_id;
        this.service_name = service_name;
        this.staff_name = staff_name;
        this.customer_name = customer_name;
        this.appointment_datetime = appointment_datetime;
        this.service_amount = service_amount;
        this.status = status;
        this.appointment_time = appointment_time;
        this.designation = designation;
        this.payment_status = payment_status;
        this.cancel = cancel;
        this.reschedule = reschedule;
        this.address = address;
        this.doctor_image = doctor_image;
        this.service_duration = service_duration;
        this.address_id = address_id;
        this.doctor_id = doctor_id;
    }

    public int getAppointment_id() {
        return appointment_id;
    }

    public String getService_name() {
        return service_name;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getAppointment_datetime() {
        return appointment_datetime;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public String getService_amount() {
        return service_amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getPayment_via() {
        return payment_via;
    }

    public String getCancel() {
        return cancel;
    }

    public String getReschedule() {
        return reschedule;
    }

    public String getPay() {
        return pay;
    }

    public String getShow_fees() {
        return show_fees;
    }

    public String getQueue_number() {
        return queue_number;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public String getService_id() {
        return service_id;
    }

    public String getService_duration() {
        return service_duration;
    }

    public String getDoctor_image() {
        return doctor_image;
    }

    public String getDoctor_mobile() {
        return doctor_mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMessage_string() {
        return message_string;
    }

    public String getChat() {
        return chat;
    }

    public String getVideo() {
        return video;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWhats_app_video() {
        return whats_app_video;
    }

    public String getAllow_send_text() {
        return allow_send_text;
    }
}
