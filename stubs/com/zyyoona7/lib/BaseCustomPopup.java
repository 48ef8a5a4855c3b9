// Stand-in for EasyPopup's BaseCustomPopup: a PopupWindow built from a layout by a subclass, shown relative to an
// anchor view, that dims a given ViewGroup with a translucent overlay while it is shown.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BaseCustomPopup {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth;
    private int mHeight;
    private boolean mFocusAndOutsideEnable;
    private boolean mBackgroundDimEnable;
    /**
     * Starts at 0, which gives a fully transparent overlay, so setDimValue() is needed for a
     * visible dim; EasyPopup defaults to 0.7.
     */
    private float mDimValue;
    private ViewGroup mDimView;
    private ColorDrawable mDim;

    protected BaseCustomPopup(Context context) {
        mContext = context;
    }

    protected abstract void initAttributes();

    protected abstract void initViews(View view);

    public BaseCustomPopup setContentView(int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
        return this;
    }

    public BaseCustomPopup setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return this;
    }

    public BaseCustomPopup setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutsideEnable = enable;
        return this;
    }

    public BaseCustomPopup setDimValue(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    public BaseCustomPopup setBackgroundDimEnable(boolean enable) {
        mBackgroundDimEnable = enable;
        return this;
    }

    public BaseCustomPopup createPopup() {
        initAttributes();
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDim != null) {
                    mDimView.getOverlay().remove(mDim);
                    mDim = null;
                }
            }
        });
        initViews(mContentView);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) mContentView.findViewById(id);
    }

    /**
     * vertGravity: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom; horizGravity: 0 centre, 1 left of,
     * 2 right of, 3 align left, 4 align right. A MATCH_PARENT-wide popup spans the screen and is not moved sideways.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mWidth > 0 ? mWidth : mContentView.getMeasuredWidth();
        int height = mHeight > 0 ? mHeight : mContentView.getMeasuredHeight();
        int x = 0;
        int y = 0;
        switch (vertGravity) {
            case 0: y = -(anchor.getHeight() + height) / 2; break;
            case 1: y = -(anchor.getHeight() + height); break;
            case 3: y = -anchor.getHeight(); break;
            case 4: y = -height; break;
        }
        if (mWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
            switch (horizGravity) {
                case 0: x = (anchor.getWidth() - width) / 2; break;
                case 1: x = -width; break;
                case 2: x = anchor.getWidth(); break;
                case 4: x = anchor.getWidth() - width; break;
            }
        }
        // Nothing is dimmed unless setDimView() was called; EasyPopup then dims the activity's
        // whole content instead.
        if (mBackgroundDimEnable && mDimView != null && mDim == null) {
            mDim = new ColorDrawable(Color.BLACK);
            mDim.setAlpha((int) (mDimValue * 255));
            mDim.setBounds(0, 0, mDimView.getWidth(), mDimView.getHeight());
            mDimView.getOverlay().add(mDim);
        }
        mPopupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
