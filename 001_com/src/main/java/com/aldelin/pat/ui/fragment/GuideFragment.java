package com.aldelin.pat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.aldelin.pat.ui.activity.LoginActivity;

public class GuideFragment extends BaseFragment {
    @BindView(R.id.iv_bg)
    ImageView mImageView;
    @BindView(R.id.btn_start)
    Button btnStart;
    private int imagePath;
    private Boolean isShowStartView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // "path" holds a drawable resource id for the background image. A missing key reads as 0.
        imagePath = arguments.getInt("path");
        // A missing "show" key reads as false, which hides the start button.
        isShowStartView = arguments.getBoolean("show");
    }

    @Override
    protected void setupViews() {
        mImageView.setImageDrawable(ContextCompat.getDrawable(context, imagePath));
        btnStart.setVisibility(isShowStartView ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_start)
    public void onViewClicked() {
        // Once the fragment is detached there is no host activity, so the click is ignored.
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // Finishing the host keeps Back on the login screen from returning to the guide.
        getActivity().finish();
    }
}
