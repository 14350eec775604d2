/*
 * Binds recent patients to recent_customer_item rows, with a photo loaded through Util.loadImage
 * and a highlight for one selected patient. Two references exist: allItems, fixed at construction,
 * is what every search runs over, while feedItemList is what is shown and what publishResults
 * replaces. Filter runs performFiltering on a worker thread and publishResults on the main thread.
 * setSelected stores the patient object, and onBindViewHolder compares against it by identity.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.RecentCustomerModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Recent patients. feedItemList is the list on screen (the filtered one while a search is active), so a
 * tapped position indexes it. An empty query shows the caller's own list again.
 */
public class CustomerAddressAdapter extends RecyclerView.Adapter<CustomerAddressAdapter.ViewHolder> implements Filterable {
    private Context mContext;
    /**
     * Public and reassigned by the filter, so read it afresh on each tap instead of keeping an old
     * reference.
     */
    public List<RecentCustomerModel> feedItemList;
    /**
     * Never reassigned, so items the caller adds to its own list later are searched too.
     */
    private List<RecentCustomerModel> allItems;
    // Held by item, not by position, so the highlight survives filtering.
    private RecentCustomerModel selectedItem;
    // One Filter, so that a newer query cancels a pending older one.
    private Filter filter;

    public CustomerAddressAdapter(Context mContext, List<RecentCustomerModel> feedItemList) {
        this.mContext = mContext;
        this.feedItemList = feedItemList;
        // Both start as the same object, so before any search the shown list is the caller's list.
        this.allItems = feedItemList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView name, mobile, gender;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.customer_row_photo);
            name = (TextView) itemView.findViewById(R.id.customer_row_name);
            mobile = (TextView) itemView.findViewById(R.id.customer_row_mobile);
            gender = (TextView) itemView.findViewById(R.id.customer_row_gender);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recent_customer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecentCustomerModel item = feedItemList.get(position);
        holder.name.setText(item.getCustomer_name());
        holder.mobile.setText(item.getCustomer_mobile());
        holder.gender.setText(item.getCustomer_gender());
        Util.loadImage(holder.photo, item.getCustomer_profile(), R.drawable.user_placeholder);
        // An identity test: two patients with equal data are still distinct. Both branches set a
        // background because recycled views keep the last one they had.
        if (item == selectedItem) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.customer_row_selected));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return feedItemList == null ? 0 : feedItemList.size();
    }

    /** Highlights the row at position of the shown list (-1 = none) and redraws. */
    public void setSelected(int position) {
        // -1, out-of-range positions and a null list all clear the selection; setSelected(3) with
        // two rows shown clears it.
        if (feedItemList != null && position >= 0 && position < feedItemList.size()) {
            selectedItem = feedItemList.get(position);
        } else {
            selectedItem = null;
        }
        // A full redraw, because the position of the previously highlighted row is not kept.
        notifyDataSetChanged();
    }

    /** Keeps the patients whose name or mobile contains the query, ignoring case. */
    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Trimmed and lowercased with Locale.ROOT, so matching does not depend on the
                // device language; " 98 " becomes "98".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                List<RecentCustomerModel> result;
                // A null allItems yields null here, which publishResults stores and getItemCount
                // turns into zero rows.
                if (query.isEmpty() || allItems == null) {
                    result = allItems;
                } else {
                    result = new ArrayList<>();
                    // Iterates a snapshot taken at this point instead of the live list.
                    for (RecentCustomerModel item : new ArrayList<>(allItems)) {
                        // Substring match, so query "98" keeps mobile "9876543210" and any name
                        // containing "98"; a null name or mobile never matches.
                        if (contains(item.getCustomer_name(), query) || contains(item.getCustomer_mobile(), query)) {
                            result.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                // count is filled to meet the Filter contract; publishResults reads only values.
                results.count = result == null ? 0 : result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the reference changes and the selection is kept by item, so a selected
                // patient that is filtered out stays selected and is highlighted again once it
                // reappears.
                feedItemList = (List<RecentCustomerModel>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    private static boolean contains(String value, String query) {
        // Tolerates null and lowercases with the same Locale.ROOT as the query, so both sides are
        // compared alike.
        return value != null && value.toLowerCase(Locale.ROOT).contains(query);
    }
}
