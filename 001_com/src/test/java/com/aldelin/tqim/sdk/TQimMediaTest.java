package com.aldelin.tqim.sdk;

import static com.aldelin.tqim.sdk.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.common.util.file.AttachmentStore;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageType;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageUtil;
import com.aldelin.tqim.sdk.listener.MessageObserve;
import com.aldelin.tqim.sdk.listener.Observer;
import com.aldelin.tqim.sdk.message.audio.MessageAudioControl;
import com.aldelin.tqim.sdk.message.helper.AttachmentHelper;
import com.aldelin.tqim.sdk.message.p2p.P2PMessageActivity;
import com.aldelin.tqim.sdk.message.watch.WatchMessagePicture2Activity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.openim.android.sdk.models.Message;
@RunWith(RobolectricTestRunner.class)
public class TQimMediaTest {

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** The picture viewer downloads a received picture; audio is recorded in chat and a received one played. */
    @Test
    public void pictureViewerAndAudio() throws Exception {
        ImTestSupport.initialize();
        ImTestSupport.login("gus", "Gus");
        ImTestSupport.Peer hal = new ImTestSupport.Peer("hal", "Hal");
        List<Message> received = new ArrayList<>();
        Observer<Message> observer = received::add;
        MessageObserve.getInstance().registerReceiveMessageObserver(observer, true);

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        JsonObject picture = new JsonObject();
        JsonObject source = JsonParser.parseString("{\"type\":\"image/png\",\"size\":8}").getAsJsonObject();
        source.addProperty("url", ImTestSupport.upload("p.png", png));
        picture.add("sourcePicture", source);
        hal.send("gus", 102, "pictureElem", picture);
        await(() -> received.size() == 1);
        Message image = received.get(0);
        JsonObject sound = new JsonObject();
        sound.addProperty("sourceUrl", ImTestSupport.upload("a.aac", new byte[]{1, 2, 3}));
        sound.addProperty("duration", 3);
        hal.send("gus", 103, "soundElem", sound);
        await(() -> received.size() == 2 && AttachmentStore.isFileExist(AttachmentHelper.getPath(received.get(1))));
        Message audio = received.get(1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AttachmentHelper.getPath(audio)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity.class)
                .putExtra("account", "hal").putExtra("user_id", "hal")
                .putExtra("customization", new com.aldelin.tqim.sdk.api.session.SessionCustomization());
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, chatIntent).setup().get();
        RecyclerView list = chat.findViewById(R.id.messageListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_item_content).performClick();
        Robolectric.buildActivity(WatchMessagePicture2Activity.class,
                org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity()).setup();
        String saved = AttachmentHelper.getPathForSave(image);
        await(() -> new File(saved).length() == png.length);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message_item_content).performClick();
        assertTrue(MessageAudioControl.getInstance(chat).isPlayingAudio(audio));

        chat.findViewById(R.id.buttonAudioMessage).performClick();
        View record = chat.findViewById(R.id.audioRecord);
        assertEquals(View.VISIBLE, record.getVisibility());
        touch(record, MotionEvent.ACTION_DOWN);
        // Robolectric's recorder writes nothing: put in what the microphone would have.
        File dir = new File(TQimStorageUtil.getWritePath("x", TQimStorageType.Audio)).getParentFile();
        for (File f : dir.listFiles((d, n) -> n.endsWith(".aac"))) {
            java.nio.file.Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        }
        Thread.sleep(1100);
        touch(record, MotionEvent.ACTION_UP);
        com.aldelin.tqim.sdk.message.module.list.MsgAdapter rows =
                (com.aldelin.tqim.sdk.message.module.list.MsgAdapter) list.getAdapter();
        await(() -> rows.getData().size() == 3 && rows.getData().get(2).getStatus() == 2);
        JsonObject clip = hal.push("newMessage").getAsJsonObject("data");
        assertEquals(103, clip.get("contentType").getAsInt());
        assertEquals(1, clip.getAsJsonObject("soundElem").get("duration").getAsInt());
        MessageObserve.getInstance().registerReceiveMessageObserver(observer, false);
    }
}
