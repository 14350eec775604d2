/*
 * Packages what WSInteraction learned from one call, so a WSEventListener can tell requests apart
 * by action and read either the raw text or the Gson-mapped object. success and message are fixed
 * when the object is built; the public fields stay writable.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network;

/** One web-service result: the action asked for, the raw body and, when asked for, the mapped body. */
public class NetworkResponse {

    /** The command name of the request; never null. */
    public String action;
    /** The raw JSON body; on a transport failure {"status":"0","message":...}. */
    public String respStr;
    /** The body mapped onto the response class given to WSInteraction, else null. */
    public Object data;

    /**
     * Taken once from the body's status and message, or from the failure text when no body
     * arrived.
     */
    private final boolean success;
    private final String message;

    public NetworkResponse(String action, String respStr, Object data, boolean success, String message) {
        this.action = action;
        this.respStr = respStr;
        this.data = data;
        this.success = success;
        this.message = message;
    }

    /** True when the reply's status is 1. */
    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
