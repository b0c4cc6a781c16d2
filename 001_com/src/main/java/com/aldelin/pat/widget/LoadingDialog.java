/*
 * Builds a themed dialog around an inflated loading layout whose message line is shown only when
 * non-empty text is given.
 */
package com.aldelin.pat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldelin.pat.R;

public class LoadingDialog extends Dialog {

    private TextView mMsg;

    public LoadingDialog(Context context) {
        // The empty message makes setMsg hide the text line, so only the rest of the layout shows.
        this(context, R.style.LoadingDialog, "");
    }

    public LoadingDialog(Context context, int themeResId, String msg) {
        super(context, themeResId);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        mMsg = view.findViewById(R.id.msg);
        // mMsg must be assigned before this call, because setMsg writes to it.
        setMsg(msg);
        setContentView(view);
    }

    public void setMsg(String msg) {
        if (!msg.isEmpty()) {
            mMsg.setText(msg);
            mMsg.setVisibility(View.VISIBLE);
        } else {
            mMsg.setVisibility(View.GONE);
        }

    }

    @Override
    public void show() {
        super.show();
    }
}
