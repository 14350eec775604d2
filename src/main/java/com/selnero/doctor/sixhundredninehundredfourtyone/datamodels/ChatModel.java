/*
 * Immutable value built by ChatDao from one table row. All four columns are kept as text in the
 * order the constructor takes them, so is_read holds the stored number as a string.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.datamodels;

/** One stored notification (a row of ChatDao). */
public class ChatModel {

    private String notification_id;
    private String module_type;
    private String module_title;
    private String is_read;

    /**
     * The argument order matches ChatDao's query columns. Passing them in another order would put
     * values under the wrong getters.
     */
    public ChatModel(String notification_id, String module_type, String module_title, String is_read) {
        this.notification_id = notification_id;
        this.module_type = module_type;
        this.module_title = module_title;
        this.is_read = is_read;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public String getModule_type() {
        return module_type;
    }

    public String getModule_title() {
        return module_title;
    }

    /** "0" = unread. */
    public String getIs_read() {
        return is_read;
    }
}
