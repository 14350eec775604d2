/*
 * Stores notifications in a local SQLite table through one shared helper per application context.
 * Every reader and writer opens the database through the helper and logs failures in a catch
 * instead of throwing. Writes therefore just stop after logging, and getNotifications returns
 * whatever rows it read. Reads map each row to a ChatModel in the column order notification_id,
 * module_type, module_title, is_read.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.ChatModel;

import java.util.ArrayList;

/**
 * The notifications store (SQLite table "notifications": notification_id TEXT, module_type TEXT,
 * module_title TEXT, is_read INTEGER 0 = unread). A notification id may have several rows.
 */
public class ChatDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "chat.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "notifications";

    /**
     * Shared across calls. getInstance is synchronized, so two threads cannot build separate
     * helpers at the same time.
     */
    private static ChatDao instance;
    /**
     * Used for the identity check in getInstance and as the context passed to the error logger.
     */
    private final Context appContext;

    private ChatDao(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** A new application context gets a new helper. */
    public static synchronized ChatDao getInstance(Context context) {
        // Keeping the application context stops the singleton from holding an activity. A context
        // whose application context is null is used as it is.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) instance = new ChatDao(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id TEXT,"
                + " module_type TEXT, module_title TEXT, is_read INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION drops every stored notification and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Sets is_read on every notification of moduleType. */
    public void updateReadStatusWithModuleType(int isRead, String moduleType) {
        // For example, updateReadStatusWithModuleType(1, "chat") marks every chat row read,
        // whatever its notification id.
        update(isRead, "module_type = ?", new String[]{moduleType});
    }

    /** Sets is_read on the entries of notificationId whose is_read is currently fromIsRead. */
    public void updateReadStatus(int isRead, String notificationId, int fromIsRead) {
        // For example, updateReadStatus(1, "n5", 0) marks only the unread rows of n5. The flag is
        // bound as text, and the INTEGER column's affinity converts "0" to 0 for the comparison.
        update(isRead, "notification_id = ? AND is_read = ?",
                new String[]{notificationId, String.valueOf(fromIsRead)});
    }

    /** Deletes every entry of notificationId but its first. */
    public void deleteOther(String notificationId) {
        try {
            // AUTOINCREMENT ids only grow, so the smallest _id is the earliest insert. With rows
            // 3, 7 and 9 for one id, rows 7 and 9 are deleted. An id with no rows deletes nothing.
            getWritableDatabase().delete(TABLE, "notification_id = ? AND _id <> (SELECT MIN(_id) FROM "
                    + TABLE + " WHERE notification_id = ?)", new String[]{notificationId, notificationId});
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), appContext);
        }
    }

    /** Stores one unread notification (what a push delivers). */
    public void addNotification(String notificationId, String moduleType, String moduleTitle) {
        try {
            ContentValues values = new ContentValues();
            values.put("notification_id", notificationId);
            values.put("module_type", moduleType);
            values.put("module_title", moduleTitle);
            // New rows always start unread, even when earlier rows share the id; such duplicates
            // remain until deleteOther runs.
            values.put("is_read", 0);
            getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), appContext);
        }
    }

    /** Every stored entry, newest first. */
    public ArrayList<ChatModel> getNotifications() {
        ArrayList<ChatModel> list = new ArrayList<>();
        try {
            Cursor c = getReadableDatabase().query(TABLE, new String[]{"notification_id", "module_type", "module_title",
                    "is_read"}, null, null, null, null, "_id DESC");
            try {
                while (c.moveToNext())
                    list.add(new ChatModel(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            } finally {
                // Closed in finally, so the cursor is released even if reading a row throws.
                c.close();
            }
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), appContext);
        }
        return list;
    }

    /**
     * Shared by both read-status setters. A where clause that matches nothing changes no rows and
     * raises no error.
     */
    private void update(int isRead, String where, String[] args) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_read", isRead);
            getWritableDatabase().update(TABLE, values, where, args);
        } catch (Exception e) {
            AppGlobals.logger.error(Log.getStackTraceString(e), appContext);
        }
    }
}
