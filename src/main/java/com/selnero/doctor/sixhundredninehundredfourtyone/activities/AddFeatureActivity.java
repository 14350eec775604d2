/*
 * Loads features and add-ons with one app_feature_list request and shows them in two RecyclerViews
 * that use the same adapter class over separate lists. The running total lives in total. setprice,
 * called with an item and 1 or 0, adjusts it, and showTotal redraws the label. showTotal first
 * runs in onCreate before the reply, so the label starts at zero.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.FeatureAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.AppFeatureModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.NetworkResponse;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSEventListener;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.WSInteraction;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.CMD_app_feature_list;
import com.selnero.doctor.sixhundredninehundredfourtyone.network.cmds.Cmd;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Features (FeatureAdapter flag 1, selectable) and add-ons (flag 0) from the server, with the total of the selected ones. */
public class AddFeatureActivity extends AppCompatActivity implements WSEventListener {
    public ArrayList<AppFeatureModel> featureList = new ArrayList<>();
    public ArrayList<AppFeatureModel> addonList = new ArrayList<>();
    /**
     * BigDecimal keeps decimal sums exact: 0.1 + 0.2 gives 0.3, not 0.30000000000000004.
     */
    BigDecimal total = BigDecimal.ZERO;
    TextView total_price;
    FeatureAdapter featureAdapter, addonAdapter;

    /** The app_feature_list reply, mapped by Gson. */
    public static class Reply {
        List<AppFeatureModel> feature_list = new ArrayList<>();
        List<AppFeatureModel> addon_list = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feature);
        total_price = (TextView) findViewById(R.id.total_price);
        RecyclerView features = (RecyclerView) findViewById(R.id.feature_list);
        features.setLayoutManager(new LinearLayoutManager(this));
        featureAdapter = new FeatureAdapter(this, featureList, 1);
        features.setAdapter(featureAdapter);
        RecyclerView addons = (RecyclerView) findViewById(R.id.addon_list);
        addons.setLayoutManager(new LinearLayoutManager(this));
        addonAdapter = new FeatureAdapter(this, addonList, 0);
        addons.setAdapter(addonAdapter);
        // Needs total_price found above; shows the zero total before any data arrives.
        showTotal();
        Util.showProDialog(this);
        Cmd cmd = new CMD_app_feature_list();
        WSInteraction.getInstance("post", cmd.getJsonData(), cmd.getCmd(), Reply.class, this).execute();
    }

    @Override
    public void onWSResultEvent(NetworkResponse response) {
        Util.dimissProDialog();
        if (!response.isSuccess() || response.data == null) {
            Util.showCenteredToast(this, response.getMessage());
            return;
        }
        Reply reply = (Reply) response.data;
        // Appends only; the lists are never cleared because the request is made once per onCreate.
        featureList.addAll(reply.feature_list);
        addonList.addAll(reply.addon_list);
        featureAdapter.notifyDataSetChanged();
        addonAdapter.notifyDataSetChanged();
    }

    /** selected 1 adds the item's price to the total, 0 takes it off. */
    public void setprice(AppFeatureModel item, int selected) {
        BigDecimal price;
        try {
            // Lenient: keep only digits, point and minus ("Rs. 1,200" -> 1200); no number counts as 0.
            price = new BigDecimal(String.valueOf(item.getPrice()).replaceAll("[^0-9.-]", ""));
        } catch (NumberFormatException e) {
            price = BigDecimal.ZERO;
        }
        // Any value other than 1 subtracts. Callers must pair each select with one deselect, or
        // the total drifts. Example: select 1200, then deselect, gives 0. Both calls re-parse the
        // same price string, so they cancel exactly.
        total = selected == 1 ? total.add(price) : total.subtract(price);
        showTotal();
    }

    private void showTotal() {
        // stripTrailingZeros then toPlainString prints 1200.50 as 1200.5 and 1200 as 1200.
        // stripTrailingZeros alone would give 1.2E+3, which toPlainString writes out again in
        // full.
        total_price.setText(getString(R.string.scr_total, total.stripTrailingZeros().toPlainString()));
    }
}
