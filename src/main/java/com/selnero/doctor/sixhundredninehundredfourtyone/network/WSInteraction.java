/*
 * Runs one POST per task. doInBackground writes the JSON body, reads the reply or the error
 * stream, and keeps any reply that is a JSON object; otherwise it records a short text in error.
 * onPostExecute then reads status and message, optionally maps the body with Gson and builds the
 * NetworkResponse. The error field is the only state passed between the two phases: the worker
 * thread writes it and the UI thread reads it afterwards. Callers build a Cmd, pass its getCmd()
 * and getJsonData() to getInstance, then start the task once.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.network;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One web-service call: POSTs the JSON body to AppGlobals.BASE_URL + cmd and hands the listener a
 * NetworkResponse on the UI thread for every outcome. A task runs once, so getInstance makes a new one.
 * Every request carries the signed-in user's mobile in the X-User-Mobile header, so the service knows its caller.
 */
public class WSInteraction extends AsyncTask<Void, Void, String> {

    /**
     * Connect and read limits in milliseconds (15 s and 30 s). Exceeding either throws a timeout
     * that lands in the catch below as "Could not reach the server".
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final JSONObject json;
    private final String cmd;
    private final Class<?> responseClass;
    private final WSEventListener listener;
    /**
     * Set only when doInBackground returns null. If it is still null, onPostExecute falls back to
     * a generic text.
     */
    private String error;

    private WSInteraction(JSONObject json, String cmd, Class<?> responseClass, WSEventListener listener) {
        this.json = json;
        this.cmd = cmd;
        this.responseClass = responseClass;
        this.listener = listener;
    }

    /** method is "post" at every call site; the request is always a POST. */
    public static WSInteraction getInstance(String method, JSONObject json, String cmd,
                                            Class<?> responseClass, WSEventListener listener) {
        return new WSInteraction(json, cmd, responseClass, listener);
    }

    /** The reply body, or null (with error set) when there is none to hand on. */
    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            // A null json still sends "{}". The bytes are built first because the fixed-length
            // mode below needs their count.
            byte[] body = (json == null ? "{}" : json.toString()).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(AppGlobals.BASE_URL + cmd).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            AppPreferences user = AppPreferences.getInstance(AppGlobals.appContext);
            // getInstance returns null only when appContext is null and no instance exists yet;
            // then, as with an unset mobile, the header is sent as "".
            connection.setRequestProperty("X-User-Mobile", user == null ? "" : user.getMobileNo());
            // Declares the exact byte count, so the body goes out with a Content-Length instead of
            // chunked. It must be set before getOutputStream.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            // getErrorStream may be null, and read turns that into "". For example, a 500 with an
            // HTML page becomes "Server error 500", while a 400 with a {"status":"0",...} body is
            // passed on as a normal reply.
            String text = read(ok ? connection.getInputStream() : connection.getErrorStream());
            // An error status still carries a usable reply when its body is a JSON object.
            if (!ok && !isJsonObject(text)) {
                error = "Server error " + code;
                return null;
            }
            return text;
        } catch (Exception e) {
            // Covers any I/O failure, timeout or bad URL. The stack trace is logged without a
            // context.
            AppGlobals.logger.error(Log.getStackTraceString(e), null);
            error = "Could not reach the server";
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String body) {
        boolean success = false;
        String message;
        Object data = null;
        // A null body is replaced by a status-0 envelope, so listeners that parse respStr always
        // get JSON; success stays false and data stays null.
        if (body == null) {
            message = error != null ? error : "No response from the server";
            body = errorJson(message);
        } else {
            try {
                JSONObject reply = new JSONObject(body);
                // optString turns both "1" and the number 1 into "1", and trim accepts " 1 ". A
                // value such as 1.0 gives "1.0" and counts as failure.
                success = "1".equals(reply.optString("status").trim());
                message = reply.optString("message");
            } catch (JSONException e) {
                // success stays false, but the Gson mapping below is still attempted; if it
                // throws, that is only logged.
                message = "Invalid response from the server";
            }
            if (responseClass != null) {
                try {
                    // Mapping runs whatever the status, so data can be non-null on a failed
                    // request.
                    data = new Gson().fromJson(body, responseClass);
                } catch (Exception e) {
                    AppGlobals.logger.error(Log.getStackTraceString(e), null);
                }
            }
        }
        if (listener != null) listener.onWSResultEvent(new NetworkResponse(cmd, body, data, success, message));
    }

    /**
     * Reads the whole stream as UTF-8 in 8 KB chunks and always closes it; a null stream gives "".
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Only a top-level object passes, so a JSON array or an empty error body counts as unusable.
     */
    private static boolean isJsonObject(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The envelope callers parse, so a failure reads as status 0 with a message. */
    private static String errorJson(String message) {
        try {
            return new JSONObject().put("status", "0").put("message", message).toString();
        } catch (JSONException e) {
            // Used only if put throws; it keeps the same envelope shape with an empty message.
            return "{\"status\":\"0\",\"message\":\"\"}";
        }
    }
}
