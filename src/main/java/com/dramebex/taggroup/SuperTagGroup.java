/*
 * Wraps SuperTagView children left to right and starts a new row when the next tag would pass the
 * inner width. addView gives each tag the shared click handler. A click first tells the listener
 * through onTagClick, then clears every tag and sets the clicked one to the opposite of its old
 * state, and last reports the single-entry selection through onSelected. onMeasure and onLayout
 * run the same wrapping pass, so the rows found when measuring match where the children are
 * placed.
 */
package com.dramebex.taggroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its tags out in rows that wrap at the group's width. Single choice: a tap checks that tag
 * alone, a tap on the checked tag clears it. The listener then gets the selection keyed by the
 * tag's index; when nothing is selected the entry holds null.
 */
public class SuperTagGroup extends ViewGroup {
    /**
     * May be null; both callbacks are then skipped, but the checked states still change.
     */
    private OnTagClickListener mListener;

    private final OnClickListener mTagClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SuperTagView tag = (SuperTagView) v;
            int index = indexOfChild(tag);
            if (mListener != null) {
                mListener.onTagClick(index, tag);
            }
            // Read before the loop clears every tag, so a tap on the tag that is already checked
            // gives false and leaves none checked.
            boolean check = !tag.isChecked();
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof SuperTagView) {
                    ((SuperTagView) getChildAt(i)).setChecked(false);
                }
            }
            tag.setChecked(check);
            SparseArray<SuperTagView> selection = new SparseArray<SuperTagView>();
            // The entry stays present (null) when deselecting: callers read keyAt(0)/valueAt(0).
            selection.put(index, check ? tag : null);
            if (mListener != null) {
                mListener.onSelected(selection);
            }
        }
    };

    public SuperTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Only SuperTagView children get the handler, since it casts the clicked view; other
        // children are still laid out but never take part in selection.
        if (child instanceof SuperTagView) {
            child.setOnClickListener(mTagClick);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, rows never wrap and every tag sits on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test keeps the first tag of a row on that row even when it alone is wider
            // than maxWidth. Example: with maxWidth 300 and tags 120 wide, the third starts at x
            // 240; 240 + 120 > 300, so it moves to a new row at y equal to the first row's height.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            // The widest row plus padding becomes the wanted width, and the height is all finished
            // rows plus the last one.
            usedWidth = Math.max(usedWidth, x);
            rowHeight = Math.max(rowHeight, h);
        }
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width the parent gave, which may differ from the measure spec; the wrap
        // rule has to stay the same as in onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // Margins are counted inside w, so each child sits at its slot offset by its left and
            // top margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * These four overrides make every child carry MarginLayoutParams, which onMeasure and onLayout
     * cast to without a check.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
