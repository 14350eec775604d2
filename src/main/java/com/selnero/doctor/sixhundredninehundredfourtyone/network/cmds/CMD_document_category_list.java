/*
 * Names the document_category_list action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_document_category_list extends Cmd {
    @Override
    public String getCmd() {
        return "document_category_list";
    }
}
