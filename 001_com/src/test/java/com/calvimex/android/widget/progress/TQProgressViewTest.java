package com.calvimex.android.widget.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TQProgressViewTest {

    private TQProgressView progress(Activity activity, String type) {
        return new TQProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tq_progress_type, type)
                .addAttribute(R.attr.tq_progress_max, "200")
                .addAttribute(R.attr.tq_progress_value, "37")
                .addAttribute(R.attr.tq_progress_arc_diameter, "80px")
                .build());
    }

    @Test
    public void lineShowsPercentAndSwitchesToSuccessAtMax() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQProgressView view = progress(activity, "0");
        TextView number = view.findViewById(R.id.tv_progress_number);
        assertEquals("18%", number.getText().toString());
        view.setProgress(200);
        assertEquals(View.GONE, number.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_status).getVisibility());
    }

    @Test
    public void eachKindBuildsItsViewAndDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Class<?>[] kinds = {TQLineProgressView.class, TQArcProgressView.class, TQLineProgressView.class,
                TQArcProgressView.class, TQWaterWaveProgressView.class};
        for (int type = 0; type < kinds.length; type++) {
            TQProgressView view = progress(activity, String.valueOf(type));
            TQBaseProgressView inner = view.getProgressView();
            assertEquals(kinds[type], inner.getClass());
            view.setProgress(100);
            view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.recycle();
            assertTrue(inner.getWidth() > 0 && inner.getHeight() > 0);
            Bitmap bitmap = Bitmap.createBitmap(inner.getWidth(), inner.getHeight(), Bitmap.Config.ARGB_8888);
            inner.draw(new Canvas(bitmap));
            assertTrue("kind " + type + " paints its progress colour", hasColour(bitmap,
                    activity.getResources().getColor(R.color.tq_progress_color)));
        }
    }

    private static boolean hasColour(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if ((bitmap.getPixel(x, y) | 0xFF000000) == colour && Color.alpha(bitmap.getPixel(x, y)) > 200) {
                    return true;
                }
            }
        }
        return false;
    }
}
