// Stands in for the device's contacts provider (authority com.android.contacts) together with WhatsApp's
// contact sync, which can't be had here: tests register it for com.android.contacts. It keeps in memory the
// raw contacts and data rows the app inserts, and, as WhatsApp and WhatsApp Business add their video-call
// row when they sync a contact with a new number, it adds one data row of each video-call mimetype to the
// contact of a newly inserted phone number. It answers the two queries the app makes: phone_lookup/<number>
// (display_name, _id, number) and data (_id, raw_contact_id, display_name, mimetype, data1..data3, with a
// selection of "column=?" terms joined by "and").
package com.selnero.doctor.sixhundredninehundredfourtyone.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {

    private static final String[] WHATSAPP_VIDEO_MIMETYPES = {"vnd.android.cursor.item/vnd.com.whatsapp.video.call",
            "vnd.android.cursor.item/vnd.com.whatsapp.w4b.video.call"};
    private static final String NAME = "vnd.android.cursor.item/name", PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String[] DATA_COLUMNS = {"_id", "raw_contact_id", "display_name", "mimetype", "data1", "data2", "data3"};

    private int rawContacts;
    private final List<ContentValues> data = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // The inserted values, such as the account, are ignored and only a counter advances, where
        // the real provider stores the raw contact row.
        if (uri.getPath().equals("/raw_contacts")) return ContentUris.withAppendedId(uri, ++rawContacts);
        if (!uri.getPath().equals("/data")) throw new IllegalArgumentException("Unknown URI " + uri);
        String number = PHONE.equals(values.getAsString("mimetype")) ? digits(values.getAsString("data1")) : null;
        boolean newNumber = number != null && phoneRows(number).isEmpty();
        long id = add(new ContentValues(values));
        if (newNumber) {
            for (String mimetype : WHATSAPP_VIDEO_MIMETYPES) {
                ContentValues row = new ContentValues();
                row.put("raw_contact_id", values.getAsLong("raw_contact_id"));
                row.put("mimetype", mimetype);
                row.put("data1", number + "@s.whatsapp.net");
                row.put("data3", "Video call " + number);
                add(row);
            }
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        if (uri.getPath().startsWith("/phone_lookup/")) {
            for (ContentValues phone : phoneRows(digits(uri.getLastPathSegment()))) {
                ContentValues row = new ContentValues();
                row.put("_id", phone.getAsLong("raw_contact_id"));
                row.put("display_name", displayName(phone.getAsLong("raw_contact_id")));
                row.put("number", phone.getAsString("data1"));
                rows.add(row);
            }
        } else if (uri.getPath().equals("/data")) {
            for (ContentValues d : data) {
                ContentValues row = new ContentValues(d);
                row.put("display_name", displayName(d.getAsLong("raw_contact_id")));
                if (matches(row, selection, selectionArgs)) rows.add(row);
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] columns = projection != null ? projection : DATA_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private long add(ContentValues row) {
        row.put("_id", (long) data.size() + 1);
        data.add(row);
        return data.size();
    }

    private List<ContentValues> phoneRows(String number) {
        List<ContentValues> out = new ArrayList<>();
        for (ContentValues d : data)
            if (PHONE.equals(d.getAsString("mimetype")) && digits(d.getAsString("data1")).equals(number)) out.add(d);
        return out;
    }

    /** The contact's display name, as the provider builds it from the structured name: given then family name. */
    private String displayName(Long rawContactId) {
        for (ContentValues d : data) {
            if (!NAME.equals(d.getAsString("mimetype")) || !d.getAsLong("raw_contact_id").equals(rawContactId)) continue;
            if (d.getAsString("data1") != null) return d.getAsString("data1");
            String given = d.getAsString("data2"), family = d.getAsString("data3");
            return ((given == null ? "" : given) + " " + (family == null ? "" : family)).trim();
        }
        return null;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        String[] terms = selection.split("(?i)\\s+and\\s+");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].replaceAll("\\s*=\\s*\\?\\s*$", "").trim();
            Object value = row.get(column);
            if (value == null || !value.toString().equals(args[i])) return false;
        }
        return true;
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
