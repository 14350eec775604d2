/*
 * Callback that WSInteraction invokes once for each finished request.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network;

/** Receives every web-service result on the UI thread, failures included. */
public interface WSEventListener {
    void onWSResultEvent(NetworkResponse response);
}
