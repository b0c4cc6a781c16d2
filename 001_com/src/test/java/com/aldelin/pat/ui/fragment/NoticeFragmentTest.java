package com.aldelin.pat.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.ui.activity.NoticeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Job 3: the notice inbox (latest notice and unread count per type), a type's list, "all read". */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NoticeFragmentTest {

    private static void send(int type, String title) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18600/basetools-message/inbox/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"receiverId\":1001,\"type\":" + type + ",\"title\":\"" + title + "\",\"content\":\"" + title
                    + " content\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theInboxCountsUnreadAndATypeListsItsNoticesNewestFirst() throws Exception {
        StartFlow.setUp();
        StartFlow.loggedIn();
        send(2, "task one");
        send(2, "task two");
        send(5, "other one");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoticeFragment()).commitNow();
        StartFlow.await(() -> "2".equals(text(host.getWindow().getDecorView(), R.id.tv_task_read)));
        View inbox = host.getWindow().getDecorView();
        assertEquals("task two content", text(inbox, R.id.tv_task_content));
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.rl_read).getVisibility());

        inbox.findViewById(R.id.con_task).performClick();
        NoticeDetailActivity detail = StartFlow.follow();
        RecyclerView rows = detail.findViewById(R.id.rv_notice);
        StartFlow.await(() -> rows.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals("task two", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals(detail.getString(R.string.notice_task), text(detail.getWindow().getDecorView(), R.id.tv_tool_bar_title));

        inbox.findViewById(R.id.tv_all_read).performClick();
        StartFlow.await(() -> inbox.findViewById(R.id.rl_read).getVisibility() == View.GONE);
        assertEquals(View.GONE, inbox.findViewById(R.id.tv_other_read).getVisibility());
    }
}
