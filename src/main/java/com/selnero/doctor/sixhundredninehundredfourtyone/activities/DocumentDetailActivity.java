package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.DocumentCategoryListAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.DocumentFileCategoryModel;

import java.util.ArrayList;

/** Document categories (DocumentCategoryListAdapter casts its context to this class). Loads nothing yet. */
public class DocumentDetailActivity extends AppCompatActivity {
    public ArrayList<DocumentFileCategoryModel> categoryList = new ArrayList<>();
    public int category_id, offset;
    DocumentCategoryListAdapter adapter;
    View category_panel;
    TextView category_head, document_files;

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
    }

    /** The Reports row (id -1) was tapped. */
    public void setreportlist() {
        getDocumentList(-1, 0);
    }

    /** Files of one category from offset; the server call comes later, so the file area shows none. */
    public void getDocumentList(int categoryId, int offset) {
        this.category_id = categoryId;
        this.offset = offset;
        document_files.setText(R.string.scr_no_files);
    }

    public void setCategoryHead(String name) {
        category_head.setText(name);
    }

    /** Slides the category panel down out of view to show the files under it. */
    public void animMoveDown() {
        category_panel.animate().translationY(category_panel.getHeight()).setDuration(300);
    }
}
