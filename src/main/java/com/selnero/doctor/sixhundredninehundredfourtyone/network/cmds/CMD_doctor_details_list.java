/*
 * Sends the load_quick_appointment action; request keys go in through Cmd.addData.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_doctor_details_list extends Cmd {
    @Override
    public String getCmd() {
        return "load_quick_appointment";
    }
}
