/*
 * Binds a list of FeedItem to address_list_item rows showing place, address and a time range built
 * from a format string. The list is held by reference and never changed here, so the owner edits
 * it and then calls a notify method to redraw.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.Doctor_quick_appointment;

import java.util.List;

/** One row per clinic address: place, address and opening hours. Taps are handled by the fragment. */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {
    private Context mContext;
    private List<FeedItem> feedItemList;
    Doctor_quick_appointment doctor_quick_appointment;

    public AddressListAdapter(Context mContext, List<FeedItem> feedItemList, Doctor_quick_appointment doctor_quick_appointment) {
        this.mContext = mContext;
        // Kept by reference: items added to the caller's list appear after a notify call, but a
        // list object replaced by the caller would not.
        this.feedItemList = feedItemList;
        this.doctor_quick_appointment = doctor_quick_appointment;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView place, address, time;

        public ViewHolder(View itemView) {
            super(itemView);
            place = (TextView) itemView.findViewById(R.id.row_place);
            address = (TextView) itemView.findViewById(R.id.row_address);
            time = (TextView) itemView.findViewById(R.id.row_time);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.address_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeedItem item = feedItemList.get(position);
        holder.place.setText(item.getPlace());
        holder.address.setText(item.getAddress());
        // Both times fill the two placeholders of adapter_time_range in order, from_time first and
        // to_time second.
        holder.time.setText(mContext.getString(R.string.adapter_time_range, item.getFrom_time(), item.getTo_time()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception, so the adapter can be attached
        // before any data exists.
        return feedItemList == null ? 0 : feedItemList.size();
    }
}
