package com.aldelin.tqim.sdk.message.module.action;

import android.media.MediaMetadataRetriever;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;

import java.io.File;

/**
 * Sends a video from the gallery, with its length and size read from the file.
 */
public class VideoAction extends PickFileAction {
    public VideoAction() {
        super(R.drawable.tqim_message_plus_video_selector, R.string.tqim_input_panel_video, "video/*");
    }

    @Override
    protected void onFilePicked(File file) {
        long duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // Unknown length and size.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing to free.
            }
        }
        sendMessage(MessageBuilder.createVideoMessage(getAccount(), getGroupId(), getSessionType(), file, duration, width, height));
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
