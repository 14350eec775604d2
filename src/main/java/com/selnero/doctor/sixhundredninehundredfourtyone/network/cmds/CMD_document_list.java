/*
 * Names the document_list action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_document_list extends Cmd {
    @Override
    public String getCmd() {
        return "document_list";
    }
}
