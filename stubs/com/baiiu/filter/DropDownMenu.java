// Stand-in for the DropDownMenu filter library (com.baiiu.filter): a row of menu titles over the content that this
// view holds in its layout; a tap on a title opens that menu's panel over the content, a second tap closes it.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;

public class DropDownMenu extends LinearLayout {
    private LinearLayout mTitleRow;
    private FrameLayout mContainer;
    private TextView[] mTitles = new TextView[0];
    private int mCurrent = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children declared in the layout (the mFilterContentView list) become the content under the panel.
        FrameLayout body = new FrameLayout(getContext());
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            body.addView(child);
        }
        mContainer = new FrameLayout(getContext());
        mContainer.setBackgroundColor(0x88000000);
        mContainer.setVisibility(GONE);
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        body.addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitleRow = new LinearLayout(getContext());
        mTitleRow.setBackgroundColor(Color.WHITE);
        addView(mTitleRow, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp(getContext(), 44)));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        mTitleRow.removeAllViews();
        mContainer.removeAllViews();
        mCurrent = -1;
        int count = adapter.getMenuCount();
        mTitles = new TextView[count];
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getMenuTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(0xFF333333);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrent == index) {
                        close();
                    } else {
                        open(index);
                    }
                }
            });
            mTitleRow.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mTitles[i] = title;

            View view = adapter.getView(i, mContainer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = adapter.getBottomMargin(i);
            // Taps inside the panel must not reach the dimmed container, which closes the menu.
            view.setClickable(true);
            view.setVisibility(GONE);
            mContainer.addView(view, params);
        }
    }

    /**
     * In this stub the panel appears at once; the library's DropDownMenu animates the panel in
     * from the top and fades in the dimmed cover.
     */
    private void open(int index) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mContainer.setVisibility(VISIBLE);
        mCurrent = index;
    }

    public void close() {
        if (mContainer != null) {
            mContainer.setVisibility(GONE);
        }
        mCurrent = -1;
    }

    public void setCurrentIndicatorText(String text) {
        if (mCurrent >= 0) {
            mTitles[mCurrent].setText(text);
        }
    }
}
