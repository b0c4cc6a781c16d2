/*
 * Shows a full-screen popup with two choices, the under organization and the current organization,
 * and reports the pick to an OnOrgUnderListener. The constructor builds the window and show
 * displays it with a drop-down animation. Tapping the area outside the choices closes it.
 */
package com.aldelin.pat.ui.contacts;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.pat.R;

/**
 * 下级/当前组织选择窗口
 */
public class OrgUnderPopupWindow extends PopupWindow implements LifecycleObserver,
        View.OnClickListener {

    private final Activity mActivity;

    private Animation mAnimDropdownIn;
    /**
     * 主体内容布局
     */
    private ViewGroup mContentLayout;
    /**
     * 下级组织
     */
    private TextView underTv;
    /**
     * 当前组织
     */
    private TextView currentTv;
    private OnOrgUnderListener mOrgPickListener;

    public OrgUnderPopupWindow(AppCompatActivity ctx, int offsetY, Organization org) {
        super(ctx.getLayoutInflater().inflate(R.layout.org_popup_contacts_under, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background with outside touch and focus lets taps outside the window
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        // Taps on the full-screen root close the popup. The two choice views have their own click
        // listeners and consume their taps, so those taps do not reach this one.
        getContentView().setOnClickListener(v -> dismiss());

        LinearLayout content = getContentView().findViewById(R.id.ll_content);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                content.getLayoutParams();
        // Pushes the content panel down by offsetY pixels from the top of the full-screen window.
        layoutParams.topMargin = offsetY;

        // Assigned before initViews, because initViews loads the animation with this activity.
        mActivity = ctx;
        // 将Popup作为生命周期观察者
        ctx.getLifecycle().addObserver(this);
        initViews();
    }

    private void initViews() {
        // 初始化动画管理器
        mAnimDropdownIn = AnimationUtils.loadAnimation(mActivity, R.anim.common_dropdown_in);
        mContentLayout = getContentView().findViewById(R.id.ll_content);

        underTv = getContentView().findViewById(R.id.window_org_under_tv);
        currentTv = getContentView().findViewById(R.id.window_org_current_tv);

        underTv.setOnClickListener(this);
        currentTv.setOnClickListener(this);
    }

    /**
     * 展示窗口并播放下拉动画
     *
     * @param parent 锚点视图
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Clears any running animation so the drop-down restarts from the top each time the window
        // is shown.
        mContentLayout.clearAnimation();
        mContentLayout.startAnimation(mAnimDropdownIn);
    }

    public void setOrgUnderListener(OnOrgUnderListener listener) {
        mOrgPickListener = listener;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // With no listener set, taps on the choices do nothing. The popup is not dismissed here in
        // either case.
        if (mOrgPickListener == null) {
            return;
        }

        if (id == R.id.window_org_under_tv) {
            mOrgPickListener.onOrgPick("1", mActivity.getResources().getString(R.string.contacts_fragment_org_value));
        } else if (id == R.id.window_org_current_tv) {
            mOrgPickListener.onOrgPick("0", mActivity.getResources().getString(R.string.contents_fragment_cur_org));
        }
    }

    public interface OnOrgUnderListener {
        /**
         * 获取选择组织
         *
         * @param orgId    组织类型标识，下级组织为"1"，当前组织为"0"
         * @param orgValue 组织名称
         */
        void onOrgPick(String orgId, String orgValue);
    }
}
