package com.aldelin.appcloud.h5container.ability.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for a fingerprint and shows how the check goes: state 1 waiting, 2 not recognised, 3
 * error, 4 recognised (the dialog then closes). Cancelling it tells the listener.
 */
public class FingerPrintDialog extends Dialog {

    public interface OnDialogListener {
        void onDialogDismiss();

        void onCancel();
    }

    private final TextView stateView;
    private OnDialogListener listener;

    public FingerPrintDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        root.addView(stateView);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, pad / 2, 0, 0);
        cancel.setOnClickListener(v -> cancel());
        root.addView(cancel);
        setContentView(root);
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDialogDismiss();
            }
        });
        updateState(1);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public void updateState(int state) {
        switch (state) {
            case 2:
                stateView.setText("指纹不匹配，请再试一次");
                stateView.setTextColor(Color.rgb(0xE6, 0x7E, 0x22));
                break;
            case 3:
                stateView.setText("指纹验证出错");
                stateView.setTextColor(Color.rgb(0xC0, 0x39, 0x2B));
                break;
            case 4:
                stateView.setText("指纹验证成功");
                stateView.setTextColor(Color.rgb(0x27, 0xAE, 0x60));
                dismiss();
                break;
            default:
                stateView.setText("请验证指纹");
                stateView.setTextColor(Color.DKGRAY);
                break;
        }
    }
}
