/*
 * Draws a filled down-pointing arrow with the paint inherited from PaintDrawable. It is used as
 * the pull/release icon. The path is rebuilt only when the bounds size changes.
 */
package com.calvimex.android.widget.refresh;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.scwang.smartrefresh.layout.internal.PaintDrawable;

/**
 * 自定义下拉和释放图标
 */

public class ArrowDrawable extends PaintDrawable {

	private int mWidth = 0;
	private int mHeight = 0;
	private Path mPath = new Path();

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int width = bounds.width();
		int height = bounds.height();
		// The path is cached, and mWidth/mHeight start at 0, so the first draw with non-empty
		// bounds builds it.
		if (mWidth != width || mHeight != height) {
			// The shaft thickness scales with the width. For width 45: 45*30/225 = 6, then 6*0.8 =
			// 4.8, truncated to 4.
			int thickness = width*30/225;
			thickness = (int) (thickness * 0.8f);
			// 0.7071… is cos 45°. width2 offsets the 45° outer wing edges, and width4 is where the
			// shaft meets the wings along that diagonal.
			float width2 = thickness*0.7071067811865475f;
			float width4 = thickness/0.7071067811865475f;

			mPath.reset();
			// The outline starts at the bottom-centre tip, goes out to the left wing, up the left
			// of the shaft to the top, across, down the right side, and out to the right wing.
			mPath.moveTo(width / 2f, height);
			mPath.lineTo(0, height / 2f);
			mPath.lineTo(width2, height / 2f - width2);
			mPath.lineTo(width / 2f - thickness / 2f, height - width4 - thickness / 2f);
			mPath.lineTo(width / 2f - thickness / 2f, 0);
			mPath.lineTo(width / 2f + thickness / 2f, 0);
			mPath.lineTo(width / 2f + thickness / 2f, (height - width4 - thickness / 2f));
			mPath.lineTo(width - width2, height / 2f - width2);
			mPath.lineTo(width, height / 2f);
			mPath.close();
			mWidth = width;
			mHeight = height;
		}

		canvas.drawPath(mPath, mPaint);

	}

}
