/*
 * Adapts the host's download and upload models to the file transfer SDK's request types, and turns
 * SDK callbacks into calls on the host's listeners. init configures the shared FileTransferManager
 * from AbilitySets, and ConfigProvider replaces that configuration with caller-chosen values. Each
 * transfer method registers its callback on the manager before starting the transfer, so the
 * callback is in place when events arrive. Download outcomes reach the listener as DownloadReport
 * objects built by transferResutl.
 */
package com.aldelin.appcloud.h5container.ability.depend.provider;

import android.content.Context;

import com.aldelin.appcloud.h5container.ability.AbilitySets;
import com.aldelin.appcloud.h5container.ability.callback.DownloadCallback2;
import com.aldelin.appcloud.h5container.ability.callback.DownloadReportListener;
import com.aldelin.appcloud.h5container.ability.model.DownloadInfo;
import com.aldelin.appcloud.h5container.ability.model.DownloadReport;
import com.aldelin.appcloud.h5container.ability.model.UploadInfo;
import com.aldelin.appcloud.sdk.filetransfer.download.FileDownloadCallback;
import com.aldelin.appcloud.sdk.filetransfer.download.FileTransferConfig;
import com.aldelin.appcloud.sdk.filetransfer.download.FileTransferManager;
import com.aldelin.appcloud.sdk.filetransfer.download.FileUploadCallback;
import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadRequest;
import com.aldelin.appcloud.sdk.filetransfer.download.model.DownloadResult;
import com.aldelin.appcloud.sdk.filetransfer.download.model.UploadRequest;

import java.io.File;

public class FileTransferProvider {

  private static volatile FileTransferProvider instance;

  public static FileTransferProvider getInstance() {
    if(instance == null){
      synchronized (FileTransferProvider.class){
        if(instance == null){
          instance = new FileTransferProvider();
        }
      }
    }
    return instance;
  }

  public FileTransferProvider() {
  }

  /**
   * The Context parameter is not used; the download path and progress interval come from
   * AbilitySets.
   */
  public void init(Context context){

    FileTransferConfig config = new FileTransferConfig();

    config.setDownloadPath(AbilitySets.getAbilityCachePath());
    config.setTransferProgressInterval(AbilitySets.getFileTransformProgressInterval());
    FileTransferManager.getInstance().init(config);

  }
  /**
   * Builds a fresh config, so any setting other than path and interval takes whatever a new
   * FileTransferConfig holds, not the earlier value.
   */
  public void ConfigProvider(String saveDirPath,int transferInterval){
    FileTransferConfig config = new FileTransferConfig();
    config.setDownloadPath(saveDirPath);
    config.setTransferProgressInterval(transferInterval);
    FileTransferManager.getInstance().setConfig(config);
  }

  public void startDownload(DownloadInfo downloadInfo, final DownloadReportListener callBack){

    DownloadRequest downloadRequest = new DownloadRequest();

    // Only the file list is copied from downloadInfo into the request.
    downloadRequest.fileInfos = downloadInfo.fileInfos;

    // Both outcomes pass through transferResutl, so the listener sees a DownloadReport rather than
    // the SDK's DownloadResult; progress is forwarded together with its file.
    FileTransferManager.getInstance().setFileDownloadCallback(new FileDownloadCallback() {
      @Override
      public void onSuccess(DownloadResult downloadResult) {
        callBack.onDownloadStart(transferResutl(downloadResult));
      }

      @Override
      public void onFail(DownloadResult downloadResult) {
        callBack.onDownloadFinish(transferResutl(downloadResult));

      }

      @Override
      public void onProgress(float progress, long current, long total, File file) {
        callBack.onProgress(progress, current, total, file);
      }
    });
    FileTransferManager.getInstance().startDownload(downloadRequest);
  }

  public void startUpload(final UploadInfo uploadInfo, final DownloadCallback2 callBack){
    UploadRequest uploadRequest = new UploadRequest();
    uploadRequest.url = uploadInfo.url;
    uploadRequest.headers = uploadInfo.headers;
    uploadRequest.params = uploadInfo.params;
    uploadRequest.filePaths = uploadInfo.filePaths;
    // The SDK's upload id is dropped; callBack receives only the message, the error, or the
    // progress and total.
    FileTransferManager.getInstance().setFileUploadCallback(new FileUploadCallback() {
      @Override
      public void onSuccess(String msg, int id) {
        callBack.onSuccess(msg);
      }

      @Override
      public void onFail(String error, int id) {
          callBack.onFail(error);
      }

      @Override
      public void onProgress(float progress, long total, int id) {
        callBack.onProgress(progress, total);
      }
    });
    FileTransferManager.getInstance().startUpload(uploadRequest);

  }

  /**
   * Copies the request count and appends the complete and failed file lists onto the new report's
   * own lists; for example, 3 requested with 2 complete and 1 failed gives a report with count 3
   * and those same three entries.
   */
  private DownloadReport transferResutl(DownloadResult downloadResult){
    DownloadReport report = new DownloadReport();
    report.setRequestCount(downloadResult.getRequestCount());
    report.getCompleteFiles().addAll(downloadResult.getCompleteFiles());
    report.getFailedFiles().addAll(downloadResult.getFailedFiles());
    return report;
  }

}
