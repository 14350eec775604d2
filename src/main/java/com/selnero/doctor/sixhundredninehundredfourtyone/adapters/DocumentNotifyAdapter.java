/*
 * Lists notifications from ChatModel items, each row showing the module title and the module type
 * with underscores turned into spaces. Unread items, whose read flag is "0", get a visible
 * blinking chat marker; every other item has it hidden and its animation cleared. Tapping the
 * marker hides it, opens DocumentActivity with an empty MOBILE extra, and then calls ChatDao's
 * updateReadStatus and deleteOther with that item's notification id.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.DocumentActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.database.ChatDao;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.ChatModel;

import java.util.ArrayList;

public class DocumentNotifyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChatModel> data;
    private LayoutInflater layoutInflater;

    public DocumentNotifyAdapter(Context context, ArrayList<ChatModel> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.notification_list_item, viewGroup, false);
            holder.message = (TextView) view.findViewById(R.id.message);
            holder.type = (TextView) view.findViewById(R.id.type);
            holder.chat = (TextView) view.findViewById(R.id.chat);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any read value other than "0" hides the marker, and only "0" shows it blinking.
        if (!data.get(position).getIs_read().equalsIgnoreCase("0")) {
            holder.chat.setVisibility(View.GONE);
            // Clearing the animation matters because a recycled row may still be running the blink
            // started for an earlier unread item.
            removeblink(holder.chat);
        } else {
            blink(holder.chat);
            holder.chat.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, so the captured holder and position match the item
        // now in this row.
        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeblink(holder.chat);
                holder.chat.setVisibility(View.GONE);
                Intent intent = new Intent(context, DocumentActivity.class);
                intent.putExtra("MOBILE", "");
                context.startActivity(intent);
                // Both DAO calls run in the click handler right after the activity start is
                // requested, using the clicked item's notification id.
                ChatDao.getInstance(context).updateReadStatus(1, data.get(position).getNotification_id(), 0);
                ChatDao.getInstance(context).deleteOther(data.get(position).getNotification_id());
            }
        });


        holder.message.setText(data.get(position).getModule_title());
        String notificationType = data.get(position).getModule_type().replace("_", " ");
        holder.type.setText(notificationType);

        return view;
    }

    public void blink(TextView textView) {
        Animation blinkAnimation = AnimationUtils.loadAnimation(
                context, R.anim.blink);
        textView.startAnimation(blinkAnimation);
    }

    public void removeblink(TextView textView) {
        textView.clearAnimation();
    }

    class ViewHolder {
        private TextView message, type, chat;
    }
}
