/*
 * Receives emoticon picks: an emoji by its key, a sticker by package and name.
 */
package com.aldelin.tqim.sdk.message.emoji;

public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);
    void onStickerSelected(String packageName, String stickerName);
}
