/*
 * Fragment that lists the members of one group, fetched from OpenIM, so the user can pick some
 * when a video chat becomes a group chat; its arguments can narrow the list to nicknames that
 * begin with the search text. Ids in mExistedData are shown checked and disabled, and clicks on
 * them are ignored. Tapping any other row toggles it in mSelectedData and posts
 * EventSelectMemberChange with the whole selection, and the host can push a selection back through
 * setSelectedData. The member list is loaded from setupViews and loaded again on retry.
 */
package com.aldelin.tqim.sdk.message.group.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.event.EventSelectMemberChange;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseQuickAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupMembersInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频聊天转群聊时,选择群成员
 */
public class GroupMemberSelectAVChatFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private MemberSelectAdapter mAdapter;
    /**
     * An empty string means no filtering; handleArguments uses the same default when the key is
     * missing.
     */
    private String mSearchData = "";
    private String mGroupId;
    /**
     * Current picks; contains and remove depend on TQimContacts.equals.
     */
    private final ArrayList<TQimContacts> mSelectedData = new ArrayList<>();
    /**
     * Ids of users already in the target; they cannot be selected or deselected.
     */
    private final ArrayList<String> mExistedData = new ArrayList<>();

    public static GroupMemberSelectAVChatFragment newInstance(String searchData, String groupId, ArrayList<String> existedData) {
        GroupMemberSelectAVChatFragment fragment = new GroupMemberSelectAVChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchData", searchData);
        // A String is serializable, so getString in handleArguments reads this value back.
        bundle.putSerializable("groupId", groupId);
        bundle.putSerializable("existedData", existedData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called only after setupViews has created mAdapter; before that, mAdapter is null.
     */
    public void setSelectedData(ArrayList<TQimContacts> selectedData) {
        mSelectedData.clear();
        if (selectedData != null) {
            mSelectedData.addAll(selectedData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        mSearchData = bundle.getString("searchData", "");
        mGroupId = bundle.getString("groupId","");
        ArrayList<String> existedData = (ArrayList<String>) bundle.getSerializable("existedData");
        if (existedData != null) {
            mExistedData.addAll(existedData);
        }
        // An absent key yields null, which leaves mSelectedData as it is.
        ArrayList<TQimContacts> selectedData = (ArrayList<TQimContacts>) bundle.getSerializable("selectedData");
        if (selectedData != null) {
            mSelectedData.addAll(selectedData);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_group_fragment_member_select;
    }

    @Override
    protected void setupViews() {
        mRecyclerView = findViewById(R.id.rv_list);
        mAdapter = new MemberSelectAdapter(mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Turning off change animations stops rows from cross-fading when onItemClick calls
        // notifyItemChanged to flip a checkbox.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        requestGroupMemberList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag starts, calls CommonUtil.popSoftKeyboard with false; other scroll
                // states do nothing.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        CommonUtil.popSoftKeyboard(getActivity(), recyclerView, false);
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
    protected void onClickRetry() {
        requestGroupMemberList();
    }

    protected void requestGroupMemberList() {
        // Both callbacks hide the loading state; on error the adapter keeps whatever list it
        // already had.
        showLoading();
        OpenIMClient.getInstance().groupManager.getGroupMemberList(new OnBase<List<GroupMembersInfo>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                hideLoading();
            }

            @Override
            public void onSuccess(List<GroupMembersInfo> data) {
                hideLoading();
                ArrayList<TQimContacts> list = new ArrayList<>();
                // The match uses a case-sensitive prefix; for example, the search text "Li" keeps
                // "Lily" but drops "aLi" and "lily".
                for (GroupMembersInfo bean:data){
                    if (TextUtils.isEmpty(mSearchData)) {
                        list.add(new TQimContacts(bean.getUserID(),bean.getFaceURL(),bean.getNickname()));
                    }else {
                        //列表检索
                        if(bean.getNickname().startsWith(mSearchData)){
                            list.add(new TQimContacts(bean.getUserID(),bean.getFaceURL(),bean.getNickname()));
                        }
                    }
                }
                mAdapter.setNewData(list);
            }
        },mGroupId,0,0,1000);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TQimContacts bean = mAdapter.getItem(position);
        if (bean == null) {
            return;
        }
        // This matches the disabled checkbox that convert shows for existing members.
        if (mExistedData.contains(bean.getId())) {
            return;
        }
        // After each toggle the whole current selection is posted, so subscribers always receive
        // the full list rather than a single change.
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

    private class MemberSelectAdapter extends BaseQuickAdapter<TQimContacts, BaseViewHolder> {

        MemberSelectAdapter(RecyclerView listView) {
            super(listView, R.layout.tqim_group_recycle_item_member_select, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, TQimContacts item, int position, boolean isScrolling) {
            helper.setText(R.id.tv_head, item.getName());
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_mobile, item.getMobile());
            helper.setText(R.id.tv_org_name, item.getOrgName());
            CheckBox cbSelect = helper.getView(R.id.cb_select);
            // Existing members are checked and disabled whatever the selection holds. The else
            // branch enables the checkbox again because row views are recycled and could still be
            // disabled from an earlier row.
            if (mExistedData.contains(item.getId())) {
                helper.setChecked(R.id.cb_select, true);
                cbSelect.setEnabled(false);
            } else {
                cbSelect.setEnabled(true);
                if (mSelectedData.contains(item)) {
                    helper.setChecked(R.id.cb_select, true);
                } else {
                    helper.setChecked(R.id.cb_select, false);
                }
            }
        }
    }

}
