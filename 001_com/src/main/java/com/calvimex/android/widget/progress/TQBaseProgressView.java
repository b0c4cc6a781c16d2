/*
 * Base class for custom progress views. It reads shared styled attributes (max, value, direction,
 * sizes, colours, text and stroke options) into protected fields, builds four paints from them,
 * and lets subclasses size themselves in init. Progress is a double on a 0..mMaxProgress scale;
 * setProgress and setmMaxProgress go through refreshText, which rebuilds the percentage text,
 * notifies the single listener and asks for a redraw. onSizeChanged records the size and derives
 * the stroke size and inset, then calls beforeInit and init. start posts a self-reposting runnable
 * that moves the value one unit per step until it leaves the range.
 */
package com.calvimex.android.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;
import com.calvimex.android.widget.progress.IProgress.ProgressStatus;

public abstract class TQBaseProgressView extends View {

    protected Context mContext;
    /**
     * 进度条宽度
     */
    protected int mProgressSize;
    /**
     * 进度条背景色
     */
    protected int mProgressColorBackground;
    /**
     * 进度条颜色
     */
    protected int mProgressColor;
    /**
     * 进度动画总时长（毫秒）
     */
    protected long mTimeMillis = 0L;
    /**
     * 文字内容
     */
    protected String mText = "";
    /**
     * 文字大小
     */
    protected int mTextSize;
    /**
     * 文字颜色
     */
    protected int mTextColor;
    /**
     * 是否可见，默认不可见
     */
    protected boolean mTextVisible;
    /**
     * 中间文字布局位置是否居中
     */
    protected boolean mTextCenter;
    /**
     * 描边线宽度
     */
    protected int mStrokeWidth;
    /**
     * 描边颜色
     */
    protected int mStrokeColor;
    /**
     * 是否描边
     */
    protected boolean mStrokeShow;
    /**
     * 背景画笔
     */
    protected Paint mProgressBgPaint;
    /**
     * 前景画笔
     */
    protected Paint mProgressPaint;
    /**
     * 文字画笔
     */
    protected Paint mTextPaint;
    /**
     * 描边画笔
     */
    protected Paint mStrokePaint;

    protected int mWidth;
    protected int mHeight;
    /**
     * Vertical inset that centres a bar of mProgressSize within the height.
     */
    protected int mBlankSpace;
    /**
     * 当前比例
     */
    protected double mProgress;
    /**
     * 最大比例
     */
    protected int mMaxProgress;
    /**
     * 状态
     */
    protected int mProgressStatu;
    /**
     * 监听事件
     */
    protected IProgressListener mListener;

    /**
     * Called from onSizeChanged once mWidth, mHeight, mProgressSize and mBlankSpace are set, and
     * again on every later size change.
     */
    public abstract void init();

