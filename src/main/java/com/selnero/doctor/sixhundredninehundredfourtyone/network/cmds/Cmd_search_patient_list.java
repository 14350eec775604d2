/*
 * Names the search_patient_list action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class Cmd_search_patient_list extends Cmd {
    @Override
    public String getCmd() {
        return "search_patient_list";
    }
}
