package com.aldelin.appcloud.sdk.filetransfer.download;

import com.aldelin.appcloud.sdk.filetransfer.download.model.UploadRequest;

interface IUploadEngine {
    void startUpload(UploadRequest uploadRequest);
}
