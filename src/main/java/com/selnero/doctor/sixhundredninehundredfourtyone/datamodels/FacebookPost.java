/*
 * Read-only holder for one post. The message and time are returned as stored and may be null. The
 * picture getter turns blank or whitespace-only values into null.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.datamodels;

/** A row of FacebookAdapter (Gson-mapped): the text, its time and a picture URL. */
public class FacebookPost {

    private String message;
    private String created_time;
    private String picture;

    public String getMessage() {
        return message;
    }

    public String getCreated_time() {
        return created_time;
    }

    /** null when there is no picture: Picasso throws on "". */
    public String getPicture() {
        return picture == null || picture.trim().isEmpty() ? null : picture;
    }
}
