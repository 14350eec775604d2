/*
 * Shows a list of strings as tags, inflating one tags_item per entry and binding each position's
 * string into its text view. The list is held by reference, so the caller changes its entries and
 * notifies the adapter itself.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;

import java.util.List;

/** One tag per string (the slots picked for blocking), in list order; R.id.tagstext shows the string exactly. */
public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Null means no tags: getItemCount returns 0, so binding never runs.
     */
    private List<String> names;

    public TagsAdapter(Context mContext, List<String> names) {
        this.mContext = mContext;
        this.names = names;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tagstext;

        public ViewHolder(View itemView) {
            super(itemView);
            tagstext = (TextView) itemView.findViewById(R.id.tagstext);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply to
        // the cell.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tags_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tagstext.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names == null ? 0 : names.size();
    }
}
