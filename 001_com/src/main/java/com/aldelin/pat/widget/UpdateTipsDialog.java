/*
 * Shows an update prompt that back and outside touches cannot close, and forwards its ignore,
 * update and close taps to one listener. Views are looked up in onCreate, so setContent and
 * showContentStyle only work once the dialog has been created, for example after show().
 */
package com.aldelin.pat.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.pat.R;

public class UpdateTipsDialog extends Dialog implements View.OnClickListener{

   private TextView mContent;

   private TextView mIgnore;

   private TextView mUpdate;

   private ImageView mClose;

   private OnClickBottomListener onClickBottomListener;

    public UpdateTipsDialog(Context context){
        super(context, R.style.MyDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_tips);
        // With both cancel paths off, only an explicit dismiss closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();

    }

    private View mCut;

    private void initView(){
        mContent = findViewById(R.id.tv_update_content);
        mIgnore = findViewById(R.id.tv_ignore);
        mUpdate = findViewById(R.id.tv_update);
        mCut = findViewById(R.id.v_cut);
        mClose = findViewById(R.id.iv_close);
        mIgnore.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
          // Without a listener every tap is dropped, and nothing in this class dismisses the
          // dialog.
          if(onClickBottomListener == null) return;
        switch (v.getId()){
            case R.id.tv_ignore:
                onClickBottomListener.onIgnoreClick();
                break;
            case R.id.tv_update:
                onClickBottomListener.onPositiveClick();
                break;
            case R.id.iv_close:
                onClickBottomListener.onCancelClick();
                break;
        }
    }

    /**
     * Style 1 hides the ignore button and its divider, so update is the only way on. Style 2 shows
     * both. Any other value leaves the current visibility as it is.
     */
    public void showContentStyle(int style){
        switch (style){
            case 1://强制更新
                mIgnore.setVisibility(View.GONE);
                mCut.setVisibility(View.GONE);
                break;
            case 2://非强制更新
                mIgnore.setVisibility(View.VISIBLE);
                mCut.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setContent(String content){
        mContent.setText(content);
    }

    /**
     * This can be set before or after showing, because it is read again on each click.
     */
    public void setOnClickViewListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onIgnoreClick();
        void onCancelClick();
    }
}
