/*
 * Finds the list view once in onCreate and attaches a fresh adapter in every onResume, so
 * notifications stored while the screen was away appear on return.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.DocumentNotifyAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.database.ChatDao;

/** The notifications ChatDao holds (DocumentNotifyAdapter); reloaded whenever the screen shows again. */
public class NewDocumentMain extends AppCompatActivity {
    ListView notification_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_document_main);
        setTitle(R.string.scr_new_documents_title);
        notification_list = (ListView) findViewById(R.id.notification_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is built on each resume instead of refreshing the old one, and
        // getNotifications is read on the main thread.
        notification_list.setAdapter(new DocumentNotifyAdapter(this, ChatDao.getInstance(this).getNotifications()));
    }
}
