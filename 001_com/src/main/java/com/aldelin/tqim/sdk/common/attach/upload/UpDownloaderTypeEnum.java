/*
 * Lists the transfer backends; only Oss is defined.
 */
package com.aldelin.tqim.sdk.common.attach.upload;

/**
 * Description: OSS、minio、其他
 */
public enum UpDownloaderTypeEnum {
    Oss;
}
