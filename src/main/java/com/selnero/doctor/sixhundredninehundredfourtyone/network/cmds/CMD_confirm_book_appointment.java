/*
 * Sends the add_new_appointment action; request keys go in through Cmd.addData.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_confirm_book_appointment extends Cmd {
    @Override
    public String getCmd() {
        return "add_new_appointment";
    }
}
