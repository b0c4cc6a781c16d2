/*
 * Shows a paged, searchable list of contacts for one organization and opens a one-to-one chat when
 * a contact is tapped. The search text and organization come in through the argument bundle
 * written by newInstance and read back in handleArguments. setupViews fetches the user and
 * contacts providers from the SDK configuration, wires the adapter and requests the first page.
 * Every page request goes through loadMore. The shared mRequestListCallback then routes each
 * result to the success or error handler. Those handlers keep mPage and mOldPage in step, so the
 * next request asks for the right page.
 */
package com.aldelin.tqim.sdk.contact;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.contact.IContactsProvider;
import com.aldelin.tqim.sdk.api.user.IUserProvider;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseQuickAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Assigned in setupViews; onViewCreated adds its scroll listener to this view, so it must
     * already be set by then.
     */
    private RecyclerView mRecyclerView;
    private ContactListAdapter mAdapter;
    private String mSearchData = "";
    private TQimOrg mOrganization;
    /**
     * 1-based number of the page the next loadMore call asks for; it advances only after a
     * successful response.
     */
    private int mPage = 1;
    /**
     * Page number recorded after the last success; an error copies it back into mPage.
     */
    private int mOldPage = 1;
    /**
     * Requested page size, and also the threshold for deciding whether another page may exist.
     */
    private int mPageSize = 20;
    private IContactsProvider mContactsProvider;
    private IUserProvider mUserProvider;

    /**
     * The two bundle keys written here must match those read in handleArguments.
     */
    public static ContactListFragment newInstance(String search, TQimOrg organization) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        args.putString("searchData", search);
        args.putSerializable("org", organization);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArguments(@NonNull Bundle arguments) {
        // Defaults to an empty search string when the key is absent.
        mSearchData = arguments.getString("searchData", "");
        mOrganization = (TQimOrg) arguments.getSerializable("org");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_contact_fragment_contacts_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        IContactsProvider contactsProvider = mContactsProvider;
        super.onDestroy();
    }

    @Override
    protected void setupViews() {

        mUserProvider = TQimSDK.getInstance().getTQimConfiguration().getUserProvider();
        mContactsProvider = TQimSDK.getInstance().getTQimConfiguration().getContactsProvider();

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_contact_list);
        mAdapter = new ContactListAdapter(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        // Pagination is driven by the adapter: reaching its load-more footer calls loadMore for
        // the page held in mPage.
        mAdapter.setLoadMoreView(new BaseActivity.SimpleLoadMoreView());
        mAdapter.setOnLoadMoreListener(this::loadMore);
        mRecyclerView.setAdapter(mAdapter);

        // Turning off change animations stops rows from cross-fading when the adapter rebinds
        // them.
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) (animator)).setSupportsChangeAnimations(false);
        }

        showLoading();
        loadMore();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        break;
                    }
                    // Each drag calls CommonUtil.popSoftKeyboard with false; the settling and idle
                    // states do nothing.
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        CommonUtil.popSoftKeyboard(getActivity(), recyclerView, false);
                        break;
                    }
                    default:
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        break;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void onClickRetry() {
        // Resets paging so that the retry fetches page 1, which then replaces the list.
        mOldPage = 1;
        mPage = 1;
        showLoading();
        loadMore();
    }

    /**
     * Does nothing if no contacts provider is configured; the answer always arrives through
     * mRequestListCallback.
     */
    protected void loadMore() {
        if (mContactsProvider != null) {
            mContactsProvider.requestContactsList(mSearchData, mOrganization.getOrgInternalCode(), mOrganization.getId(), mPage, mPageSize, mRequestListCallback);
        }
    }

    private void onRequestListSuccess(List<TQimContacts> data) {
        // A null result is treated as an empty page, so the steps below run without null checks.
        if (data == null) {
            data = new ArrayList<>();
        }

        if (mAdapter.getData().isEmpty() && !data.isEmpty()) {
            hideEmptyView();
        }

        // A full page suggests more may follow: 20 items with a page size of 20 keeps load-more
        // active, while 7 items ends it.
        boolean hasNextPage = data.size() >= mPageSize;
        // Page 1 replaces the adapter contents, which is needed after a retry; later pages are
        // appended.
        boolean isNeedUpdateAll = mPage == 1;
        if (isNeedUpdateAll) {
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
        }

        if (hasNextPage) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(true);
        }

        // Checked after the merge, so an empty first page shows the empty view.
        if (mAdapter.getData().isEmpty()) {
            showEmptyView();
        }
        // After page 1 succeeds, mPage and mOldPage both become 2, ready for the next request.
        mPage++;
        mOldPage = mPage;
    }

    private void onRequestListError(int errorCode) {
        // With rows already shown, only the load-more footer reports the failure; with none, the
        // full error view does.
        if (!mAdapter.getData().isEmpty()) {
            mAdapter.loadMoreFail();
        }
        if (mAdapter.getData().isEmpty()) {
            showErrorView();
        }
        mPage = mOldPage;
    }

    SimpleCallback<List<TQimContacts>> mRequestListCallback = (success, data, errorCode) -> {
        // Results that arrive once the hosting activity is gone or finishing are dropped before
        // any view is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        hideLoading();

        if (success) {
            onRequestListSuccess(data);
        } else {
            onRequestListError(errorCode);
        }
    };


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The contact is first passed to requestUserConnection as a one-item list; the P2P session
        // opens with its id only if that call succeeds, and a failure does nothing.
        TQimContacts bean = mAdapter.getItem(position);
        if (bean != null) {
            ArrayList<TQimContacts> contacts = new ArrayList<>();
            contacts.add(bean);
            mUserProvider.requestUserConnection(contacts, new SimpleCallback() {
                @Override
                public void onResult(boolean success, Object data, int errorCode) {
                    if (success) {
                        TQimSDK.getInstance().startP2PSession(getContext(), bean.getId());
                    }
                }
            });
        }
    }

    private class ContactListAdapter extends BaseQuickAdapter<TQimContacts, BaseViewHolder> {

        ContactListAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.tqim_contact_recycle_item_contact_list, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, TQimContacts item, int position, boolean isScrolling) {

            // The head view and the name view both receive the full contact name.
            helper.setText(R.id.tv_head, item.getName());
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_mobile, item.getMobile());
            helper.setText(R.id.tv_org_name, item.getOrgName());
        }
    }
}
