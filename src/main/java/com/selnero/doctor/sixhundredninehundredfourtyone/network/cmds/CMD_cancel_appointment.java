/*
 * Names the cancel_appointment action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_cancel_appointment extends Cmd {
    @Override
    public String getCmd() {
        return "cancel_appointment";
    }
}
