/*
 * Hosts the member picker: a search box, an organization dropdown, a selection summary bar and a
 * confirm button around a child list fragment. mSelectedData is kept in step three ways: toggles
 * in the child arrive as EventSelectMemberChange, edits in the result dialog are pushed into the
 * child with setSelectedData, and the summary and button are refreshed after each change. A
 * search, or picking a different organization, rebuilds the child with the current filter and
 * selection. Confirm returns the selection or sends it to the user provider, depending on Type.
 */
package com.aldelin.tqim.sdk.message.group.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.api.organization.IOrgProvider;
import com.aldelin.tqim.sdk.common.SimpleAnimationListener;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.bean.TQimOrg;
import com.aldelin.tqim.sdk.common.event.EventOrgPick;
import com.aldelin.tqim.sdk.common.event.EventSelectMember;
import com.aldelin.tqim.sdk.common.event.EventSelectMemberChange;
import com.aldelin.tqim.sdk.common.orgpick.OrgPickFragment;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.message.group.create.GroupCreateActivity;
import com.aldelin.tqim.sdk.message.group.select.GroupMemberSelectActivity.Type;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 描    述：联系人选择主页面
 */

public class GroupMemberSelectParentFragment extends BaseFragment {
    private View mMask;
    private ViewGroup mHeadLayout;
    private EditText mEtSearch;
    private View mOrgFilterLayout;
    private View mMaskHead;
    private TextView mTvOrgName;
    private ViewGroup mSelectResultLayout;
    private TextView mTvSelectCount;
    private TextView mTvSelectCountArrow;
    private TextView mTvSelectDesc;
    private TextView mBtnConfirm;
    /**
     * Created on the first dropdown open and then reused; closing only hides it.
     */
    private OrgPickFragment mOrgPickFragment;
    /**
     * Fade-out for the mask; its listener sets the mask to GONE only after it ends, so the mask
     * stays visible while it plays.
     */
    private Animation mMaskOutAnimation;
    /**
     * Organization used to filter the list; it starts as the provider's current organization and
     * is replaced through EventOrgPick.
     */
    private TQimOrg mSelectedOrg;
    /**
     * Trimmed search text; null until the first search is submitted.
     */
    private String mSearchData;
    private final ArrayList<TQimContacts> mSelectedData = new ArrayList<>();
    private final ArrayList<String> mExistedData = new ArrayList<>();
    private String mGroupId;
    /**
     * GROUP_AVCHAT_SELECT hides the org filter, uses the AV chat list and returns the result
     * directly; GROUP_CREATE_SELECT opens group creation after confirm; other types post
     * EventSelectMember.
     */
    private Type mType = Type.NORMAL_SELECT;

