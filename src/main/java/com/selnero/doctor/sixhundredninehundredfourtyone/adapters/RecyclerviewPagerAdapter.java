/*
 * Builds one page per FeedItem on demand. instantiateItem inflates the page, fills every line
 * through setLine, adds the page to the container and returns the view itself as the key.
 * isViewFromObject and destroyItem both rely on that key. The two convenience-fee strings are
 * fixed for the adapter's lifetime and appear the same on every page.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.AppGlobals;
import com.selnero.doctor.sixhundredninehundredfourtyone.R;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.FeedItem;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.Util;

import java.util.List;

/**
 * One page per doctor: photo, name, registration, service, education, experience and fees. The fee shows
 * when the doctor's show_fees is "YES"; the booking convenience fee shows when it is taken ("YES").
 */
public class RecyclerviewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<FeedItem> feedItemList;
    /**
     * Raw text as passed in. The convenience line appears only when the second string is "YES"
     * (any case) and the first is not blank.
     */
    private String bookingConvenienceFee, takeBookingConvenienceFee;

    public RecyclerviewPagerAdapter(Context mContext, List<FeedItem> feedItemList, String bookingConvenienceFee, String takeBookingConvenienceFee) {
        this.mContext = mContext;
        this.feedItemList = feedItemList;
        this.bookingConvenienceFee = bookingConvenienceFee;
        this.takeBookingConvenienceFee = takeBookingConvenienceFee;
    }

    @Override
    public int getCount() {
        return feedItemList == null ? 0 : feedItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated outside the try, so a bind that throws still produces a page that is added and
        // returned. The pager always gets one view per position.
        View page = LayoutInflater.from(mContext).inflate(R.layout.doctor_pager_item, container, false);
        try {
            FeedItem item = feedItemList.get(position);
            Util.loadImage((ImageView) page.findViewById(R.id.pager_doctor_photo), item.getProfile_photo(), R.drawable.user_placeholder);
            ((TextView) page.findViewById(R.id.pager_doctor_name)).setText(item.getDoctor_name());
            // The text is always formatted, even when the line is hidden, because setLine only
            // decides visibility.
            setLine(page, R.id.pager_registration, hasText(item.getRegistration_number()),
                    mContext.getString(R.string.adapter_registration, item.getRegistration_number()));
            setLine(page, R.id.pager_service, hasText(item.getService_name()), item.getService_name());
            setLine(page, R.id.pager_education, hasText(item.getEducation()), item.getEducation());
            // Blank or null parts become "0", so the format always receives a number. Year "5"
            // with month "" gives "5" and "0". Both blank hides the line. "00" is not equal to
            // "0", so it still shows.
            String year = number(item.getYear()), month = number(item.getMonth());
            setLine(page, R.id.pager_experience, !(year.equals("0") && month.equals("0")),
                    mContext.getString(R.string.adapter_experience, year, month));
            setLine(page, R.id.pager_fee, "YES".equalsIgnoreCase(item.getShow_fees()),
                    mContext.getString(R.string.adapter_fee, item.getService_amount()));
            // Both conditions must hold. "yes" with fee "20" shows the line, while "YES" with "  "
            // hides it.
            setLine(page, R.id.pager_convenience_fee, "YES".equalsIgnoreCase(takeBookingConvenienceFee) && hasText(bookingConvenienceFee),
                    mContext.getString(R.string.adapter_convenience_fee, bookingConvenienceFee));
        } catch (Exception ex) {
            ex.printStackTrace();
            AppGlobals.logger.error(Log.getStackTraceString(ex), mContext);
        }
        // The container must hold the view before it is returned, because destroyItem later
        // removes exactly this object.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Shows text in the line, or hides the line. */
    private static void setLine(View page, int id, boolean show, String text) {
        // Every id must name a TextView in doctor_pager_item. A missing id throws, instantiateItem
        // catches it, and the lines after it stay unset.
        TextView line = (TextView) page.findViewById(id);
        line.setText(text);
        line.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private static boolean hasText(String value) {
        // Whitespace-only text counts as empty.
        return value != null && !value.trim().isEmpty();
    }

    private static String number(String value) {
        return hasText(value) ? value.trim() : "0";
    }
}
