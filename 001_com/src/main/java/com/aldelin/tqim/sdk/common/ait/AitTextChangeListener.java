package com.aldelin.tqim.sdk.common.ait;

/**
 * start and length are character offsets within the edited text.
 */
public interface AitTextChangeListener {

    /**
     * 文本增加
     * @param text 新输加的文本
     */
    void onTextAdd(String text, int start, int length);

    /**
     * 文本删除
     */
    void onTextDelete(int start, int length);
}