    private Fragment mGroupMemberSelectFragment;
    /**
     * AV chat mode skips the provider and returns the selection as the "data" extra with
     * RESULT_OK. Other modes show a waiting dialog and first pass the selection to the user
     * provider's requestUserConnection.
     */
    View.OnClickListener mOnClickConfirm = v -> {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mType == Type.GROUP_AVCHAT_SELECT) {
            Intent data = new Intent();
            data.putExtra("data", mSelectedData);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            showWaitingDialog();
            TQimSDK.getInstance().getTQimConfiguration().getUserProvider().requestUserConnection(mSelectedData, new SimpleCallback() {
                @Override
                public void onResult(boolean isSuccess, Object data, int errorCode) {
                    // A reply that arrives after the activity is gone is ignored; otherwise the
                    // activity finishes whether the call succeeded or not, with a toast on
                    // failure.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    hideWaitingDialog();
                    if (isSuccess) {
                        if (mType == Type.GROUP_CREATE_SELECT) {
                            GroupCreateActivity.start(getActivity(), mSelectedData);
                        } else {
                            EventBus.getDefault().post(new EventSelectMember(mSelectedData));
                        }
                    } else {
                        ToastHelper.showToast(getContext(), "操作失败");
                    }
                    getActivity().finish();
                }
            });
        }
    };

    /**
     * The group id is used only by the AV chat list; the type decides what confirm does.
     */
    public static GroupMemberSelectParentFragment newInstance(ArrayList<String> existedData,
                                                              ArrayList<TQimContacts> selectedData,
                                                              String groupId,
                                                              Type type) {
        GroupMemberSelectParentFragment fragment = new GroupMemberSelectParentFragment();
        Bundle args = new Bundle();
        args.putSerializable("existedData", existedData);
        args.putSerializable("selectedData", selectedData);
        args.putSerializable("groupId", groupId);
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        ArrayList<String> existedData = (ArrayList<String>) bundle.getSerializable("existedData");
        if (null != existedData) {
            mExistedData.addAll(existedData);
        }
        ArrayList<TQimContacts> selectedData = (ArrayList<TQimContacts>) bundle.getSerializable("selectedData");
        if (null != selectedData) {
            mSelectedData.addAll(selectedData);
        }
        mGroupId = bundle.getString("groupId", "");
        // A missing type falls back to NORMAL_SELECT.
        Type type = (Type) bundle.getSerializable("type");
        if (type == null) {
            type = Type.NORMAL_SELECT;
        }
        mType = type;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_group_fragment_member_select_parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IOrgProvider orgProvider = TQimSDK.getInstance().getTQimConfiguration().getOrgProvider();
        mSelectedOrg = orgProvider.requestCurrOrgInfo();
        // Registered in onCreate and unregistered in onDestroy, so both subscriber methods receive
        // events for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupViews() {
        mMask = findViewById(R.id.v_mask);
        mMask.setOnClickListener(mOnClickMask);
        mMask.setVisibility(View.GONE);
        mMaskOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tqim_dropdown_mask_out);
        mMaskOutAnimation.setAnimationListener(mMaskOutAnimationListener);
        mHeadLayout = (ViewGroup) findViewById(R.id.ll_head);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(mSearchEditorActionListener);
        mOrgFilterLayout = findViewById(R.id.ll_org_filter);
        mMaskHead = findViewById(R.id.v_mask_head);
        // Touching the header mask while the dropdown is open closes it; returning false leaves
        // the touch unconsumed by this listener.
        mMaskHead.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && mOrgPickFragmentShowing) {
                hideOrgPickFragment();
            }
            return false;
        });
        if (mType == Type.GROUP_AVCHAT_SELECT) {
            mOrgFilterLayout.setVisibility(View.GONE);
        } else {
            mOrgFilterLayout.setVisibility(View.VISIBLE);
            // Toggles the dropdown; opening it first hides the search box's keyboard.
            mOrgFilterLayout.setOnClickListener(view -> {
                if (mOrgPickFragmentShowing) {
                    hideOrgPickFragment();
                } else {
                    CommonUtil.popSoftKeyboard(getContext(), mEtSearch, false);
                    showOrgPickFragment();
                }
            });
            mTvOrgName = (TextView) findViewById(R.id.tv_org_name);
            mTvOrgName.setText(mSelectedOrg != null && mSelectedOrg.getOrgName() != null ? mSelectedOrg.getOrgName() : "");
        }
        mSelectResultLayout = (ViewGroup) findViewById(R.id.cl_select_result);
        mSelectResultLayout.setOnClickListener(mOnClickSelectResult);
        mTvSelectCount = (TextView) findViewById(R.id.tv_select_count);
        mTvSelectCountArrow = (TextView) findViewById(R.id.tv_select_count_arrow);
        mTvSelectDesc = (TextView) findViewById(R.id.tv_select_desc);
        mBtnConfirm = (TextView) findViewById(R.id.tv_confirm);
        mBtnConfirm.setOnClickListener(mOnClickConfirm);
        // The bar and button are first filled from any selection passed in, and only then is the
        // first child list attached.
        updateSelectResult();
        updateConfirmButton();
        showContentFragment();
    }

    /**
     * Opens a dialog listing the selection. Changes made there replace mSelectedData and are
     * pushed into whichever child type is showing so its checkboxes match, then the bar and button
     * refresh.
     */
    View.OnClickListener mOnClickSelectResult = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MemberSelectResultDialogFragment fragment = MemberSelectResultDialogFragment.newInstance(mSelectedData);
            fragment.setOnSelectChangedListener(data -> {
                mSelectedData.clear();
                mSelectedData.addAll(data);
                if (mGroupMemberSelectFragment instanceof GroupMemberSelectFragment) {
                    ((GroupMemberSelectFragment) mGroupMemberSelectFragment).setSelectedData(mSelectedData);
                } else if (mGroupMemberSelectFragment instanceof GroupMemberSelectAVChatFragment) {
                    ((GroupMemberSelectAVChatFragment) mGroupMemberSelectFragment).setSelectedData(mSelectedData);
                }
                updateSelectResult();
                updateConfirmButton();
            });
            fragment.showDialog(null, GroupMemberSelectParentFragment.this);
        }
    };

    /**
     * With two contacts named A and B, the bar shows 已选择:2人 and the arrow, and the description
     * reads A、B. An empty selection resets to the bare label and blanks the description. INVISIBLE
     * hides the arrow but keeps its space.
     */
    private void updateSelectResult() {
        if (mSelectedData.isEmpty()) {
            mTvSelectCount.setText("已选择:");
            mTvSelectCountArrow.setVisibility(View.INVISIBLE);
            mTvSelectDesc.setText("");
        } else {
            mTvSelectCount.setText(String.format(Locale.getDefault(), "已选择:%d人", mSelectedData.size()));
            mTvSelectCountArrow.setVisibility(View.VISIBLE);
            StringBuilder selectDescBuilder = new StringBuilder();
            for (int i = 0, size = mSelectedData.size(); i < size; i++) {
                TQimContacts bean = mSelectedData.get(i);
                if (i > 0) {
                    selectDescBuilder.append("、");
                }
                selectDescBuilder.append(bean.getName());
            }
            mTvSelectDesc.setText(selectDescBuilder.toString());
        }
    }

    /**
     * Confirm is enabled only when at least one contact is selected.
     */
    private void updateConfirmButton() {
        if (mSelectedData.isEmpty()) {
            mBtnConfirm.setEnabled(false);
        } else {
            mBtnConfirm.setEnabled(true);
        }
    }

    /**
     * Only the IME search action is handled: it stores the trimmed text, rebuilds the child list
     * and closes the keyboard. Other actions return false so the default handling runs.
     */
    private final TextView.OnEditorActionListener mSearchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mSearchData = mEtSearch.getText().toString().trim();
                showContentFragment();
                if (getActivity() != null) {
                    CommonUtil.popSoftKeyboard(getActivity(), v, false);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Builds a new child each time with the current search, org, existed ids and selection, and
     * replace() drops the old one, so paging restarts at page 1. The field keeps the instance that
     * the result dialog's setSelectedData call targets.
     */
    private void showContentFragment() {
        if (mType == Type.GROUP_AVCHAT_SELECT) {
            mGroupMemberSelectFragment = GroupMemberSelectAVChatFragment.newInstance(mSearchData, mGroupId, mExistedData);
        } else {
            mGroupMemberSelectFragment = GroupMemberSelectFragment.newInstance(mSearchData, mSelectedOrg, mExistedData, mSelectedData);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mGroupMemberSelectFragment).commit();
    }

    /**
     * The flag is set first, so the next tap on the filter or header mask closes the dropdown
     * instead of reopening it. The picker slides in with tqim_dropdown_in and has no exit
     * animation. commitAllowingStateLoss does not throw if state was already saved, but the change
     * may then be lost on restore.
     */
    private void showOrgPickFragment() {
        mOrgPickFragmentShowing = true;
        if (null == mOrgPickFragment) {
            mOrgPickFragment = OrgPickFragment.newInstance(mSelectedOrg, OrgPickFragment.Type.ParentLevel);
        }
        mMask.clearAnimation();
        mMask.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.tqim_dropdown_in, 0);
        transaction.hide(mOrgPickFragment);
        if (mOrgPickFragment.isAdded()) {
            transaction.show(mOrgPickFragment);
        } else {
            transaction.add(R.id.fl_container_org_pick, mOrgPickFragment);
            transaction.show(mOrgPickFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides rather than removes the picker, so reopening shows the same instance; the mask fades
     * out and becomes GONE in mMaskOutAnimationListener.
     */
    private void hideOrgPickFragment() {
        mOrgPickFragmentShowing = false;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(mOrgPickFragment);
        transaction.commitAllowingStateLoss();
        mMask.clearAnimation();
        mMask.startAnimation(mMaskOutAnimation);
    }

    View.OnClickListener mOnClickMask = v -> hideOrgPickFragment();
    Animation.AnimationListener mMaskOutAnimationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            mMask.setVisibility(View.GONE);
            mMask.clearAnimation();
        }
    };

    /**
     * Replaces the selection with the list posted by the child list; events without a list are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSelectMemberChange(EventSelectMemberChange eventSelectMemberChange) {
        if (eventSelectMemberChange.mSelectedData != null) {
            mSelectedData.clear();
            mSelectedData.addAll(eventSelectMemberChange.mSelectedData);
            updateSelectResult();
            updateConfirmButton();
        }
    }

    /**
     * True from showOrgPickFragment until hideOrgPickFragment; the filter click and header mask
     * read it to decide whether to close.
     */
    private boolean mOrgPickFragmentShowing = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrgPick(EventOrgPick eventOrgPick) {
        hideOrgPickFragment();
        if (mSelectedOrg == null || !eventOrgPick.mOrg.getId().equals(mSelectedOrg.getId())) {
            mSelectedOrg = eventOrgPick.mOrg;
            mTvOrgName.setText(mSelectedOrg.getOrgName() == null ? "" : mSelectedOrg.getOrgName());
            showContentFragment();
        }
    }

    /**
     * Unregisters the subscriber registered in onCreate.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
