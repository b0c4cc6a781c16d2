/*
 * Starts short-video recording and playback through ShortVideoManager. Recording settings are
 * written into static ShortVideoConfig fields before the recorder starts, so each call overwrites
 * the values left by the previous one. The recorder's result Intent is turned into a JSON object
 * holding the video and screenshot paths for the caller.
 */
package com.aldelin.appcloud.h5container.ability.depend.provider;

import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.model.PlayVideoInfo;
import com.aldelin.appcloud.h5container.ability.model.ShortVideoInfo;
import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;
import com.aldelin.appcloud.shortvideo.ShortVideoConfig;
import com.aldelin.appcloud.shortvideo.ShortVideoManager;
import com.aldelin.appcloud.shortvideo.callback.OnRecordingFinish;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Desc: 视频拍摄
 */
public class SmallVideoProvider {


    private SmallVideoProvider() {}

    private static class SmallVideoProviderHolder{
        private static final SmallVideoProvider INSTANCE = new SmallVideoProvider();
    }

    public static final SmallVideoProvider getInstance(){
        return SmallVideoProviderHolder.INSTANCE;
    }

    public void startShortVideo(final Context context, ShortVideoInfo smallVideoInfo, final OnMessagePostListener handler){
        // With a ShortVideoInfo, its max time, min time, capture time and compression flag are
        // used; with null, the values stored in SettingUtils are used instead.
        if(smallVideoInfo != null){
            ShortVideoConfig.maxDuration = smallVideoInfo.maxTime;
            ShortVideoConfig.minDuration = smallVideoInfo.minTime;
            ShortVideoConfig.thumbnailTime = smallVideoInfo.captureTime;
            ShortVideoConfig.needCompression = smallVideoInfo.needCompress;
        }else{
            ShortVideoConfig.maxDuration = SettingUtils.getInstance(context).getVideoMaxTime();
            ShortVideoConfig.minDuration = SettingUtils.getInstance(context).getVideoMinTime();
            ShortVideoConfig.thumbnailTime = SettingUtils.getInstance(context).getVideoCaptureTime();
            ShortVideoConfig.needCompression = SettingUtils.getInstance(context).getVideoNeedCompression();
        }
        ShortVideoManager.getInstance().startRecorderVideo(context, new OnRecordingFinish() {
            @Override
            public void onRecordingFinish(Intent data) {
                // A null result Intent is reported through onResult with a plain message, not
                // through onFailed, so the result may be a String instead of a JSONObject.
                if(data != null){
                    // The extras video_path and thumb_path are stored under the keys video_path
                    // and video_screenshot.
                    String videoPath = data.getStringExtra("video_path");
                    String screenPath = data.getStringExtra("thumb_path");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("video_path",videoPath);
                        object.put("video_screenshot",screenPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.onResult(object);
                }else{
                    handler.onResult("data is null!");
                }

            }

            @Override
            public void onError(String message) {
                handler.onFailed(message);

            }
        },"ability");
    }

    /**
     * A null PlayVideoInfo does nothing and reports nothing; otherwise its video and thumbnail
     * paths go to the player.
     */
    public void startPlayVideo(Context context, PlayVideoInfo smallVideoInfo){
        if(smallVideoInfo != null){
            ShortVideoManager.getInstance().startPlayVideo(context,smallVideoInfo.videoPath,smallVideoInfo.thumbPath);
        }
    }

}
