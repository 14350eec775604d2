/*
 * Shows app features as cards in one of two modes picked by flag. In mode 1 a tap on a card
 * toggles the model's selected state, reports the model and 1 or 0 to the hosting
 * AddFeatureActivity's setprice, and redraws so selected cards turn light blue. In any other mode
 * the card image is hidden and a tap opens a description dialog. The details area opens that
 * dialog in both modes, filled with the model's name, price and description. The context is cast
 * to AddFeatureActivity on mode-1 taps, so it must be that activity there.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.AddFeatureActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.AppFeatureModel;

import java.util.ArrayList;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AppFeatureModel> data;
    private LayoutInflater layoutInflater;
    /**
     * Fixed at construction. A value of 1 gives selectable cards built from add_feature_item; any
     * other value gives cards from feature_addon_item that open a description on tap. viewType is
     * not used.
     */
    int flag;

    public FeatureAdapter(Context context, ArrayList<AppFeatureModel> data, int flag) {
        this.data = data;
        this.context = context;
        this.flag = flag;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        if (flag == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.add_feature_item, parent, false);
            vh = new ViewHolder(v);
        } else {
            View v1 = LayoutInflater.from(context).inflate(R.layout.feature_addon_item, parent, false);
            vh = new ViewHolder(v1);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Listeners are replaced on every bind and capture the position bound now;
        // notifyDataSetChanged rebinds every row, which refreshes those captured positions.
        holder.crd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 1) {
                    // Tapping toggles the card. An unselected card becomes selected and setprice
                    // gets the model with 1; a selected one is cleared and setprice gets 0. The
                    // redraw then paints it light blue or white.
                    if (data.get(position).isSelected()) {
                        data.get(position).setSelected(false);
                        ((AddFeatureActivity) context).setprice(data.get(position), 0);
                        notifyDataSetChanged();

                    } else {
                        data.get(position).setSelected(true);
                        ((AddFeatureActivity) context).setprice(data.get(position), 1);
                        notifyDataSetChanged();

                    }
                } else {
                    holder.description_dialog(data.get(position));
                }
            }
        });

        holder.rldetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.description_dialog(data.get(position));
            }
        });

        holder.name.setText(data.get(position).getName());
        holder.price.setText(data.get(position).getPrice());
        // Both colours are set in selectable mode so a recycled card never keeps the colour of the
        // item it showed before.
        if (flag == 1) {
            if (data.get(position).isSelected())
                holder.crd.setCardBackgroundColor(context.getResources().getColor(R.color.lightblue));
            else
                holder.crd.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.img.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the dialog most recently built by this holder, so the close button's listener can
         * dismiss it.
         */
        Dialog description_dialog;
        CardView crd;
        RelativeLayout rldetails;
        private TextView name, price;
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            img = (ImageView) itemView.findViewById(R.id.img);
            crd = (CardView) itemView.findViewById(R.id.crd);
            rldetails = (RelativeLayout) itemView.findViewById(R.id.rldetails);
        }

        private void description_dialog(AppFeatureModel data) {
            description_dialog = new Dialog(context);
            // Dropping the title bar has to happen before setContentView, or the window throws.
            description_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            description_dialog.setContentView(R.layout.description_dialog1);
            description_dialog.setCancelable(true);

            TextView description = (TextView) description_dialog.findViewById(R.id.description);
            TextView name = (TextView) description_dialog.findViewById(R.id.name);
            TextView price = (TextView) description_dialog.findViewById(R.id.price);
            ImageView close = (ImageView) description_dialog.findViewById(R.id.close);
            ImageView img = (ImageView) description_dialog.findViewById(R.id.img);

            description.setText(data.getDescription());
            name.setText(data.getName());
            price.setText(data.getPrice());

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    description_dialog.dismiss();
                }
            });


            description_dialog.show();
            // After show, the window's background is made transparent so only the layout's own
            // drawing shows. The window is also stretched to full width, with its height fitting
            // the content.
            description_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            description_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
