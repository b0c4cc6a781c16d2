/*
 * Draws a stroked ring with a quarter missing, used as the refresh progress indicator. The
 * constructor sets up the shared paint. setRingWidth must keep the paint's stroke and mRingWidth
 * equal, because draw uses mRingWidth to shrink the radius so the stroke fits inside the bounds.
 */
package com.calvimex.android.widget.refresh;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ArcCircleDrawable extends Drawable {

	private int mRingWidth = 2;
	private int mColor = TQRefreshLayout.DEFAULT_TEXT_COLOR;
	protected Paint mPaint = new Paint();

	public ArcCircleDrawable() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mColor);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(mRingWidth);
	}

	/**
	 * Only the paint changes here; mColor is read once, in the constructor.
	 */
	public void setColor(int color){
		mPaint.setColor(color);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	public void setRingWidth(int ringWidth) {
		this.mRingWidth = ringWidth;
		mPaint.setStrokeWidth(ringWidth);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Subtracting the ring width keeps the centred stroke inside the bounds. For 40x40 bounds
        // and a width of 4: r = 18, cx = cy = (40 - 36) / 2 = 2, so the arc rectangle runs from 2
        // to 38.
        int r = (Math.min(width, height) - mRingWidth) / 2;
		int cx = (width - r * 2) / 2;
        int cy = (height - r * 2) / 2;
        RectF arcRect = new RectF(cx, cy, cx + r * 2, cy + r * 2);
        // The arc starts at 12 o'clock (-90°) and sweeps 270° clockwise, so the top-left quarter
        // is left open.
        canvas.drawArc(arcRect, -90f, 270f, false, mPaint);
	}

}
