/*
 * Sends the reschedule_appointment action; request keys go in through Cmd.addData.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_reschedule_book_appointment extends Cmd {
    @Override
    public String getCmd() {
        return "reschedule_appointment";
    }
}
