/*
 * The GestureDetector built in the constructor decides what counts as a tap. onInterceptTouchEvent
 * feeds it each event, and when it answers true, maps the touched child to its adapter position
 * and calls the listener. The other two touch methods are empty because interception is never
 * claimed.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a RecyclerView row as onItemClick(row view, adapter position). It only
 * watches the touch stream and never consumes it, so scrolling and flinging are untouched.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a tap's up event returns true; down, scroll and fling keep the false
                // defaults of SimpleOnGestureListener, so just one event per tap passes the check.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Looked up for every event, but used only on the tap's up event, at the point where the
        // finger lifted.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event (so it can tell taps from scrolls); only a tap on a row is reported.
        if (mGestureDetector.onTouchEvent(e) && child != null && mListener != null) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION covers a row whose adapter position is not known yet, for example during
            // a data change; such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
            }
        }
        // Always false, so RecyclerView keeps scrolling and the children still receive their own
        // touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
