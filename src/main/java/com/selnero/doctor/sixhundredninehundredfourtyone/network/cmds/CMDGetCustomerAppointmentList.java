/*
 * Names the get_customer_appointment_list action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMDGetCustomerAppointmentList extends Cmd {
    @Override
    public String getCmd() {
        return "get_customer_appointment_list";
    }
}
