package com.aldelin.tqim.sdk.message.viewholder;

import android.widget.TextView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;

import io.openim.android.sdk.models.LocationElem;

/**
 * A text row; other messages without a row of their own show a short text for their kind.
 */
public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView textView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.tqim_message_item_text;
    }

    @Override
    public void inflateContentView() {
        textView = view.findViewById(R.id.message_item_text_body);
    }

    @Override
    public void bindContentView() {
        textView.setText(getDisplayText());
    }

    /** A place opens in the host's map page. */
    @Override
    protected void onItemClick() {
        LocationElem place = message.getLocationElem();
        if (message.getContentType() == 109 && place != null) {
            TQimSDK.getInstance().getTQimConfiguration().getLocationProvider()
                    .openMap(context, place.getLongitude(), place.getLatitude(), place.getDescription());
        }
    }

    protected String getDisplayText() {
        switch (message.getContentType()) {
            case 101:
                return message.getContent();
            case 105:
                return "[文件] " + AttachmentHelper.getFileName(message);
            case 109:
                return "[位置] " + (message.getLocationElem() == null ? "" : message.getLocationElem().getDescription());
            case 110:
                return message.getCustomElem() != null && message.getCustomElem().getDescription() != null
                        && !message.getCustomElem().getDescription().isEmpty()
                        ? "[" + message.getCustomElem().getDescription() + "]" : "[自定义消息]";
            default:
                return "[暂不支持的消息]";
        }
    }
}
