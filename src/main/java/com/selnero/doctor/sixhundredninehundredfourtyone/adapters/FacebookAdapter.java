/*
 * Shows FacebookPost items as rows with the message in Roboto Light, the creation time and a
 * picture loaded through Picasso. The adapter also listens for web-service results. Each result
 * dismisses the progress dialog shown by Util and puts the server's message in a centered toast. A
 * successful cancel_collaborator_request also asks the hosting AddCollaborator to remove the item
 * at pos.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.AddCollaborator;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FacebookPost;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.NetworkResponse;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.FontTypeface;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FacebookAdapter extends BaseAdapter implements WSEventListener {

    private Context context;
    private ArrayList<FacebookPost> data;
    private LayoutInflater layoutInflater;
    /**
     * Public so a caller can set it before sending a request; a successful cancel result removes
     * the AddCollaborator item at this index.
     */
    public int pos;

    public FacebookAdapter(Context context, ArrayList<FacebookPost> data) {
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
            view = layoutInflater.inflate(R.layout.my_facebook_list_row_item, null);
            holder.txtContactNumber = (TextView) view.findViewById(R.id.txtcontactnumber);
            holder.imgVChannelIcon = (ImageView) view.findViewById(R.id.imgVChannelIcon);
            holder.txtCollaboratorStatus = (TextView) view.findViewById(R.id.txtCollaboratorStatus);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.txtContactNumber.setTypeface(FontTypeface.getTypeFace(context, "Roboto-Light.ttf"));
        holder.txtCollaboratorStatus.setText(data.get(position).getCreated_time());
        holder.txtContactNumber.setText(data.get(position).getMessage());
        // Picasso cancels an earlier load into the same ImageView, so a recycled row does not end
        // up showing a previous post's picture.
        Picasso.with(context).load(data.get(position).getPicture()).into(holder.imgVChannelIcon);
        return view;
    }

    @Override
    public void onWSResultEvent(NetworkResponse netObject) {
        // Dismissed before the success check so the dialog closes on failures as well.
        Util.dimissProDialog();
        if (netObject.isSuccess()) {

            // Actions are matched exactly; a successful result with any other action shows
            // nothing.
            if (netObject.action.equals("change_collaborator_role")) {
                Util.showCenteredToast(context, netObject.getMessage());
            } else if (netObject.action.equals("cancel_collaborator_request")) {
                // This branch casts the context to AddCollaborator, so it only works when the
                // adapter was built with that activity.
                Util.showCenteredToast(context, netObject.getMessage());
                ((AddCollaborator) context).removeItem(pos);
            }
        } else {
            Util.showCenteredToast(context, netObject.getMessage());
        }
    }

    class ViewHolder {
        TextView txtContactNumber, txtCollaboratorStatus;
        ImageView imgVChannelIcon;
    }
}
