/*
 * Shows a dialog for editing VPN server address, port, account and password, and hands the trimmed
 * values to a listener when confirmed. onCreate builds the list of operator labels and splits the
 * server's default VPN address and port lists into arrays before any view exists. onViewCreated
 * fills the form from the saved login VPN config, or from server defaults when no saved account
 * exists. It also locks or unlocks the address fields depending on how many defaults exist. A
 * small operator picker fills the address and port from the default arrays by list position.
 */
package com.aldelin.pat.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.hostlib.providers.pojo.VpnConfig;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.GsonUtil;
import com.aldelin.pat.uitls.ServerConfigManager;

import java.util.ArrayList;
import java.util.List;

public class VpnSettingDialogFragment
        extends AppCompatDialogFragment
        implements BaseQuickAdapter.OnItemChildClickListener {

    private EditText mIpView;//ip
    private EditText mHostView; //端口号
    /**
     * Filled in onCreate by preVpnConfigInfo; stays null when the server config has no VPN config,
     * and each index lines up with the same index in mOpList.
     */
    private String[] mDefaultVpnIpAry;
    private String[] mDefaultVpnPortAry;
    /**
     * Four operator labels in fixed order; the last one is the "other" entry that unlocks manual
     * address and port editing.
     */
    private List<String> mOpList;

    private VpnConfig mVpnConfigBean;
    private OnClickBottomListener onClickBottomListener;
    private boolean isShowPassword = false;

    public static VpnSettingDialogFragment newInstance() {
        return new VpnSettingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.TransparentDialogTheme_NoTitle);
        mOpList = new ArrayList<>();
        mOpList.add(getString(R.string.vpn_telecom));
        mOpList.add(getString(R.string.vpn_mobile));
        mOpList.add(getString(R.string.vpn_unicom));
        mOpList.add(getString(R.string.common_other_info));
        // Must run here, before onViewCreated, because view setup reads the default arrays to pick
        // initial values and the lock state.
        preVpnConfigInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_vpn_setting, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Tapping the dimmed area outside the content dismisses the dialog.
        view.setOnClickListener(v -> dismiss());

        // An empty listener makes the content panel consume its own clicks, so taps inside it do
        // not reach the root listener and close the dialog.
        view.findViewById(R.id.rl_content).setOnClickListener(v -> {
        });

        //IP
        mIpView = view.findViewById(R.id.et_ip);
        //端口
        mHostView = view.findViewById(R.id.et_host);
        //用户名
        EditText mAccountView = view.findViewById(R.id.et_account);
        //密码
        EditText mPwdView = view.findViewById(R.id.et_pwd);
        //密码可视
        ImageView mPwdEyesView = view.findViewById(R.id.iv_pwd_eye);
        //运营商文本
        final TextView netTypeTextView = view.findViewById(R.id.tv_nettype);
        SharedPreferences mSharedPreferences = App.get().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        String vpnConfig = mSharedPreferences.getString("login_vpn_config", "");
        VpnConfig vpnConfigBeanForJson = GsonUtil.jsonToBean(vpnConfig, VpnConfig.class);
        // A saved config without an account counts as absent, so the form falls back to the server
        // defaults instead.
        if (vpnConfigBeanForJson == null || TextUtils.isEmpty(vpnConfigBeanForJson.getVpnAccount())) {
            mVpnConfigBean = new VpnConfig();
            VpnConfig vpnConfigDefault = ServerConfigManager.getServerConfig().getVpnConfig();
            if (vpnConfigDefault != null) {
                // The arrays are non-null whenever vpnConfigDefault is non-null, since
                // preVpnConfigInfo builds them from that same config; the first entry is the
                // default address and port.
                if (mDefaultVpnIpAry != null && mDefaultVpnPortAry != null) {
                    mVpnConfigBean.setVpnIp(mDefaultVpnIpAry[0]);
                    mVpnConfigBean.setVpnHost(mDefaultVpnPortAry[0]);
                }
                mVpnConfigBean.setVpnAccount(vpnConfigDefault.getVpnAccount());
                mVpnConfigBean.setVpnPwd(vpnConfigDefault.getVpnPwd());
            }
        } else {
            mVpnConfigBean = vpnConfigBeanForJson;
        }
        if (mVpnConfigBean != null) {
            String ip = mVpnConfigBean.getVpnIp();
            String host = mVpnConfigBean.getVpnHost();
            String account = mVpnConfigBean.getVpnAccount();
            String pwd = mVpnConfigBean.getVpnPwd();
            //从本地获取vpn配置信息
            if (TextUtils.isEmpty(ip)) {
            } else {
                mIpView.setText(ip);
            }
            if (TextUtils.isEmpty(host)) {
            } else {
                mHostView.setText(host);
            }
            if (TextUtils.isEmpty(account)) {
            } else {
                mAccountView.setText(account);
            }
            if (TextUtils.isEmpty(pwd)) {
            } else {
                mPwdView.setText(pwd);
            }

            if (mDefaultVpnIpAry != null && mDefaultVpnIpAry.length > 1) {
                for (int i = 0; i < mDefaultVpnIpAry.length; i++) {
                    if (!ip.equals(mDefaultVpnIpAry[i])) {
                        continue;
                    }
                    netTypeTextView.setText(mOpList.get(i));
                }
                mIpView.setEnabled(false);
                mHostView.setEnabled(false);
            } else if (mDefaultVpnPortAry != null && mDefaultVpnPortAry.length > 1) {
                for (int i = 0; i < mDefaultVpnPortAry.length; i++) {
                    if (!host.equals(mDefaultVpnPortAry[i])) {
                        continue;
                    }
                    netTypeTextView.setText(mOpList.get(i));
                }
                mIpView.setEnabled(false);
                mHostView.setEnabled(false);
            } else {
                // With a single default entry there is nothing to pick from, so manual editing
                // stays enabled.
                mIpView.setEnabled(true);
                mHostView.setEnabled(true);
            }
        }

        view.findViewById(R.id.iv_choose).setOnClickListener(
                v -> showChooseNetTypeDialog(netTypeTextView));

        netTypeTextView.setOnClickListener(
                v -> showChooseNetTypeDialog(netTypeTextView));

        // Confirm checks that all four trimmed fields are non-empty and shows a toast otherwise.
        // It does not dismiss the dialog; that is left to the listener.
        view.findViewById(R.id.tv_settling).setOnClickListener(v -> {
            String ip = mIpView.getText().toString().trim();
            String host = mHostView.getText().toString().trim();
            String username = mAccountView.getText().toString().trim();
            String password = mPwdView.getText().toString().trim();
            //验证是否符合条件，为空提示语
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(host) || TextUtils
                    .isEmpty(username) || TextUtils.isEmpty(password)) {
                Toast.makeText(getContext(), getString(R.string.vpn_info_empty_error_tip),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Without a registered listener, a valid confirm does nothing.
            if (onClickBottomListener == null) {
                return;
            }
            onClickBottomListener.onPositiveClick(ip, host, username, password);
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());


        // Toggles between plain and masked password display; the selected state drives the eye
        // icon. The cursor is moved back to the end of the text after each switch.
        mPwdEyesView.setOnClickListener(v -> {
            if (!isShowPassword) {
                mPwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPwdView.setSelection(mPwdView.getText().toString().length());
                isShowPassword = true;
                mPwdEyesView.setSelected(true);
            } else {
                mPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPwdView.setSelection(mPwdView.getText().toString().length());
                isShowPassword = false;
                mPwdEyesView.setSelected(false);
            }
        });
    }

    /**
     * 预获取vpn配置信息
     */
    private void preVpnConfigInfo() {
        // Either value may be a comma-separated list. If either one is empty, both are wrapped
        // unsplit in one-element arrays.
        VpnConfig vpnConfigDefault = ServerConfigManager.getServerConfig().getVpnConfig();
        if (vpnConfigDefault != null) {
            String ips = vpnConfigDefault.getVpnIp();
            String ports = vpnConfigDefault.getVpnHost();
            if (TextUtils.isEmpty(ips) || TextUtils.isEmpty(ports)) {
                mDefaultVpnIpAry = new String[]{vpnConfigDefault.getVpnIp()};
                mDefaultVpnPortAry = new String[]{vpnConfigDefault.getVpnHost()};
            } else {
                // When only one side has commas, only that side is split. For example, ips "a,b"
                // and ports "443" give [a,b] and [443], and the picker then falls back to port
                // index 0.
                if (ips.contains(",") || ports.contains(",")) {
                    mDefaultVpnIpAry = ips.contains(",") ? ips.split(",") : new String[]{ips};
                    mDefaultVpnPortAry = ports.contains(",") ? ports.split(",") : new String[]{ports};
                } else {
                    mDefaultVpnIpAry = new String[]{vpnConfigDefault.getVpnIp()};
                    mDefaultVpnPortAry = new String[]{vpnConfigDefault.getVpnHost()};
                }
            }
        }
    }

    /**
     * 展示网络运营商
     */
    private void showChooseNetTypeDialog(final TextView chooseValueView) {
        // Builds the picker on the fly from mOpList, in a RecyclerView hosted by a plain
        // AlertDialog; each call creates a new dialog.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        final SelectNetTypeAdapter adapter = new SelectNetTypeAdapter();
        adapter.setNewData(mOpList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(recyclerView)
                .create();
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            // Only clicks on the row text registered by the adapter are handled.
            if (view.getId() != android.R.id.text1) {
                return;
            }

            String chooseValue = adapter.getItem(position);
            chooseValueView.setText(chooseValue);

            // Without default arrays, only the label changes and the address fields are left as
            // they are.
            if (mDefaultVpnPortAry == null || mDefaultVpnIpAry == null || mDefaultVpnPortAry.length <= 0 ||
                    mDefaultVpnIpAry.length <= 0) {
                dialog.dismiss();
                return;
            }

            // The chosen position indexes the default arrays and falls back to entry 0 when the
            // array is shorter. For example, picking the fourth label (position 3) with two
            // addresses fills address index 0.
            mHostView.setText(
                    mDefaultVpnPortAry.length > position ? mDefaultVpnPortAry[position] : mDefaultVpnPortAry[0]);
            mIpView.setText(
                    mDefaultVpnIpAry.length > position ? mDefaultVpnIpAry[position] : mDefaultVpnIpAry[0]);
            if (TextUtils.isEmpty(chooseValue)) {
                mHostView.setEnabled(false);
                mIpView.setEnabled(false);
            } else {
                // Only the "other" label unlocks manual editing; every operator entry locks the
                // fields to the values just filled in.
                if (getString(R.string.common_other_info).equals(chooseValue)) {
                    mHostView.setEnabled(true);
                    mIpView.setEnabled(true);
                } else {
                    mHostView.setEnabled(false);
                    mIpView.setEnabled(false);
                }
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Call before the user confirms; only one listener is kept, and a later call replaces it.
     */
    public void setOnClickViewListener(
            OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        //empty implement.
    }

    /**
     * Receives the trimmed address, port, account and password, all non-empty, from the confirm
     * button.
     */
    public interface OnClickBottomListener {
        void onPositiveClick(String ip, String host, String username, String password);
    }

    /**
     * Adapter for the operator picker, showing one label per row in the platform's single-line
     * list layout.
     */
    private class SelectNetTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        SelectNetTypeAdapter() {
            super(android.R.layout.simple_list_item_1);
        }


        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(android.R.id.text1, item);
            // Registering the text view as a child-click target is what routes row taps to the
            // listener set in showChooseNetTypeDialog.
            holder.addOnClickListener(android.R.id.text1);
        }

    }

}
