// Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration: horizontal dividers of one colour,
// size and left/right margin between the rows of a vertical RecyclerView.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;
    private final int mLeftMargin;
    private final int mRightMargin;
    private final boolean mShowFirst;
    /**
     * The row at the last adapter position gets a divider unless hideLasstDivider() was called,
     * whereas the library leaves it out unless showLastDivider() is called.
     */
    private final boolean mHideLast;

    private HorizontalDividerItemDecoration(Builder builder) {
        // Without color() and sizeResId() the colour and size stay 0, so nothing visible is drawn;
        // the library falls back to the theme's list divider drawable.
        mPaint.setColor(builder.color);
        mSize = builder.size;
        mLeftMargin = builder.leftMargin;
        mRightMargin = builder.rightMargin;
        mShowFirst = builder.showFirst;
        mHideLast = builder.hideLast;
    }

    private boolean hasBottom(int position, RecyclerView.State state) {
        return !(mHideLast && position == state.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.set(0, mShowFirst && position == 0 ? mSize : 0, 0, hasBottom(position, state) ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mRightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int translation = Math.round(child.getTranslationY());
            if (hasBottom(position, state)) {
                int top = child.getBottom() + params.bottomMargin + translation;
                c.drawRect(left, top, right, top + mSize, mPaint);
            }
            if (mShowFirst && position == 0) {
                int bottom = child.getTop() - params.topMargin + translation;
                c.drawRect(left, bottom - mSize, right, bottom, mPaint);
            }
        }
    }

    public static class Builder {
        private final Resources resources;
        private int color;
        private int size;
        private int leftMargin;
        private int rightMargin;
        private boolean showFirst;
        private boolean hideLast;

        public Builder(Context context) {
            resources = context.getResources();
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder sizeResId(int sizeId) {
            size = resources.getDimensionPixelSize(sizeId);
            return this;
        }

        public Builder marginResId(int leftMarginId, int rightMarginId) {
            leftMargin = resources.getDimensionPixelSize(leftMarginId);
            rightMargin = resources.getDimensionPixelSize(rightMarginId);
            return this;
        }

        public Builder showFirstDivider() {
            showFirst = true;
            return this;
        }

        public Builder hideLasstDivider() {
            hideLast = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
