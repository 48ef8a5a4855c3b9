// Stand-in for zedittextlib's DrawableEditText: an EditText that reports a tap on its right compound drawable.
package cc.ibooker.zedittextlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class DrawableEditText extends EditText {
    private OnDrawableRightListener mOnDrawableRightListener;

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableRightListener(OnDrawableRightListener listener) {
        mOnDrawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && mOnDrawableRightListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            mOnDrawableRightListener.onDrawableRightClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnDrawableRightListener {
        void onDrawableRightClick();
    }
}
