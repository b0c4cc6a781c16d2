/*
 * Contract for pluggable file transfer: each request starts an upload of a File or a download from
 * a URL to a local path, and returns a task whose cancel stops it.
 */
package com.aldelin.tqim.sdk.common.attach;

import com.aldelin.tqim.sdk.common.attach.upload.AttachUpDownTask;

import java.io.File;

/**
 * 可以实现此接口为UIKit提供自定义的文件上传服务。IAttachmentUploadProvider不提供，则使用默认的IM SDK内的上传服务。
 *
 */
public interface IAttachmentUploadProvider {

    /**
     * 请求上传文件。回调在主线程，不用处理线程同步问题。
     * @param filePath
     * @param callback
     */
    AttachUpDownTask requestUploadAttach(File filePath, AttachmentUploadCallback callback);


    AttachUpDownTask requestDownloadAttach(String url,String toPath,AttachmentDownloadCallback callback);
}
