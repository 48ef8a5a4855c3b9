/*
 * setListener only stores the listener in mListener. The constructor passes null attributes to
 * AppBarLayout.Behavior, so this behaviour is made in code rather than from layout attributes.
 */
package com.torlemex.qxswt.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.AppBarLayout;

/**
 * The app bar behaviour HomeFragment builds and hands its listener; it keeps AppBarLayout's own
 * scrolling and adds nothing to it, so the listener is never called.
 */
public class HomeAppBarBehavior extends AppBarLayout.Behavior {
    private onAnimationFinishListener mListener;

    public interface onAnimationFinishListener {
        void onAnimationFinish(ProgressDialog pd);
    }

    public HomeAppBarBehavior(Context context) {
        super(context, null);
    }

    public void setListener(onAnimationFinishListener listener) {
        mListener = listener;
    }
}
