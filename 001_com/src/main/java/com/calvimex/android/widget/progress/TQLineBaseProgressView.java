package com.calvimex.android.widget.progress;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Base of the straight progress bars: the track and fill paths with their corner radii, and the
 * box drawn behind the progress text.
 */
public abstract class TQLineBaseProgressView extends TQBaseProgressView {

    /** Whether the bar has round ends; an unset radius (-1) is then taken from the bar size. */
    protected boolean isRadius = true;
    protected int mRadius = -1;
    protected Path mPathIn = new Path();
    protected Path mPathOut = new Path();
    /** Corner radii (x, y pairs for the four corners) of the track and of the fill. */
    protected float[] mFloatsIn = new float[8];
    protected float[] mFloatsOut = new float[8];
    protected boolean mBoxVisible;
    protected float mBoxWidth;
    protected float mBoxRadius;
    protected Paint mBoxPaint;

    public TQLineBaseProgressView(Context context) {
        this(context, null);
    }

    public TQLineBaseProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQLineBaseProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBoxWidth = dp2px(4);
        mBoxRadius = dp2px(2);
        mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoxPaint.setColor(mProgressColor);
    }

    /**
     * Fills the radius arrays from mRadius (0 when the bar has square ends).
     */
    protected void refreshRadius() {
        float r = isRadius && mRadius > 0 ? mRadius : 0;
        for (int i = 0; i < 8; i++) {
            mFloatsIn[i] = r;
            mFloatsOut[i] = r;
        }
    }

    /**
     * A horizontal gradient in the fill, from the start of the bar (or from its end when
     * isProDirection is false).
     */
    @Override
    public void setOutGradient(final boolean isProDirection, final int... colors) {
        post(new Runnable() {
            @Override
            public void run() {
                float start = isProDirection ? 0 : mWidth;
                float end = isProDirection ? mWidth : 0;
                int[] shaderColors = colors.length > 1 ? colors : new int[]{colors[0], colors[0]};
                mProgressPaint.setShader(new LinearGradient(start, 0, end, 0, shaderColors, null, Shader.TileMode.CLAMP));
                invalidate();
            }
        });
    }
}
