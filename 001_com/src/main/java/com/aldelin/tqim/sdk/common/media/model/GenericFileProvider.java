package com.aldelin.tqim.sdk.common.media.model;

import androidx.core.content.FileProvider;

/**
 * 自定义通用文件提供类
 */

public class GenericFileProvider extends FileProvider {
}
