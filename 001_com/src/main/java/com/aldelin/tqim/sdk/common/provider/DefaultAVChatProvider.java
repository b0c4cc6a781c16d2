/*
 * No-op call provider: startAudioVideoCall returns without doing anything, whatever arguments it
 * gets.
 */
package com.aldelin.tqim.sdk.common.provider;

import android.content.Context;

import com.aldelin.tqim.sdk.api.avchat.IAVChatProvider;

public class DefaultAVChatProvider implements IAVChatProvider {

    @Override
    public void startAudioVideoCall(Context context, String accId, String displayName, boolean audioMode) {

    }
}
