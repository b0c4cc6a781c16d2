package com.aldelin.tqim.sdk.message.viewholder;

import android.widget.TextView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A tip in the middle of the list: a group notification or a revoked message.
 */
public class MsgViewHolderTip extends MsgViewHolderBase {
    private TextView textView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.tqim_message_item_tip;
    }

    @Override
    public void inflateContentView() {
        textView = view.findViewById(R.id.message_item_tip_text);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    public void bindContentView() {
        if (message.getContentType() == 111) {
            textView.setText(isReceivedMessage()
                    ? context.getString(R.string.tqim_message_revoked_other, message.getSenderNickname())
                    : context.getString(R.string.tqim_message_revoked_self));
        } else {
            textView.setText(message.getNotificationElem() == null ? "" : message.getNotificationElem().getGoodDefaultTips());
        }
    }
}
