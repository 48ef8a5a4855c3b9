package com.torlemex.qxswt.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Pull-to-refresh on the app bar: pulling down past the top drags the bar down, and on release it
 * springs back; when that animation ends the listener gets this behaviour's progress dialog.
 */
public class HomeAppBarBehavior extends AppBarLayout.Behavior {
    private final ProgressDialog mProgressDialog;
    private final float mMaxPull;
    private float mPull;
    private onAnimationFinishListener mListener;

    public interface onAnimationFinishListener {
        void onAnimationFinish(ProgressDialog pd);
    }

    public HomeAppBarBehavior(Context context) {
        super(context, null);
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在加载中，请稍后");
        mMaxPull = 120 * context.getResources().getDisplayMetrics().density;
    }

    public void setListener(onAnimationFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Scrolling back up while pulled first undoes the pull.
        if (mPull > 0 && dy > 0) {
            mPull = Math.max(0, mPull - dy);
            child.setTranslationY(mPull);
            consumed[1] = dy;
            return;
        }
        super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Unconsumed downward scroll by touch means the bar is already at the top: pull it, at half speed.
        if (dyUnconsumed < 0 && type == ViewCompat.TYPE_TOUCH) {
            mPull = Math.min(mMaxPull, mPull - dyUnconsumed / 2f);
            child.setTranslationY(mPull);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(parent, child, target, type);
        if (mPull == 0 || type != ViewCompat.TYPE_TOUCH) {
            return;
        }
        mPull = 0;
        child.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationFinish(mProgressDialog);
                }
            }
        }).start();
    }
}
