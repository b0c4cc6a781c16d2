/*
 * Draws progress as a circle in one of three styles picked by mArcType: a ring of dots, a stroked
 * arc, or a filled wedge over a background disc. It reuses the progress, max, paint and size
 * fields of the base progress view, whose onSizeChanged sets mWidth and mHeight before calling
 * init. init picks stroke width, cap and fill style for the type, and onDraw turns progress into a
 * dot count or a sweep angle. The arc starts at mStartAngle, and a full value sweeps mDrawAngle
 * degrees. setOutGradient swaps the solid progress colour for a sweep gradient centred in the
 * view.
 */
package com.calvimex.android.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.calvimex.android.design.widget.R;
import com.calvimex.android.widget.progress.IProgress.ArcProgressType;

public class TQArcProgressView extends TQSquareProgressView {

    /**
     * 扇形的起始角度
     */
    private int mStartAngle = 0;
    /**
     * 绘制角度
     */
    private int mDrawAngle = 360;
    /**
     * 当前绘制默认值
     */
    private int mCurrentAngle = 0;
    /**
     * 圆形类型
     */
    private int mArcType;
    /**
     * 中心点
     */
    private float mCenterX;
    private float mCenterY;

    public TQArcProgressView(Context context) {
        this(context, null);
    }

    public TQArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // By this point the base constructor has already read the shared attributes and built the
        // paints; only the arc-specific ones are read here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQArcProgressView);
        initAttrs(typedArray);
    }

    private void initAttrs(TypedArray typedArray) {
        mArcType = typedArray.getInteger(R.styleable.TQArcProgressView_tq_progress_arc_type, ArcProgressType.DOT);
        mStartAngle = typedArray.getInteger(R.styleable.TQArcProgressView_tq_progress_start_angle, 0);
        mDrawAngle = typedArray.getInteger(R.styleable.TQArcProgressView_tq_progress_draw_angle, 360);
        mDiameter = (int) typedArray.getDimension(R.styleable.TQArcProgressView_tq_progress_arc_diameter,
                getResources().getDimension(R.dimen.margin_100dp));
        typedArray.recycle();
    }

    @Override
    public void init() {
        if (mProgressSize == mHeight) {
            // mProgressSize 和 mHeight 一样的话，可能没有设置 tq_progress_size 的值，设置默认值10dp
            mProgressSize = dp2px(10);
        }
        // Replaces the base inset of (height - size) / 2 with a fixed 4dp margin, which the RING
        // rectangle uses.
        mBlankSpace = dp2px(4);
        mProgressPaint.setStrokeWidth(mProgressSize);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // RING needs STROKE so drawArc draws an outline mProgressSize wide; DOT and SECTOR fill
        // their circles and wedge.
        if (mArcType == ArcProgressType.RING) {
            mProgressPaint.setStyle(Paint.Style.STROKE);
            mProgressBgPaint.setStyle(Paint.Style.STROKE);
        } else {
            mProgressPaint.setStyle(Paint.Style.FILL);
            mProgressBgPaint.setStyle(Paint.Style.FILL);
        }
        mProgressBgPaint.setStrokeWidth(mProgressSize);
        mProgressBgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setOutGradient(final boolean isProDirection, final int... colors) {
        // Posted, so the gradient is built later on the UI thread from mWidth and mHeight as they
        // stand when the runnable runs; before the first size change both are 0.
        post(new Runnable() {

            @Override
            public void run() {
                int[] colorRes = new int[colors.length];
                float[] positions = new float[colors.length];
                // Stops are evenly spaced from 0: three colours give 0, 1/3 and 2/3, so the last
                // colour fills the final third of the sweep.
                float space = 1f / colors.length;
                for (int i = 0; i < colors.length; i++) {
                    colorRes[i] = colors[i];
                    if (i == 0) {
                        positions[i] = 0f;
                    } else {
                        positions[i] = positions[i - 1] + space;
                    }
                }

                SweepGradient mSweepGradient =
                        new SweepGradient(mWidth >> 1, mHeight >> 1, colorRes, positions);
                mProgressPaint.setShader(mSweepGradient);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For DOT the text is drawn before the loops below rotate the canvas, so it stays upright;
        // the other types draw it last, on top of the arc.
        if (mTextVisible && mArcType == ArcProgressType.DOT) {
            drawText(canvas);
        }
        if (mArcType == ArcProgressType.DOT) {
            //点状圆圈进度条
            float r =
                    getWidth() < getHeight() ? getWidth() / 2f : getHeight() / 2f;
            mCenterX = getWidth() / 2f;
            mCenterY = getHeight() / 2f;
            // 3.6 degrees per dot means 100 dots make a full turn, so with a max of 100 each unit
            // is one dot.
            float rotate_rate = 3.6f;
            float sin = (float) Math.sin(Math.toRadians(1));
            // This radius makes each dot touch the outer circle and span 2 degrees: its centre
            // sits at r - dot_r, and dot_r / (r - dot_r) = sin 1°. For r = 100, dot_r is about
            // 1.72, leaving gaps between dots 3.6 degrees apart.
            float dot_r = sin * r / (1 + sin);
            // The rotations are never undone, so after this loop the canvas has turned 3.6 ×
            // mMaxProgress degrees, and the progress dots start from there; they start back at the
            // top only when that total is a multiple of 360.
            for (int i = 0; i < mMaxProgress; i++) {
                canvas.drawCircle(mCenterX, mCenterY - r + dot_r, dot_r, mProgressBgPaint);
                canvas.rotate(rotate_rate, mCenterX, mCenterY);
            }

            // mProgress is a double, so a fractional value such as 2.5 draws 3 dots.
            for (int i = 0; i < mProgress; i++) {
                canvas.drawCircle(mCenterX, mCenterY - r + dot_r, dot_r, mProgressPaint);
                canvas.rotate(rotate_rate, mCenterX, mCenterY);
            }

        } else if (mArcType == ArcProgressType.RING) {
            //圆环进度条
            mCurrentAngle =
                    (int) ((mProgress * mDrawAngle) / mMaxProgress);
            // Insetting by half the stroke plus mBlankSpace keeps the whole stroke inside the
            // view: width 200, stroke 20 and blank 4 give an oval from 14 to 186.
            int halfRadius = mProgressSize >> 1;
            RectF rectF =
                    new RectF(mBlankSpace + halfRadius, mBlankSpace + halfRadius,
                            mWidth - halfRadius - mBlankSpace,
                            mHeight - halfRadius - mBlankSpace);
            // 绘制背景圆弧
            drawInCircle(canvas, rectF);
            // 绘制圆弧
            drawOutCircle(canvas, rectF);
        } else {
            mCurrentAngle =
                    (int) ((mProgress * mDrawAngle) / mMaxProgress);
            mCenterX = getWidth() / 2f;
            mCenterY = getHeight() / 2f;
            // The background disc is drawn first so the wedge lands on top of it.
            drawCircle(canvas);
            drawSector(canvas);
        }
        if (mTextVisible && (mArcType != ArcProgressType.DOT)) {
            drawText(canvas);
        }
    }

    /**
     * 绘制扇形
     */
    protected void drawSector(Canvas canvas) {
        // Progress above max would sweep past mDrawAngle, so the sweep is clamped to it.
        if (mCurrentAngle > mDrawAngle) {
            mCurrentAngle = mDrawAngle;
        }
        // useCenter true closes the arc through the centre into a wedge; because the rectangle is
        // the whole view, a non-square view gives an elliptical wedge.
        canvas.drawArc(new RectF(0, 0, mWidth, mHeight), mStartAngle, mCurrentAngle, true,
                mProgressPaint);
    }

    /**
     * 按照宽高中比较大的值来画
     * 绘制底部背景圆
     */
    protected void drawCircle(Canvas canvas) {
        // Half the larger side, so on a non-square view the disc reaches past the shorter edges
        // and is clipped there.
        int r =
                getWidth() > getHeight() ? getWidth() >> 1 : getHeight() >> 1;
        canvas.drawCircle(mCenterX, mCenterY, r, mProgressBgPaint);
    }

    /**
     * 绘制底部背景圆弧
     */
    protected void drawInCircle(Canvas canvas, RectF rectF) {
        // useCenter false draws only the arc stroke over the full mDrawAngle sweep, which forms
        // the track.
        canvas.drawArc(rectF, mStartAngle, mDrawAngle, false, mProgressBgPaint);
    }

    /**
     * 绘制圆弧
     */
    protected void drawOutCircle(Canvas canvas, RectF rectF) {
        if (mCurrentAngle > mDrawAngle) {
            mCurrentAngle = mDrawAngle;
        }
        canvas.drawArc(rectF, mStartAngle, mCurrentAngle, false, mProgressPaint);
    }

    public int getmStartAngle() {
        return mStartAngle;
    }

    /**
     * None of these setters invalidate, so a change shows only on the next redraw.
     */
    public void setmStartAngle(int mStartAngle) {
        this.mStartAngle = mStartAngle;
    }

    public int getmDrawAngle() {
        return mDrawAngle;
    }

    public void setmDrawAngle(int mDrawAngle) {
        this.mDrawAngle = mDrawAngle;
    }

    public int getmCurrentAngle() {
        return mCurrentAngle;
    }

    public void setmCurrentAngle(int mCurrentAngle) {
        this.mCurrentAngle = mCurrentAngle;
    }

    public int getmArcType() {
        return mArcType;
    }

    public void setmArcType(int mArcType) {
        this.mArcType = mArcType;
    }

    public int getmDiameter() {
        return mDiameter;
    }

    public void setmDiameter(int mDiameter) {
        this.mDiameter = mDiameter;
    }
}
