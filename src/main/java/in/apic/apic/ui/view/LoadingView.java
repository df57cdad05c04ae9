/*
 * Draws a three-quarter ring. Once start is called, the ring spins without end by a linear
 * one-second rotation, until a setVisibility call other than VISIBLE clears that animation.
 */
package in.apic.apic.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A spinning arc shown while the first page loads.
 */
public class LoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#A5DC86"));
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp converted to pixels; for example, 18 px at density 3.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    /**
     * A parent still draws a child whose animation is attached, so hiding also ends the spin.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        // The stroke is centred on the rectangle's edge, so insetting by the full stroke width
        // keeps it inside the view on all sides.
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Sweeps 270 degrees starting from the positive x axis, leaving a quarter gap that makes
        // the rotation visible.
        canvas.drawArc(mBounds, 0, 270, false, mPaint);
    }
}
