package com.calvimex.android.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round progress view filled with water up to the progress level; the surface is a sine wave
 * that moves by the wave speed (px) every frame.
 */
public class TQWaterWaveProgressView extends TQSquareProgressView {

    private static final long FRAME_MS = 16;

    /** Wave length and amplitude in px; -1 takes them from the view's size. */
    private int mWaveWidth = -1;
    private int mWaveHeight = -1;
    private int mWaveSpeed = 5;
    private float mWaveOffset;
    private final Path mWavePath = new Path();
    private final Path mClipPath = new Path();

    public TQWaterWaveProgressView(Context context) {
        super(context);
    }

    public TQWaterWaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TQWaterWaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressBgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(mWidth, mHeight) / 2f;
        if (radius <= 0) {
            return;
        }
        canvas.save();
        mClipPath.reset();
        mClipPath.addCircle(mWidth / 2f, mHeight / 2f, radius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        canvas.drawCircle(mWidth / 2f, mHeight / 2f, radius, mProgressBgPaint);

        float waveLength = mWaveWidth > 0 ? mWaveWidth : mWidth;
        float amplitude = mWaveHeight >= 0 ? mWaveHeight : mHeight / 20f;
        double ratio = mMaxProgress > 0 ? Math.max(0, Math.min(1, mProgress / mMaxProgress)) : 0;
        float level = (float) (mHeight * (1 - ratio));
        mWavePath.reset();
        mWavePath.moveTo(0, mHeight);
        for (int x = 0; x <= mWidth; x++) {
            double phase = 2 * Math.PI * (x + mWaveOffset) / waveLength;
            mWavePath.lineTo(x, (float) (level + amplitude * Math.sin(phase)));
        }
        mWavePath.lineTo(mWidth, mHeight);
        mWavePath.close();
        canvas.drawPath(mWavePath, mProgressPaint);
        canvas.restore();

        if (mTextVisible) {
            drawText(canvas);
        }
        mWaveOffset = (mWaveOffset + mWaveSpeed) % waveLength;
        postInvalidateDelayed(FRAME_MS);
    }

    public void setWaveWidth(int waveWidth) {
        mWaveWidth = waveWidth;
    }

    public void setWaveHeight(int waveHeight) {
        mWaveHeight = waveHeight;
    }

    public void setWaveSpeed(int waveSpeed) {
        mWaveSpeed = waveSpeed;
    }

    public void setmDiameter(int diameter) {
        mDiameter = diameter;
    }
}
