package com.netease.nim.avchatkit.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.constant.AVChatExtras;
import com.netease.nim.avchatkit.modele.TeamAVChatData;
import com.netease.nim.avchatkit.utils.TeamNotificationUtils;

/**
 * The team-call screen: the room, who called and who is called; a received call is remembered
 * (TeamNotificationUtils) so the call can be shown again while it is fresh. The NetEase media
 * engine is not served, so the screen carries no media; hanging up closes it.
 */
public class VideoMeetingRoomActivity extends Activity {

    public static Intent incomingCallIntent(Context context, TeamAVChatData data) {
        Intent intent = new Intent(context, VideoMeetingRoomActivity.class);
        intent.putExtra(AVChatExtras.EXTRA_TEAM_DATA, data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avchat_activity_meeting_room);
        TeamAVChatData data = (TeamAVChatData) getIntent().getSerializableExtra(AVChatExtras.EXTRA_TEAM_DATA);
        if (data == null) {
            finish();
            return;
        }
        if (data.receivedCall) {
            TeamNotificationUtils.saveTeamData(data);
        }
        ((TextView) findViewById(R.id.tv_room_name)).setText(data.roomName);
        ((TextView) findViewById(R.id.tv_members)).setText(getString(R.string.avchat_members,
                data.userName, data.accounts == null ? "" : TextUtils.join(", ", data.accounts)));
        findViewById(R.id.btn_hang_up).setOnClickListener(v -> {
            TeamNotificationUtils.deleteTeamData();
            finish();
        });
    }
}
