package com.aldelin.tqim.sdk.message.module.input;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.common.SimpleTextWatcher;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.config.TQimMessageConfiguration;
import com.aldelin.tqim.sdk.media.record.AudioRecorder;
import com.aldelin.tqim.sdk.media.record.IAudioRecordCallback;
import com.aldelin.tqim.sdk.media.record.RecordType;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;
import com.aldelin.tqim.sdk.message.module.Container;
import com.aldelin.tqim.sdk.message.module.action.BaseAction;

import java.io.File;
import java.util.List;

/**
 * The input bar of a chat: text with a send button, hold-to-talk audio, and the "more" grid of
 * actions (picture, video, location and the host's). Activity results go back to the action whose
 * request code they carry.
 */
public class InputPanel implements IAudioRecordCallback {
    private Container container;
    private final View view;
    private final List<BaseAction> actions;
    private final EditText editText;
    private final TextView sendButton;
    private final ImageView moreButton;
    private final TextView switchAudioButton;
    private final TextView audioButton;
    private final LinearLayout actionsLayout;
    private SessionCustomization customization;
    private AudioRecorder audioRecorder;
    private boolean cancelled;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        editText = view.findViewById(R.id.editTextMessage);
        sendButton = view.findViewById(R.id.buttonSendMessage);
        moreButton = view.findViewById(R.id.buttonMoreFuntionInText);
        switchAudioButton = view.findViewById(R.id.buttonAudioMessage);
        audioButton = view.findViewById(R.id.audioRecord);
        actionsLayout = view.findViewById(R.id.actionsLayout);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean empty = TextUtils.isEmpty(s.toString().trim());
                sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                moreButton.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actionsLayout.setVisibility(View.GONE);
                this.container.proxy.onInputPanelExpand();
            }
        });
        sendButton.setOnClickListener(v -> onTextMessageSend());
        moreButton.setOnClickListener(v -> toggleActions());
        switchAudioButton.setOnClickListener(v -> toggleAudio());
        audioButton.setOnTouchListener(this::onAudioTouch);
        initActions();
    }

    private void initActions() {
        actionsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.activity);
        for (int i = 0; i < actions.size(); i++) {
            BaseAction action = actions.get(i);
            action.setIndex(i);
            action.setContainer(container);
            View item = inflater.inflate(R.layout.tqim_message_action_item, actionsLayout, false);
            ((ImageView) item.findViewById(R.id.imageView)).setImageResource(action.getIconResId());
            ((TextView) item.findViewById(R.id.textView)).setText(action.getTitleId());
            item.setOnClickListener(v -> action.onClick());
            actionsLayout.addView(item);
        }
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
    }

    /** Robot chats are not offered; the panel always takes user input. */
    public void switchRobotMode(boolean isRobot) {
    }

    private void onTextMessageSend() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.groupId,
                container.sessionType, text));
        editText.setText("");
    }

    private void toggleActions() {
        boolean show = actionsLayout.getVisibility() != View.VISIBLE;
        if (show) {
            CommonUtil.popSoftKeyboard(container.activity, editText, false);
            container.proxy.onInputPanelExpand();
        }
        actionsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void toggleAudio() {
        boolean audio = audioButton.getVisibility() != View.VISIBLE;
        audioButton.setVisibility(audio ? View.VISIBLE : View.GONE);
        editText.setVisibility(audio ? View.GONE : View.VISIBLE);
        switchAudioButton.setText(audio ? R.string.tqim_input_panel_keyboard : R.string.tqim_input_panel_audio);
        if (audio) {
            actionsLayout.setVisibility(View.GONE);
            CommonUtil.popSoftKeyboard(container.activity, editText, false);
        }
    }

    /** Down starts recording, up sends it, moving up out of the button cancels. */
    private boolean onAudioTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelled = false;
                startAudioRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                cancelled = event.getY() < 0;
                audioButton.setText(cancelled ? R.string.tqim_record_release_to_cancel : R.string.tqim_record_release_to_send);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endAudioRecord(cancelled || event.getAction() == MotionEvent.ACTION_CANCEL);
                break;
            default:
                break;
        }
        return true;
    }

    private void startAudioRecord() {
        if (audioRecorder == null) {
            TQimMessageConfiguration config = TQimSDK.getInstance().getTQimMessageConfiguration();
            audioRecorder = new AudioRecorder(config.getAudioRecordType(), config.getAudioRecordMaxTime(), this);
        }
        container.activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
    }

    private void endAudioRecord(boolean cancel) {
        container.activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioButton.setText(R.string.tqim_record_hold_to_talk);
        if (audioRecorder != null) {
            audioRecorder.completeRecord(cancel);
        }
    }

    public boolean isRecording() {
        return audioRecorder != null && audioRecorder.isRecording();
    }

    /** Hides the action grid (and the keyboard when immediately); true when something was hidden. */
    public boolean collapse(boolean immediately) {
        boolean shown = actionsLayout.getVisibility() == View.VISIBLE;
        actionsLayout.setVisibility(View.GONE);
        if (immediately) {
            CommonUtil.popSoftKeyboard(container.activity, editText, false);
        }
        return shown;
    }

    public void onPause() {
        if (isRecording()) {
            endAudioRecord(true);
        }
    }

    public void onDestroy() {
        onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size() && resultCode == Activity.RESULT_OK) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    @Override
    public void onRecordReady() {
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        audioButton.setText(R.string.tqim_record_release_to_send);
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        container.proxy.sendMessage(MessageBuilder.createAudioMessage(container.account, container.groupId,
                container.sessionType, audioFile, audioLength));
    }

    @Override
    public void onRecordFail() {
        ToastHelper.showToast(container.activity, R.string.tqim_record_failed);
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        ToastHelper.showToast(container.activity, R.string.tqim_record_max_time);
    }
}
