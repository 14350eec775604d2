/*
 * Names the change_collaborator_role action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_change_collaborator_role extends Cmd {
    @Override
    public String getCmd() {
        return "change_collaborator_role";
    }
}
