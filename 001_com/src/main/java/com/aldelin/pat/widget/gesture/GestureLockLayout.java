package com.aldelin.pat.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock pad: a grid of dotCount x dotCount dots, numbered row by row from 0, joined by
 * a finger. Mode 0 sets a pattern (drawn twice, at least minCount dots); mode 1 checks a pattern
 * against the answer, at most tryTimes times.
 */
public class GestureLockLayout extends View {

    public static final int MODE_RESET = 0;
    public static final int MODE_VERIFY = 1;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mSelected = new ArrayList<>();
    private int mDotCount = 3;
    private int mMinCount = 4;
    private int mMode = MODE_RESET;
    private int mTryTimes = 5;
    private int mTriedTimes;
    private boolean mTouchable = true;
    private List<Integer> mAnswer = new ArrayList<>();
    private List<Integer> mFirstAnswer;
    private float mTouchX = -1;
    private float mTouchY = -1;
    private OnLockResetListener mResetListener;
    private OnLockVerifyListener mVerifyListener;

    public GestureLockLayout(Context context) {
        this(context, null);
    }

    public GestureLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#4A7EFE"));
        mLinePaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        invalidate();
    }

    public void setMinCount(int minCount) {
        mMinCount = minCount;
    }

    /** 0 sets a new pattern (the first drawing is forgotten), 1 checks one. */
    public void setMode(int mode) {
        mMode = mode;
        mFirstAnswer = null;
        mTriedTimes = 0;
    }

    public void setTryTimes(int tryTimes) {
        mTryTimes = tryTimes;
    }

    /** The pattern to check, as stored: "[0, 1, 2, 5]". */
    public void setAnswer(String answer) {
        mAnswer = new ArrayList<>();
        for (String part : answer.replace("[", "").replace("]", "").split(",")) {
            if (!part.trim().isEmpty()) {
                mAnswer.add(Integer.parseInt(part.trim()));
            }
        }
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void setOnLockResetListener(OnLockResetListener listener) {
        mResetListener = listener;
    }

    public void setOnLockVerifyListener(OnLockVerifyListener listener) {
        mVerifyListener = listener;
    }

    /** Clears the drawn pattern. */
    public void resetGesture() {
        mSelected.clear();
        mTouchX = -1;
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) mDotCount;
    }

    private float centerX(int id) {
        return (getWidth() - cell() * mDotCount) / 2 + cell() * (id % mDotCount + 0.5f);
    }

    private float centerY(int id) {
        return (getHeight() - cell() * mDotCount) / 2 + cell() * (id / mDotCount + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetGesture();
                // fall through
            case MotionEvent.ACTION_MOVE:
                mTouchX = event.getX();
                mTouchY = event.getY();
                for (int id = 0; id < mDotCount * mDotCount; id++) {
                    if (!mSelected.contains(id) && Math.hypot(mTouchX - centerX(id), mTouchY - centerY(id)) < cell() * 0.35f) {
                        mSelected.add(id);
                        if (mMode == MODE_VERIFY && mVerifyListener != null) {
                            mVerifyListener.onGestureSelected(id);
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mTouchX = -1;
                invalidate();
                if (!mSelected.isEmpty()) {
                    finishGesture(new ArrayList<>(mSelected));
                }
                return true;
            default:
                return true;
        }
    }

    private void finishGesture(List<Integer> drawn) {
        if (mMode == MODE_RESET) {
            if (mResetListener == null) {
                return;
            }
            if (drawn.size() < mMinCount) {
                mResetListener.onConnectCountUnmatched(drawn.size(), mMinCount);
            } else if (mFirstAnswer == null) {
                mFirstAnswer = drawn;
                mResetListener.onFirstPasswordFinished(drawn);
            } else {
                mResetListener.onSetPasswordFinished(mFirstAnswer.equals(drawn), drawn);
            }
        } else if (mVerifyListener != null) {
            boolean matched = mAnswer.equals(drawn);
            if (!matched) {
                mTriedTimes++;
            }
            mVerifyListener.onGestureFinished(matched);
            if (!matched && mTriedTimes >= mTryTimes) {
                mVerifyListener.onGestureTryTimesBoundary();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() * 0.12f;
        for (int i = 1; i < mSelected.size(); i++) {
            canvas.drawLine(centerX(mSelected.get(i - 1)), centerY(mSelected.get(i - 1)),
                    centerX(mSelected.get(i)), centerY(mSelected.get(i)), mLinePaint);
        }
        if (!mSelected.isEmpty() && mTouchX >= 0) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mLinePaint);
        }
        for (int id = 0; id < mDotCount * mDotCount; id++) {
            mDotPaint.setColor(mSelected.contains(id) ? Color.parseColor("#4A7EFE") : Color.parseColor("#C9CBD0"));
            canvas.drawCircle(centerX(id), centerY(id), radius, mDotPaint);
        }
    }

    /** Setting a pattern (mode 0). */
    public interface OnLockResetListener {
        void onConnectCountUnmatched(int connectCount, int minCount);

        void onFirstPasswordFinished(List<Integer> answerList);

        void onSetPasswordFinished(boolean isMatched, List<Integer> answerList);
    }

    /** Checking a pattern (mode 1). */
    public interface OnLockVerifyListener {
        void onGestureSelected(int id);

        void onGestureFinished(boolean isMatched);

        void onGestureTryTimesBoundary();
    }
}
