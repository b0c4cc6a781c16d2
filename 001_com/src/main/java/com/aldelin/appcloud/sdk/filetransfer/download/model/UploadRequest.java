/*
 * Public-field holder for one upload call: target URL, headers, parameters and local file paths.
 */
package com.aldelin.appcloud.sdk.filetransfer.download.model;

import java.util.List;
import java.util.Map;

public class UploadRequest {
    public String url;
    public Map<String, String> headers; //Map 结构的上传文件请求头
    public Map<String, String> params; //request param
    public List<String> filePaths; //需要上传的文件路径
}
