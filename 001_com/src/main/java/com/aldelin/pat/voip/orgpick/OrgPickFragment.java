package com.aldelin.pat.voip.orgpick;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.pat.R;
import com.aldelin.pat.eventbus.EventOrgPick;
import com.aldelin.pat.mvp.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Org picker of the VoIP member invite: a breadcrumb of orgs above the children of its last
 * entry. The first child row ("all") picks the last breadcrumb and posts it as EventOrgPick;
 * other rows drill down.
 */
public class OrgPickFragment extends BaseFragment implements OrgPickContract.IOrgPickView {

    public enum Type {
        ParentLevel,    // 上级级
        CurrentLevel    // 当前级
    }

    private Organization mOrg;
    private Type mType = Type.CurrentLevel;
    private OrgPickPresenter mPresenter;
    private View mLoadingChild;
    private OrgListAdapter mOrgListAdapter;
    private OrgListAdapter mChildOrgListAdapter;

    public static OrgPickFragment newInstance(Organization org, Type type) {
        OrgPickFragment fragment = new OrgPickFragment();
        Bundle args = new Bundle();
        if (org != null) {
            args.putSerializable("org", org);
        }
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle args) {
        mOrg = (Organization) args.getSerializable("org");
        Type type = (Type) args.getSerializable("type");
        if (type != null) {
            mType = type;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = PresenterFactory.getInstance().create(OrgPickPresenter.class, this);
        bind(mPresenter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_org_fragment_org_pick;
    }

    @Override
    protected void setupViews() {
        ListView orgListView = findViewById(R.id.lv_org_list);
        mOrgListAdapter = new OrgListAdapter(getActivity());
        orgListView.setAdapter(mOrgListAdapter);
        orgListView.setOnItemClickListener((parent, view, position, id) -> {
            Organization item = mOrgListAdapter.getItem(position);
            List<Organization> list = new ArrayList<>();
            for (int i = 0; i <= position; i++) {
                list.add(mOrgListAdapter.getItem(i));
            }
            mOrgListAdapter.clear();
            mOrgListAdapter.addAll(list);
            requestChildren(item);
        });

        ListView childOrgListView = findViewById(R.id.lv_child_org_list);
        mChildOrgListAdapter = new OrgListAdapter(getActivity());
        childOrgListView.setAdapter(mChildOrgListAdapter);
        childOrgListView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                EventBus.getDefault().post(new EventOrgPick(mOrgListAdapter.getLastOrg()));
            } else {
                Organization org = mChildOrgListAdapter.getItem(position);
                mOrgListAdapter.add(org);
                requestChildren(org);
            }
        });

        mLoadingChild = findViewById(R.id.pb_loading_child);
        mLoadingChild.setVisibility(View.INVISIBLE);
        if (mOrg == null) {
            return;
        }
        if (mType == Type.ParentLevel) {
            mPresenter.requestParentOrgInfo(mOrg.getOrgNo());
        } else {
            mOrgListAdapter.add(mOrg);
            requestChildren(mOrg);
        }
    }

    private void requestChildren(Organization org) {
        mChildOrgListAdapter.clear();
        mLoadingChild.setVisibility(View.VISIBLE);
        mPresenter.requestChildOrgList(org.getId());
    }

    @Override
    public void onRequestParentOrgSuccess(Organization organization) {
        if (organization != null && organization.getId() != 0) {
            mOrgListAdapter.add(organization);
        }
        mOrgListAdapter.add(mOrg);
        requestChildren(mOrg);
    }

    @Override
    public void onRequestParentOrgError(int code, String message) {
        showToast(message);
    }

    @Override
    public void onRequestChildOrgListSuccess(List<Organization> orgList) {
        mLoadingChild.setVisibility(View.INVISIBLE);
        List<Organization> data = orgList == null ? new ArrayList<>() : new ArrayList<>(orgList);
        Organization parentOrg = mOrgListAdapter.getLastOrg();
        if (parentOrg != null) {
            data.add(0, Organization.newAll(nameOf(parentOrg)));
        }
        mChildOrgListAdapter.clear();
        mChildOrgListAdapter.addAll(data);
    }

    @Override
    public void onRequestChildOrgListError(int code, String message) {
        mLoadingChild.setVisibility(View.INVISIBLE);
        showToast(message);
    }

    private static String nameOf(Organization org) {
        return TextUtils.isEmpty(org.getDeptName()) ? org.getOrgName() : org.getDeptName();
    }

    private static class OrgListAdapter extends ArrayAdapter<Organization> {

        OrgListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.tqim_org_list_item_org_pick, parent, false);
            }
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            tvTitle.setText(nameOf(getItem(position)));
            return convertView;
        }

        Organization getLastOrg() {
            return getCount() > 0 ? getItem(getCount() - 1) : null;
        }
    }
}
