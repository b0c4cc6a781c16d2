/*
 * Draws a horizontal progress bar: a full-width rounded background track, a filled segment scaled
 * to the progress, an optional stroke outline and an optional text label in a rounded box. Each
 * onDraw resets the paths, rebuilds the rectangles from the current size and progress, then paints
 * track, fill, stroke and text in that order, so later layers cover earlier ones. The fill grows
 * from the left margin when mProgressStatu is 1 and from the right margin otherwise, and the label
 * position follows the same choice.
 */
package com.calvimex.android.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 直线搜索进度条及缓冲进度条
 */
public class TQLineProgressView extends TQLineBaseProgressView {

    /**
     * 进度区域的路径
     */
    private Path mPathLight = new Path();      //进度壳路径
    private Path mPathStroke = new Path();     //描边路径
    /**
     * 进度条的长度, 缩放参数
     */
    private double mProgressLength;


    /**
     * 构造 进度区域的矩形
     */
    private RectF mRectFOut, mRectFIn, mRectFStroke;
    /**
     * 文本框宽度
     */
    private int mTextWidth;

    public TQLineProgressView(Context context) {
        super(context);
    }

    public TQLineProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQLineProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }


    @Override
    public void init() {


        if(isRadius && (mRadius == -1)){
            // An unset radius (-1) on a rounded bar becomes half the bar thickness, e.g. size 20
            // gives 10, which gives semicircular ends.
            mRadius = mProgressSize>>1;
        }

        //设置默认圆角的样式
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paths keep their contours between draws, so without these resets each frame would add
        // shapes on top of the old ones.
        mPathIn.reset();
        mPathOut.reset();
        mPathLight.reset();
        mPathStroke.reset();

        // The rectangles are rebuilt on every draw because they depend on the current width,
        // height and progress.
        initRectf();
        refreshRadius();

        /**
         * 添加路径
         */
        mPathIn.addRoundRect(mRectFIn, mFloatsIn, Path.Direction.CW);
        mPathOut.addRoundRect(mRectFOut, mFloatsOut, Path.Direction.CW);
        mPathLight.addRoundRect(mRectFIn, mFloatsIn, Path.Direction.CW);
        mPathStroke.addRoundRect(mRectFStroke, mFloatsIn, Path.Direction.CW);


        /**
         * 绘制进度
         */
        canvas.drawPath(mPathIn, mProgressBgPaint);

        canvas.drawPath(mPathOut, mProgressPaint);


        //绘制描边
        if(mStrokeShow){
            canvas.drawPath(mPathStroke, mStrokePaint);
        }

        //写字控件
        drawText(canvas, mBlankSpace + mProgressLength);
    }

    /**
     * 构造进度区域的矩形
     */
    private void initRectf() {

        // The fill length is the progress-to-max ratio times the usable width between the two
        // blank margins.
        mProgressLength = mProgress / mMaxProgress * (mWidth - 2 * mBlankSpace);

        // Centers the bar vertically; e.g. height 40 with bar size 20 gives y = 10.
        int y = (mHeight - mProgressSize) >> 1;

        //描边的矩形
        mRectFStroke = new RectF(mBlankSpace + (mStrokeWidth >> 1),(mStrokeWidth >> 1) +y, mWidth - mBlankSpace  - (mStrokeWidth >> 1), mProgressSize + y - (mStrokeWidth >> 1));
        //总长度矩形
        mRectFIn = new RectF(mBlankSpace, y, mWidth - mBlankSpace, mProgressSize + y);
        //缩放长度矩形
        if (mProgressStatu == 1) {
            // Left-anchored fill: it starts at the left margin and extends rightward by the
            // progress length.
            mRectFOut = new RectF(mBlankSpace, y, mBlankSpace + (int) mProgressLength, mProgressSize + y);
        } else {
            // Right-anchored fill: it ends at the right margin and extends leftward by the
            // progress length.
            mRectFOut = new RectF(mWidth - mBlankSpace - (int) mProgressLength, y, mWidth - mBlankSpace, mProgressSize + y);

        }

    }


    /**
     * 写字控件(目前没有换行)
     *
     * @param canvas
     * @param progressLength
     */
    private void drawText(Canvas canvas, double progressLength) {
        if (mTextVisible) {
            int x ;

            if (mTextCenter) {
                //字居中
                x = (mWidth - getTextRect(mText).width()) / 2;
            } else {
                //字不居中
                if (mProgressStatu == 1) {
                    // The label ends one box-width before the fill's leading edge, so the padded
                    // box stays inside the filled part.
                    x =(int) progressLength - getTextRect(mText).width() - (int) mBoxWidth;
                } else {
                    // Here mWidth minus the passed length is the fill's left edge, and the label
                    // is shifted right of it by half its width.
                    x = mWidth - (int) progressLength + (getTextRect(mText).width() >> 1);
                }
            }
            if (mBoxVisible) {
                mTextWidth = getTextRect(mText).width();
                // The box spans the full view height and is padded by mBoxWidth on each side of
                // the text.
                RectF box = new RectF(x - mBoxWidth, 0, mTextWidth + x + mBoxWidth, mHeight);
                canvas.drawRoundRect(box, mBoxRadius, mBoxRadius, mBoxPaint);
            }
            canvas.drawText(mText, x, getBaseline(mTextPaint), mTextPaint);
        }
    }


    /**
     * 改变进度颜色
     * @param progressColor
     * @param progressBgColor
     */
    public void changeProgressPaintColor(int progressColor,int progressBgColor){
        // The new colors only show on the next draw, because this method does not request a
        // redraw.
        mProgressPaint.setColor(progressColor);
        mProgressBgPaint.setColor(progressBgColor);
    }




}
