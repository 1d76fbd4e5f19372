/*
 * A RelativeLayout that calls a listener after each of its own measure and layout passes. The
 * listener is set with setOnLayoutCreated and may be null, in which case both passes run as in a
 * plain RelativeLayout.
 */
package com.teltatra.chungju_client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports each measure and layout pass to its listener.
 */
public class YavaTaxiRelativeLayout extends RelativeLayout {

    public interface onLayoutCreated {
        void onCreateLayout(boolean changed, int l, int t, int r, int b);

        void onCreateMeasure(int widthMeasureSpec, int heightMeasureSpec);
    }

    private onLayoutCreated mOnLayoutCreated;

    public YavaTaxiRelativeLayout(Context context) {
        super(context);
    }

    public YavaTaxiRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YavaTaxiRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutCreated(onLayoutCreated listener) {
        mOnLayoutCreated = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass runs first, so the measured size is already set when the listener gets
        // the incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mOnLayoutCreated != null) {
            mOnLayoutCreated.onCreateMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are already positioned when the listener receives the bounds and the changed
        // flag.
        super.onLayout(changed, l, t, r, b);
        if (mOnLayoutCreated != null) {
            mOnLayoutCreated.onCreateLayout(changed, l, t, r, b);
        }
    }
}
