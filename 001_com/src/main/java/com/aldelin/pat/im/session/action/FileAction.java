/*
 * Sends a file from the chat input panel. onClick opens the file browser for a result, and
 * onActivityResult reads the chosen path from the EXTRA_DATA_PATH extra. It then builds a file
 * message for the current account, group and session type and sends it.
 */
package com.aldelin.pat.im.session.action;

import android.content.Intent;

import com.aldelin.pat.R;
import com.aldelin.pat.im.file.browser.FileBrowserActivity;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;
import com.aldelin.tqim.sdk.message.module.action.BaseAction;

import io.openim.android.sdk.models.Message;

import java.io.File;

public class FileAction extends BaseAction {


    public FileAction() {
        super(R.drawable.tqim_message_plus_file_selector, R.string.tqim_input_panel_file);
    }

    private void chooseFile() {
        FileBrowserActivity.startActivityForResult(getActivity(), makeRequestCode(3));
    }

    @Override
    public void onClick() {
        chooseFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode != 3) {
            return;
        }
        String path = data.getStringExtra("EXTRA_DATA_PATH");
        File file = new File(path);
        // The last segment of the chosen path is passed as the file's name.
        Message message = MessageBuilder.createFileMessage(getAccount(), getGroupId(), getSessionType(), file, file.getName());

        sendMessage(message);
    }
}
