package com.aldelin.lib.dialog;

/**
 * 选择类对话框回调的共同父接口
 */
public interface OptionListener {
}
