package com.aldelin.pat.voip.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.stubserver.ContactsApi;
import com.aldelin.stubserver.PushServer;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The call SDK asks the app's provider for more members; the picker hands them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class InviteMemberTest {

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object contact : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((Contacts) contact).getName());
        }
        return names;
    }

    private static void pick(ListView list, int position) {
        StartFlow.await(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static RecyclerView layOut(View page) {
        RecyclerView list = page.findViewById(R.id.rv_list);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void aFullCallOpensNoPicker() {
        StartFlow.setUp();
        StartFlow.loggedIn();
        List<CallMessageInfo.Member> members = new ArrayList<>();
        for (int i = 0; i <= ServerConfigManager.getServerConfig().getTqVoipConfig().getVoipMaxCount(); i++) {
            members.add(new CallMessageInfo.Member(String.valueOf(2000 + i), "m" + i));
        }
        new VoipInviteMemberProvider().requestInviteMember(RuntimeEnvironment.getApplication(), members, picked -> fail());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.voip_people_upper_limit_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theCallSdkGetsThePickedMembers() {
        StartFlow.setUp();
        try {
            PushServer.start().addNamespace("/push");
        } catch (Exception listeningAlready) {
            // another sandbox of this JVM started it; it answers for this one too
        }
        ContactsApi.addDept(2, 1, "第一网格", "1.2.", 2);
        ContactsApi.addPerson(1002, "李四", "13800000002", "1.2.");
        ContactsApi.addPerson(1003, "王五", "13800000003", "1.");
        StartFlow.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen connects the push channel, which starts the call SDK with the provider.
        StartFlow.await(() -> VoipManagerCompat.getInstance().getInviteMemberProvider() instanceof VoipInviteMemberProvider);
        List<CallMessageInfo.Member> picked = new ArrayList<>();
        VoipManagerCompat.getInstance().getInviteMemberProvider().requestInviteMember(main,
                Collections.singletonList(new CallMessageInfo.Member("1001", "张三")), picked::addAll);
        InviteMemberActivity invite = StartFlow.follow();

        Fragment parent = invite.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        View page = parent.getView();
        StartFlow.await(() -> names(page.findViewById(R.id.rv_list)).toString().equals("[王五, 张三]"));
        // 张三 is in the call already: a tap doesn't pick him.
        layOut(page).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(page.findViewById(R.id.tv_confirm).isEnabled());
        page.findViewById(R.id.ll_org_filter).performClick();
        StartFlow.await(() -> page.findViewById(R.id.lv_child_org_list) != null);
        pick(page.findViewById(R.id.lv_child_org_list), 1);
        StartFlow.await(() -> ((ListView) page.findViewById(R.id.lv_org_list)).getCount() == 2);
        pick(page.findViewById(R.id.lv_child_org_list), 0);
        StartFlow.await(() -> names(page.findViewById(R.id.rv_list)).toString().equals("[李四]"));

        layOut(page).findViewHolderForAdapterPosition(0).itemView.performClick();
        StartFlow.await(() -> page.findViewById(R.id.tv_confirm).isEnabled());
        // A search reloads the list; 李四 is still the one picked, a tap drops him, another picks him.
        Fragment shown = parent.getChildFragmentManager().findFragmentById(R.id.fl_container);
        EditText search = page.findViewById(R.id.et_search);
        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartFlow.await(() -> parent.getChildFragmentManager().findFragmentById(R.id.fl_container) != shown
                && names(page.findViewById(R.id.rv_list)).toString().equals("[李四]"));
        layOut(page).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(page.findViewById(R.id.tv_confirm).isEnabled());
        layOut(page).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(page.findViewById(R.id.tv_confirm).isEnabled());
        page.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, picked.size());
        assertEquals("1002", picked.get(0).uid);
        assertEquals("李四", picked.get(0).name);
        assertTrue(invite.isFinishing());
    }
}
