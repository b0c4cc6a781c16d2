/*
 * Lets the user drill through an organization tree and pick one org, with the path taken shown in
 * one list and the children of the path's last org in another. The path adapter is the shared
 * state: its last row is the open level, and every child load is handled by mListCallback, which
 * puts a select-this-level entry at row 0. Clicking a path row cuts the path back to that row and
 * reloads its children. Clicking a child row either posts the pick event (row 0) or appends that
 * child and loads its children. newInstance packs the org and start type that handleArguments
 * reads back.
 */
package com.aldelin.tqim.sdk.common.orgpick;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.organization.IOrgProvider;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;
import com.aldelin.tqim.sdk.common.event.EventOrgPick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrgPickFragment extends BaseFragment {

    private IOrgProvider mOrgProvider;

    /**
     * Chooses the starting path: ParentLevel opens with the org's parent above it, CurrentLevel
     * with the org alone.
     */
    public enum Type {
        ParentLevel,    // 上级级
        CurrentLevel       // 当前级
    }

    private TQimOrg mOrg;

    private Type mType = Type.CurrentLevel;

    /**
     * org may be null and is then left out of the bundle, so mOrg stays null and setupViews
     * requests nothing.
     */
    public static OrgPickFragment newInstance(TQimOrg org, Type type) {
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
        mOrg = (TQimOrg) args.getSerializable("org");
        Type type = (Type) args.getSerializable("type");
        // A missing or null type keeps the CurrentLevel default.
        if (type != null) {
            mType = type;
        }
    }

    /**
     * Progress view shown while a child list request is pending; mListCallback hides it only on
     * success.
     */
    private View mLoadingChild;
    /**
     * Upper list: the path from the starting org down to the open level.
     */
    private ListView mOrgListView;
    private OrgListAdapter mOrgListAdapter;

    /**
     * Lower list: children of the path's last org, led by the select-this-level entry.
     */
    private ListView mChildOrgListView;
    private ChildOrgListAdapter mChildOrgListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_org_fragment_org_pick;
    }

    @Override
    protected void setupViews() {
        // The provider comes from the SDK configuration; with one like DefaultOrgProvider, which
        // fails every request, both lists stay as they are.
        mOrgProvider = TQimSDK.getInstance().getTQimConfiguration().getOrgProvider();

        mOrgListView = (ListView) findViewById(R.id.lv_org_list);
        mOrgListAdapter = new OrgListAdapter(getActivity());
        mOrgListView.setAdapter(mOrgListAdapter);
        mOrgListView.setOnItemClickListener(mItemClick);

        mChildOrgListView = (ListView) findViewById(R.id.lv_child_org_list);
        mChildOrgListAdapter = new ChildOrgListAdapter(getActivity());
        mChildOrgListView.setAdapter(mChildOrgListAdapter);
        mChildOrgListView.setOnItemClickListener(mChildItemClick);

        mLoadingChild = findViewById(R.id.pb_loading_child);
        mLoadingChild.setVisibility(View.INVISIBLE);

        if (mType == Type.CurrentLevel) {
            // The spinner is shown even when mOrg is null, in which case no request is made and it
            // stays visible.
            mLoadingChild.setVisibility(View.VISIBLE);
            if (mOrg != null) {
                mOrgListAdapter.add(mOrg);
                mOrgProvider.requestChildOrgList(mOrg.getId(), mListCallback);
            }
        } else if (mType == Type.ParentLevel) {
            if (mOrg != null) {
                // The parent lookup must finish first so the parent row lands above mOrg; on
                // failure nothing is added and the spinner stays hidden.
                mOrgProvider.requestParentOrgInfo(mOrg.getId(), new SimpleCallback<TQimOrg>() {
                    @Override
                    public void onResult(boolean success, TQimOrg parentOrg, int code) {
                        if (success) {
                            // A null parent or one with an empty id is skipped, leaving mOrg as
                            // the only path row.
                            if (parentOrg != null && !TextUtils.isEmpty(parentOrg.getId())) {
                                mOrgListAdapter.add(parentOrg);
                            }
                            mOrgListAdapter.add(mOrg);
                            mLoadingChild.setVisibility(View.VISIBLE);
                            mOrgProvider.requestChildOrgList(mOrg.getId(), mListCallback);
                        }
                    }
                });
            }
        }
    }

    SimpleCallback<List<TQimOrg>> mListCallback = new SimpleCallback<List<TQimOrg>>() {

        @Override
        public void onResult(boolean success, List<TQimOrg> data, int code) {
            // On failure the spinner stays visible and the child list keeps whatever it held.
            if (success) {
                mLoadingChild.setVisibility(View.INVISIBLE);
                // The open level is the path's last row; its name labels the entry inserted at row
                // 0, which mChildItemClick treats as picking that level.
                TQimOrg parentOrg = mOrgListAdapter.getLastOrg();
                // A null result still yields a list holding just that entry.
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (parentOrg != null) {
                    data.add(0, TQimOrg.newAll(parentOrg.getOrgName()));
                }
                mChildOrgListAdapter.clear();
                mChildOrgListAdapter.addAll(data);
            }
        }
    };

    AdapterView.OnItemClickListener mItemClick = (parent, view, position, id) -> {
            TQimOrg item = mOrgListAdapter.getItem(position);
            if (item == null) {
                return;
            }
            ArrayList<TQimOrg> list = new ArrayList<>();
            // Keeps rows 0 through position: with path A, B, C, clicking B (position 1) leaves A,
            // B and reloads B's children.
            for (int i = 0; i <= position; i++) {
                TQimOrg org = mOrgListAdapter.getItem(i);
                list.add(org);
            }
            mOrgListAdapter.clear();
            mOrgListAdapter.addAll(list);
            mChildOrgListAdapter.clear();
            mLoadingChild.setVisibility(View.VISIBLE);
            mOrgProvider.requestChildOrgList(item.getId(), mListCallback);
    };

    AdapterView.OnItemClickListener mChildItemClick = (parent, view, position, id) -> {
            // Row 0 is the entry added by mListCallback, so picking it posts the open level itself
            // rather than a child.
            if (position == 0) {
                TQimOrg selectedOrg = mOrgListAdapter.getLastOrg();
                EventBus.getDefault().post(new EventOrgPick(selectedOrg));
            } else {
                TQimOrg org = mChildOrgListAdapter.getItem(position);
                // Appending makes this child the new open level before its children are requested.
                mOrgListAdapter.add(org);
                mChildOrgListAdapter.clear();
                mLoadingChild.setVisibility(View.VISIBLE);
                mOrgProvider.requestChildOrgList(org.getId(), mListCallback);
            }
    };

    /**
     * Both adapters pass 0 as the resource and inflate the shared row layout themselves, reusing
     * convertView when one is given.
     */
    private class ChildOrgListAdapter extends ArrayAdapter<TQimOrg> {

        ChildOrgListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.tqim_org_list_item_org_pick, parent, false);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TQimOrg item = getItem(position);
            tvTitle.setText(item.getOrgName());
            return convertView;
        }
    }

    private class OrgListAdapter extends ArrayAdapter<TQimOrg> {

        OrgListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.tqim_org_list_item_org_pick, parent, false);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TQimOrg item = getItem(position);
            tvTitle.setText(item.getOrgName());
            return convertView;
        }

        /**
         * Returns the open level, or null when the path is empty.
         */
        TQimOrg getLastOrg() {
            if (getCount() > 0) {
                return getItem(getCount() - 1);
            }
            return null;
        }
    }
}
