package com.aldelin.pat.im.session.viewholder;

import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.aldelin.pat.R;
import com.aldelin.tqim.sdk.common.util.file.AttachmentStore;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;
import com.aldelin.tqim.sdk.message.viewholder.MsgViewHolderBase;

import java.io.File;

/**
 * A file message: its name, size and transfer progress; a tap opens the file once it is on the
 * device, else downloads it.
 */
public class MsgViewHolderFile extends MsgViewHolderBase {
    private TextView fileName;
    private TextView fileStatus;

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.tqim_message_item_file;
    }

    @Override
    public void inflateContentView() {
        fileName = view.findViewById(R.id.message_item_file_name);
        fileStatus = view.findViewById(R.id.message_item_file_status);
    }

    @Override
    public void bindContentView() {
        fileName.setText(message.getFileElem().getFileName());
        String size = Formatter.formatFileSize(context, AttachmentHelper.getSize(message));
        int percent = getMsgAdapter().getProgress(message);
        fileStatus.setText(percent >= 0 && percent < 100 ? size + "  " + percent + "%" : size);
    }

    @Override
    protected void onItemClick() {
        String path = AttachmentHelper.getPath(message);
        if (AttachmentStore.isFileExist(path)) {
            String ext = AttachmentHelper.getExtension(message);
            String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context,
                    "com.aldelin.pat.fileprovider", new File(path)), mime == null ? "*/*" : mime)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, null));
        } else if (!getMsgAdapter().isTransferring(message)) {
            MessageServiceHelper.downloadAttachment(message, false, null);
        }
    }
}
