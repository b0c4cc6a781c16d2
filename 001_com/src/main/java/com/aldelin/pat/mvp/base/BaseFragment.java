package com.aldelin.pat.mvp.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aldelin.pat.R;

import butterknife.Unbinder;

/**
 * The app's fragments: arguments first (handleArguments), then the layout (getLayoutResId), its
 * generated view bindings (*_ViewBinding) and setupViews / afterSetupViews. Over the layout lies one state line for
 * the empty and error states (a tap on the error retries) and the loading dialog of the viewer.
 */
public abstract class BaseFragment extends BaseMVPFragment {

    protected View mContentView;
    private TextView mStateView;
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            handleArguments(getArguments());
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutResId(), container, false);
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(mContentView);
        mStateView = new TextView(inflater.getContext());
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setVisibility(View.GONE);
        root.addView(mStateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mUnbinder = bindViews(mContentView);
        beforeSetupViews();
        setupViews();
        afterSetupViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /** Runs the fragment's generated view binding (its class name + "_ViewBinding"), if it has one. */
    private Unbinder bindViews(View source) {
        for (Class<?> type = getClass(); type != null && type != BaseFragment.class; type = type.getSuperclass()) {
            try {
                return (Unbinder) Class.forName(type.getName() + "_ViewBinding")
                        .getConstructor(type, View.class).newInstance(this, source);
            } catch (ClassNotFoundException e) {
                // no binding for this class: try its parent
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    protected abstract int getLayoutResId();

    protected void handleArguments(Bundle arguments) {
    }

    protected void beforeSetupViews() {
    }

    protected abstract void setupViews();

    protected void afterSetupViews() {
    }

    /** A tap on the error state. */
    protected void onClickRetry() {
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void showLoading() {
        mStateView.setVisibility(View.GONE);
        showLoadingDialog(R.string.common_loading);
    }

    public void hideLoading() {
        cancelLoadingDialog();
    }

    public void showEmptyView() {
        showState(R.string.comon_nodata_info, null);
    }

    public void hideEmptyView() {
        mStateView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        showState(R.string.common_load_error_retry, v -> {
            mStateView.setVisibility(View.GONE);
            onClickRetry();
        });
    }

    public void hideErrorView() {
        mStateView.setVisibility(View.GONE);
    }

    private void showState(int text, View.OnClickListener listener) {
        mStateView.setText(text);
        mStateView.setOnClickListener(listener);
        mStateView.setClickable(listener != null);
        mStateView.setVisibility(View.VISIBLE);
    }
}
