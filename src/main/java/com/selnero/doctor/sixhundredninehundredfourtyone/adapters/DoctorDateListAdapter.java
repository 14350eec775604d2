/*
 * Fills a list of appointment days from FeedItem objects. Each item holds a date string that packs
 * the display date, day, month and year separated by "##", plus a selected flag and a blocked
 * flag. getView picks each row's colours from those two flags, and setSelected keeps at most one
 * item flagged as selected before redrawing. For ADMIN or STAFF users, and only when a
 * Doctor_quick_appointment is supplied, a long press on a row sends the row position, a
 * date-month-year string and the row's blocked flag to that fragment's blockSlotBy. How many items
 * are shown depends on the global user role and reschedule flag.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.fragments.Doctor_quick_appointment;

import java.util.List;

public class DoctorDateListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutinflater;
    private List<FeedItem> feedItemList;
    /**
     * Static, so one value is shared by every adapter instance; getView stores here the index of
     * the most recent row drawn with the selected flag. Method parameters named position shadow
     * it, hence the class-qualified write.
     */
    static int position;
    /**
     * May be null; then no long-press listener is attached to any row.
     */
    Doctor_quick_appointment doctor_quick_appointment;

    public static class ViewHolder {
        protected TextView date, day, month;
        protected RelativeLayout show_selected_, click_listner;
    }

    public DoctorDateListAdapter(Context mContext, List<FeedItem> feedItemList, Doctor_quick_appointment doctor_quick_appointment) {
        this.mContext = mContext;
        this.doctor_quick_appointment = doctor_quick_appointment;
        layoutinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.feedItemList = feedItemList;
    }

    @Override
    public int getCount() {
        // The last item is left out for the USER role, and for other roles only while
        // rescheduling. With 8 items a USER sees 7 rows, while an ADMIN not rescheduling sees 8;
        // with an empty list the hiding cases return -1.
        if (!AppGlobals.appointment_user_role.equalsIgnoreCase("USER")) {
            if (AppGlobals.is_reschedule) {
                return feedItemList.size() - 1;
            } else {
                return feedItemList.size();
            }
        } else {
            return feedItemList.size() - 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, boxed as an Integer, not the FeedItem at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder customViewHolder = null;
        final FeedItem feedItem;
        try {
            feedItem = feedItemList.get(position);
            // A recycled row already carries its ViewHolder as tag, so only a fresh row is
            // inflated and has its views looked up.
            if (rowView != null) {
                customViewHolder = (ViewHolder) rowView.getTag();
            } else {
                customViewHolder = new ViewHolder();
                rowView = layoutinflater.inflate(R.layout.doctor_appnmt_days_list, null, false);
                rowView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 170));
                customViewHolder.date = (TextView) rowView.findViewById(R.id.dates);
                customViewHolder.day = (TextView) rowView.findViewById(R.id.days);
                customViewHolder.month = (TextView) rowView.findViewById(R.id.months);
                customViewHolder.show_selected_ = (RelativeLayout) rowView.findViewById(R.id.show_selected);
                // Each row gets its own copy of the day shape, so colouring one row leaves the others.
                customViewHolder.show_selected_.getBackground().mutate();
                customViewHolder.click_listner = (RelativeLayout) rowView.findViewById(R.id.click_listner);
                rowView.setTag(customViewHolder);
            }
            final ViewHolder viewHolder = customViewHolder;

            final String date_ = feedItem.getDate();  //date+"##"+day+"##"+month+"##"+year
            String selected_date = feedItem.getSelected_date();
            final String is_blocked = feedItem.getIs_date_blocked();

            // Index 3 of the split is the year. A string with fewer than four parts throws here,
            // and the catch below only logs it, so the row keeps whatever text it had.
            String[] split = date_.split("##");
            String displaydate = split[0];
            String day = split[1];
            String month = split[2];
            final String sdate = split[3];  //year
            customViewHolder.date.setText(displaydate);
            customViewHolder.day.setText(day);
            customViewHolder.month.setText(month);

            if (selected_date.equalsIgnoreCase("YES")) {
                customViewHolder.date.setTextColor(Color.RED);
                customViewHolder.day.setTextColor(Color.RED);
                customViewHolder.month.setTextColor(Color.RED);
                customViewHolder.show_selected_.setVisibility(View.VISIBLE);
                DoctorDateListAdapter.position = position;
            } else {
                customViewHolder.date.setTextColor(Color.BLACK);
                customViewHolder.day.setTextColor(Color.BLACK);
                customViewHolder.month.setTextColor(Color.BLACK);
                // Unselected rows reset their shape to white, since a recycled row may still hold
                // the red or light blue of an earlier item.
                GradientDrawable gd = (GradientDrawable) customViewHolder.show_selected_.getBackground().getCurrent();
                gd.setColor(mContext.getResources().getColor(R.color.white));
            }
            // Blocked wins over selected: a blocked row always ends with white text on a red
            // shape, whatever the selected flag says.
            if (is_blocked.equalsIgnoreCase("YES")) {
                customViewHolder.date.setTextColor(Color.WHITE);
                customViewHolder.day.setTextColor(Color.WHITE);
                customViewHolder.month.setTextColor(Color.WHITE);
                customViewHolder.show_selected_.setVisibility(View.VISIBLE);
                GradientDrawable gd = (GradientDrawable) customViewHolder.show_selected_.getBackground().getCurrent();
                gd.setColor(mContext.getResources().getColor(R.color.red));
            } else {
                // Only a selected row that is not blocked gets white text on light blue,
                // overriding the red set above. Example: selected YES and blocked NO gives white
                // on light blue; both YES gives white on red.
                if (selected_date.equalsIgnoreCase("YES")) {
                    customViewHolder.date.setTextColor(Color.WHITE);
                    customViewHolder.day.setTextColor(Color.WHITE);
                    customViewHolder.month.setTextColor(Color.WHITE);
                    GradientDrawable gd = (GradientDrawable) customViewHolder.show_selected_.getBackground().getCurrent();
                    gd.setColor(mContext.getResources().getColor(R.color.lightnluecolor));
                }
            }

            //Long Click to block the calender
            if (doctor_quick_appointment != null && (AppGlobals.appointment_user_role.equalsIgnoreCase("ADMIN") || AppGlobals.appointment_user_role.equalsIgnoreCase("STAFF"))) {
                customViewHolder.click_listner.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The date and month come from the row's displayed text and the year from
                        // the item's own date string, joined as <date>-<month>-<year>.
                        String date = viewHolder.date.getText().toString();
                        String dates[] = feedItem.getDate().split("##");
                        final String year = dates[3];
                        String month = viewHolder.month.getText().toString();
                        String sdate = date + "-" + month + "-" + year;
                        // The row's current blocked flag is passed along as YES or NO.
                        if (is_blocked.equalsIgnoreCase("YES")) {
                            doctor_quick_appointment.blockSlotBy("DATE", position, sdate, "YES");
                        } else {
                            doctor_quick_appointment.blockSlotBy("DATE", position, sdate, "NO");
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }

        } catch (Exception ex) {
            // Any failure while binding, such as a short date string or a bad position, is logged
            // through AppGlobals.logger, and the row is still returned.
            AppGlobals.logger.error("" + Log.getStackTraceString(ex), mContext);
            ex.printStackTrace();
        }
        return rowView;
    }

    //for the seletced date
    public void setSelected(int position) {
        // Clearing every flag before setting one keeps a single selected item. An out-of-range
        // position throws after the clearing, so the catch leaves no item selected and skips the
        // redraw.
        try {
            for (int i = 0; i < feedItemList.size(); i++) {
                feedItemList.get(i).setSelected_date("NO");
            }
            feedItemList.get(position).setSelected_date("YES");
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(ex), mContext);
        }
    }
}
