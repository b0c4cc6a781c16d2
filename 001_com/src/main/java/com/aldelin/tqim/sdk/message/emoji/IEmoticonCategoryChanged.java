/*
 * Callback that is invoked with a direction value when the emoticon category changes.
 */
package com.aldelin.tqim.sdk.message.emoji;

public interface IEmoticonCategoryChanged {
    void onCategoryChanged(int dir);
}
