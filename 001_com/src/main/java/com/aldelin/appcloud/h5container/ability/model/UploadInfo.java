package com.aldelin.appcloud.h5container.ability.model;

import com.aldelin.appcloud.sdk.filetransfer.download.model.UploadRequest;

/**
 * The files a page asks to upload, with the URL, headers and form parameters.
 */
public class UploadInfo extends UploadRequest {
}
