/*
 * Names the collaborator_list action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_collaborator_list extends Cmd {
    @Override
    public String getCmd() {
        return "collaborator_list";
    }
}
