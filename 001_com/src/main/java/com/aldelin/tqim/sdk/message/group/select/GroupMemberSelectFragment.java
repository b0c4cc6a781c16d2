/*
 * Shows a paged, searchable contact list for one organization and lets the user toggle contacts
 * into a selection. setupViews wires the adapter and asks the configured contacts provider for
 * page 1. Each result replaces the list (page 1) or appends to it and moves the page counter
 * forward; a failure rolls the counter back. Rows whose id is in the existed list are shown
 * checked, disabled and ignore clicks. Each toggle is posted over EventBus as
 * EventSelectMemberChange, and the parent can push a new selection back through setSelectedData.
 */
package com.aldelin.tqim.sdk.message.group.select;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.contact.IContactsProvider;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;
import com.aldelin.tqim.sdk.common.event.EventSelectMemberChange;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseQuickAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 描    述：联系人选择主页面
 */
public class GroupMemberSelectFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Search text sent with every page request; an empty string when the argument is absent.
     */
    private String mSearchData = "";
    private TQimOrg mOrganization;
    /**
     * Contacts chosen in this list; contains and remove are used on it, so matching relies on
     * TQimContacts equality.
     */
    private final ArrayList<TQimContacts> mSelectedData = new ArrayList<>();
    /**
     * Ids of contacts that are already members; their rows are locked as checked and clicks on
     * them are ignored.
     */
    private final ArrayList<String> mExistedData = new ArrayList<>();
    private MemberSelectAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Next page to request, starting at 1; mOldPage holds the value to fall back to on failure, so
     * a failed load retries the same page.
     */
    private int mPage = 1;
    private int mOldPage = mPage;
    private int mPageSize = 20;
    private IContactsProvider mContactsProvider;

    /**
     * Packs the search text, organization, existed ids and current selection under the keys that
     * handleArguments reads back.
     */
    public static GroupMemberSelectFragment newInstance(String search, TQimOrg org,
                                                        ArrayList<String> existedData,
                                                        ArrayList<TQimContacts> selectedData) {
        GroupMemberSelectFragment fragment = new GroupMemberSelectFragment();
        Bundle args = new Bundle();
        args.putString("searchData", search);
        args.putSerializable("org", org);
        args.putSerializable("existedData", existedData);
        args.putSerializable("selectedData", selectedData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the whole selection (null clears it) and rebinds every row so the checkboxes match;
     * uses mAdapter, so setupViews must have run first.
     */
    public void setSelectedData(ArrayList<TQimContacts> selectedData) {
        mSelectedData.clear();
        if (null != selectedData) {
            mSelectedData.addAll(selectedData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // Any key may be missing; the lists are only filled when present, so both fields stay
        // empty, non-null lists.
        mSearchData = bundle.getString("searchData", "");
        mOrganization = (TQimOrg) bundle.getSerializable("org");
        ArrayList<String> existedData = (ArrayList<String>) bundle.getSerializable("existedData");
        if (null != existedData) {
            mExistedData.addAll(existedData);
        }
        ArrayList<TQimContacts> selectedData = (ArrayList<TQimContacts>) bundle.getSerializable("selectedData");
        if (null != selectedData) {
            mSelectedData.addAll(selectedData);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_group_fragment_member_select;
    }

    @Override
    protected void setupViews() {
        // If the provider is null, loadMore sends nothing and the loading indicator shown below is
        // never hidden.
        mContactsProvider = TQimSDK.getInstance().getTQimConfiguration().getContactsProvider();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mAdapter = new MemberSelectAdapter(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setLoadMoreView(new BaseActivity.SimpleLoadMoreView());
        mAdapter.setOnLoadMoreListener(this::loadMore);
        mRecyclerView.setAdapter(mAdapter);
        // Turning off change animations stops rows from flashing when notifyItemChanged rebinds a
        // toggled checkbox.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        showLoading();
        loadMore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 隐藏可能显示的软键盘
                        CommonUtil.popSoftKeyboard(getActivity(), recyclerView, false);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void onClickRetry() {
        // Retry starts over at page 1, so the success path treats the result as fresh data and
        // replaces the list.
        mOldPage = 1;
        mPage = mOldPage;
        showLoading();
        loadMore();
    }

    /**
     * Requests page mPage of mPageSize rows, filtered by the search text and the organization's
     * internal code and id; the reply arrives in mRequestListCallback. mOrganization must be
     * non-null here.
     */
    protected void loadMore() {
        if (mContactsProvider != null) {
            mContactsProvider.requestContactsList(mSearchData, mOrganization.getOrgInternalCode(), mOrganization.getId(), mPage, mPageSize, mRequestListCallback);
        }
    }

    /**
     * Replies that arrive after the activity is gone or finishing are dropped, so no views are
     * touched then; otherwise the loading indicator is cleared and the reply goes to the success
     * or error path.
     */
    SimpleCallback<List<TQimContacts>> mRequestListCallback = (isSuccess, data, errorCode) -> {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoading();
        if (isSuccess) {
            onRequestListSuccess(data);
        } else {
            onRequestListError(errorCode);
        }
    };

    private void onRequestListSuccess(List<TQimContacts> datas) {
        // A null result is handled as an empty page.
        if (null == datas) {
            datas = new ArrayList<>();
        }
        if (mAdapter.getData().isEmpty() && !datas.isEmpty()) {
            hideEmptyView();
        }
        // A full page (20 rows of 20) means more may follow, so load-more stays armed; a short
        // page, such as 7 rows, ends paging.
        boolean isLoadMoreEnd = datas.size() >= mPageSize;
        // Page 1 (first load or retry) replaces the list; later pages append.
        boolean newData = mPage == 1;
        if (newData) {
            mAdapter.setNewData(datas);
        } else {
            mAdapter.addData(datas);
        }
        if (isLoadMoreEnd) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(true);
        }
        if (mAdapter.getData().isEmpty()) {
            showEmptyView();
        }
        // After a first success both counters become 2, so the next loadMore fetches page 2 and a
        // later failure falls back to 2.
        mOldPage = ++mPage;
    }

    /**
     * With rows already shown, only the load-more footer reports failure; with none, the full
     * error view appears. Restoring mPage keeps the next attempt on the same page.
     */
    private void onRequestListError(int errorCode) {
        if (!mAdapter.getData().isEmpty()) {
            mAdapter.loadMoreFail();
        }
        if (mAdapter.getData().isEmpty()) {
            showErrorView();
        }
        mPage = mOldPage;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TQimContacts bean = mAdapter.getItem(position);
        if (null == bean) {
            return;
        }
        // Rows of existing members cannot be toggled.
        if (mExistedData.contains(bean.getId())) {
            return;
        }
        // Toggles the contact, rebinds only that row and posts the whole selection so the parent
        // can replace its own list.
        if (mSelectedData.contains(bean)) {
            mSelectedData.remove(bean);
            mAdapter.notifyItemChanged(position);
            EventBus.getDefault().post(new EventSelectMemberChange(mSelectedData));
        } else {
            mSelectedData.add(bean);
            mAdapter.notifyItemChanged(position);
            EventBus.getDefault().post(new EventSelectMemberChange(mSelectedData));
        }
    }

    @Override
    public void onDestroy() {
        if (mContactsProvider != null) {
        }
        super.onDestroy();
    }

    /**
     * The checkbox is recomputed from mExistedData and mSelectedData on every bind, so rows
     * recycled while scrolling never keep a stale check.
     */
    private class MemberSelectAdapter extends BaseQuickAdapter<TQimContacts, BaseViewHolder> {
        MemberSelectAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.tqim_group_recycle_item_member_select, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, TQimContacts data, int position, boolean isScrolling) {
            holder.setText(R.id.tv_head, data.getName());
            holder.setText(R.id.tv_name, data.getName());
            holder.setText(R.id.tv_mobile, data.getMobile());
            holder.setText(R.id.tv_org_name, data.getOrgName());
            CheckBox cbSelect = (CheckBox) holder.getView(R.id.cb_select);
            // Existing membership wins over the selection: the box is checked and disabled
            // whatever mSelectedData holds.
            if (mExistedData.contains(data.getId())) {
                holder.setChecked(R.id.cb_select, true);
                cbSelect.setEnabled(false);
            } else {
                cbSelect.setEnabled(true);
                if (mSelectedData.contains(data)) {
                    holder.setChecked(R.id.cb_select, true);
                } else {
                    holder.setChecked(R.id.cb_select, false);
                }
            }
        }
    }
}
