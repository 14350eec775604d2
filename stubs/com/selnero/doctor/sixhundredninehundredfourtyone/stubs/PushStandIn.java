// Stand-in for push delivery (the push service and the app's receiver), which is outside this code: it stores
// one notification in ChatDao, unread, as the receiver does when a push arrives.
package com.selnero.doctor.sixhundredninehundredfourtyone.stubs;

import android.content.Context;

import com.selnero.doctor.sixhundredninehundredfourtyone.database.ChatDao;

public class PushStandIn {

    /** moduleType e.g. NEW_DOCUMENT or APPOINTMENT; a push delivered twice leaves two entries of its id. */
    public static void deliver(Context ctx, String notificationId, String moduleType, String moduleTitle) {
        ChatDao.getInstance(ctx).addNotification(notificationId, moduleType, moduleTitle);
    }
}
