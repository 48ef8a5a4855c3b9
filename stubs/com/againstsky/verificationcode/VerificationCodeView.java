// Stand-in for the VerificationCodeView library: an image captcha that draws a random code of digits and letters
// (mode 2, the only mode callers set) of the set length, with interference lines when set; a tap draws a new code.
package com.againstsky.verificationcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class VerificationCodeView extends View {
    private static final String DIGITS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCodeQuantity = 4;
    private boolean mLineInterfere = true;
    private int mLineInterfereQuantity = 4;
    private boolean mMatchCase = false;
    private String mCode;
    private long mDrawSeed;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        refreshCode();
    }

    public void setCodeMode(int codeMode) {
        refreshCode();
    }

    public void setCodeQuantity(int codeQuantity) {
        mCodeQuantity = codeQuantity;
        refreshCode();
    }

    public void setLineInterfere(boolean lineInterfere) {
        mLineInterfere = lineInterfere;
        invalidate();
    }

    public void setLineInterfereQuantity(int lineInterfereQuantity) {
        mLineInterfereQuantity = lineInterfereQuantity;
        invalidate();
    }

    public void setMatchCase(boolean matchCase) {
        mMatchCase = matchCase;
    }

    /** The code as drawn, or lower-cased when case does not matter. */
    public String getVerificationCode() {
        return mMatchCase ? mCode : mCode.toLowerCase();
    }

    @Override
    public boolean performClick() {
        refreshCode();
        return super.performClick();
    }

    private void refreshCode() {
        String chars = DIGITS + LETTERS;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < mCodeQuantity; i++) {
            code.append(chars.charAt(mRandom.nextInt(chars.length())));
        }
        mCode = code.toString();
        mDrawSeed = mRandom.nextLong();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (90 * density), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The same seed for one code keeps colours and positions still across redraws.
        Random random = new Random(mDrawSeed);
        canvas.drawColor(0xFFEEEEEE);
        mPaint.setTextSize(height * 0.6f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float step = (float) width / Math.max(1, mCode.length());
        for (int i = 0; i < mCode.length(); i++) {
            float x = step * (i + 0.5f);
            float y = height * 0.7f;
            mPaint.setColor(randomColor(random));
            canvas.save();
            canvas.rotate(random.nextInt(41) - 20, x, y);
            canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, mPaint);
            canvas.restore();
        }
        if (mLineInterfere) {
            mPaint.setStrokeWidth(2);
            for (int i = 0; i < mLineInterfereQuantity; i++) {
                mPaint.setColor(randomColor(random));
                canvas.drawLine(random.nextInt(width + 1), random.nextInt(height + 1),
                        random.nextInt(width + 1), random.nextInt(height + 1), mPaint);
            }
        }
    }

    private static int randomColor(Random random) {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
