package com.aldelin.appcloud.h5container.ability.view.imagechooser;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks one or several images; the caller gets the file paths under "select_result" in its
 * onActivityResult.
 */
public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";

    private boolean showCamera = true;
    private boolean multi = true;
    private int count = 9;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    public MultiImageSelector single() {
        multi = false;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("multi", multi);
        intent.putExtra("count", count);
        activity.startActivityForResult(intent, requestCode);
    }
}
