/*
 * Dialog for editing the server host and port. newInstance stores the current values as arguments,
 * onCreate copies them into fields, onViewCreated puts them into the two edit boxes and wires up
 * the buttons, and showDialog attaches the dialog to an activity's fragment manager. Confirm saves
 * the trimmed, non-empty values through API.setServiceInfo, closes the dialog and then reports
 * true to the listener. Cancel only closes the dialog and gives no callback. The dialog cannot be
 * closed by back press or by touching outside it, so one of the two buttons must be used.
 */
package com.aldelin.pat.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.common.API;
import com.aldelin.pat.uitls.AppResourceHelper;
import com.aldelin.pat.uitls.CommonUtils;

public class SetServiceInfoDialogFragment extends AppCompatDialogFragment {

    /**
     * Set through setResultListener. It may stay null, in which case a successful save is simply
     * not reported.
     */
    private OnResultListener mResultListener;

    private String mIpHost;
    private String mIpPort;
    /**
     * Compared with Build.VERSION.SDK_INT, so it stands for API level 21.
     */
    private static final int TWENTY_ONE = 21;


    public interface OnResultListener {
        void onResult(boolean result);
    }

    public static SetServiceInfoDialogFragment newInstance(String host, String port) {
        SetServiceInfoDialogFragment fragment = new SetServiceInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("host", host);
        args.putString("port", port);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.TransparentDialogTheme_NoTitle);
        // Without arguments both fields stay null, and the edit boxes start out empty.
        if (getArguments() == null) {
            return;
        }

        mIpHost = getArguments().getString("host", "");
        mIpPort = getArguments().getString("port");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // On API level 21 and above, the window draws its own system bar backgrounds instead of
        // using a translucent status bar.
        if (Build.VERSION.SDK_INT >= TWENTY_ONE) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Dialog takes 90% of the screen width
        int width = CommonUtils.getScreenWidth(getContext());
        // The width is cut to a whole number by the cast. For example, a 1080-pixel-wide screen
        // gives 972, and the height wraps the content.
        window.setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_dialog_fragment_service_info_set, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        EditText etHost = view.findViewById(R.id.et_host);
        EditText etPort = view.findViewById(R.id.et_port);
        etHost.setText(mIpHost);
        etPort.setText(mIpPort);
        Button confirm = view.findViewById(R.id.btn_confirm);
        Button cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(v -> {
            dismiss();
        });

        // The inputs are trimmed before they are checked, so a host made only of spaces counts as
        // empty and shows the address prompt.
        confirm.setOnClickListener(v -> {
            String host = etHost.getText().toString().trim();
            String port = etPort.getText().toString().trim();
            if (TextUtils.isEmpty(host)) {
                ToastUtils.showShortToast("请输入地址");
                return;
            }
            if (TextUtils.isEmpty(port)) {
                ToastUtils.showShortToast("请输入端口");
                return;
            }
            API.setServiceInfo(getContext(), host, port);
            ToastUtils.showShortToast("修改成功");
            // The dialog is dismissed before the callback runs, so the listener only sees values
            // that have already been saved through API.
            dismiss();
            if (mResultListener != null) {
                mResultListener.onResult(true);
            }
        });

        setCancelable(false);
        if (getActivity() == null) {
            return;
        }
        AppResourceHelper.setTextColorByAttr(getActivity(), confirm, R.attr.colorPrimary);
    }

    /**
     * Uses the given activity if there is one, otherwise the fragment's activity. If there is
     * neither, or the fragment is no longer attached to an activity, nothing is shown.
     */
    public void showDialog(FragmentActivity activity, Fragment fragment) {
        FragmentActivity context = null;
        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.getActivity();
        }
        if (context == null) {
            return;
        }
        show(context.getSupportFragmentManager(), "SetServiceInfo");
    }

    public void setResultListener(OnResultListener resultListener) {
        mResultListener = resultListener;
    }
}
