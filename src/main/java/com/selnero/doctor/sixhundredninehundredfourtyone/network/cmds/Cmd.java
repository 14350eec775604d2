/*
 * Each subclass only returns its action name, while this base class keeps one JSONObject that
 * addData fills and getJsonData hands to WSInteraction as the POST body. Add all keys before
 * starting the task, because WSInteraction serialises this same object when it runs.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds;

import android.util.Log;

import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;

import org.json.JSONObject;

/** A web-service request: its action name and the JSON body built with addData. */
public abstract class Cmd {

    /**
     * One body per command object. Reusing a command keeps every key added earlier, and
     * getJsonData returns this object itself.
     */
    private final JSONObject json = new JSONObject();

    /** Puts key = value; a later value for the same key wins, null is sent as JSON null. Never throws. */
    public void addData(String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), null);
        }
    }

    public JSONObject getJsonData() {
        return json;
    }

    /** The action name: the URL path after AppGlobals.BASE_URL, and NetworkResponse.action. */
    public abstract String getCmd();
}
