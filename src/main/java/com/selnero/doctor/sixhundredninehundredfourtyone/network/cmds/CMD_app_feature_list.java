/*
 * Names the app_feature_list action; Cmd.addData builds its body.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

public class CMD_app_feature_list extends Cmd {
    @Override
    public String getCmd() {
        return "app_feature_list";
    }
}
