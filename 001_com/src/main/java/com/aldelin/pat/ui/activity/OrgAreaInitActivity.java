/*
 * Asks the user for an organization area name, resolves it to a server configuration and, on a
 * match, hands that configuration to the App and moves on to LoginActivity. The list of
 * configurations is loaded once into mData on the first Next tap and reused by later taps. The
 * Next button is disabled while a tap is handled and re-enabled on each path that stays on this
 * screen.
 */
package com.aldelin.pat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.aldelin.appcloud.razor.sdk.RazorAgent;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.mvp.rx.RxScheduler;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.StatusBarUtil;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 类说明：组织区域输入界面
 */
public class OrgAreaInitActivity extends BaseActivity {

    @BindView(R.id.et_org_area)
    EditText mEtOrgArea;
    @BindView(R.id.tv_next)
    TextView mBtnNext;

    /**
     * Filled lazily by initServerConfigList; an empty list means it has not been loaded yet or
     * loading produced no entries.
     */
    private final ArrayList<ServerConfigInfo> mData = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, OrgAreaInitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean showWatermark() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_org_area_init;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.modulelist_white), 0);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void initUi() {
        // Returning false leaves the touch unconsumed, so hiding the keyboard does not block other
        // touch handling.
        getWindow().getDecorView().setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    //当获取焦点的编辑框显示弹出键盘时，点击屏幕，关闭软键盘
                    CommonUtils.popSoftkeyboard(getApplicationContext(), mEtOrgArea, false);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    @OnClick(R.id.tv_next)
    public void onClickNext() {
        // Disabled first so repeated taps cannot start a second load or navigation while this one
        // is running.
        mBtnNext.setEnabled(false);
        String orgArea = mEtOrgArea.getText().toString().trim();
        if (orgArea.isEmpty()) {
            showToast(R.string.toast_org_area_input_empty);
            mBtnNext.setEnabled(true);
            return;
        }
        // The first tap loads the configuration list and calls next once it arrives; later taps go
        // straight to next.
        if (mData.isEmpty()) {
            //初始化serverConfig
            initServerConfigList();
        } else {
            next();
        }
    }

    private void next() {
        String orgArea = mEtOrgArea.getText().toString().trim();
        // -1 means the typed name is not a known area; any other value is matched against the area
        // type of the loaded entries.
        int areaType = ServerConfigManager.getAreaType(orgArea);
        if (areaType == -1) {
            showToast(R.string.toast_org_area_input_not_exist);
            mBtnNext.setEnabled(true);
            return;
        }
        // The first entry whose area type matches wins; the activity then finishes, so the button
        // stays disabled.
        for (ServerConfigInfo info : mData) {
            if (info.getAreaType() == areaType) {
                App.get().onServerConfigInited(info);
                RazorAgent.onError(this, "1", "测试日志上传");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return;
            }
        }
        // Reached when the name is known but no loaded configuration has that area type.
        showToast(R.string.toast_org_area_input_not_exist);
        mBtnNext.setEnabled(true);
    }

    private void initServerConfigList() {
        showLoadingDialog(R.string.common_wait_info);
        // defer postpones reading the configurations until subscription, so the read runs under
        // the schedulers that RxScheduler.obsIo2Main applies rather than when the chain is built.
        Observable.defer(() -> {
                    ArrayList<ServerConfigInfo> list = ServerConfigManager.getAllServerConfigList(getApplicationContext());
                    // The old list is cleared only after the new one has been read, so a throwing
                    // read leaves mData as it was.
                    mData.clear();
                    mData.addAll(list);
                    return Observable.just(true);
                })
                .compose(RxScheduler.obsIo2Main())
                .subscribe(aBoolean -> {
                    cancelLoadingDialog();
                    next();
                }, throwable -> {
                    cancelLoadingDialog();
                    mBtnNext.setEnabled(true);
                });
    }


}
