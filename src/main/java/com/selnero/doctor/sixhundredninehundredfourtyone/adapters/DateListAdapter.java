/*
 * Binds a list of FeedItem days to fixed-size cells. Each item's date string is split on "##" into
 * the date, day and month views, and its blocked and selected flags choose the fill and text
 * colours. setSelected rewrites selected_date on every item of the same list and redraws, so the
 * list the caller passes is the state that both the caller and the adapter read. Blocked is
 * checked first, so a blocked day stays red even after it is picked.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.Doctor_quick_appointment;

import java.util.List;

/**
 * Horizontal day strip of the reschedule dialog, one doctor_appnmt_days_list cell per day, coloured as in
 * DoctorDateListAdapter: blocked days white on red, the selected day white on light blue, others black on white.
 */
public class DateListAdapter extends RecyclerView.Adapter<DateListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The constructor stores the caller's list reference. setSelected writes into the caller's
     * FeedItems, and the caller's own changes appear after the next notify.
     */
    private List<FeedItem> feedItemList;
    // Callers pass null; kept for the same signature as DoctorDateListAdapter.
    Doctor_quick_appointment doctor_quick_appointment;

    public DateListAdapter(Context mContext, List<FeedItem> feedItemList, Doctor_quick_appointment doctor_quick_appointment) {
        this.mContext = mContext;
        this.feedItemList = feedItemList;
        this.doctor_quick_appointment = doctor_quick_appointment;
    }

    /**
     * Looks up the three labels and the coloured marker once per inflated cell, so binding does no
     * view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, day, month;
        View show_selected;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.dates);
            day = (TextView) itemView.findViewById(R.id.days);
            month = (TextView) itemView.findViewById(R.id.months);
            show_selected = itemView.findViewById(R.id.show_selected);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.doctor_appnmt_days_list, parent, false);
        // Fixed cell size: the cell layout is written for a GridView and may ask for match_parent.
        float density = mContext.getResources().getDisplayMetrics().density;
        // At density 2.0 the cell is 128 by 144 px with 6 px margins. The int casts truncate, so
        // at density 1.5 the 3 dp margin becomes 4 px (4.5 truncated).
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (64 * density), (int) (72 * density));
        int margin = (int) (3 * density);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            FeedItem item = feedItemList.get(position);
            // D##Wd##Mon##YYYY: day of month, weekday, month, year.
            String[] split = item.getDate().split("##");
            // A date with fewer than three parts throws here. The catch below logs it, and a
            // recycled cell keeps the text and colours it was last bound with.
            holder.date.setText(split[0]);
            holder.day.setText(split[1]);
            holder.month.setText(split[2]);

            // These are the colours for an ordinary day. Each branch sets both values, so the text
            // stays readable on its fill.
            int fill = R.color.white;
            int text = Color.BLACK;
            if ("YES".equalsIgnoreCase(item.getIs_date_blocked())) {
                fill = R.color.red;
                text = Color.WHITE;
            } else if ("YES".equalsIgnoreCase(item.getSelected_date())) {
                fill = R.color.lightnluecolor;
                text = Color.WHITE;
            }
            holder.date.setTextColor(text);
            holder.day.setTextColor(text);
            holder.month.setTextColor(text);
            // Made visible on every bind, because the marker also carries the plain white fill for
            // days that are neither blocked nor selected.
            holder.show_selected.setVisibility(View.VISIBLE);
            // mutate() so that colouring one cell does not recolour the others sharing the shape.
            Drawable background = holder.show_selected.getBackground();
            // When the background is a state list, getCurrent returns the layer being drawn, so
            // the colour lands on the visible drawable.
            Drawable shape = background == null ? null : background.mutate().getCurrent();
            if (shape instanceof GradientDrawable) {
                ((GradientDrawable) shape).setColor(ContextCompat.getColor(mContext, fill));
            } else {
                // When the background is not a shape, a flat colour replaces it, and any rounded
                // corners are lost.
                holder.show_selected.setBackgroundColor(ContextCompat.getColor(mContext, fill));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(ex), mContext);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty strip instead of crashing.
        return feedItemList == null ? 0 : feedItemList.size();
    }

    /** Marks that day "YES" and every other day "NO", then redraws. */
    public void setSelected(int position) {
        // A position outside the list, such as -1, marks every day "NO" and so clears the
        // selection. A null list throws here, and the catch logs it.
        try {
            for (int i = 0; i < feedItemList.size(); i++) {
                feedItemList.get(i).setSelected_date(i == position ? "YES" : "NO");
            }
            // Redraws the whole strip, because both the old and the new selected cell change.
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(ex), mContext);
        }
    }
}
