package com.aldelin.tqim.sdk.message.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.util.file.AttachmentStore;
import com.aldelin.tqim.sdk.common.util.media.BitmapDecoder;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;
import com.aldelin.tqim.sdk.message.watch.WatchMessagePicture2Activity;

import java.io.File;

/**
 * A picture or a video's cover, with the transfer progress; a tap opens the picture viewer, or
 * plays the video.
 */
public class MsgViewHolderPicture extends MsgViewHolderBase {
    private ImageView imageView;
    private TextView progressText;
    private TextView videoMark;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.tqim_message_item_picture;
    }

    @Override
    public void inflateContentView() {
        imageView = view.findViewById(R.id.message_item_thumb);
        progressText = view.findViewById(R.id.message_item_thumb_progress);
        videoMark = view.findViewById(R.id.message_item_video_mark);
    }

    @Override
    public void bindContentView() {
        videoMark.setVisibility(message.getContentType() == 104 ? View.VISIBLE : View.GONE);
        String thumb = message.getContentType() == 104 ? AttachmentHelper.getThumbPath(message) : AttachmentHelper.getPath(message);
        Bitmap bitmap = AttachmentStore.isFileExist(thumb) ? BitmapDecoder.decodeSampledForDisplay(thumb) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.tqim_image_default);
            if (!TextUtils.isEmpty(AttachmentHelper.getUrl(message)) && !getMsgAdapter().isTransferring(message)) {
                MessageServiceHelper.downloadAttachment(message, message.getContentType() == 104, null);
            }
        }
        int percent = getMsgAdapter().getProgress(message);
        progressText.setVisibility(percent >= 0 && percent < 100 ? View.VISIBLE : View.GONE);
        progressText.setText(percent + "%");
    }

    @Override
    protected void onItemClick() {
        if (message.getContentType() == 102) {
            WatchMessagePicture2Activity.start(context, message);
            return;
        }
        String path = AttachmentHelper.getPath(message);
        if (AttachmentStore.isFileExist(path)) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", new File(path)), "video/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, null));
        } else {
            MessageServiceHelper.downloadAttachment(message, false, null);
        }
    }
}
