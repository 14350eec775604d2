/*
 * Plain holder whose getters and setters hand list and string references back exactly as given.
 * One class serves every level of the tree. Which fields an object carries depends on its caller,
 * and any field nobody set stays null.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.Appointment;

import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;

import java.util.List;

/**
 * A doctor, service or address of the reschedule tree (doctor -> services -> addresses).
 * dates_array_list is read in advance mode only; nothing fills it.
 */
public class NewQuickAppointmentModel {

    /**
     * No field has a default, so every getter can return null until its setter has run.
     */
    private String doctor_id;
    private String doctor_name;
    private String service_id;
    private String service_name;
    private String address_id;
    private String address;
    /**
     * The String lists and the model lists of a level are separate fields, and nothing here keeps
     * them the same length or in the same order.
     */
    private List<String> service_string_list;
    /**
     * Children of a doctor node are objects of this same class, and each of them can hold its own
     * address nodes in the same way.
     */
    private List<NewQuickAppointmentModel> service_array_list;
    private List<String> address_string_list;
    private List<NewQuickAppointmentModel> address_array_list;
    private List<FeedItem> dates_array_list;

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getService_string_list() {
        return service_string_list;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes made through either reference
     * are seen through the getter too.
     */
    public void setService_string_list(List<String> service_string_list) {
        this.service_string_list = service_string_list;
    }

    public List<NewQuickAppointmentModel> getService_array_list() {
        return service_array_list;
    }

    public void setService_array_list(List<NewQuickAppointmentModel> service_array_list) {
        this.service_array_list = service_array_list;
    }

    public List<String> getAddress_string_list() {
        return address_string_list;
    }

    public void setAddress_string_list(List<String> address_string_list) {
        this.address_string_list = address_string_list;
    }

    public List<NewQuickAppointmentModel> getAddress_array_list() {
        return address_array_list;
    }

    public void setAddress_array_list(List<NewQuickAppointmentModel> address_array_list) {
        this.address_array_list = address_array_list;
    }

    /**
     * There is no matching setter here, so callers must handle a null result.
     */
    public List<FeedItem> getDates_array_list() {
        return dates_array_list;
    }
}
