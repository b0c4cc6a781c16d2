/*
 * Shows a full-screen drop-down popup for picking an organization by drilling down a tree. The
 * upper list holds the path from the root org to the current org. The lower list holds the current
 * org's children behind a leading "all" row. Tapping a child appends it to the path, tapping a
 * path entry cuts the path back to it, and both ask the presenter for fresh children, which return
 * through onRequestChildOrgListSuccess. The host hears of a choice only when the "all" row is
 * tapped, and host activity lifecycle events are forwarded to a viewer delegate that the presenter
 * is bound through.
 */
package com.aldelin.pat.ui.orgpick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.android.mvp.library.contract.OnViewerDestroyListener;
import com.aldelin.android.mvp.library.contract.OnViewerLifecycleListener;
import com.aldelin.android.mvp.library.viewer.Viewer;
import com.aldelin.android.mvp.library.viewer.ViewerDelegateDefault;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseViewerDelegateImpl;

import java.util.ArrayList;
import java.util.List;

public class OrgPickPopupWindow extends PopupWindow
        implements OrgPickContract.IOrgPickView, LifecycleObserver {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private Organization mRootOrg;
    private OrgListAdapter mOrgListAdapter;
    private ChildOrgListAdapter mChildOrgListAdapter;
    private ListView mOrgListView;
    private ListView mChildOrgListView;
    private View mLoadingChild;
    private Animation mAnimDropdownIn;
    private ViewGroup mContentLayout;
    private OnOrgPickListener mOrgPickListener;
    private OrgPickPresenter mPresenter;
    private ViewerDelegateDefault mViewerDelegate;

    /**
     * Width and height of -1 are MATCH_PARENT, so the transparent window covers the screen, and a
     * tap that reaches its root view dismisses it.
     */
    public OrgPickPopupWindow(AppCompatActivity activity, int yOffset, Organization org) {
        super(((LayoutInflater) activity.getLayoutInflater())
                .inflate(R.layout.org_popup_org_pick, null), -1, -1);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        getContentView().setOnClickListener(view -> dismiss());

        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) getContentView()
                        .findViewById(R.id.fl_content).getLayoutParams();
        // Pushes the fl_content panel down by yOffset, so with yOffset 120 the top 120 px of the
        // window show only the transparent background.
        layoutParams.topMargin = yOffset;

        // Order matters here: the delegate factory reads mActivity, bind() forwards to the
        // delegate, and initViews() needs the presenter and mInflater, so each is set before the
        // step that uses it.
        mActivity = activity;
        mViewerDelegate = setBaseViewerDelegateImpl();
        mPresenter = PresenterFactory.getInstance().create(OrgPickPresenter.class, this);
        bind(mPresenter);
        // Registers this popup as an observer so the annotated onResume, onPause and onDestroy
        // below run with the activity's lifecycle.
        activity.getLifecycle().addObserver(this);
        mInflater = activity.getLayoutInflater();
        mRootOrg = org;
        initViews();
    }

    /**
     * Builds both lists and their click handling, then starts the first child load for the root
     * org if one was given; with a null root both lists stay empty and no request is sent.
     */
    private void initViews() {
        mAnimDropdownIn = AnimationUtils.loadAnimation(mActivity,
                R.anim.common_dropdown_in);
        mContentLayout = (ViewGroup) getContentView().findViewById(R.id.ll_content);

        // init org list
        mOrgListView = (ListView) getContentView().findViewById(R.id.lv_org_list);
        mOrgListAdapter = new OrgListAdapter(mActivity);
        if (mRootOrg != null) mOrgListAdapter.add(mRootOrg);
        mOrgListView.setAdapter(mOrgListAdapter);
        // Tapping a path entry truncates the path to it and reloads its children; e.g. path [A, B,
        // C] and a tap on B at position 1 leaves [A, B] and requests B's children. The handler
        // reads mChildOrgListAdapter and mLoadingChild, which are assigned later in this method,
        // before any tap can happen.
        mOrgListView.setOnItemClickListener((parent, view, position, id) -> {
            Organization org = mOrgListAdapter.getItem(position);
            if (org == null) return;

            // 获取前面的组织列表
            List<Organization> preList = new ArrayList<>();
            // Copies entries 0..position inclusive before clearing, since clear() drops the items
            // being kept.
            for (int i = 0; i <= position; i++) {
                preList.add(mOrgListAdapter.getItem(i));
            }
            mOrgListAdapter.clear();
            mOrgListAdapter.addAll(preList);

            // 清空后面的组织列表
            mChildOrgListAdapter.clear();
            mLoadingChild.setVisibility(View.VISIBLE);
            mPresenter.requestChildOrgList(org.getId());
        });

        // init child org list
        mChildOrgListView = (ListView) getContentView().findViewById(R.id.lv_child_org_list);
        mChildOrgListAdapter = new ChildOrgListAdapter(mActivity);
        mChildOrgListView.setAdapter(mChildOrgListAdapter);
        mChildOrgListView.setOnItemClickListener((parent, view, position, id) -> {
            // first row is the "all" entry standing for the current parent org
            if (position == 0) {
                Organization org = mOrgListAdapter.getLastOrg();
                if (mOrgPickListener != null) mOrgPickListener.onOrgPick(org);
                return;
            }

            // Any other row drills down: the child becomes the new end of the path and its own
            // children are requested.
            Organization org = mChildOrgListAdapter.getItem(position);
            mOrgListAdapter.add(org);
            mChildOrgListAdapter.clear();
            mLoadingChild.setVisibility(View.VISIBLE);
            mPresenter.requestChildOrgList(org.getId());
        });

        mLoadingChild = getContentView().findViewById(R.id.pb_loading_child);
        mLoadingChild.setVisibility(View.INVISIBLE);
        // The initial load runs only after mLoadingChild is found, because the success callback
        // hides it.
        if (mRootOrg != null) {
            mLoadingChild.setVisibility(View.VISIBLE);
            mPresenter.requestChildOrgList(mRootOrg.getId());
        }
    }

    /**
     * Anchors the window at the top center of parent's window with no offset; the panel's vertical
     * place comes from the topMargin set in the constructor. Clearing first lets the drop-in
     * animation restart when the popup is shown again.
     */
    public void show(View parent) {
        this.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        mContentLayout.clearAnimation();
        mContentLayout.startAnimation(mAnimDropdownIn);
    }

    @Override
    public void onRequestChildOrgListSuccess(List<Organization> childOrgList) {
        // Hides the spinner, then replaces the child rows with the received list prefixed by an
        // "all" row named after the current path end, using its dept name or its org name when
        // that is empty. A null list is treated as empty, so the rows may be just the "all" row;
        // with an empty path no "all" row is added. The new row is inserted into the received list
        // itself.
        mLoadingChild.setVisibility(View.INVISIBLE);
        Organization org = mOrgListAdapter.getLastOrg();
        if (childOrgList == null) childOrgList = new ArrayList<>();
        if (org != null) {
            String name;
            if (!TextUtils.isEmpty(org.getDeptName())) {
                name = org.getDeptName();
            } else {
                name = org.getOrgName();
            }
            childOrgList.add(0, Organization.newAll(name));
        }
        mChildOrgListAdapter.clear();
        mChildOrgListAdapter.addAll(childOrgList);
    }

    @Override
    public void onRequestChildOrgListError(int code, String msg) {

    }

    /**
     * Overridable factory for the viewer delegate; it reads mActivity, so the constructor calls it
     * only after that field is set.
     */
    protected BaseViewerDelegateImpl setBaseViewerDelegateImpl() {
        return new BaseViewerDelegateImpl(mActivity);
    }

    /**
     * These three callbacks forward the host activity's lifecycle events to the viewer delegate.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mViewerDelegate.onViewerResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        mViewerDelegate.onViewerPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mViewerDelegate.onViewerDestroy();
    }

    /**
     * Both bind overloads register the listener with the delegate; the constructor uses this to
     * bind the presenter.
     */
    @Override
    public Viewer bind(OnViewerLifecycleListener onViewerLifecycleListener) {
        return mViewerDelegate.bind(onViewerLifecycleListener);
    }

    @Override
    public Viewer bind(OnViewerDestroyListener onViewerDestroyListener) {
        return mViewerDelegate.bind(onViewerDestroyListener);
    }


    /**
     * Context, toasts and loading dialogs are all served by the delegate built with the host
     * activity.
     */
    @Override
    public Context context() {
        return mViewerDelegate.context();
    }

    @Override
    public void showToast(String msg) {
        mViewerDelegate.showToast(msg);
    }

    @Override
    public void showToast(int resStringId) {
        mViewerDelegate.showToast(resStringId);
    }

    @Override
    public void showLoadingDialog(String msg) {
        mViewerDelegate.showLoadingDialog(msg);
    }

    @Override
    public void showLoadingDialog(int msgResStringId) {
        mViewerDelegate.showLoadingDialog(msgResStringId);
    }

    @Override
    public void cancelLoadingDialog() {
        mViewerDelegate.cancelLoadingDialog();
    }

    /**
     * Renders the path from root to the current org; getLastOrg returns its end, or null when the
     * path is empty.
     */
    private class OrgListAdapter extends ArrayAdapter<Organization> {
        OrgListAdapter(Context context) {
            // Resource id 0 is never used because getView inflates its own row layout.
            super(context, 0);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; the title shows the dept name, falling back to
            // the org name when the dept name is null or empty.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.org_list_item_org_pick, parent, false);
            }

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            Organization orgInfo = getItem(pos);
            if (!TextUtils.isEmpty(orgInfo.getDeptName())) {
                tvTitle.setText(orgInfo.getDeptName());
            } else {
                tvTitle.setText(orgInfo.getOrgName());
            }

            return convertView;
        }

        Organization getLastOrg() {
            if (getCount() > 0) {
                return getItem(getCount() - 1);
            }
            return null;
        }
    }

    /**
     * Renders the current org's children, with the "all" row at position 0 after a successful
     * load; rows look the same as the path rows.
     */
    private class ChildOrgListAdapter extends ArrayAdapter<Organization> {
        ChildOrgListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.org_list_item_org_pick, parent, false);
            }

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            Organization orgInfo = getItem(pos);
            if (!TextUtils.isEmpty(orgInfo.getDeptName())) {
                tvTitle.setText(orgInfo.getDeptName());
            } else {
                tvTitle.setText(orgInfo.getOrgName());
            }

            return convertView;
        }
    }

    public void setOrgPickListener(OnOrgPickListener orgPickListener) {
        mOrgPickListener = orgPickListener;
    }

    /**
     * Receives the org chosen via the "all" row, that is, the current end of the path.
     */
    public interface OnOrgPickListener {
        void onOrgPick(Organization org);
    }
}
