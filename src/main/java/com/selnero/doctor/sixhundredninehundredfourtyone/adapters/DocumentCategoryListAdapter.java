/*
 * Binds document categories to rows showing the category name, file count and memo count, and
 * turns a tap on a row into calls on the hosting DocumentDetailActivity. A category whose id is -1
 * switches that activity to its report list. Any other id makes it load that category's documents,
 * with 0 as the second argument. In both cases the activity then gets the category name as its
 * heading and runs animMoveDown. Each click casts the context to DocumentDetailActivity, so the
 * adapter must be built with that activity.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.DocumentDetailActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.DocumentFileCategoryModel;

import java.util.ArrayList;

public class DocumentCategoryListAdapter extends RecyclerView.Adapter<DocumentCategoryListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's list and this adapter share the same items.
     */
    private ArrayList<DocumentFileCategoryModel> data;
    private Context context;


    public DocumentCategoryListAdapter(Context context, ArrayList<DocumentFileCategoryModel> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_file_category_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.category_name.setText(data.get(position).getCategory_name());
        holder.fileCount.setText(data.get(position).getTotal_files());
        holder.memoCount.setText(data.get(position).getTotal_memos());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView category_name, fileCount, memoCount;
        ImageView category_icon;
        RelativeLayout rlMain;

        public ViewHolder(View itemView) {
            super(itemView);
            category_name = (TextView) itemView.findViewById(R.id.category_name);
            fileCount = (TextView) itemView.findViewById(R.id.fileCount);
            memoCount = (TextView) itemView.findViewById(R.id.memoCount);
            category_icon = (ImageView) itemView.findViewById(R.id.category_icon);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            // The listener is set once per holder, so it reads getAdapterPosition at click time.
            // That way it acts on whichever category is bound to the row when tapped, not the one
            // bound when the holder was made.
            rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data.get(getAdapterPosition()).getId() == -1) { // This is for report list
                        ((DocumentDetailActivity) context).setreportlist();
                    } else {
                        ((DocumentDetailActivity) context).getDocumentList(data.get(getAdapterPosition()).getId(), 0);
                    }
                    ((DocumentDetailActivity) context).setCategoryHead(data.get(getAdapterPosition()).getCategory_name());
                    ((DocumentDetailActivity) context).animMoveDown();
                }
            });
        }
    }

}
