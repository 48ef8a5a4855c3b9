// Stand-in for the PullZoomView library: a ScrollView whose descendants tagged "header", "zoom" and "content" form a
// header over the content. It reports scrolling against the header height, enlarges the "zoom" view on a pull down
// at the top, and on release animates it back and reports that the zoom finished.
package com.lzy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullZoomView extends ScrollView {
    private View mHeaderView;
    private View mZoomView;
    private boolean mIsZoomEnable = true;
    private boolean mIsParallax = true;
    private float mSensitive = 1.5f;
    private int mZoomTime = 500;
    private OnScrollListener mScrollListener;
    private OnPullZoomListener mPullZoomListener;

    private final int mTouchSlop;
    private float mStartY;
    private boolean mZooming;
    private boolean mAnimating;
    private int mZoomHeight;
    private int mZoomParamHeight;

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findViewWithTag("header");
        mZoomView = findViewWithTag("zoom");
    }

    public void setIsZoomEnable(boolean isZoomEnable) {
        mIsZoomEnable = isZoomEnable;
    }

    public void setSensitive(float sensitive) {
        mSensitive = sensitive;
    }

    public void setZoomTime(int zoomTime) {
        mZoomTime = zoomTime;
    }

    public void setIsParallax(boolean isParallax) {
        mIsParallax = isParallax;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        mPullZoomListener = listener;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    // The content is measured without a height hint (as NestedScrollView does), so a list in it lays out all its rows.
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int maxY = mHeaderView.getHeight();
        if (mIsParallax && t <= maxY) {
            mZoomView.setTranslationY(t / 2f);
        }
        if (mScrollListener != null) {
            // Only onHeaderScroll is reported here; the library's listener also receives onScroll
            // and onContentScroll.
            mScrollListener.onHeaderScroll(t, maxY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mIsZoomEnable || mAnimating) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() > 0) {
                    mStartY = ev.getY();
                    break;
                }
                float pull = ev.getY() - mStartY;
                if (mZooming || pull > mTouchSlop) {
                    if (!mZooming) {
                        mZooming = true;
                        mZoomHeight = mZoomView.getHeight();
                        mZoomParamHeight = mZoomView.getLayoutParams().height;
                    }
                    // No pull progress is reported during the pull here; the library's
                    // OnPullZoomListener gets onPullZoom with the original and current heights.
                    setZoomHeight(mZoomHeight + (int) (Math.max(0, pull) / mSensitive));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    // The children saw the press but not the pull; cancel it so no click fires.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                    zoomBack();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = mZoomView.getLayoutParams();
        params.height = height;
        mZoomView.setLayoutParams(params);
    }

    private void zoomBack() {
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofInt(mZoomView.getHeight(), mZoomHeight);
        animator.setDuration(mZoomTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setZoomHeight(mZoomParamHeight);
                mAnimating = false;
                if (mPullZoomListener != null) {
                    mPullZoomListener.onZoomFinish();
                }
            }
        });
        animator.start();
    }

    public static abstract class OnScrollListener {
        public void onHeaderScroll(int currentY, int maxY) {
        }
    }

    public static abstract class OnPullZoomListener {
        public void onZoomFinish() {
        }
    }
}
