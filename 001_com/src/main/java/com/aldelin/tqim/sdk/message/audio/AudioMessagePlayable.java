/*
 * Wraps a chat Message as a Playable, giving the audio player its duration, its file path and a
 * test of whether two items are the same message.
 */
package com.aldelin.tqim.sdk.message.audio;

import com.aldelin.tqim.sdk.common.media.audioplayer.Playable;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;
import com.aldelin.tqim.sdk.message.helper.MessageHelper;

import io.openim.android.sdk.models.Message;

//
// An implementation of the Playable interface that wraps the Message object for
// playing an audio message.
//
public class AudioMessagePlayable implements Playable {
    private final Message message;

    public Message getMessage() {
        return message;
    }

    public AudioMessagePlayable(Message message) {
        this.message = message;
    }

    @Override
    public long getDuration() {
        // The message must carry a sound element, because getSoundElem() is read without a null
        // check.
        return AttachmentHelper.getDuration(message.getSoundElem().getDuration());
    }

    @Override
    public String getPath() {
        return AttachmentHelper.getPath(message);
    }

    @Override
    public boolean isAudioEqual(Playable audio) {
        // Null or any other Playable kind is never equal; two wrapped messages are compared by
        // MessageHelper.isTheSame.
        if (AudioMessagePlayable.class.isInstance(audio)) {
            return MessageHelper.isTheSame(this.message, ((AudioMessagePlayable) audio).getMessage());
        } else {
            return false;
        }
    }
}
