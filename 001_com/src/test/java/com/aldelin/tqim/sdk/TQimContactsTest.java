package com.aldelin.tqim.sdk;

import static com.aldelin.tqim.sdk.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.organization.IOrgProvider;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;
import com.aldelin.tqim.sdk.config.TQimConfiguration;
import com.aldelin.tqim.sdk.contact.organization.OrganizationActivity;
import com.aldelin.tqim.sdk.message.p2p.P2PMessageActivity;
import com.aldelin.tqim.sdk.user.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQimContactsTest {

    /** The host's organisation and contacts, as its providers would give them. */
    private static class HostOrg implements IOrgProvider {
        final TQimOrg root = new TQimOrg("1", "City", "C", "C", null);

        @Override
        public TQimOrg requestCurrOrgInfo() {
            return root;
        }

        @Override
        public void requestOrgInfo(String orgId, SimpleCallback<TQimOrg> callback) {
            callback.onResult(true, root, 0);
        }

        @Override
        public void requestParentOrgInfo(String orgId, SimpleCallback<TQimOrg> callback) {
            callback.onResult(true, null, 0);
        }

        @Override
        public void requestChildOrgList(String orgId, SimpleCallback<List<TQimOrg>> callback) {
            callback.onResult(true, new ArrayList<>(Arrays.asList(new TQimOrg("2", "Roads", "R", "R", "1"))), 0);
        }

        @Override
        public void onDestroy() {
        }
    }

    /** Organisation picker to contacts to chat; user info with its chat and call buttons. */
    @Test
    public void organisationContactsAndUserInfo() throws Exception {
        ImTestSupport.initialize();
        ImTestSupport.login("lea", "Lea");
        ImTestSupport.token("kim", "Kim");
        TQimConfiguration config = TQimSDK.getInstance().getTQimConfiguration();
        String[] asked = new String[2];
        config.setOrgProvider(new HostOrg());
        config.setContactsProvider(new com.aldelin.tqim.sdk.api.contact.IContactsProvider() {
            @Override
            public void requestContactsList(String ownerType, String specialType, String keyword, int pageNo, int pageSize,
                                            SimpleCallback<List<TQimContacts>> callback) {
                asked[0] = keyword;
                callback.onResult(true, pageNo == 1 ? Collections.singletonList(new TQimContacts("kim", null, "Kim"))
                        : Collections.emptyList(), 0);
            }

            @Override
            public void onDestroy() {
            }
        });
        config.setUserProvider((contacts, callback) -> callback.onResult(true, null, 0));
        config.setAVChatProvider((Context context, String account, String source, boolean isVideoCall) -> asked[1] = account + "/" + source);

        OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class).setup().get();
        ListView children = org.findViewById(R.id.lv_child_org_list);
        await(() -> children.getAdapter() != null && children.getAdapter().getCount() == 2);
        children.performItemClick(null, 0, 0);
        RecyclerView people = org.findViewById(R.id.rv_contact_list);
        await(() -> people != null && people.getAdapter() != null && people.getAdapter().getItemCount() >= 1);
        assertEquals("1", asked[0]);
        people.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 480, 800);
        people.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(org).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kim", chat.getStringExtra("account"));

        Intent info = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", "kim");
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, info).setup().get();
        await(() -> "Kim".contentEquals(((TextView) user.findViewById(R.id.tv_name)).getText()));
        user.findViewById(R.id.cl_chat).performClick();
        assertEquals("kim", shadowOf(user).getNextStartedActivity().getStringExtra("account"));
        user.findViewById(R.id.iv_video).performClick();
        assertEquals("kim/Kim", asked[1]);
    }
}
