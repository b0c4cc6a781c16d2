/*
 * Shows the conversation list screen: it sets the toolbar title and a create-group menu action,
 * then hosts the SDK's ConversationListFragment and answers its callbacks. Item clicks open a
 * group or one-to-one session through SessionHelper, and unread count changes are broadcast as a
 * sticky EventBus event. The summary line for one kind of custom message is built here. The event
 * object is created in onViewCreated and reused for every unread count post.
 */
package com.aldelin.pat.im;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.aldelin.pat.R;
import com.aldelin.pat.im.event.EventMsg;
import com.aldelin.pat.im.event.MsgEvent;
import com.aldelin.pat.im.session.SessionHelper;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.conversation.ConversationCallback;
import com.aldelin.tqim.sdk.conversation.ConversationListFragment;

import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.CustomElem;
import io.openim.android.sdk.models.Message;

import org.greenrobot.eventbus.EventBus;

public class SessionListFragment extends BaseFragment {
    final String TAG = "SessionListFragment";
    /**
     * Created in onViewCreated and overwritten on each unread change; while it is still null,
     * unread updates are ignored.
     */
    private MsgEvent event;

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_session_fragment_session_list;
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        registerObservers(false);
        super.onDestroy();
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        event = new MsgEvent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTvToolBarTitleNew = (TextView) findViewById(R.id.tv_tool_bar_title);
        if (mTvToolBarTitleNew != null) {
            mTvToolBarTitleNew.setText(R.string.msg_list_title);
        }
        toolbar.inflateMenu(R.menu.menu_session_list);
        // Only the create-group item is handled; if there is no activity, the case falls through
        // to return false, so the click is reported as unhandled.
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_group_create: {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        TQimSDK.getInstance().startCreateGroup(activity);
                        return true;
                    }
                }
            }
            return false;
        });

        registerObservers(true);
        addConversationListFragment();
    }



    private void registerObservers(boolean register) {

    }

    private void addConversationListFragment() {
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setCallback(new ConversationCallback() {
            @Override
            public void onConversationLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

                Log.d(TAG, "onUnreadCountChange:" + unreadCount);
                if (event == null) {
                    return;
                }
                // Sticky posting keeps the latest count on the bus, so a subscriber that registers
                // later still receives it; the same instance is overwritten each time, for example
                // a count of 3 replaced by 0.
                event.setTypeAndData(MsgEvent.TYPE_UNREAD_MSG_COUNT, unreadCount);
                EventBus.getDefault().postSticky(event);
            }

            // Conversation types other than 1 and 2 match neither branch, so such a click opens
            // nothing.
            @Override
            public void onItemClick(ConversationInfo conversation) {
                // 2: group conversation, 1: single chat
                if (conversation.getConversationType() == 2) {
                    SessionHelper.startGroupSession(getActivity(), conversation.getGroupID(), conversation.getShowName());
                } else if (conversation.getConversationType() == 1) {
                    SessionHelper.startP2PSession(getActivity(), conversation.getUserID());
                }
            }

            @Nullable
            @Override
            public String getDigestOfTipMsg(ConversationInfo recent) {
                // Returns null for any message it does not summarise: a missing latest message, a
                // non-custom content type, a missing custom element, or a custom type other than
                // 101.
                Message message = recent.getLatestMsgObj();
                if (message == null) {
                    return null;
                }
                // 110: custom message content type
                if (message.getContentType() == 110) {
                    CustomElem customElem = message.getCustomElem();
                    if (customElem == null) {
                        return null;
                    }
                    Object customData = customElem.getCustomData();
                    if (customElem.getCustomType() == 101) {
                        // Falls back to an empty number when the custom data is not an EventMsg,
                        // so the tip text is still formatted with an empty slot.
                        String eventNumber = "";
                        if (customData instanceof EventMsg) {
                            EventMsg eventMsg = (EventMsg) customData;
                            eventNumber = eventMsg.getNumber();
                        }
                        return String.format(getString(R.string.msg_service_number_tip), eventNumber);
                    }
                }
                return null;
            }
        });
        // replace drops any conversation list already in fl_container before adding this new one,
        // so only one is ever shown.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

}
