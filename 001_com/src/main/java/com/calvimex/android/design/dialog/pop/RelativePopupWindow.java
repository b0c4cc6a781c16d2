package com.calvimex.android.design.dialog.pop;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow shown at a position relative to an anchor view.
 * Vertical positions: 0 centred on the anchor, 1 above it, 2 below it, 3 aligned to its top,
 * 4 aligned to its bottom. Horizontal positions: 0 centred, 1 left of it, 2 right of it,
 * 3 aligned to its left edge, 4 aligned to its right edge.
 */
public class RelativePopupWindow extends PopupWindow {

    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    /**
     * x and y are added to the computed position; with fitInScreen the window is kept on the
     * screen.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View content = getContentView();
        content.measure(makeSpec(getWidth(), anchor.getRootView().getWidth()),
                makeSpec(getHeight(), anchor.getRootView().getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        // showAsDropDown measures from the anchor's bottom left corner.
        switch (vertPos) {
            case 0: y -= (anchorHeight + height) / 2; break;
            case 1: y -= anchorHeight + height; break;
            case 3: y -= anchorHeight; break;
            case 4: y -= height; break;
            default: break;
        }
        switch (horizPos) {
            case 0: x += (anchorWidth - width) / 2; break;
            case 1: x -= width; break;
            case 2: x += anchorWidth; break;
            case 4: x += anchorWidth - width; break;
            default: break;
        }
        showAsDropDown(anchor, x, y);
    }

    private static int makeSpec(int size, int max) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(max, size == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }
}
