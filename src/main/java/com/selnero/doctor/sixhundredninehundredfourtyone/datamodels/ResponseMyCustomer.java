/*
 * The list starts empty, so a reply without appointment_list yields an empty list, while an
 * explicit JSON null yields null.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.datamodels;

import java.util.ArrayList;
import java.util.List;

/** The get_customer_appointment_list reply, mapped by Gson: {"status":..,"message":..,"appointment_list":[..]}. */
public class ResponseMyCustomer {

    private List<MyCustomerListModel> appointment_list = new ArrayList<>();

    public List<MyCustomerListModel> getAppointment_list() {
        return appointment_list;
    }
}
