/*
 * Names the blocked_appointment_slot action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_blocked_appointment_slot extends Cmd {
    @Override
    public String getCmd() {
        return "blocked_appointment_slot";
    }
}
