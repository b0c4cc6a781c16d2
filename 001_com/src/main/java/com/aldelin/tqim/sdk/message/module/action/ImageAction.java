package com.aldelin.tqim.sdk.message.module.action;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;

import java.io.File;

/**
 * Sends a picture from the gallery.
 */
public class ImageAction extends PickFileAction {
    public ImageAction() {
        super(R.drawable.tqim_message_plus_image_selector, R.string.tqim_input_panel_image, "image/*");
    }

    @Override
    protected void onFilePicked(File file) {
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getGroupId(), getSessionType(), file, file.getName()));
    }
}
