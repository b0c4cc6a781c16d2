package com.aldelin.appcloud.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldelin.appcloud.shortvideo.callback.OnRecordingFinish;

import java.io.File;

/**
 * Stand-in for the short-video module, which this build leaves out (its host flag useSmallVideo is
 * off): recording answers with an error, playing hands the file to the system's video player.
 */
public class ShortVideoManager {
    private static final ShortVideoManager INSTANCE = new ShortVideoManager();

    public static ShortVideoManager getInstance() {
        return INSTANCE;
    }

    public void startRecorderVideo(Context context, OnRecordingFinish callback, String from) {
        callback.onError("short video recording is not part of this build");
    }

    public void startPlayVideo(Context context, String videoPath, String thumbPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
