/*
 * Keeps the checked flag in mChecked for isChecked, while setChecked also sets the selected state
 * so drawables follow it; SuperTagGroup reads and sets it on each click.
 */
package com.dramebex.taggroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A checkable tag; the checked state shows as the view's selected state, for a background selector. */
public class SuperTagView extends TextView implements ITag {
    private boolean mChecked;

    public SuperTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setSelected(checked);
    }
}
