/*
 * Names the get_twilio_vedio_token action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMDget_twilio_vedio_token extends Cmd {
    @Override
    public String getCmd() {
        return "get_twilio_vedio_token";
    }
}
