/*
 * Full-screen, swipeable viewer for the picture messages of the conversation that holds a given
 * message. start passes the message (and an optional menu flag) in the intent, and handleIntent
 * reads them back. onCreate then sets up the toolbar and asks the message service for that
 * conversation's history of one message type. On success the non-GIF picture messages are
 * collected in reverse order, the opened message's position is found, and a pager of
 * MessagePicturePageFragment pages opens at that position. As SlideCloseCallback, the activity
 * hides the action bar while a page is dragged and shows it again when the drag returns to rest.
 */
package com.aldelin.tqim.sdk.message.watch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.attach.upload.AttachUpDownTask;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.common.dialog.CustomAlertDialog;
import com.aldelin.tqim.sdk.common.util.media.ImageUtil;
import com.aldelin.tqim.sdk.common.widget.SlideCloseLayout;
import com.aldelin.tqim.sdk.listener.RequestCallback;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;

import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each page gets its message through setData in instantiateItem, not from fragment arguments.
 */
public class WatchMessagePicture2Activity extends BaseActivity implements SlideCloseLayout.SlideCloseCallback {

    private static final String INTENT_EXTRA_IMAGE = "INTENT_EXTRA_IMAGE";
    private static final String INTENT_EXTRA_MENU = "INTENT_EXTRA_MENU";

    private static final String TAG = WatchMessagePicture2Activity.class.getSimpleName();

    /**
     * Opens the viewer with the menu button shown, because handleIntent defaults the menu flag to
     * true.
     */
    public static void start(Context context, Message message) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_IMAGE, message);
        intent.setClass(context, WatchMessagePicture2Activity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, Message message, boolean isShowMenu) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_IMAGE, message);
        intent.putExtra(INTENT_EXTRA_MENU, isShowMenu);
        intent.setClass(context, WatchMessagePicture2Activity.class);
        context.startActivity(intent);
    }

    protected CustomAlertDialog alertDialog;
    private ViewPager imageViewPager;
    private Message message;
    private boolean isShowMenu; // 是否显示..按钮
    private AttachUpDownTask downloadTask;

    /**
     * Filled once by the history query and read by the pager adapter; starts empty so getCount is
     * 0 before the query returns.
     */
    private List<Message> imageMsgList;
    /**
     * Stays 0 when the opened message is not in the list, for example a GIF, which the query
     * result filter drops.
     */
    private int firstDisplayImageIndex;
    private PagerAdapter adapter;


    public WatchMessagePicture2Activity() {
        this.imageMsgList = new ArrayList<>();
        this.firstDisplayImageIndex = 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_watch_picture_2_activity;
    }

    @Override
    protected void handleIntent(Intent intent) {
        message = (Message) intent.getSerializableExtra(INTENT_EXTRA_IMAGE);
        // Defaults to true, so the one-argument start still shows the menu.
        isShowMenu = intent.getBooleanExtra(INTENT_EXTRA_MENU, true);
    }

    @Override
    protected void setupViews() {
        alertDialog = new CustomAlertDialog(this);
        imageViewPager = findViewById(R.id.view_pager_image);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate inflates the layout, or the layout would
        // not use it.
        setTheme(R.style.TQIM_ImagePagerTheme);
        super.onCreate(savedInstanceState);
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(R.id.toolbar, options);
        setActionBarTitle("");
        initActionbar();
        loadMsgAndDisplay();
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter lets the pager release its page fragments before the activity goes
        // away.
        imageViewPager.setAdapter(null);
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        super.onDestroy();
    }

    private void initActionbar() {
        TextView menuBtn = (TextView) findViewById(R.id.actionbar_menu);
        if (isShowMenu) {
            menuBtn.setVisibility(View.VISIBLE);
            // The menu opens the picture/video menu screen for the message the viewer was started
            // with, not the page currently shown.
            menuBtn.setOnClickListener(v ->
                    WatchPicAndVideoMenuActivity.startActivity(this, message));
        } else {
            menuBtn.setVisibility(View.GONE);
        }
    }

    private void loadMsgAndDisplay() {
        queryImageMessages();
    }

    private void queryImageMessages() {
        // Builds an empty anchor message from the same sender, receiver, group and session type,
        // so the query covers this conversation.
        Message anchor = MessageBuilder.createEmptyMessage(message.getSendID(), message.getRecvID(), message.getGroupID(), message.getSessionType(), 0L);
        // Integer.MAX_VALUE is passed as the limit argument so the whole history of this type is
        // requested in one call.
        MessageServiceHelper.getHistoryMessageListByType(102, anchor, Integer.MAX_VALUE, new RequestCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                for (Message image : result) {
                    // Keeps only messages that have a picture element whose source type
                    // ImageUtil.isGif rejects.
                    if (image.getPictureElem() != null && !ImageUtil.isGif(image.getPictureElem().getSourcePicture().getType())) {
                        imageMsgList.add(image);
                    }
                }
                // Reverses the collected order. Example: a result [C, B, A] becomes [A, B, C], and
                // the index search below runs on the reversed list.
                Collections.reverse(imageMsgList); // 逆序，方便换页处理
                setDisplayIndex();
                setViewPagerAdapter();
            }

            @Override
            public void onFailed(int code) {
                // On failure or exception no adapter is set, so the pager stays empty.
                Log.i(TAG, "query msg by type failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void setDisplayIndex() {
        // Takes the first match by clientMsgID; with no match the index keeps its initial 0.
        for (int i = 0; i < imageMsgList.size(); i++) {
            Message imageObject = imageMsgList.get(i);
            if (compareObjects(message, imageObject)) {
                this.firstDisplayImageIndex = i;
                break;
            }
        }
    }

    // 比较消息是否相同
    protected boolean compareObjects(Message t1, Message t2) {
        return t1.getClientMsgID().equals(t2.getClientMsgID());
    }


    private void setViewPagerAdapter() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state; its neighbours are created but stay started.
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return MessagePicturePageFragment.newInstance(imageMsgList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Runs for new and restored fragments alike, so each page gets its message even
                // when the state adapter rebuilt it from saved state with no setData call.
                MessagePicturePageFragment fragment = (MessagePicturePageFragment) super.instantiateItem(container, position);
                fragment.setData(imageMsgList.get(position));
                return fragment;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged.
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                return imageMsgList == null ? 0 : imageMsgList.size();
            }
        };
        imageViewPager.setAdapter(adapter);
        // Set after the adapter so the pager opens at the message the user tapped rather than at
        // the first picture.
        imageViewPager.setCurrentItem(firstDisplayImageIndex);
    }

    @Override
    public void onStartSlide() {
        // A drag toward closing hides the action bar; onReleasedToResume shows it again when the
        // page settles back.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onReleasedToPendingResume() {

    }

    @Override
    public void onReleasedToResume() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void onReleasedToPendingClose() {

    }

    @Override
    public void onReleasedToClose() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Overrides the closing animation: no enter animation, with the activity zooming out
        // quickly as it leaves.
        overridePendingTransition(0, R.anim.tqim_zoom_out_fast);
    }
}
