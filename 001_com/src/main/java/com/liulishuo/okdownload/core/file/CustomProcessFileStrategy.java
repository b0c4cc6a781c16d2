package com.liulishuo.okdownload.core.file;

/**
 * The file strategy that ServicePack4Api29 puts into OkDownload; it keeps the library's own handling.
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {
}
