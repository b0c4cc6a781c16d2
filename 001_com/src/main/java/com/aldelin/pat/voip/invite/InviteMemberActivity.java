/*
 * Hosts the invite-member screen. start stores the caller's callback in a static field and
 * launches the activity with the already-invited ids. initUi then places an
 * InviteMemberParentFragment built from those ids into fl_container. sendInviteMembers turns the
 * chosen Contacts into CallMessageInfo.Member entries and hands them to the stored callback. The
 * callback is cleared in onDestroy, so sendInviteMembers does nothing if the activity was not
 * opened through start or has already been destroyed.
 */
package com.aldelin.pat.voip.invite;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.invite.IInviteMemberProvider;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.mvp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InviteMemberActivity extends BaseActivity {

    /**
     * Static because a callback cannot travel in the Intent. A second start before the first
     * screen is destroyed overwrites it.
     */
    private static IInviteMemberProvider.Callback sCallback;

    public static void start(Context context, ArrayList<String> invitedIdList, IInviteMemberProvider.Callback callback) {
        sCallback = callback;

        Intent intent = new Intent(context, InviteMemberActivity.class);
        intent.putExtra("invitedIdData", invitedIdList);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.voip_activity_invite_member;
    }

    @Override
    protected void setToolBar() {
        super.setToolBar();

        setTvToolBarTitle(getString(R.string.invite_member_video_title));
    }

    @Override
    protected void initUi() {
        // The key must match the one written in start. If the activity was launched another way,
        // this is null and null is passed to the fragment.
        ArrayList<String> invitedIdData = (ArrayList<String>) getIntent().getSerializableExtra("invitedIdData");
        Fragment fragment = InviteMemberParentFragment.newInstance(invitedIdData);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment);
        transaction.commit();
    }

    public void sendInviteMembers(List<Contacts> data) {
        if (sCallback == null) {
            return;
        }

        // A null list still reaches onSuccess, as an empty list. Ids become strings through
        // Long.toString, for example 42 becomes "42", the same form the fragment uses for invited
        // ids.
        List<CallMessageInfo.Member> list = new ArrayList<>();
        if (data != null) {
            for (Contacts bean : data) {
                CallMessageInfo.Member member = new CallMessageInfo.Member(
                        Long.toString(bean.getId()), bean.getName(), bean.getOrgFullName(), bean.getAvatarUrl()
                );
                list.add(member);
            }
        }

        sCallback.onSuccess(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        sCallback = null;
    }
}
