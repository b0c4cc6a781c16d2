/* Part of the plain stand-in for a module this build switches off (see README). */
package com.aldelin.appcloud.shortvideo.callback;

import android.content.Intent;

/**
 * The recorder's answer: the result carries "video_path" and "thumb_path".
 */
public interface OnRecordingFinish {
    void onRecordingFinish(Intent data);

    void onError(String message);
}
