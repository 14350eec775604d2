/*
 * Names the cancel_collaborator_request action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_cancel_collaborator_request extends Cmd {
    @Override
    public String getCmd() {
        return "cancel_collaborator_request";
    }
}
