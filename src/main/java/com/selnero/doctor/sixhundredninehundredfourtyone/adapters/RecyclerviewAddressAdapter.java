/*
 * Always reports zero pages, so a pager using it shows nothing. Each page view is its own key.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/** Location pager adapter: the fragment only declares it and asks getCount; nothing ever creates one. */
public class RecyclerviewAddressAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
