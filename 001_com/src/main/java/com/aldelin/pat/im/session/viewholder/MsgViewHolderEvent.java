/*
 * Renders an event-card message in the chat list. inflateContentView looks up the card's views
 * once. bindContentView runs for each bound message: it sets the bubble side and padding, then
 * fills the number, title, description, time and place from the message's custom data. It also
 * wires the copy button to put the event number on the clipboard and show a toast.
 */
package com.aldelin.pat.im.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.aldelin.pat.R;
import com.aldelin.pat.im.event.EventMsg;
import com.aldelin.tqim.sdk.common.util.ClipboardUtil;
import com.aldelin.tqim.sdk.common.util.ScreenUtil;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.aldelin.tqim.sdk.message.viewholder.MsgViewHolderBase;

import io.openim.android.sdk.models.CustomElem;

public class MsgViewHolderEvent extends MsgViewHolderBase {

    private View containerView;
    private View containerEventNumber;
    private TextView tvEventNumber;
    private View copyEventNumber;
    private TextView tvEventTitle;
    private TextView tvEventDesc;
    private TextView tvEventOccurTime;
    private TextView tvEventOccurPlace;

    public MsgViewHolderEvent(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.tqim_message_item_event;
    }

    @Override
    public void inflateContentView() {
        containerView = view.findViewById(R.id.message_item_event_container);
        containerEventNumber = view.findViewById(R.id.message_item_event_number_container);
        tvEventNumber = view.findViewById(R.id.message_item_event_number);
        copyEventNumber = view.findViewById(R.id.message_item_copy_event_number);
        tvEventTitle = view.findViewById(R.id.message_item_event_title);
        tvEventDesc = view.findViewById(R.id.message_item_event_desc);
        tvEventOccurTime = view.findViewById(R.id.message_item_event_occur_time);
        tvEventOccurPlace = view.findViewById(R.id.message_item_event_occur_place);
    }

    @Override
    public void bindContentView() {
        layoutDirection();
        CustomElem customElem = message.getCustomElem();
        // Binding this holder to a message whose custom data is not an EventMsg throws a
        // ClassCastException here.
        EventMsg customEventMsg = (EventMsg) customElem.getCustomData();
        tvEventNumber.setText(customEventMsg.getNumber());
        tvEventTitle.setText(customEventMsg.getTitle());
        tvEventDesc.setText(customEventMsg.getDesc());
        tvEventOccurTime.setText(customEventMsg.getOccurTime());
        tvEventOccurPlace.setText(customEventMsg.getOccurPlace());
        // The listener is replaced on every bind, so a recycled row copies the number of the
        // message it currently shows.
        copyEventNumber.setOnClickListener(v -> onCopyEventNumber(customEventMsg));
    }

    private void layoutDirection() {
        // Received messages use the left bubble with 15dp padding on the left and 10dp on the
        // right. Sent messages mirror this, putting the 15dp on the right, and top and bottom stay
        // at 8dp in both cases.
        if (isReceivedMessage()) {
            containerView.setBackgroundResource(leftBackground());
            containerView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            containerView.setBackgroundResource(rightBackground());
            containerView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    private void onCopyEventNumber(EventMsg item) {
        // The copied text is the same event number that is shown in tvEventNumber.
        ClipboardUtil.clipboardCopyText(context, item.getNumber());
        ToastHelper.showToast(context, context.getResources().getString(R.string.im_message_event_no_copy_tip));
    }
}
