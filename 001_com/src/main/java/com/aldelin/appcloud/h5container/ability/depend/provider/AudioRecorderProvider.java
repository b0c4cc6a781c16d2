/*
 * Records audio into a cache subdirectory through either an AMR recorder or a default audio
 * manager, and plays, pauses and stops recordings through the static MediaPlayManager. startRecord
 * picks the backend, remembers the choice in useAmr, and hands the recorder a Handler whose
 * messages become JSON file info for the caller or for the registered record-end listener.
 * stopRecord relies on useAmr from the preceding startRecord to stop the same backend, then
 * reports the file's name, path and size. One record-end listener and one play-end listener are
 * kept as shared state and replaced by their registration methods.
 */
package com.aldelin.appcloud.h5container.ability.depend.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.model.VoiceInfo;
import com.aldelin.appcloud.share.plugin.media.audiorecorder.AmrRecorderManager;
import com.aldelin.appcloud.share.plugin.media.audiorecorder.AudioManager;
import com.aldelin.appcloud.share.plugin.media.audiorecorder.MediaPlayManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecorderProvider {

  /**
   * Receives name, path and size when the recorder posts message 1; set through onVoiceRecordEnd.
   */
  private OnMessagePostListener onVoiceRecordEndListener;
  /**
   * Receives the played file path after a playback started by playVoice completes; set through
   * onVoicePlayEnd.
   */
  private OnMessagePostListener onVoicePlayEndListener;
  private static volatile AudioRecorderProvider instance;
  /**
   * Backend chosen by the last startRecord; it starts as false, so stopRecord without a prior
   * start goes to AudioManager.
   */
  private boolean useAmr = false;

  public static AudioRecorderProvider getInstance() {
    if(instance == null){
      synchronized (AudioRecorderProvider.class){
        if(instance == null){
          instance = new AudioRecorderProvider();
        }
      }
    }
    return instance;
  }

  public AudioRecorderProvider() {

  }
  /**
   * Convenience overload that records with the default, non-AMR backend.
   */
  public void startRecord(final Context context,final OnMessagePostListener handler){
    startRecord(context,false,handler);
  }

  public void startRecord(final Context context,boolean useAmr,final OnMessagePostListener handler){

    // Handler(Callback) binds to the calling thread's Looper, so this must run on a thread that
    // has one; the recorder's messages are handled there.
    Handler recordHandler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        switch (msg.what){
          // Message 0 reports name and path to the caller; if the file does not exist yet, an
          // empty JSON object is still sent.
          case 0:
            JSONObject info = new JSONObject();
            File file = new File(getResultFilePath(context,useAmr));
            try {
              if (file.exists()) {
                info.put("file_name", file.getName());
                info.put("file_path", file.getPath());
              }
            }catch (JSONException e){
              e.printStackTrace();
              handler.onFailed(e.getMessage());
            }
            handler.onResult(info);
            break;
          // Message 1 goes only to the record-end listener and adds file_size; with no listener
          // registered it is dropped.
          case 1:
            if (onVoiceRecordEndListener != null) {
              JSONObject proInfo = new JSONObject();
              File file1 = new File(getResultFilePath(context,useAmr));
              try {
                if (file1.exists()) {
                  proInfo.put("file_name", file1.getName());
                  proInfo.put("file_path", file1.getPath());
                  proInfo.put("file_size",file1.length());
                }
              } catch (JSONException e) {
                e.printStackTrace();
                handler.onFailed(e.getMessage());
              }
              onVoiceRecordEndListener.onProgress(proInfo);
            }
            break;
        }
        return false;
      }
    });
    // Both managers are obtained with the same record directory, and stopRecord and
    // getResultFilePath ask that directory's manager again to reach the same recorder.
    if(useAmr){
      AmrRecorderManager.getInstance(getRecordPath(context)).prepareAudio(recordHandler);
      this.useAmr = true;
    }else{
      AudioManager.getInstance(getRecordPath(context)).prepareAudio(recordHandler);
      this.useAmr = false;
    }

  }


  public void stopRecord(Context context, final OnMessagePostListener handler) {
    String path = "";
    // AMR recordings are finished with stopRecord, the default backend with release; the path is
    // read afterwards from the same manager.
    if(useAmr){
      AmrRecorderManager.getInstance(getRecordPath(context)).stopRecord();
      path = AmrRecorderManager.getInstance(getRecordPath(context)).getRecordFilPath();
    }else{
      AudioManager.getInstance(getRecordPath(context)).release();
      path = AudioManager.getInstance(getRecordPath(context)).getRecordFilPath();
    }
    // An empty path leaves nothing to report, so the caller gets onFailed and no result.
    if(TextUtils.isEmpty(path)){
      handler.onFailed("路径为空！");
      return;
    }
    File file = new File(path);
    JSONObject info = new JSONObject();
    try {
      if (file.exists()) {
        info.put("file_name", file.getName());
        info.put("file_path", file.getPath());
        info.put("file_size",file.length());
      }
    }catch (JSONException e){
      e.printStackTrace();
      handler.onFailed(e.getMessage());
    }
    handler.onResult(info);
  }

  public void playVoice(Context context, final VoiceInfo info, final OnMessagePostListener handler){
    // A paused player is resumed instead of loading info.filePath again, and the caller gets
    // "start" just as for a fresh play.
    if(MediaPlayManager.hasPaused()){
      MediaPlayManager.resume();
      handler.onResult("start");
      return;
    }
    try {
      MediaPlayManager.playSound(context, info.filePath, new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          handler.onResult("complete");
          //播放完毕通知
          if (onVoicePlayEndListener != null) {
            JSONObject info1 = new JSONObject();
            try {
              info1.put("file_path", info.filePath);
            }catch (JSONException e){
              e.printStackTrace();
            }
            onVoicePlayEndListener.onProgress(info1);
          }

        }
      }, new MediaPlayManager.OnFailListener() {
        @Override
        public void onFail(String errorMassage) {
          handler.onFailed(errorMassage);
        }
      });
      // Sent as soon as playback is requested; "complete" follows later from the completion
      // listener.
      handler.onResult("start");
    }catch (Exception e){
      handler.onFailed(e.getMessage());
      e.printStackTrace();
    }
  }

  public void pauseVoice(final OnMessagePostListener handler){
    MediaPlayManager.pause();
    handler.onResult("");
  }

  public void stopVoice(final OnMessagePostListener handler){
    MediaPlayManager.release();
    handler.onResult("");
  }

  /**
   * Only one listener is held: the previous one gets an empty onResult before it is replaced, and
   * passing null clears it after that notice.
   */
  public void onVoiceRecordEnd(final OnMessagePostListener handler){
    if(onVoiceRecordEndListener != null){
      onVoiceRecordEndListener.onResult("");
    }
    this.onVoiceRecordEndListener = handler;

  }
  public void onVoicePlayEnd(final OnMessagePostListener handler){
    if(onVoicePlayEndListener != null){
      onVoicePlayEndListener.onResult("");
    }
    this.onVoicePlayEndListener = handler;

  }

  /**
   * Prefers the external cache directory when it exists, otherwise the internal cache; for
   * example, an external cache at /a/cache yields /a/cache/record.
   */
  public String getRecordPath(Context context){
    String path;
    File externalCacheDir = context.getExternalCacheDir();
    if(externalCacheDir != null && externalCacheDir.exists()){
      path = externalCacheDir.getPath();
    }else{
      path = context.getCacheDir().getPath();
    }
    return path+ File.separator+"record";
  }

  /**
   * Deletes only direct children, and File.delete fails on non-empty subdirectories, so those
   * stay; a null listing throws inside the try and is swallowed by the catch.
   */
  public void clearHistory(Context context){
    try {

      File file = new File(getRecordPath(context));
      if(file.exists() && file.isDirectory()){
        for (File child : file.listFiles()){
          child.delete();
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Uses the useAmr argument rather than the field, so the handler reads from the backend chosen
   * by its own startRecord call.
   */
  private String getResultFilePath(Context context,boolean useAmr){
    String path = "";
    if(useAmr){
      path = AmrRecorderManager.getInstance(getRecordPath(context)).getRecordFilPath();
    }else{
      path = AudioManager.getInstance(getRecordPath(context)).getRecordFilPath();
    }
    return path;
  }
}
