/*
 * A ViewPager whose touch handling can be switched off with a flag.
 */
package com.torlemex.qxswt.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The home tab pager; with setNoScroll(true) swiping does nothing and only setCurrentItem changes pages. */
public class HomeViewPager extends ViewPager {
    private boolean noScroll;

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With noScroll set, the && stops super from being called, so the pager neither drags nor
        // consumes the event.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touch to the child pages.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