    /**
     * Attributes are read before the paints are built because initPaint takes its colours, text
     * size and stroke width from those fields.
     */
    public TQBaseProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initBaseAttrs(attrs);
        initPaint();
    }

    public TQBaseProgressView(Context context) {
        this(context, null);
    }

    public TQBaseProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        // A size of 0 means the attribute was not set, so the bar takes the full height; with h =
        // 40 and size 10, mBlankSpace is (40 - 10) / 2 = 15.
        if (mProgressSize == 0) {
            mProgressSize = mHeight;
        }
        this.mBlankSpace = (mHeight - mProgressSize) / 2;
        beforeInit();
        init();
    }

    /**
     * Hook that runs before init on every size change; it is empty here.
     */
    public void beforeInit() {
    }

    /**
     * 初始化属性
     */
    private void initBaseAttrs(AttributeSet attrs) {
        TypedArray typedArray =
                mContext.obtainStyledAttributes(attrs, R.styleable.TQBaseProgressView);
        // 百分比  0-100
        mMaxProgress =
                typedArray.getInteger(R.styleable.TQBaseProgressView_tq_progress_max, 100);
        // 动画状态  读条状态/倒计时状态
        mProgressStatu = typedArray.getInt(R.styleable.TQBaseProgressView_tq_progress_state,
                ProgressStatus.COUNT);
        // 默认进度 0-100
        if (mProgressStatu == ProgressStatus.COUNT) {
            mProgress =
                    typedArray.getInteger(R.styleable.TQBaseProgressView_tq_progress_value, 0);
        } else {
            mProgress = mMaxProgress;
        }
        // 进度条宽度
        mProgressSize = typedArray.getDimensionPixelOffset(R.styleable.TQBaseProgressView_tq_progress_size,
                0);
        // 进度条背景色
        mProgressColorBackground =
                typedArray.getColor(R.styleable.TQBaseProgressView_tq_progress_color_background,
                        ContextCompat.getColor(mContext, R.color.tq_progress_bg_color));
        // 进度条颜色
        mProgressColor =
                typedArray.getColor(R.styleable.TQBaseProgressView_tq_progress_color,
                        ContextCompat.getColor(mContext, R.color.tq_progress_color));
        // 文字大小
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.TQBaseProgressView_tq_progress_text_size,
                sp2px(10));
        // 文字颜色
        mTextColor = typedArray.getColor(R.styleable.TQBaseProgressView_tq_progress_text_color,
                Color.WHITE);
        // 文字是否可见
        mTextVisible =
                typedArray.getBoolean(R.styleable.TQBaseProgressView_tq_progress_text_visible, false);
        // 文字是否居中
        mTextCenter =
                typedArray.getBoolean(R.styleable.TQBaseProgressView_tq_progress_text_center,
                        false);
        // 描边颜色
        mStrokeColor =
                typedArray.getColor(R.styleable.TQBaseProgressView_tq_progress_stroke_color, Color.WHITE);
        // 描边线宽
        mStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.TQBaseProgressView_tq_progress_stroke_width,
                dp2px(1));
        // 描边显示
        mStrokeShow =
                typedArray.getBoolean(R.styleable.TQBaseProgressView_tq_progress_stroke_show, false);
        typedArray.recycle();
        // 刷新文字
        refreshText();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // 初始化进度条背景画笔
        mProgressBgPaint = new Paint();
        mProgressBgPaint.setAntiAlias(true);
        mProgressBgPaint.setColor(mProgressColorBackground);
        // 初始化进度条画笔
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(mProgressColor);
        // 初始化文字画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        // 初始化描边画笔
        mStrokePaint = new Paint();
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mStrokeColor);
        //空心矩形
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 外部设置渐变色
     */
    public void setOutGradient(boolean isProDirection, int... colors) {

    }

    /**
     * 外部设置渐变色
     */
    public void setOutGradient(int... colors) {
        // Delegates with the direction flag set to true.
        setOutGradient(true, colors);
    }

    /**
     * 返回文字对应的宽高
     */
    protected Rect getTextRect(String input) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(input, 0, input.length(), rect);
        return rect;
    }

    /**
     * 这个方法只对单行文本有效
     * 返回文字的基线
     * 包含上下居中效果
     */
    protected int getBaseline(Paint p) {
        // Uses the measured height, so the result only means something after measuring.
        return getBaseline(p, getMeasuredHeight());
    }

    /**
     * 这个方法只对单行文本有效
     * 返回文字的基线
     *
     * @param totalHeight 总高度
     */
    protected int getBaseline(Paint p, int totalHeight) {
        // Works out to totalHeight / 2 + fontMetrics.bottom, up to integer rounding: a height of
        // 100 and a bottom of 8 give a baseline of 58.
        Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
        //计算文字高度
        int fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        //计算Y轴偏移量  bottom是一个正数 top是一个负数  因为bottom要远大于top的绝对值
        int offY = fontTotalHeight / 2 - fontMetrics.bottom;
        //计算基线值
        int baseline = (totalHeight + fontTotalHeight) / 2 - offY;
        return baseline;
    }

    /**
     * 设置进度
     */
    public void setProgress(double progess) {
        // No clamping here, so values outside 0..max reach the text and the drawing as given.
        this.mProgress = progess;
        refreshText();
    }

    /**
     * 设置进度  最大值
     *
     * @param mMaxProgress 进度最大值
     */
    public void setmMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
        refreshText();
    }

    /**
     * 刷新文字
     */
    protected void refreshText() {
        // Truncated percentage: 30 of 120 gives "25%". With a max of 0 the double division gives
        // infinity or NaN, which cast to int become Integer.MAX_VALUE or 0.
        mText = (int) ((mProgress / mMaxProgress) * 100) + "%";
        if (mListener != null) {
            mListener.onProgressChange((int) ((mProgress / mMaxProgress) * 100), mMaxProgress);
        }
        // postInvalidate, unlike invalidate, can be called off the UI thread.
        postInvalidate();
    }

    /**
     * 正确设置进度
     */
    private double validateProgress(double progress) {
        // Limits the value to the range 0 to mMaxProgress.
        if (progress > mMaxProgress) {
            progress = mMaxProgress;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    /**
     * 开始
     */
    public void start() {
        // Stopping first removes any queued step, so two chains never run at once.
        stop();
        post(progressChangeTask);
    }

    /**
     * 重新开始
     */
    public void reStart() {
        // The start value depends on the status: 0 for COUNT, max for COUNT_BACK.
        resetProgress();
        start();
    }

    /**
     * 停止
     */
    public void stop() {
        if (progressChangeTask != null) {
            removeCallbacks(progressChangeTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the task from reposting itself once the view leaves the window.
        stop();
    }

    /**
     * 重置进度值
     */
    private void resetProgress() {
        // Any other status value keeps the current progress.
        if (mProgressStatu == ProgressStatus.COUNT) {
            mProgress = 0;
        } else if (mProgressStatu == ProgressStatus.COUNT_BACK) {
            mProgress = mMaxProgress;
        }
    }

    /**
     * 模拟的进度变化
     */
    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Drops other queued copies, so only the one posted below stays pending.
            removeCallbacks(this);
            // A status other than COUNT or COUNT_BACK leaves the value unchanged, so the task
            // keeps reposting with the same value.
            switch (mProgressStatu) {
                case ProgressStatus.COUNT:
                    mProgress += 1;
                    break;
                case ProgressStatus.COUNT_BACK:
                    mProgress -= 1;
                    break;
            }
            // Leaving the range ends the chain: the value is clamped without setProgress and
            // nothing is reposted. Counting up to 100 shows 100% on one run; the next run moves to
            // 101, clamps back to 100 and stops.
            if (mProgress < 0 || mProgress > mMaxProgress) {
                mProgress = validateProgress(mProgress);
            } else {
                setProgress(mProgress);
                // A delay of 2000 gives 20 ms per step, so with a max of 100 a full count takes
                // about mTimeMillis. Under long division, values from 1 to 99 give a 0 ms delay.
                if (mTimeMillis == 0) {
                    postDelayed(progressChangeTask, 1);
                } else {
                    postDelayed(progressChangeTask, mTimeMillis / 100);
                }
            }
        }
    };

    /**
     * 添加滚动监听
     */
    public void addOnProgressListener(IProgressListener listener) {
        // Holds a single listener, so a new one replaces the old and null removes it.
        this.mListener = listener;
    }

    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 获取 进度条宽度
     */
    public int getProgressSize() {
        return mProgressSize;
    }

    /**
     * 设置 进度条宽度
     */
    public void setProgressSize(int progressSize) {
        // Only stored: subclass init sets paint stroke widths from it, so the new size reaches the
        // paints after the next size change.
        this.mProgressSize = progressSize;
    }

    /**
     * 获取控件 背景色
     */
    public int getProgressColorBackground() {
        return mProgressColorBackground;
    }

    /**
     * 设置控件 背景色
     */
    public void setProgressColorBackground(int progressColorBackground) {
        this.mProgressColorBackground = progressColorBackground;
        mProgressBgPaint.setColor(mProgressColorBackground);
    }

    /**
     * 获取控件 进度条颜色
     */
    public int getProgressColor() {
        return mProgressColor;
    }

    /**
     * 设置控件 进度条颜色
     */
    public void setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
        mProgressPaint.setColor(mProgressColor);
    }

    /**
     * 获取文字内容
     */
    public String getText() {
        return mText;
    }

    /**
     * 设置文字内容
     */
    public void setText(String mText) {
        // Overrides the generated percentage until the next refreshText; the listener still gets
        // the current percentage, not this text.
        this.mText = mText;
        if (mListener != null) {
            mListener.onProgressChange((int) ((mProgress / mMaxProgress) * 100), mMaxProgress);
        }
        postInvalidate();
    }

    /**
     * 获取文字大小
     */
    public int getTextSize() {
        return mTextSize;
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        mTextPaint.setTextSize(mTextSize);
    }

    /**
     * 获取控件 文字颜色
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 设置控件 文字颜色
     */
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        mTextPaint.setColor(mTextColor);
    }

    /**
     * 获取控件 文字是否可见
     */
    public boolean isTextVisible() {
        return mTextVisible;
    }

    /**
     * 设置控件 文字是否可见
     */
    public void setTextVisible(boolean textVisible) {
        // Visibility and stroke setters do not invalidate; the change shows on the next redraw.
        this.mTextVisible = textVisible;
    }

    /**
     * 获取控件 描边线宽度
     */
    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * 设置控件 描边线宽度
     */
    public void setStrokeWidth(int strokeWidth) {
        this.mStrokeWidth = strokeWidth;
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * 获取控件 描边线颜色
     */
    public int getStrokeColor() {
        return mStrokeColor;
    }

    /**
     * 设置控件 描边线颜色
     */
    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
        mStrokePaint.setColor(mStrokeColor);
    }

    /**
     * 获取是否显示描边
     */
    public boolean isStrokeShow() {
        return mStrokeShow;
    }

    /**
     * 设置是否显示描边
     */
    public void setStrokeShow(boolean strokeShow) {
        this.mStrokeShow = strokeShow;
    }

    /**
     * 获取背景画笔
     */
    public Paint getProgressBgPaint() {
        return mProgressBgPaint;
    }

    /**
     * 设置背景画笔
     */
    public void setProgressBgPaint(Paint progressBgPaint) {
        // A replacement paint does not get the style and stroke settings init gave the old one
        // until init runs again.
        this.mProgressBgPaint = progressBgPaint;
    }

    /**
     * 获取前景画笔
     */
    public Paint getProgressPaint() {
        return mProgressPaint;
    }

    /**
     * 设置前景画笔
     */
    public void setProgressPaint(Paint progressPaint) {
        this.mProgressPaint = progressPaint;
    }

    /**
     * 获取文字画笔
     */
    public Paint getTextPaint() {
        return mTextPaint;
    }

    /**
     * 设置文字画笔
     */
    public void setTextPaint(Paint textPaint) {
        this.mTextPaint = textPaint;
    }

    /**
     * 获取描边画笔
     */
    public Paint getStrokePaint() {
        return mStrokePaint;
    }

    /**
     * 设置描边画笔
     */
    public void setStrokePaint(Paint strokePaint) {
        this.mStrokePaint = strokePaint;
    }

    /**
     * 获取最大值
     */
    public int getmMaxProgress() {
        return mMaxProgress;
    }

    /**
     * 获取进度
     */
    public double getProgress() {
        return mProgress;
    }

    public int getProgressStatu() {
        return mProgressStatu;
    }

    /**
     * Changing the status does not move the progress; reStart resets it to the new status's start
     * value.
     */
    public void setProgressStatu(int progressType) {
        this.mProgressStatu = progressType;
    }

    public long getTimeMillis() {
        return mTimeMillis;
    }

    public void setTimeMillis(long mTimeMillis) {
        this.mTimeMillis = mTimeMillis;
    }

    public boolean ismTextCenter() {
        return mTextCenter;
    }

    public void setmTextCenter(boolean mTextCenter) {
        this.mTextCenter = mTextCenter;
    }

    /**
     * The cast truncates: 10sp at a scale of 2.75 is 27.5, which becomes 27.
     */
    public int sp2px(float sp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public int dp2px(float dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
