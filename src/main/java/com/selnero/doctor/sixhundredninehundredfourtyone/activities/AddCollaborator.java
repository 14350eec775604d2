/*
 * Shows collaborators in a ListView whose adapter is built over collaboratorList. onCreate
 * requests collaborator_list with this activity as listener, and onWSResultEvent appends the
 * reply. Row gestures go through sendToAdapter, which records the row in adapter.pos and sends
 * with the adapter as listener, so those replies never reach onWSResultEvent. removeItem is the
 * public way to drop a row and redraw.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.FacebookAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FacebookPost;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.NetworkResponse;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSInteraction;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_cancel_collaborator_request;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_change_collaborator_role;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_collaborator_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collaborators from the server (FacebookAdapter casts its context to this class). A tap on a row sends
 * change_collaborator_role, a long press cancel_collaborator_request; the adapter handles both replies.
 */
public class AddCollaborator extends AppCompatActivity implements WSEventListener {
    /**
     * The adapter holds this same list object, which is only appended to or trimmed and never
     * replaced, so the adapter always sees the current rows.
     */
    public ArrayList<FacebookPost> collaboratorList = new ArrayList<>();
    FacebookAdapter adapter;

    /** The collaborator_list reply, mapped by Gson. */
    public static class Reply {
        List<FacebookPost> collaborator_list = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_collaborator);
        adapter = new FacebookAdapter(this, collaboratorList);
        ListView list = (ListView) findViewById(R.id.collaborator_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendToAdapter(new CMD_change_collaborator_role(), position);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                sendToAdapter(new CMD_cancel_collaborator_request(), position);
                // Returning true consumes the long press, so the plain item click does not fire as
                // well.
                return true;
            }
        });
        // This activity closes the dialog in onWSResultEvent, but the row requests reply to the
        // adapter, so closing their dialog is left to it.
        Util.showProDialog(this);
        Cmd cmd = new CMD_collaborator_list();
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), Reply.class, this).execute();
    }

    /** The row's request, answered to the adapter; pos tells it which row a cancel drops. */
    private void sendToAdapter(Cmd cmd, int position) {
        // Written before sending because the adapter can only read it once the reply arrives.
        adapter.pos = position;
        cmd.addData("mobile", collaboratorList.get(position).getMessage());
        Util.showProDialog(this);
        // The adapter is the listener and null replaces Reply.class, so this reply is handled
        // apart from onWSResultEvent.
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), null, adapter).execute();
    }

    @Override
    public void onWSResultEvent(NetworkResponse response) {
        Util.dimissProDialog();
        // On failure or missing data the toast shows the response's message and the list stays as
        // it was.
        if (!response.isSuccess() || response.data == null) {
            Util.showCenteredToast(this, response.getMessage());
            return;
        }
        // Appends rather than replaces; the request is made once per onCreate, and a recreated
        // activity starts again from its new, empty list.
        collaboratorList.addAll(((Reply) response.data).collaborator_list);
        adapter.notifyDataSetChanged();
    }

    /** Drops the row at position (after its request was cancelled) and refreshes. */
    public void removeItem(int position) {
        // Positions that are out of range are ignored, for example a position kept from before the
        // list shrank.
        if (position >= 0 && position < collaboratorList.size()) {
            collaboratorList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
