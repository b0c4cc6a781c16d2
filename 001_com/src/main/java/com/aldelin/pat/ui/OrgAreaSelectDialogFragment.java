/*
 * A dialog lists the server configs returned by ServerConfigManager.getServerConfigs() and marks
 * the one passed to newInstance as current. It also lets the user add another area by typing its
 * name, and switches areas after confirmation. The current config travels through the fragment
 * arguments and is read back in onCreate. onViewCreated wires the list, text field and add button,
 * then loads the adapter. Picking a different row saves that config once confirmed and ends the
 * process.
 */
package com.aldelin.pat.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.AppResourceHelper;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.DialogUtils;
import com.aldelin.pat.uitls.ServerConfigManager;

import java.util.List;

public class OrgAreaSelectDialogFragment extends AppCompatDialogFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Stays null when the fragment has no arguments; then no row is marked and every row click
     * goes to the confirmation dialog.
     */
    ServerConfigInfo mCurrentServerConfig;
    private EditText mEtOrgArea;
    private TextView mBtnAdd;
    /**
     * Only afterTextChanged matters here: it refreshes the add button after each edit.
     */
    TextWatcher mOrgAreaTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateAddButtonStyle();
        }
    };

    /**
     * Rows are matched to the current config by area type, not by object identity. Because holders
     * are recycled, both branches set the icon visibility and the title colour explicitly,
     * otherwise a reused row could keep a stale check mark.
     */
    BaseQuickAdapter<ServerConfigInfo, BaseViewHolder> mAdapter = new BaseQuickAdapter<ServerConfigInfo, BaseViewHolder>(R.layout.org_area_recycle_item_org_area_select) {
        @Override
        protected void convert(BaseViewHolder helper, ServerConfigInfo item) {

            helper.setText(R.id.tv_title, item.getArea());

            if (mCurrentServerConfig == null || mCurrentServerConfig.getAreaType() != item.getAreaType()) {

                helper.setVisible(R.id.iv_selected, false);
                helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.host_common_text_primary));
            } else {

                helper.setVisible(R.id.iv_selected, true);
                AppResourceHelper.setTextColorByAttr(getActivity(), helper.getView(R.id.tv_title), R.attr.colorPrimary);
            }

        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // The check icon is tinted once per created holder, so convert only has to toggle its
            // visibility.
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            ImageView ivSelected = baseViewHolder.getView(R.id.iv_selected);
            AppResourceHelper.tintImageDrawableByAttr(getActivity(), ivSelected,
                    R.attr.colorPrimary);
            return baseViewHolder;
        }
    };

    public OrgAreaSelectDialogFragment() {

    }

    public static OrgAreaSelectDialogFragment newInstance(ServerConfigInfo config) {

        Bundle args = new Bundle();
        args.putSerializable("config", config);

        OrgAreaSelectDialogFragment fragment = new OrgAreaSelectDialogFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in a later callback.
        setStyle(STYLE_NORMAL, R.style.TransparentDialogTheme_NoTitle);
        if (getArguments() == null) {

        } else {

            mCurrentServerConfig = (ServerConfigInfo) getArguments().getSerializable("config");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns early when the dialog has no window, so none of the window flags or sizing below
        // are applied.
        Window window = getDialog().getWindow();
        if (window == null) {

            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {

        } else {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        int screenWidth = CommonUtils.getScreenWidth(getContext());
        // The width is 90% of the screen width and the height is full. For example, a
        // 1080-pixel-wide screen gives (int) 972.0 = 972.
        window.setLayout((int) (screenWidth * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_org_area_select, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A click that reaches the root view, outside the content area, dismisses the dialog.
        view.setOnClickListener((v) -> {

            dismiss();
        });
        // Consume clicks on the content so they don't dismiss the dialog
        view.findViewById(R.id.rl_content).setOnClickListener((v) -> {

        });
        mRecyclerView = view.findViewById(R.id.rv_list);
        // The adapter is bound before data is set, so setNewData below renders straight into this
        // list.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(this);

        mEtOrgArea = view.findViewById(R.id.et_org_area);
        mEtOrgArea.addTextChangedListener(mOrgAreaTextWatcher);
        mBtnAdd = view.findViewById(R.id.tv_add);
        AppResourceHelper.setTextColorByAttr(getActivity(), mBtnAdd, R.attr.colorPrimary);
        mBtnAdd.setOnClickListener((v) -> add());

        List<ServerConfigInfo> data = ServerConfigManager.getServerConfigs();
        mAdapter.setNewData(data);

    }

    /**
     * Takes the trimmed name and resolves it to an area type. It rejects unknown names and areas
     * already in the list, then appends the matching entry from the full config list.
     */
    private void add() {
        String orgArea = mEtOrgArea.getText().toString().trim();
        int areaType = ServerConfigManager.getAreaType(orgArea);

        // getAreaType returns -1 for a name it cannot resolve, for example an empty string after
        // trimming.
        if (areaType ==  -1) {

            ToastUtils.showShortToast(R.string.toast_org_area_input_not_exist);
            return;
        }
        // Duplicates are checked against the adapter's current rows, which include any areas added
        // earlier in this dialog.
        for (ServerConfigInfo info : mAdapter.getData()) {
            if (info.getAreaType() == areaType) {

                ToastUtils.showShortToast(R.string.toast_org_area_input_is_exist);
                return;
            }
        }

        // If no entry in the full list has this area type, the loop ends without a toast and
        // nothing changes.
        for (ServerConfigInfo configInfo : ServerConfigManager.getAllServerConfigList(getContext())) {
            if (configInfo.getAreaType() == areaType) {

                mAdapter.addData(configInfo);

                // The whole adapter list is saved after the append, so the stored order matches
                // what is shown.
                ServerConfigManager.saveServerConfigs(mAdapter.getData());

                mEtOrgArea.setText("");

                CommonUtils.popSoftkeyboard(getActivity(), mEtOrgArea, false);
                return;
            }
        }

    }

    private void updateAddButtonStyle() {
        // This length check does not trim, so input made only of spaces shows the button even
        // though add() trims it to nothing.
        if (mEtOrgArea.getText().length() > 0) {

            mBtnAdd.setVisibility(View.VISIBLE);

        } else {
            mBtnAdd.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Skips the click when the fragment is detached or its activity is finishing, since the
        // dialog below needs a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ServerConfigInfo newServerConfigInfo = mAdapter.getItem(position);
        // Choosing the area that is already current only closes the dialog; state loss is allowed
        // on that path.
        if (mCurrentServerConfig == null || newServerConfigInfo.getAreaType() != mCurrentServerConfig.getAreaType()) {

        } else {

            dismissAllowingStateLoss();
            return;
        }

        // The selected config is saved only after the user confirms; cancelling leaves the saved
        // config unchanged.
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.switch_org_area_tip), (v) -> {

            ServerConfigManager.saveServerConfig(newServerConfigInfo);

            // Terminate the process so the saved server config is used on next launch
            android.os.Process.killProcess(android.os.Process.myPid());

            // Runs after killProcess as a second way of ending the process.
            System.exit(0);
        });
    }
}
