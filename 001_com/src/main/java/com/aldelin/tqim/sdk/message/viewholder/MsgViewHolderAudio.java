package com.aldelin.tqim.sdk.message.viewholder;

import android.widget.TextView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.util.file.AttachmentStore;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.aldelin.tqim.sdk.message.audio.MessageAudioControl;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;

/**
 * An audio message: its length; a tap plays it, or stops it when it is playing.
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {
    private TextView durationText;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.tqim_message_item_audio;
    }

    @Override
    public void inflateContentView() {
        durationText = view.findViewById(R.id.message_item_audio_duration);
    }

    @Override
    public void bindContentView() {
        long seconds = message.getSoundElem() == null ? 0 : message.getSoundElem().getDuration();
        boolean playing = MessageAudioControl.getInstance(context).isPlayingAudio(message);
        durationText.setText((playing ? "▶ " : "") + seconds + "\"");
    }

    @Override
    protected void onItemClick() {
        MessageAudioControl control = MessageAudioControl.getInstance(context);
        if (control.isPlayingAudio(message)) {
            control.stopAudio();
        } else if (AttachmentStore.isFileExist(AttachmentHelper.getPath(message))) {
            control.startPlayAudio(message, null);
        } else {
            MessageServiceHelper.downloadAttachment(message, false, null);
        }
        getMsgAdapter().notifyDataSetChanged();
    }
}
