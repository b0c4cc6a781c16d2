/*
 * Shows a searchable contacts list for one organization or department, with call and video actions
 * on each row and a letter side bar for jumping through the list. setupViews picks the starting
 * organization from UserRepository and asks the presenter for contacts. The success callback fills
 * the adapter, adds a footer with the count and rebuilds the letter-to-position map that drives
 * the side bar. The search box, the organization picker and the jurisdiction picker each change
 * one of the four request fields (search text, org id, parent flag, jurisdiction) and then call
 * refreshData, which sends all four again. When isParentDept is "1", the parent department is
 * looked up first, and the list loads only after that lookup succeeds.
 */
package com.aldelin.pat.ui.contacts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.Department;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.Contacts;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.aldelin.pat.ui.orgpick.OrgPickPopupWindow;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.VideoCompatUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ContactsFragment extends BaseFragment implements ContactsContract.IContactsViewer,
        BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    /**
     * Puts the flag and the callback in the arguments bundle so handleArguments can read them
     * back; the callback can go in with putSerializable because GetToolBarHeightCallBack extends
     * Serializable.
     */
    public static ContactsFragment newInstance(String isParentDept, GetToolBarHeightCallBack getToolBarHeightCallBack) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("isParentDept", isParentDept);
        bundle.putSerializable("callBack", getToolBarHeightCallBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When the user's organization number equals this code, setupViews uses the user's main
     * department instead of the organization.
     */
    public static final String FUNCTION_DEPARTMENT_TYPE = "90180002";
    /**
     * Sent with every list request. It starts at "1", is set back to "1" by setupViews in
     * non-parent mode, and changes only through the jurisdiction popup.
     */
    private String underJurisdiction = "1";
    private RecyclerView mRecyclerView;
    private WaveSideBar mSlideBar;
    private EditText mEtSearch;
    private TextView mTvOrgName;
    private TextView mTvUnderName;
    private ContactsAdapter mAdapter;
    private ContactsPresenter mContactsPresenter;
    /**
     * Org or department code sent with list requests. It starts as the selected org's FunOrgCode,
     * or the parent department's DeptCode when isParentDept is "1". After a pick in the popup it
     * is the picked org's DeptCode.
     */
    private String mCurrentOrgId = "";
    private String mSearchData;
    private Organization mSelectedOrg;
    private OrgPickPopupWindow mOrgPickPopupWindow;
    private OrgUnderPopupWindow mOrgUnderPopupWindow;
    private ImageView mIvOrgRightArrow;
    private View mOrgUnderLayout;
    private View mOrgFilterLayout;
    private String isParentDept = "";//是否是父级部门
    private ViewGroup mHeadLayout;
    private GetToolBarHeightCallBack getToolBarHeightCallBack;

    /**
     * Serializable and Parcelable at once, but writeToParcel writes nothing. Only the Serializable
     * path in newInstance carries the callback.
     */
    public interface GetToolBarHeightCallBack extends Serializable, Parcelable {
        @Override
        default int describeContents() {
            return 0;
        }

        @Override
        default void writeToParcel(Parcel parcel, int flags) {
        }

        int getToolBarHeight();
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // Defaults to "0" when the flag is missing. Later checks compare against the exact strings
        // "0" and "1".
        isParentDept = arguments.getString("isParentDept", "0");
        getToolBarHeightCallBack = (GetToolBarHeightCallBack) arguments.getSerializable("callBack");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.contacts_fragment_contacts;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContactsPresenter = PresenterFactory.getInstance().create(ContactsPresenter.class, this);
        bind(mContactsPresenter);
    }

    @Override
    protected void setupViews() {
        mRecyclerView = findViewById(R.id.rv_list);
        if (mRecyclerView == null) {
            return;
        }
        // Chooses the starting organization: the user's main department when the org number
        // matches FUNCTION_DEPARTMENT_TYPE, otherwise the user's organization. It may be null, so
        // the steps below check for that.
        String orgNo = UserRepository.getUserOrg().getOrgNo();
        if (FUNCTION_DEPARTMENT_TYPE.equals(orgNo)) {
            mSelectedOrg = UserRepository.getUserInfo().getMainDept();
        } else {
            mSelectedOrg = UserRepository.getUserOrg();
        }
        mHeadLayout = findViewById(R.id.ll_head);
        mEtSearch = findViewById(R.id.et_search);
        if (mEtSearch == null) {
        } else {
            mEtSearch.setOnEditorActionListener(mSearchEditorActionListener);
        }
        mOrgFilterLayout = findViewById(R.id.ll_org_filter);
        if (mOrgFilterLayout == null) {
        } else if ("0".equals(isParentDept)) {
            mOrgFilterLayout.setOnClickListener(this);
        }
        mTvOrgName = findViewById(R.id.tv_org_name);
        mIvOrgRightArrow = findViewById(R.id.iv_org_right_arrow);
        if ("1".equals(isParentDept)) {
            if (mSelectedOrg == null) {
            } else {
                // In parent mode the org id is not known yet. onRequestParentDeptSuccess fills it
                // in and starts the first list load.
                mContactsPresenter.requestParentDept(mSelectedOrg.getFunOrgCode());
            }
            mIvOrgRightArrow.setVisibility(View.GONE);
        } else {
            if (mSelectedOrg == null) {
            } else if (mTvOrgName == null) {
            } else {
                // Shows DeptName when it is non-empty and otherwise falls back to OrgName, using
                // "" for null. The org picker callback repeats this rule.
                mTvOrgName.setText(TextUtils.isEmpty(mSelectedOrg.getDeptName()) ?
                        mSelectedOrg.getOrgName() == null ? "" : mSelectedOrg.getOrgName() :
                        mSelectedOrg.getDeptName() == null ? "" : mSelectedOrg.getDeptName()
                );
            }
            if (mSelectedOrg != null) {
                mCurrentOrgId = mSelectedOrg.getFunOrgCode();
            }
        }

        mOrgUnderLayout = findViewById(R.id.ll_under_filter);
        mTvUnderName = findViewById(R.id.tv_under_name);

        if ("1".equals(isParentDept)) {
            mOrgUnderLayout.setVisibility(View.GONE);
        } else {
            mOrgUnderLayout.setOnClickListener(this);
            mTvUnderName.setText(R.string.contacts_fragment_org_value);
            underJurisdiction = "1";
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ContactsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mSlideBar = findViewById(R.id.side_bar);
        mSlideBar.setOnSelectIndexItemListener(mOnSelectIndexItemListener);
        // Called with no letters before any data arrives; onRequestContactsListSuccess replaces
        // them later.
        mSlideBar.setIndexItems();//初始化indexItems
        showLoading();
        // In parent mode the loading state stays until the parent department lookup succeeds and
        // calls loadData.
        if ("1".equals(isParentDept)) {

        } else {
            loadData();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mRecyclerView to be assigned already by setupViews; a null here would throw. Hides
        // the soft keyboard as soon as the user starts dragging the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        CommonUtils.popSoftkeyboard(getActivity(), recyclerView, false);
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

    private void refreshData() {
        showLoading();
        loadData();
    }

    @Override
    protected void onClickRetry() {
        showLoading();
        loadData();
    }

    private void loadData() {
        // The only place the list request is built. Search text, org id, parent flag and
        // jurisdiction are always sent together, so any filter change has to update its field
        // before this runs.
        mContactsPresenter.requestContactsList(mSearchData, mCurrentOrgId, isParentDept, underJurisdiction);
    }


    @Override
    public void onRequestContactsListSuccess(List<Contacts> data) {
        mAdapter.setNewData(data);
        initFooterView();
        mIndexItemMap.clear();//set index
        // Records the first position for each first letter. LinkedHashMap keeps insertion order,
        // so the side bar lists letters in data order. For example, letters A, A, B, D give {A:0,
        // B:2, D:3}. Keys match case-sensitively, unlike the row headers, which ignore case.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            final String firstLetter = mAdapter.getData().get(i).getFirstLetter();
            if (mIndexItemMap.containsKey(firstLetter)) {
                continue;
            }

            mIndexItemMap.put(firstLetter, i);
        }
        String[] indexItems = new String[mIndexItemMap.size()];
        mIndexItemMap.keySet().toArray(indexItems);
        mSlideBar.setIndexItems(indexItems);
    }

    @Override
    public void onRequestContactsListError(int code, String errorMessage) {
    }

    @Override
    public void onRequestParentDeptSuccess(Department data) {
        if (data != null) {
            // A null DeptCode becomes "" before the list request. The label is updated after the
            // request has been sent.
            mCurrentOrgId = data.getDeptCode() != null ? data.getDeptCode() : "";
            loadData();
            mTvOrgName.setText(data.getDeptName() == null ? "" : data.getDeptName());
        } else {
            // When the lookup returns no department, or fails (below), only the name is cleared
            // and no list request is made.
            mTvOrgName.setText("");
        }
    }

    @Override
    public void onRequestParentDeptError(int code, String errorMessage) {
        mTvOrgName.setText("");
    }

    /**
     * Inflates a new footer with the current item count on every successful load and hands it to
     * setFooterView.
     */
    void initFooterView() {
        View footView = getLayoutInflater().inflate(R.layout.contacts_include_contacts_foot, mRecyclerView, false);
        final TextView tvCount = footView.findViewById(R.id.tv_count);
        tvCount.setText(String.format(Locale.getDefault(),
                getString(R.string.contacts_fragment_count_info), mAdapter.getData().size()));
        mAdapter.setFooterView(footView);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Contacts bean = mAdapter.getItem(position);
        int id = view.getId();
        if (bean == null) {
            return;
        }
        // Stops the user from calling or video-calling themselves by comparing the row id with the
        // logged-in user's id.
        if (bean.getId() == UserRepository.getUserInfo().getId()) {
            showToast(getString(R.string.contacts_fragment_not_callself_info));
            return;
        }
        if (id == R.id.iv_call) {
            CommonUtils.callDial(getActivity(), bean.getMobile());
        } else if (id == R.id.iv_video) {
            // The video call gets the contact id as a decimal string, together with the name and
            // full org name.
            VideoCompatUtils.startVideo(getActivity(), Long.toString(bean.getId()), bean.getName(), bean.getOrgFullName(), false);
        }
    }


    private class ContactsAdapter extends BaseQuickAdapter<Contacts, BaseViewHolder> {

        ContactsAdapter() {
            super(R.layout.contacts_recycle_item_contacts_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contacts item) {
            int layoutPosition = helper.getLayoutPosition();

            // Shows the letter header only on the first row of each letter group. See
            // needShowFirstLetter.
            if (needShowFirstLetter(layoutPosition)) {
                helper.setVisible(R.id.tv_first_letter, true);
            } else {
                helper.setVisible(R.id.tv_first_letter, false);
            }
            // The video button shows or hides per row, based on the server config.
            helper.getView(R.id.iv_video).setVisibility(ServerConfigManager.getServerConfig().isUseVideo() ? View.VISIBLE : View.GONE);
            helper
                    .setText(R.id.tv_first_letter, item.getFirstLetter())
                    .setText(R.id.tv_name, item.getName())
                    .setText(R.id.tv_mobile, item.getMobile())
                    .setText(R.id.tv_org_name, item.getOrgName());

            helper.addOnClickListener(R.id.iv_call);
            helper.addOnClickListener(R.id.iv_video);
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            // While the avatar loads, and if it fails, the default head drawable is shown. Glide
            // is tied to the fragment, so requests follow its lifecycle.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.contacts_head_default)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.contacts_head_default);

            Glide.with(ContactsFragment.this)
                    .load(item.getAvatarUrl())
                    .apply(options)
                    .into(ivAvatar);
        }

        /**
         * Uses the layout position as an index into mData, which matches the data index only while
         * no header view is added. Position 0 always shows a header. Other rows show one when
         * their letter differs from the previous row's, ignoring case; for example, "a" after "A"
         * shows none.
         */
        private boolean needShowFirstLetter(int layoutPosition) {
            if (layoutPosition > 0) {
                String lastLetter = mData.get(layoutPosition - 1).getFirstLetter();
                String currLetter = mData.get(layoutPosition).getFirstLetter();
                return !currLetter.equalsIgnoreCase(lastLetter);
            } else {
                return true;
            }
        }

    }


    /**
     * Rebuilt on each successful load and read by the side bar listener. It maps a letter to the
     * adapter position of the first contact with that letter.
     */
    private final LinkedHashMap<String/*index*/, Integer/*first position*/> mIndexItemMap = new LinkedHashMap<>();


    private TextView.OnEditorActionListener mSearchEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action is handled. It stores the trimmed text, reloads, hides
            // the keyboard and returns true to consume the event. Other actions return false and
            // keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mSearchData = mEtSearch.getText().toString().trim();
                refreshData();
                if (getActivity() == null) {
                } else {
                    CommonUtils.popSoftkeyboard(getActivity(), v, false);
                }
                return true;
            }
            return false;
        }
    };

    private WaveSideBar.OnSelectIndexItemListener mOnSelectIndexItemListener
            = new WaveSideBar.OnSelectIndexItemListener() {
        @Override
        public void onSelectIndexItem(String index) {
            // Letters with no matching contact are ignored.
            if (!mIndexItemMap.containsKey(index)) {
                return;
            }

            final int position = mIndexItemMap.get(index);
            //check the layout manager
            if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }

            ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(position, 0);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_org_filter) {
            showOrgPickPopupWindow(v);
        } else if (v.getId() == R.id.ll_under_filter) {
            showOrgUnderPopupWindow(v);
        }
    }


    /**
     * The popup is built once, on first use. Its y offset (header height plus toolbar height when
     * a callback exists) and the org it receives are taken at that moment and are not updated
     * later.
     */
    private void showOrgUnderPopupWindow(View locationView) {
        if (mOrgUnderPopupWindow == null) {
            int yOffset = mHeadLayout.getHeight();
            if (getToolBarHeightCallBack == null) {
            } else {
                yOffset += getToolBarHeightCallBack.getToolBarHeight();
            }
            mOrgUnderPopupWindow = new OrgUnderPopupWindow((AppCompatActivity) getActivity(), yOffset, mSelectedOrg);
            mOrgUnderPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mOrgUnderPopupWindow.setOrgUnderListener((value, title) -> {
                mOrgUnderPopupWindow.dismiss();
                // The title always updates, but the list reloads only when the chosen value
                // differs from the current one.
                mTvUnderName.setText(title);
                if (underJurisdiction.equals(value)) return;
                underJurisdiction = value;
                refreshData();
            });
        }

        // Dismisses a popup that is already showing before showing it again at locationView.
        if (mOrgUnderPopupWindow.isShowing()) {
            mOrgUnderPopupWindow.dismiss();
        }

        mOrgUnderPopupWindow.show(locationView);
    }


    private void showOrgPickPopupWindow(View locationView) {
        if (mOrgPickPopupWindow == null) {
            int yOffset = mHeadLayout.getHeight();
            if (getToolBarHeightCallBack == null) {
            } else {
                yOffset += getToolBarHeightCallBack.getToolBarHeight();
            }
            mOrgPickPopupWindow = new OrgPickPopupWindow((AppCompatActivity) getActivity(), yOffset, mSelectedOrg);
            mOrgPickPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mOrgPickPopupWindow.setOrgPickListener(org -> {
                mOrgPickPopupWindow.dismiss();
                // Picking the org that is already selected (same id) only closes the popup. Any
                // other pick updates the org, its DeptCode, the label, and reloads the list.
                if (org.getId() == mSelectedOrg.getId()) return;
                this.mSelectedOrg = org;
                mCurrentOrgId = mSelectedOrg.getDeptCode();
                mTvOrgName.setText(TextUtils.isEmpty(mSelectedOrg.getDeptName()) ?
                        mSelectedOrg.getOrgName() == null ? "" : mSelectedOrg.getOrgName() :
                        mSelectedOrg.getDeptName() == null ? "" : mSelectedOrg.getDeptName());
                refreshData();
            });
        }

        if (mOrgPickPopupWindow.isShowing()) {
            mOrgPickPopupWindow.dismiss();
        }

        mOrgPickPopupWindow.show(locationView);
    }

}
