/*
 * Runs a two-step gesture-pattern setup screen. The user draws a pattern on a 3x3 grid, sees it
 * echoed on a small display view, and draws it again to confirm. A match stores a flag and the
 * pattern in the "LoginActivity" preferences under keys suffixed with the account, then leaves
 * through jumpHome. The launch type read in planData decides which bottom buttons appear and
 * whether leaving just finishes or opens MainActivity. planData uses views assigned in initUi, and
 * the confirm callback uses the account read in onResume.
 */
package com.aldelin.pat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.biometricprompt.fingerprint.FingerPrintUtil;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.StatusBarUtil;
import com.aldelin.pat.widget.gesture.GestureLockDisplayView;
import com.aldelin.pat.widget.gesture.GestureLockLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类LockSetupActivity的实现描述：设置手势锁
 */
public class LockSetupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launch types, read from the "lockType" extra.
     */
    private static final int LOCK_OPEN_LOGIN = 1; //手势锁在登陆成功后打开
    private static final int LOCK_OPEN_SETTING = 2;//手势锁在设置界面打开
    /**
     * Sent as the "fingerType" extra when opening FingerPrintActivity.
     */
    private static final int FINGER_LOGIN_SETTING = 4; //指纹设置界面跳转回来
    private TextView mLockSetupLeftBtn; //左边按钮
    private TextView mLockSetupRightBtn;//右边按钮 跳过 或者 首页
    private TextView mFingerSettingBtn;//按钮指纹设置

    private GestureLockDisplayView mLockDisplayView; //手势密码绘制界面
    private TextView mSettingHintText;              //设置提示按钮
    private GestureLockLayout mGestureLockLayout; //手势密码滑动界面
    private TextView hintTv;                           //显示提示按钮
    private View mLineView1;  //位于按钮上方 的线 用来做提示按钮的分割
    private View mLineView2; //位于按钮下方的线
    private View mTitle;    //标题
    /**
     * Stays 1 when there are no extras, but becomes 0 if extras exist without "lockType". Type 0
     * takes the non-login branch in planData and the last branch in jumpHome.
     */
    private int mType = LOCK_OPEN_LOGIN; //当前手势界面的样式
    /**
     * Appended to preference keys, so each account gets its own pattern.
     */
    private String mAccounts;
    private SharedPreferences mSharedPreferences; //持久化存储手势密码
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same preferences file name that the confirm callback writes to.
        mSharedPreferences = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        planData();
    }

    @Override
    protected void setToolBar() {
        super.setToolBar();
        setTvToolBarTitle(R.string.setting_gesture_password);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_lock_setup;
    }

    @Override
    protected boolean showWatermark() {
        return false;
    }

    @Override
    protected void initUi() {
        //注册按钮
        mLockSetupLeftBtn = findViewById(R.id.left_text);
        mLockSetupRightBtn = findViewById(R.id.right_text);
        mFingerSettingBtn = findViewById(R.id.tv_finger);
        mLockSetupRightBtn.setOnClickListener(this);
        mLockSetupLeftBtn.setOnClickListener(this);
        mFingerSettingBtn.setOnClickListener(this);

        //手势密码设置界面
        mLockDisplayView = findViewById(R.id.display_view);
        mSettingHintText = findViewById(R.id.setting_hint);

        //手势密码绘制界面
        mGestureLockLayout = findViewById(R.id.gesture_view);
        hintTv = findViewById(R.id.hintTV);
        mLineView1 = findViewById(R.id.v_line1);
        mLineView2 = findViewById(R.id.v_line2);
        mTitle = findViewById(R.id.title);

        //手势密码界面格式化 绘制密码的格式
        mLockDisplayView.setDotCount(3);  //3阶
        mLockDisplayView.setDotSelectedColor(Color.parseColor("#4A7EFE")); //绘制颜色 预留
        mLockDisplayView.setDotUnSelectedColor(Color.parseColor("#E3E4E6")); //未绘制的颜色 预留

        //手势密码滑动界面格式化
        mGestureLockLayout.setDotCount(3); //3阶
        // Patterns with fewer than 4 dots trigger onConnectCountUnmatched, which puts minCount 4
        // into the hint text.
        mGestureLockLayout.setMinCount(4);//最少4个点
        // Reset mode makes the layout report a first pattern and then a confirmation result
        // through OnLockResetListener.
        mGestureLockLayout.setMode(GestureLockLayout.MODE_RESET);   //设置模式 添加
        initEvents();

    }


    //初始化事件
    private void initEvents() {
        mGestureLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            //第一次设置手势密码的回调
            @Override
            public void onFirstPasswordFinished(List<Integer> answerList) {
                //提示 再次确认密码
                mSettingHintText.setText(R.string.lock_confirm_pattern);
                // Echoes the first pattern on the small display so the user can repeat it.
                mLockDisplayView.setAnswer(answerList);
                resetGesture();

                //底部按钮展示
                showBottomView(true);
            }

            //第二次设置手势密码的回调 可能成功 也可能失败
            @Override
            public void onSetPasswordFinished(boolean isMatched, List<Integer> answerList) {
                if (isMatched) {
                    mEditor = mSharedPreferences.edit();
                    // For account "abc" the keys are "HaveGestureLockabc" and "GestureLockPwdabc".
                    mEditor.putBoolean("HaveGestureLock" + mAccounts, true); //是否含有密码
                    // Stored as List.toString, so dots 0, 1, 2 and 5 become "[0, 1, 2, 5]".
                    mEditor.putString("GestureLockPwd" + mAccounts, answerList.toString());

                    // apply writes asynchronously, so the screen can leave without waiting.
                    mEditor.apply();
                    // Set before jumpHome calls finish, so the calling activity receives
                    // RESULT_OK.
                    setResult(RESULT_OK); //设置手势密码成功
                    jumpHome();
                } else {
                    // On a mismatch the grid clears and the hint shows; nothing is written.
                    hintTv.setVisibility(View.VISIBLE);
                    resetGesture();
                }
            }

            //密码连接个数不满足条件 onConnectCountUnmatched：最小连接该手势密码连接个数不匹配
            @Override
            public void onConnectCountUnmatched(int connectCount, int minCount) {
                mSettingHintText.setText(String.format(getString(R.string.lock_info_error_tip), minCount));
                resetGesture();
            }
        });
    }

    //重置手势密码 延迟反馈
    private void resetGesture() {
        // The 300 ms delay leaves the drawn pattern visible briefly before the grid clears.
        new Handler().postDelayed(() -> mGestureLockLayout.resetGesture(), 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 获取用户名
         */
        mAccounts = UserRepository.getAccount();
    }

    /**
     * 解析传递的参数 设置设置手势密码的类型
     */
    private void planData() {
        if (getIntent().getExtras() != null) {
            // getInt returns 0 when the key is absent.
            mType = getIntent().getExtras().getInt("lockType");
        }
        if (mType == LOCK_OPEN_LOGIN) { // 1 当前手势界面的样式
            // The fingerprint button and its upper divider show only on devices that support
            // fingerprints.
            if (FingerPrintUtil.supportFingerprint(getApplicationContext())) {
                mFingerSettingBtn.setVisibility(View.VISIBLE);
                mLineView1.setVisibility(View.VISIBLE);
            } else {
                mFingerSettingBtn.setVisibility(View.GONE);
            }
            mTitle.setVisibility(View.INVISIBLE);
            mLockSetupRightBtn.setVisibility(View.VISIBLE);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.modulelist_white), 0);
            StatusBarUtil.setLightMode(this);

        } else {   //从设置界面打开
            // From settings there is no skip button; the user leaves by the confirm path or by
            // back.
            mLockSetupRightBtn.setVisibility(View.GONE);


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                // Detaching the listener, resetting the grid and mode, and then re-attaching
                // through initEvents restarts the flow at the first-pattern stage.
                mGestureLockLayout.setOnLockResetListener(null);
                mSettingHintText.setText(R.string.setting_gesture_password);
                // An empty answer clears the echoed pattern.
                mLockDisplayView.setAnswer(new ArrayList<>());
                mGestureLockLayout.resetGesture();
                mGestureLockLayout.setMode(GestureLockLayout.MODE_RESET);
                hintTv.setVisibility(View.INVISIBLE);
                showBottomView(false);
                initEvents();
                break;

            case R.id.right_text:
                jumpHome();
                break;

            case R.id.tv_finger:
                jumpFinger();
                break;

            default:
                break;
        }
    }

    private void jumpHome() {
        // The settings caller is still on the back stack, so finishing returns to it. Other types
        // start MainActivity.
        if (mType == LOCK_OPEN_SETTING) {    //  来自设置界面  2
            finish();
        } else if (mType == LOCK_OPEN_LOGIN) {  //来自登陆界面  1
            //跳转到主页
            Intent it = new Intent(LockSetupActivity.this, MainActivity.class);
            startActivity(it);
            finish();
        } else {
            //跳转到主页
            Intent it = new Intent(LockSetupActivity.this, MainActivity.class);
            startActivity(it);
            finish();
        }
    }

    private void jumpFinger() {
        Intent it = new Intent(LockSetupActivity.this, FingerPrintActivity.class);
        it.putExtra("fingerType", FINGER_LOGIN_SETTING);
        startActivity(it);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Finishing removes this screen, so back from the fingerprint screen does not return here.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the launch type in the saved state under the same key as the extra.
        outState.putInt("lockType", mType);
    }

    /**
     * 底部按钮 展示
     *
     * @param isShow
     */
    private void showBottomView(boolean isShow) {
        // Only LOCK_OPEN_LOGIN also toggles the lower divider line.
        if (mType == LOCK_OPEN_LOGIN) {
            // The lower divider exists only in the login layout, so it toggles together with the
            // restart button there.
            mLineView2.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mLockSetupLeftBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            mLockSetupLeftBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }
}
