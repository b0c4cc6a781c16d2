package com.aldelin.tqim.sdk.common.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the given lines of text, tilted and repeated, over an activity's content as a watermark.
 */
public final class WaterMarkUtil {
    private static final WaterMarkUtil INSTANCE = new WaterMarkUtil();
    private static final String TAG = "tqim_watermark";

    private WaterMarkUtil() {
    }

    public static WaterMarkUtil getInstance() {
        return INSTANCE;
    }

    /** Adds (or replaces) the watermark layer on top of the activity's content. */
    public void show(Activity activity, List<String> lines) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewWithTag(TAG);
        if (old != null) {
            content.removeView(old);
        }
        View layer = new View(activity);
        layer.setTag(TAG);
        layer.setClickable(false);
        layer.setBackground(new WaterMarkDrawable(lines, activity.getResources().getDisplayMetrics().density));
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Draws the lines in light grey, rotated -30 degrees, tiled over the bounds. */
    static class WaterMarkDrawable extends Drawable {
        final List<String> lines;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WaterMarkDrawable(List<String> lines, float density) {
            this.lines = new ArrayList<>(lines);
            paint.setColor(Color.argb(0x33, 0x80, 0x80, 0x80));
            paint.setTextSize(14 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().width();
            int height = getBounds().height();
            float lineHeight = paint.getTextSize() * 1.4f;
            float textWidth = 0;
            for (String line : lines) {
                textWidth = Math.max(textWidth, paint.measureText(line));
            }
            float stepX = textWidth + paint.getTextSize() * 3;
            float stepY = lineHeight * lines.size() + paint.getTextSize() * 4;
            canvas.save();
            canvas.rotate(-30, width / 2f, height / 2f);
            int diagonal = (int) Math.hypot(width, height);
            for (float y = -diagonal; y < diagonal; y += stepY) {
                for (float x = -diagonal; x < diagonal; x += stepX) {
                    for (int i = 0; i < lines.size(); i++) {
                        canvas.drawText(lines.get(i), x, y + i * lineHeight, paint);
                    }
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
