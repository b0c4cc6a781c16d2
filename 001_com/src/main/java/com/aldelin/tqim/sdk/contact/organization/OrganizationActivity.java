package com.aldelin.tqim.sdk.contact.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.common.event.EventOrgPick;
import com.aldelin.tqim.sdk.common.orgpick.OrgPickFragment;
import com.aldelin.tqim.sdk.contact.ContactListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The organisation, from the host's current one: the tree of departments on top; picking one lists
 * its people below, and a person opens a chat.
 */
public class OrganizationActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, OrganizationActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_org_activity_organization;
    }

    @Override
    protected void setupViews() {
        ToolBarOptions options = new ToolBarOptions();
        options.titleId = R.string.tqim_organization;
        setToolBar(R.id.toolbar, options);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container_org_pick, OrgPickFragment.newInstance(
                        TQimSDK.getInstance().getTQimConfiguration().getOrgProvider().requestCurrOrgInfo(),
                        OrgPickFragment.Type.CurrentLevel))
                .commitNow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrgPick(EventOrgPick event) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, ContactListFragment.newInstance(null, event.mOrg))
                .commitNow();
    }
}
