/*
 * Turns the result of the file-picking activity into a call on H5FileChooser. A multi-item
 * selection becomes a list of file paths, a single selection passes the intent's data Uri, and a
 * non-OK result cancels the pending callback.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.aldelin.appcloud.h5container.sdk.result.ActivityResult;
import com.aldelin.appcloud.h5container.sdk.utils.H5FileUtils;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

class ChooserResultConsumer implements Consumer<ActivityResult> {
    final H5FileChooser chooser;

    ChooserResultConsumer(H5FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void accept(ActivityResult result) {
        if (result.isOk()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // ClipData holds the items of a multiple selection. Each item's Uri is resolved to
                // a file path through the current activity, and the whole list goes to
                // doMultiChosserResult.
                if (null != result.intent.getClipData()) {//多选情况，只适用于4.3以上
                    try {
                        List<String> results = new ArrayList<String>();
                        ClipData clipData = result.intent.getClipData();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results.add(H5FileUtils.getPath(H5Util.getCurrentActivity(), clipData.getItemAt(i).getUri()));
                        }
                        chooser.doMultiChosserResult(results);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A null intent gives a null Uri, which doFileChosserResult treats as no selection.
            chooser.doFileChosserResult(result.intent == null ? null : result.intent.getData());
        } else {
            chooser.doFileChosserResultNull();
        }
    }
}
