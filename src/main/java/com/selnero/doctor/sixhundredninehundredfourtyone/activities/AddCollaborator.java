package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.FacebookAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FacebookPost;

import java.util.ArrayList;

/** Collaborator list (FacebookAdapter casts its context to this class). Loads nothing yet. */
public class AddCollaborator extends AppCompatActivity {
    public ArrayList<FacebookPost> collaboratorList = new ArrayList<>();
    FacebookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_collaborator);
        adapter = new FacebookAdapter(this, collaboratorList);
        ((ListView) findViewById(R.id.collaborator_list)).setAdapter(adapter);
    }

    /** Drops the row at position (after its request was cancelled) and refreshes. */
    public void removeItem(int position) {
        if (position >= 0 && position < collaboratorList.size()) {
            collaboratorList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
