package com.aldelin.pat.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.stubserver.ContactsApi;
import com.aldelin.stubserver.PushServer;
import com.aldelin.voip.CallActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Job 7: the address book opened from the mine tab, its search, org pickers and calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ContactsTest {

    private View mPage;

    @Before
    public void setUp() {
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
        main.findViewById(R.id.ll_tab_5).performClick();
        StartFlow.await(() -> main.findViewById(R.id.ll_contacts) != null);
        main.findViewById(R.id.ll_contacts).performClick();
        ContactsActivity contacts = StartFlow.follow();
        ViewPager pager = contacts.findViewById(R.id.view_pager_container);
        Fragment lower = ((ContactsParentFragment.FragmentAdapter) pager.getAdapter()).getItem(0);
        StartFlow.await(() -> lower.getView() != null);
        mPage = lower.getView();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object contact : ((BaseQuickAdapter<?, ?>) list().getAdapter()).getData()) {
            names.add(((Contacts) contact).getName());
        }
        return names;
    }

    private RecyclerView list() {
        return mPage.findViewById(R.id.rv_list);
    }

    private void awaitNames(String expected) {
        StartFlow.await(() -> names().toString().equals(expected));
    }

    private static void pick(ListView list, int position) {
        StartFlow.await(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private RecyclerView layOut(int height) {
        RecyclerView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    @Test
    public void searchAndCallSomeone() {
        awaitNames("[李四, 王五, 张三]");
        // The side bar's last letter (Z) brings 张三 to the top.
        layOut(40);
        mPage.findViewById(R.id.side_bar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10000, 0));
        RecyclerView shown = layOut(40);
        assertEquals(2, ((LinearLayoutManager) shown.getLayoutManager()).findFirstVisibleItemPosition());
        EditText search = mPage.findViewById(R.id.et_search);
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitNames("[王五]");
        RecyclerView list = layOut(800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
        // A video call goes through the call SDK the main screen started once push connected.
        StartFlow.await(() -> VoipManagerCompat.getInstance().getVoipConfig() != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video).performClick();
        Intent call = StartFlow.nextStarted();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        CallMessageInfo data = (CallMessageInfo) call.getSerializableExtra("tqvoip.io.EXTRA_CALL_DATA");
        assertEquals("[1001, 1003]", data.members.stream().map(m -> m.uid).collect(Collectors.toList()).toString());
    }

    @Test
    public void theEmptyLineGoesWhenTheListIsLoadedAgain() {
        awaitNames("[李四, 王五, 张三]");
        View state = ((android.view.ViewGroup) mPage).getChildAt(1);
        EditText search = mPage.findViewById(R.id.et_search);
        search.setText("x");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartFlow.await(() -> state.getVisibility() == View.VISIBLE);
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitNames("[李四, 王五, 张三]");
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void theOrgPickersNarrowTheList() {
        awaitNames("[李四, 王五, 张三]");
        // The org tree: 红山区 → 第一网格, "all" of 第一网格 picks it.
        mPage.findViewById(R.id.ll_org_filter).performClick();
        PopupWindow orgs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(orgs.getContentView().findViewById(R.id.lv_child_org_list), 1);
        StartFlow.await(() -> ((ListView) orgs.getContentView().findViewById(R.id.lv_org_list)).getCount() == 2);
        pick(orgs.getContentView().findViewById(R.id.lv_child_org_list), 0);
        awaitNames("[李四]");
        // Jurisdiction: the current org only (not the ones under it).
        mPage.findViewById(R.id.ll_org_filter).performClick();
        pick(orgs.getContentView().findViewById(R.id.lv_org_list), 0);
        pick(orgs.getContentView().findViewById(R.id.lv_child_org_list), 0);
        awaitNames("[李四, 王五, 张三]");
        mPage.findViewById(R.id.ll_under_filter).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.window_org_current_tv).performClick();
        awaitNames("[王五, 张三]");
    }
}
