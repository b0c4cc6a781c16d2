/*
 * Downloads a splash image with OkDownload into the folder NavigationManager provides and, on
 * completion, renames it to splash plus the original extension so getSplashBackgroundPath can find
 * it. The constructor fixes the queue settings; each startDownload commits a new context for one
 * URL and starts it with this object as listener. The other listener hooks are empty, so errors,
 * retries and progress have no effect here.
 */
package com.aldelin.appcloud.h5container.ability.navigation;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.aldelin.appcloud.h5container.ability.AbilitySets;

import java.io.File;

public class SplashDownloadEngine extends DownloadListener3 {
  private String splashParentPath;
  private DownloadContext downloadContext;
  /**
   * Shared template: each commit builds a context that inherits its parent folder and progress
   * interval.
   */
  private DownloadContext.QueueSet queueSet;

  public SplashDownloadEngine() {
    splashParentPath = NavigationManager.getInstance().getSplashBackgroundParentPath();
    queueSet = new DownloadContext.QueueSet();

    File file = new File(splashParentPath);
    queueSet.setParentPathFile(file);
    queueSet.setMinIntervalMillisCallbackProcess(AbilitySets.getFileTransformProgressInterval());
  }

  public void startDownload(String url) {
    DownloadContext.Builder builder = queueSet.commit();
    builder.bind(url);
    downloadContext = builder.build();
    // The second argument runs the bound tasks serially; only one task is bound per call.
    downloadContext.start(this, true);
  }

  @Override
  protected void started(@NonNull DownloadTask task) {
  }

  @Override
  protected void completed(@NonNull DownloadTask task) {
    renameToSplash(task);
  }

  /**
   * Example: a finished file photo.jpg becomes splash.jpg in the same folder; a name with no
   * usable dot, such as banner, becomes splashbanner because extensionOf then returns the whole
   * name.
   */
  private File renameToSplash(@NonNull DownloadTask task) {
    File file = task.getFile();
    String fileName = file.getName();
    String extensionName = extensionOf(fileName);
    fileName = "splash" + extensionName;
    File splashFile = new File(file.getParent(), fileName);
    task.getFile().renameTo(splashFile);
    return splashFile;
  }

  @Override
  protected void canceled(@NonNull DownloadTask task) {

  }

  @Override
  protected void error(@NonNull DownloadTask task, @NonNull Exception e) {

  }

  @Override
  protected void warn(@NonNull DownloadTask task) {

  }

  @Override
  public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

  }

  @Override
  public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset,
                        long totalLength) {

  }

  @Override
  public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {

  }

  /**
   * Returns the text from the last dot to the end, dot included, so a.tar.gz gives .gz. With no
   * dot, or a dot as the last character as in file., the whole input comes back; null or empty
   * input is returned as is.
   */
  public static String extensionOf(String fileUrl) {
    if (fileUrl == null || fileUrl.length() <= 0) {
      return fileUrl;
    }

    int dotIndex = fileUrl.lastIndexOf('.');
    String ext = fileUrl;

    if (dotIndex > -1 && dotIndex < (fileUrl.length() - 1)) {
      ext = fileUrl.substring(dotIndex);
    }
    return ext;
  }
}
