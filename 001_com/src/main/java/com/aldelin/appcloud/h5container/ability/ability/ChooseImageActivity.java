package com.aldelin.appcloud.h5container.ability.ability;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.model.PhotoInfo;
import com.aldelin.appcloud.h5container.ability.view.imagechooser.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The chooseImage ability: picks up to count images ("count" extra or the "photoInfo" extra) and
 * posts {tempFilePaths, tempFiles:[{path, size}]} to the caller under the "tag" extra.
 */
public class ChooseImageActivity extends Activity {
    private static final int CODE_GALLERY_REQUEST = 160;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getStringExtra("tag");
        int count = getIntent().getIntExtra("count", 9);
        PhotoInfo photoInfo = getIntent().getParcelableExtra("photoInfo");
        if (photoInfo != null && photoInfo.count > 0) {
            count = photoInfo.count;
        }
        if (savedInstanceState == null) {
            MultiImageSelector selector = MultiImageSelector.create().showCamera(false);
            if (count > 1) {
                selector.multi().count(count);
            } else {
                selector.single();
            }
            selector.start(this, CODE_GALLERY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
        if (resultCode != RESULT_OK || paths == null || paths.isEmpty()) {
            AbilityManager.getInstance().postCancel(tag);
            finish();
            return;
        }
        try {
            JSONArray tempFilePaths = new JSONArray();
            JSONArray tempFiles = new JSONArray();
            for (String path : paths) {
                tempFilePaths.put(path);
                tempFiles.put(new JSONObject().put("path", path).put("size", new File(path).length()));
            }
            AbilityManager.getInstance().postSuccess(tag,
                    new JSONObject().put("tempFilePaths", tempFilePaths).put("tempFiles", tempFiles));
        } catch (Exception e) {
            AbilityManager.getInstance().postFailed(tag, e.getMessage());
        }
        finish();
    }
}
