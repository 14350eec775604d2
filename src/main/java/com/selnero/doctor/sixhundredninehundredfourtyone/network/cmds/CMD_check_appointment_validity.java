/*
 * Names the check_appointment_validity action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_check_appointment_validity extends Cmd {
    @Override
    public String getCmd() {
        return "check_appointment_validity";
    }
}
