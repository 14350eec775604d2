package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.adapters.FeatureAdapter;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.AppFeatureModel;

import java.math.BigDecimal;
import java.util.ArrayList;

/** Features (FeatureAdapter flag 1, selectable) and add-ons (flag 0) with the total of the selected ones. */
public class AddFeatureActivity extends AppCompatActivity {
    public ArrayList<AppFeatureModel> featureList = new ArrayList<>();
    public ArrayList<AppFeatureModel> addonList = new ArrayList<>();
    BigDecimal total = BigDecimal.ZERO;
    TextView total_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feature);
        total_price = (TextView) findViewById(R.id.total_price);
        RecyclerView features = (RecyclerView) findViewById(R.id.feature_list);
        features.setLayoutManager(new LinearLayoutManager(this));
        features.setAdapter(new FeatureAdapter(this, featureList, 1));
        RecyclerView addons = (RecyclerView) findViewById(R.id.addon_list);
        addons.setLayoutManager(new LinearLayoutManager(this));
        addons.setAdapter(new FeatureAdapter(this, addonList, 0));
        showTotal();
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
        total = selected == 1 ? total.add(price) : total.subtract(price);
        showTotal();
    }

    private void showTotal() {
        total_price.setText(getString(R.string.scr_total, total.stripTrailingZeros().toPlainString()));
    }
}
