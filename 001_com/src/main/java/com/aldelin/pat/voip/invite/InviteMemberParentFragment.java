/*
 * Hosts the VoIP invite-member screen: a search box, an organization filter that drops an org
 * picker down over a mask, and a summary bar of selected contacts with a confirm button. The
 * selection lives in mSelectedData. It is replaced from EventBus change events or from the result
 * dialog's callback, and each replacement is followed by refreshing the summary and the button
 * state. Submitting a search or picking a different org rebuilds the child list fragment from the
 * current query, org, already-invited ids and selection. Confirm passes the selection to the
 * hosting InviteMemberActivity and finishes it. Registration on EventBus in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.aldelin.pat.voip.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.aldelin.tqim.sdk.common.SimpleAnimationListener;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.hostlib.providers.pojo.TQVoipConfig;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.eventbus.EventOrgPick;
import com.aldelin.pat.eventbus.EventVoipInviteMemberChange;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.voip.orgpick.OrgPickFragment;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteMemberParentFragment extends BaseFragment {

    /**
     * Compared with the user's org number in setupViews; on a match, the user's main department
     * becomes the initial filter instead of the org itself.
     */
    private static final String FUNCTION_DEPARTMENT_TYPE = "90180002";

    private ViewGroup mHeadLayout;
    private EditText mEtSearch;
    private View mOrgFilterLayout;
    private TextView mTvOrgName;
    private ViewGroup mSelectResultLayout;
    private TextView mTvSelectCount;
    private TextView mTvSelectCountArrow;
    private TextView mTvSelectDesc;
    private TextView mBtnConfirm;

    private String mSearchData;
    /**
     * The initial value is overwritten in setupViews before any use. This is the org passed to the
     * child list and the picker, and it is compared by id in onEventOrgPick.
     */
    private Organization mSelectedOrg = UserRepository.getUserOrg();
    /**
     * Final and refilled in place with clear and addAll rather than reassigned, so the field
     * always names the same list instance.
     */
    private final ArrayList<Contacts> mSelectedData = new ArrayList<>();
    /**
     * Ids of members already in the call, read once from the arguments. They lower the remaining
     * capacity in updateSelectResult and are passed to the child list.
     */
    private final ArrayList<String> mInvitedIdData = new ArrayList<>();

    public static InviteMemberParentFragment newInstance(ArrayList<String> invitedData) {
        InviteMemberParentFragment fragment = new InviteMemberParentFragment();
        Bundle args = new Bundle();
        // Stored under the key that handleArguments reads back; ArrayList is Serializable, so it
        // can go into the Bundle directly.
        args.putSerializable("invitedIdData", invitedData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        ArrayList<String> invitedIdData = (ArrayList<String>) bundle.getSerializable("invitedIdData");
        // A missing list leaves mInvitedIdData empty, so the full capacity is offered.
        if (invitedIdData == null) {
            return;
        }
        mInvitedIdData.addAll(invitedIdData);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.voip_fragment_invite_member_parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be matched by unregister in onDestroy. It lets onEventInviteMemberChange and
        // onEventOrgPick receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupViews() {
        // The mask starts hidden and is shown when the org picker opens. On close it fades out
        // through mMaskOutAnimation, whose listener sets it back to GONE only once the animation
        // ends.
        mMask = findViewById(R.id.v_mask);
        mMask.setOnClickListener(mOnClickMask);
        mMask.setVisibility(View.GONE);
        mMaskOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.common_dropdown_mask_out);
        mMaskOutAnimation.setAnimationListener(mMaskOutAnimationListener);

        mHeadLayout = findViewById(R.id.ll_head);
        mEtSearch = findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(mSearchEditorActionListener);
        mOrgFilterLayout = findViewById(R.id.ll_org_filter);
        mMaskHead = findViewById(R.id.v_mask_head);
        // An ACTION_DOWN on the header mask closes an open picker. Returning false lets the touch
        // carry on to the views beneath.
        mMaskHead.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (!mOrgPickFragmentShowing) {
                } else {
                    hideOrgPickFragment();
                }
            }
            return false;
        });

        String orgNo = UserRepository.getUserOrg().getOrgNo();
        if (FUNCTION_DEPARTMENT_TYPE.equals(orgNo)) {
            mSelectedOrg = UserRepository.getUserInfo().getMainDept();
        } else {
            mSelectedOrg = UserRepository.getUserOrg();
        }
        mOrgFilterLayout.setOnClickListener(v -> {
            if (mOrgPickFragmentShowing) {
                hideOrgPickFragment();
            } else {
                CommonUtils.popSoftkeyboard(getContext(), mEtSearch, false);
                showOrgPickFragment();
            }
        });
        mTvOrgName = findViewById(R.id.tv_org_name);
        // Prefers the department name; when it is empty the org name is used, and a null name
        // becomes an empty string.
        mTvOrgName.setText(TextUtils.isEmpty(mSelectedOrg.getDeptName()) ? mSelectedOrg.getOrgName() == null ? "" : mSelectedOrg.getOrgName() : mSelectedOrg.getDeptName() == null ? "" : mSelectedOrg.getDeptName());
        mSelectResultLayout = findViewById(R.id.cl_select_result);
        mSelectResultLayout.setOnClickListener(mOnClickSelectResult);
        mTvSelectCount = findViewById(R.id.tv_select_count);
        mTvSelectCountArrow = findViewById(R.id.tv_select_count_arrow);
        mTvSelectDesc = findViewById(R.id.tv_select_desc);
        mBtnConfirm = findViewById(R.id.tv_confirm);
        mBtnConfirm.setOnClickListener(mOnClickConfirm);
        // Runs before the child fragment exists, so the summary text and the disabled button
        // reflect the empty starting selection.
        updateSelectResult();
        updateConfirmButton();

        showContentFragment();
    }

    View.OnClickListener mOnClickConfirm = view -> {
        // Only a hosting InviteMemberActivity can receive the selection; under any other host the
        // click does nothing.
        if (!(getActivity() instanceof InviteMemberActivity)) {
        } else {
            ((InviteMemberActivity) getActivity()).sendInviteMembers(mSelectedData);
            getActivity().finish();
        }
    };

    private void updateSelectResult() {
        // 获取云对讲配置的容量
        ServerConfigInfo serverConfig = ServerConfigManager.getServerConfig();
        TQVoipConfig tqVoipConfig = serverConfig.getTqVoipConfig();
        // Capacity is the configured maximum plus one. For example, with a maximum of 8 and 3
        // invited ids, total is 9 and count is 6. With 12 invited ids, Math.max clamps count to 0
        // instead of -3.
        int total = tqVoipConfig.getVoipMaxCount() + 1;

        int count = Math.max(0, total - mInvitedIdData.size());
        if (mSelectedData.isEmpty()) {
            // 未选择
            mTvSelectCount.setText(R.string.invite_member_choose_title);
            mTvSelectCountArrow.setVisibility(View.INVISIBLE);
            mTvSelectDesc.setText(String.format(Locale.getDefault(), getString(R.string.invite_member_max_choose_title), count));
        } else {
            mTvSelectCount.setText(String.format(Locale.getDefault(), getString(R.string.invite_member_has_choosed_info), mSelectedData.size()));
            mTvSelectCountArrow.setVisibility(View.VISIBLE);
            StringBuilder selectDescBuilder = new StringBuilder();
            // Names are joined with the ideographic comma, so selecting A then B gives "A、B" with
            // no trailing separator.
            for (int i = 0, size = mSelectedData.size(); i < size; i++) {
                Contacts bean = mSelectedData.get(i);
                if (i > 0) {
                    selectDescBuilder.append("、");
                }
                selectDescBuilder.append(bean.getName());
            }
            mTvSelectDesc.setText(selectDescBuilder.toString());
        }
        // Shows the selected count against the remaining capacity, for example 2 and 6 in the
        // example above.
        mBtnConfirm.setText(String.format(Locale.getDefault(), getString(R.string.invite_member_choose_sum), mSelectedData.size(), count));
    }

    private void updateConfirmButton() {
        // Confirm is enabled exactly when at least one contact is selected.
        if (mSelectedData.isEmpty()) {
            mBtnConfirm.setEnabled(false);
        } else {
            mBtnConfirm.setEnabled(true);
        }
    }

    private InviteMemberFragment mInviteMemberFragment;

    private void showContentFragment() {
        // Every call builds a fresh child fragment, and replace swaps it into the container, so
        // the previous list state is discarded. All inputs come from the current fields.
        mInviteMemberFragment = InviteMemberFragment.newInstance(mSearchData, mSelectedOrg, mInvitedIdData, mSelectedData);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mInviteMemberFragment).commit();
    }

    View.OnClickListener mOnClickSelectResult = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final SelectResultDialogFragment selectResultDialogFragment = SelectResultDialogFragment.newInstance(mSelectedData);
            // Dialog edits replace the whole selection. The child list is updated only if it
            // already exists, and then the summary and button are refreshed.
            selectResultDialogFragment.setOnSelectChangedListener(mList -> {
                mSelectedData.clear();
                mSelectedData.addAll(mList);
                if (mInviteMemberFragment == null) {
                } else {
                    mInviteMemberFragment.setSelectedData(mSelectedData);
                }
                updateSelectResult();
                updateConfirmButton();
            });
            selectResultDialogFragment.showDialog(null, InviteMemberParentFragment.this);
        }
    };

    private final TextView.OnEditorActionListener mSearchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled, and returning true consumes it. Other actions
            // return false so default editor handling still applies.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The trimmed text is kept in a field so later rebuilds after an org pick reuse
                // the same query.
                mSearchData = mEtSearch.getText().toString().trim();
                showContentFragment();
                if (getActivity() == null) {
                } else {
                    CommonUtils.popSoftkeyboard(getActivity(), v, false);
                }
                return true;
            }
            return false;
        }
    };

    private View mMaskHead;
    View mMask;
    View.OnClickListener mOnClickMask = v -> {
        hideOrgPickFragment();
    };
    private Animation mMaskOutAnimation;
    Animation.AnimationListener mMaskOutAnimationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            mMask.setVisibility(View.GONE);
            mMask.clearAnimation();
        }
    };

    /**
     * Tracks picker visibility so the filter toggle and the header mask know whether a touch
     * should open or close it.
     */
    private boolean mOrgPickFragmentShowing = false;
    private OrgPickFragment mOrgPickFragment;

    private void showOrgPickFragment() {
        mOrgPickFragmentShowing = true;
        // The picker is created once and reused, so it keeps the org it was built with on first
        // opening.
        if (mOrgPickFragment != null) {
        } else {
            mOrgPickFragment = OrgPickFragment.newInstance(mSelectedOrg, OrgPickFragment.Type.ParentLevel);
        }
        mMask.clearAnimation();
        mMask.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // An enter animation only; hiding uses no animation.
        transaction.setCustomAnimations(R.anim.common_dropdown_in, 0);
        transaction.hide(mOrgPickFragment);
        // The first opening adds the picker into its container; later openings only show the
        // existing instance.
        if (mOrgPickFragment.isAdded()) {
            transaction.show(mOrgPickFragment);
        } else {
            transaction.add(R.id.fl_container_org_pick, mOrgPickFragment);
            transaction.show(mOrgPickFragment);
        }
        // Allowing state loss lets the transaction commit even after the state is saved, at the
        // cost that the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideOrgPickFragment() {
        mOrgPickFragmentShowing = false;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The picker is hidden at once while the mask fades out separately.
        transaction.hide(mOrgPickFragment);
        transaction.commitAllowingStateLoss();
        mMask.clearAnimation();
        mMask.startAnimation(mMaskOutAnimation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInviteMemberChange(EventVoipInviteMemberChange event) {
        // A null payload is ignored and the current selection is kept.
        if (event.mSelectedData == null) {
            return;
        }
        mSelectedData.clear();
        mSelectedData.addAll(event.mSelectedData);
        updateSelectResult();
        updateConfirmButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrgPick(EventOrgPick event) {
        // The picker closes on every pick, even when the org is unchanged.
        hideOrgPickFragment();
        // Picking the org with the current id leaves the label and list untouched. Otherwise the
        // label is updated and the list is rebuilt for the new org with the same search text.
        if (event.getOrg().getId() == mSelectedOrg.getId()) {
        } else {
            mSelectedOrg = event.getOrg();
            mTvOrgName.setText(TextUtils.isEmpty(mSelectedOrg.getDeptName()) ? mSelectedOrg.getOrgName() == null ? "" : mSelectedOrg.getOrgName() : mSelectedOrg.getDeptName() == null ? "" : mSelectedOrg.getDeptName());
            showContentFragment();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no events arrive while the fragment is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
