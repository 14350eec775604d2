/*
 * Names the get_doctor_time_slot action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_get_doctor_time_slot extends Cmd {
    @Override
    public String getCmd() {
        return "get_doctor_time_slot";
    }
}
