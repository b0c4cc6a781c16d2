/*
 * Abstract base that keeps a progress view square. It measures each side as mDiameter unless that
 * side is EXACTLY, then uses the smaller side for both, and draws mText centred horizontally.
 */
package com.calvimex.android.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public abstract class TQSquareProgressView extends TQBaseProgressView {


	/**
	 * Side length used for any dimension whose spec is not EXACTLY.
	 */
	protected int mDiameter = 100;
	
	public TQSquareProgressView(Context context) {
		super(context);
	}

	public TQSquareProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TQSquareProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = mDiameter;
		mHeight = mDiameter;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			mWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			mHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
		// For example, an exact width of 300 and an AT_MOST height gives a height of 100 (the
		// diameter), so both sides become 100.
		mHeight = (mWidth > mHeight ? mHeight : mWidth);
		mWidth = mHeight;
		setMeasuredDimension(mWidth, mHeight);

	}

	protected void drawText(Canvas canvas) {
		// x is half the width minus half the text width, so the text is centred horizontally.
		canvas.drawText(mText,
				mWidth/2-getTextRect(mText).width()/2,
				getBaseline(mTextPaint), mTextPaint);
	}
}
