/*
 * Lists document categories and, for a picked one, the names of its files. onCreate asks for
 * document_category_list, and the public methods are the entry points for row taps. Both requests
 * share send, one Reply class and this listener, so onWSResultEvent tells them apart by
 * response.action. category_id and offset keep the arguments of the last file request.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.DocumentCategoryListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.DocumentFileCategoryModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.NetworkResponse;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSInteraction;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_document_category_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_document_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;

import java.util.ArrayList;
import java.util.List;

/** Document categories (DocumentCategoryListAdapter casts its context to this class), loaded from the server. */
public class DocumentDetailActivity extends AppCompatActivity implements WSEventListener {
    public ArrayList<DocumentFileCategoryModel> categoryList = new ArrayList<>();
    /**
     * Set by getDocumentList before its request goes out, so they describe the list being loaded,
     * which may not yet be the one on screen.
     */
    public int category_id, offset;
    DocumentCategoryListAdapter adapter;
    View category_panel;
    TextView category_head, document_files;

    /** The document_category_list and document_list replies, mapped by Gson. */
    public static class Reply {
        List<DocumentFileCategoryModel> category_list = new ArrayList<>();
        /**
         * Both lists start empty, so whichever one a reply does not carry is still a usable empty
         * list if the mapping leaves it alone.
         */
        List<String> document_list = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);
        category_panel = findViewById(R.id.category_panel);
        category_head = (TextView) findViewById(R.id.category_head);
        document_files = (TextView) findViewById(R.id.document_files);
        RecyclerView list = (RecyclerView) findViewById(R.id.category_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DocumentCategoryListAdapter(this, categoryList);
        list.setAdapter(adapter);
        // The categories are requested once per onCreate; a failure leaves the list empty with
        // only a toast.
        send(new CMD_document_category_list());
    }

    /** The Reports row (id -1) was tapped. */
    public void setreportlist() {
        getDocumentList(-1, 0);
    }

    /** Files of one category (-1: the reports) from offset; the file area fills when the reply comes. */
    public void getDocumentList(int categoryId, int offset) {
        this.category_id = categoryId;
        this.offset = offset;
        // Cleared at once so the previous category's files never show under the new head while the
        // reply is pending.
        document_files.setText("");
        Cmd cmd = new CMD_document_list();
        // -1 selects the reports. The offset is sent as given and is never advanced here.
        cmd.addData("category_id", categoryId);
        cmd.addData("offset", offset);
        send(cmd);
    }

    public void setCategoryHead(String name) {
        category_head.setText(name);
    }

    /** Slides the category panel down out of view to show the files under it. */
    public void animMoveDown() {
        // Moves the panel by its own height, so a 400 px panel goes to translationY 400. Before
        // layout, getHeight is 0 and the panel stays put. Nothing in this class moves it back.
        category_panel.animate().translationY(category_panel.getHeight()).setDuration(300);
    }

    private void send(Cmd cmd) {
        Util.showProDialog(this);
        // The dialog shown here is closed first thing in onWSResultEvent, on success and failure
        // alike.
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), Reply.class, this).execute();
    }

    @Override
    public void onWSResultEvent(NetworkResponse response) {
        Util.dimissProDialog();
        // On failure or missing data only a toast is shown; the categories and the file text keep
        // what they had.
        if (!response.isSuccess() || response.data == null) {
            Util.showCenteredToast(this, response.getMessage());
        } else if (response.action.equals("document_category_list")) {
            // Replaced rather than appended, because each reply carries the whole category list.
            categoryList.clear();
            categoryList.addAll(((Reply) response.data).category_list);
            adapter.notifyDataSetChanged();
        } else if (response.action.equals("document_list")) {
            List<String> files = ((Reply) response.data).document_list;
            // An empty reply shows the no-files text; otherwise the names are joined one per line.
            if (files.isEmpty()) document_files.setText(R.string.scr_no_files);
            else document_files.setText(TextUtils.join("\n", files));
        }
    }
}
