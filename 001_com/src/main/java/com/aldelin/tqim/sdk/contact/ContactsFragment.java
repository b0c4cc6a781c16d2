/*
 * Entry screen of the address book: its three rows open the special group list, the user's own
 * group list, and the organization structure.
 */
package com.aldelin.tqim.sdk.contact;

import android.view.ViewGroup;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.contact.group.GroupListActivity;
import com.aldelin.tqim.sdk.contact.organization.OrganizationActivity;

/**
 * 通讯录
 */
public class ContactsFragment extends BaseFragment {

    private ViewGroup mSpecialGroup;
    private ViewGroup mMyGroup;
    private ViewGroup mOrg;

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_contact_fragment_contacts;
    }

    @Override
    protected void setupViews() {

        mSpecialGroup = (ViewGroup) findViewById(R.id.cl_special_group);
        mMyGroup = (ViewGroup) findViewById(R.id.cl_my_group);
        mOrg = (ViewGroup) findViewById(R.id.cl_org);

        // 专班小组
        mSpecialGroup.setOnClickListener(v -> GroupListActivity.startSpecialGroup(getActivity()));
        // 我的群组
        mMyGroup.setOnClickListener(v -> GroupListActivity.start(getActivity()));
        // 组织机构
        mOrg.setOnClickListener(v -> OrganizationActivity.start(getActivity()));
    }
}
