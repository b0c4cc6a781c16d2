/*
 * Shows one organisation's members as a paged, checkable list for the invite screen. The arguments
 * supply the search text, the organisation, the ids already invited and the current selection.
 * loadMore asks InviteMemberPresenter for pages of 20, using the organisation's functional code
 * or, when that is empty, its department code. Clicking a row toggles it in mSelectedData, subject
 * to the configured maximum, and posts an EventVoipInviteMemberChange with the selection. Rows
 * whose id appears among the invited ids are drawn checked and disabled and ignore clicks.
 */
package com.aldelin.pat.voip.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.hostlib.providers.pojo.TQVoipConfig;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.eventbus.EventVoipInviteMemberChange;
import com.aldelin.pat.mvp.base.BaseListFragment;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.ServerConfigManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class InviteMemberFragment extends BaseListFragment<Contacts>
        implements InviteMemberContract.IInviteMemberViewer<Contacts>,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {

    private Organization mOrganization;
    private InviteMemberPresenter mPresenter;
    private String mSearchData = "";

    /**
     * Final and created in the constructor, so handleArguments and setSelectedData fill them in
     * place while the adapter reads the same instances.
     */
    private final ArrayList<Contacts> mSelectedData;
    private final ArrayList<String> mInvitedIdData;

    /**
     * The lists go into the arguments as Serializable. handleArguments later copies their elements
     * into the fragment's own lists, so selection changes here do not add to or remove from the
     * caller's list.
     */
    public static InviteMemberFragment newInstance(String searchData,
                                                   Organization org,
                                                   ArrayList<String> invitedIdData,
                                                   ArrayList<Contacts> selectedData) {
        InviteMemberFragment fragment = new InviteMemberFragment();
        Bundle args = new Bundle();
        args.putString("searchData", searchData);
        args.putSerializable("org", org);
        args.putSerializable("invitedIdData", invitedIdData);
        args.putSerializable("selectedData", selectedData);
        fragment.setArguments(args);
        return fragment;
    }

    public InviteMemberFragment() {
        mSelectedData = new ArrayList<>();
        mInvitedIdData = new ArrayList<>();
    }

    /**
     * A null argument just clears the selection. This method dereferences mAdapter, so it must be
     * called after the base class has created the adapter.
     */
    public void setSelectedData(ArrayList<Contacts> selectedData) {
        mSelectedData.clear();
        if (selectedData != null) {
            mSelectedData.addAll(selectedData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleArguments(Bundle args) {
        // A missing search text becomes "". The organisation must be present, because loadMore
        // reads it without a null check.
        mSearchData = args.getString("searchData", "");
        mOrganization = (Organization) args.getSerializable("org");
        ArrayList<String> invitedIdData = (ArrayList<String>) args.getSerializable("invitedIdData");
        if (invitedIdData != null) {
            mInvitedIdData.addAll(invitedIdData);
        }
        ArrayList<Contacts> selectedData = (ArrayList<Contacts>) args.getSerializable("selectedData");
        if (selectedData != null) {
            mSelectedData.addAll(selectedData);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.voip_fragment_invite_member;
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new MembersAdapter();
    }


    private class MembersAdapter extends BaseQuickAdapter<Contacts, BaseViewHolder> {
        MembersAdapter() {
            super(R.layout.voip_recycle_item_invite_member);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contacts item) {
            helper.getLayoutPosition();
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_mobile, item.getMobile());
            helper.setText(R.id.tv_org_name, item.getOrgName());

            // invited ids are kept as strings
            if (mInvitedIdData.contains(String.valueOf(item.getId()))) {
                // Every branch sets both the checked and the enabled state. This matters because
                // view holders are recycled and would otherwise keep the checkbox state of a
                // previous row.
                helper.setChecked(R.id.cb_select, true);
                helper.setEnabled(R.id.cb_select, false);
            } else {
                if (mSelectedData.contains(item)) {
                    helper.setEnabled(R.id.cb_select, true);
                    helper.setChecked(R.id.cb_select, true);
                } else {
                    helper.setChecked(R.id.cb_select, false);
                    helper.setEnabled(R.id.cb_select, true);
                }
            }

            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            // The default head image serves as both placeholder and error image, which covers rows
            // whose avatar URL is missing or fails to load.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.contacts_head_default)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.contacts_head_default);

            // Binding Glide to the fragment ties each load to the fragment's lifecycle.
            Glide.with(InviteMemberFragment.this)
                    .load(item.getAvatarUrl())
                    .apply(options)
                    .into(ivAvatar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created and bound here because loadMore calls it directly.
        mPresenter = PresenterFactory.getInstance().create(InviteMemberPresenter.class, this);
        bind(mPresenter);
    }

    @Override
    protected void setupViews() {
        // 20 is passed as the size of every page request. Change animations are turned off so that
        // notifyItemChanged on a click redraws the checkbox without a cross-fade.
        mPageSize = 20;
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if(itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // 主动拉取网络数据
        showLoading();
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Of the three scroll states, only the start of a drag does anything: it hides the
                // soft keyboard.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        CommonUtils.popSoftkeyboard(getActivity(), recyclerView, false);
                    }
                    break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void loadMore() {
        String code;
        // If getFunOrgCode() is null or "", the department code is sent; otherwise the functional
        // code is sent. The organisation id is sent as a string, together with the base class's
        // current page.
        if (TextUtils.isEmpty(mOrganization.getFunOrgCode())) {
            code = mOrganization.getDeptCode();
        } else {
            code = mOrganization.getFunOrgCode();
        }
        mPresenter.requestMemberList(mSearchData, code, String.valueOf(mOrganization.getId()), mPage, mPageSize);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored.
        Contacts bean = (Contacts) mAdapter.getItem(position);
        if (bean == null) {
            return;
        }

        // Already-invited members cannot be toggled.
        if (mInvitedIdData.contains(String.valueOf(bean.getId()))) {
            return;
        }

        // Deselecting is always allowed and skips the limit check below.
        if (mSelectedData.contains(bean)) {
            mSelectedData.remove(bean);
            mAdapter.notifyItemChanged(position);
            EventBus.getDefault().post(new EventVoipInviteMemberChange(mSelectedData));
            return;
        }

        // 检查数量
        int totalSelectCount = mSelectedData.size() + mInvitedIdData.size();
        ServerConfigInfo serverConfigInfo = ServerConfigManager.getServerConfig();
        TQVoipConfig tqVoipConfig = serverConfigInfo.getTqVoipConfig();
        // Trace with getVoipMaxCount() = 4: adding succeeds while selected plus invited is at most
        // 4. The total can therefore reach 5, and the next attempt shows the limit toast.
        if (totalSelectCount < tqVoipConfig.getVoipMaxCount() + 1) {
            mSelectedData.add(bean);
            mAdapter.notifyItemChanged(position);
            // Each change posts the whole current selection, not just the clicked member.
            EventBus.getDefault().post(new EventVoipInviteMemberChange(mSelectedData));
        } else {
            ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.voip_people_upper_limit_tip));
        }
    }
}
