/*
 * Draws slot FeedItems in a grid, reusing recycled cells. Every getView rebuilds the cell's
 * rounded, bordered background from the item's status and selection flag. The order of the status
 * checks sets precedence, so an item matching several states takes the first colour.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;

import java.util.List;

/**
 * Slot grid. R.id.time_slot shows getSlot() exactly (it is sent back and compared). Cells are drawn by state:
 * BLOCKED (server-blocked or picked for blocking, both arrive with SELECTED), BBOOKED (this screen's pick),
 * any other SELECTED (the reschedule pick, BOOKED + SELECTED), BOOKED, and AVAILABLE.
 */
public class TimeSlotAdapter extends BaseAdapter {
    private Context mContext;
    private List<FeedItem> feedItemList;

    public TimeSlotAdapter(Context mContext, List<FeedItem> feedItemList) {
        this.mContext = mContext;
        this.feedItemList = feedItemList;
    }

    @Override
    public int getCount() {
        return feedItemList == null ? 0 : feedItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the FeedItem itself, so callers can cast it and read or change its fields.
        return feedItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.time_slot_item, parent, false);
        }
        TextView slot = (TextView) convertView.findViewById(R.id.time_slot);
        FeedItem item = feedItemList.get(position);
        slot.setText(item.getSlot());

        // A null status becomes "", which matches no known status. Unless the slot is selected, it
        // gets the booked colour.
        String status = item.getStatus() == null ? "" : item.getStatus();
        boolean selected = "SELECTED".equalsIgnoreCase(item.getSet_selected_slot());
        // Light text is the default; only the available branch switches to dark text.
        int fill, text = R.color.slot_text_light;
        // Checked before the selection flag, because blocked slots arrive with SELECTED set and
        // must keep the blocked colour.
        if (status.equalsIgnoreCase("BLOCKED")) {
            fill = R.color.slot_blocked;
        } else if (status.equalsIgnoreCase("BBOOKED")) {
            fill = R.color.slot_bbooked;
        } else if (selected) {
            fill = R.color.slot_selected;
        } else if (!status.equalsIgnoreCase("AVAILABLE")) {
            // BOOKED, and any unknown status, which the screens treat as not bookable.
            fill = R.color.slot_booked;
        } else {
            fill = R.color.slot_available;
            text = R.color.slot_text_dark;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        // A new drawable on each bind keeps recycled cells from sharing one background and
        // recolouring each other.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * density);
        background.setColor(ContextCompat.getColor(mContext, fill));
        // The int cast truncates, so at density 0.75 the width would be 0. Math.max keeps a 1 px
        // border; at density 3.0 the border is 3 px.
        background.setStroke(Math.max(1, (int) density), ContextCompat.getColor(mContext, R.color.slot_border));
        slot.setBackground(background);
        slot.setTextColor(ContextCompat.getColor(mContext, text));
        return convertView;
    }
}
