package com.aldelin.tqim.sdk.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldelin.tqim.sdk.R;

/**
 * 简单提示框：一段消息，加左（取消）右（确定）两个按钮。
 * 按钮颜色 -99999999、字号 -1E08F 表示沿用默认值。
 */
public class EasyAlertDialog extends Dialog {
    private static final int DEFAULT_COLOR = -99999999;
    private static final float DEFAULT_SIZE = -1E08F;

    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public EasyAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.tqim_easy_alert_dialog);
        messageView = findViewById(R.id.easy_dialog_message);
        negativeButton = findViewById(R.id.easy_dialog_negative);
        positiveButton = findViewById(R.id.easy_dialog_positive);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void addNegativeButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        setButton(negativeButton, text, color, size, listener);
    }

    public void addPositiveButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        setButton(positiveButton, text, color, size, listener);
    }

    private static void setButton(Button button, CharSequence text, int color, float size, View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        if (color != DEFAULT_COLOR) {
            button.setTextColor(color);
        }
        if (size != DEFAULT_SIZE) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        button.setOnClickListener(listener);
    }
}
