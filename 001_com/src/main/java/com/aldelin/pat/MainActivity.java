package com.aldelin.pat;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.bean.MessageInfo;
import com.aldelin.pat.eventbus.EventShowWorkbench;
import com.aldelin.pat.eventbus.PushClick;
import com.aldelin.pat.eventbus.SessionError;
import com.aldelin.pat.im.IMContactListFragment;
import com.aldelin.pat.im.SessionListFragment;
import com.aldelin.pat.im.event.MsgEvent;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.nim.NimSdk;
import com.aldelin.pat.nim.login.NimVideoLoginHelper;
import com.aldelin.pat.replugin.UpgradeManager;
import com.aldelin.pat.ui.activity.LoginActivity;
import com.aldelin.pat.ui.contacts.ContactsParentFragment;
import com.aldelin.pat.ui.fragment.HomeFragment;
import com.aldelin.pat.ui.fragment.HomeH5Fragment;
import com.aldelin.pat.ui.fragment.MineFragment;
import com.aldelin.pat.ui.workbench.BenchParentFragment;
import com.aldelin.pat.uitls.MsgPushUtils;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.ui.activity.main.MainContract;
import com.aldelin.pat.user.ui.activity.main.MainPresenter;
import com.aldelin.pat.widget.BottomBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the bottom bar's tabs (home, workbench, messages, contacts, mine), each a
 * fragment kept once made. On start it asks for the push configuration (then starts the push),
 * logs in to IM when IM is on, to the NetEase calls (at the config's wyUrl) when the config picks
 * them (videoType 1), and starts the automatic upgrade check. It handles the app's events:
 * a tapped notification, a lost session, "show the workbench" and the unread count.
 */
public class MainActivity extends BaseActivity implements MainContract.IMainViewer, BottomBar.OnTabSelectListener {

    private MainPresenter mMainPresenter;
    private BottomBar mBottomBar;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mMainPresenter = PresenterFactory.getInstance().create(MainPresenter.class, this);
        bind(mMainPresenter);
    }

    @Override
    protected void initUi() {
        mBottomBar = findViewById(R.id.bottom_bar);
        mBottomBar.setOnTabSelectListener(this);
        EventBus.getDefault().register(this);
        mMainPresenter.requestMessageConfig();
        User user = UserRepository.getUserInfo();
        if (ServerConfigManager.getServerConfig().isUseIM() && user != null) {
            mMainPresenter.requestLoginIM(user);
        }
        if (ServerConfigManager.getServerConfig().getVideoType() == 1 && user != null) {
            NimSdk.initNetWorkConfig(ServerConfigManager.getServerConfig().getWyUrl(), BuildConfig.DEBUG);
            NimVideoLoginHelper.login(getApplicationContext(), String.valueOf(user.getId()), null);
        }
        UpgradeManager.autoCheckUpgrade(user == null ? null : user.getOrgInternalCode());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Shows the tab's fragment (made on first use, found again by its tag) and hides the other tabs' pages. */
    private void showTab(String tag, Class<? extends Fragment> type) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            if (shown != fragment && shown.getId() == R.id.fl_main_content) {
                transaction.hide(shown);
            }
        }
        if (fragment == null) {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), type.getName());
            transaction.add(R.id.fl_main_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabHome1Selected() {
        showTab("home", HomeFragment.class);
    }

    @Override
    public void onTabHome2Selected() {
        showTab("homeH5", HomeH5Fragment.class);
    }

    @Override
    public void onTabWorkbenchSelected() {
        showTab("workbench", BenchParentFragment.class);
    }

    @Override
    public void onTabMessageSelected() {
        showTab("message", SessionListFragment.class);
    }

    @Override
    public void onTabContactsSelected() {
        showTab("contacts", ServerConfigManager.getServerConfig().isUseIM() ? IMContactListFragment.class : ContactsParentFragment.class);
    }

    @Override
    public void onTabMineSelected() {
        showTab("mine", MineFragment.class);
    }

    @Override
    public void onMessageConfigSuccess(MessageInfo messageInfo) {
        User user = UserRepository.getUserInfo();
        if (user == null) {
            return;
        }
        MsgPushUtils.initMsgPush(getApplicationContext(), String.valueOf(user.getId()), user.getName(),
                user.getOrgName(), messageInfo);
    }

    @Override
    public void onMessageConfigError(int code, String message) {
        showToast(message);
    }

    @Override
    public void onUpdateUserInfoSuccess(String info) {
        showToast(R.string.update_user_info_suc);
    }

    @Override
    public void onUpdateUserInfoError(int code, String message) {
        showToast(message);
    }

    @Override
    public void onRequestLoginIMSuccess() {
    }

    @Override
    public void onRequestLoginIMError(String errMsg) {
        showToast(errMsg);
    }

    /** A tapped notification: its messages are in the messages tab when IM is on. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPushClick(PushClick pushClick) {
        EventBus.getDefault().removeStickyEvent(pushClick);
        if (ServerConfigManager.getServerConfig().isUseIM()) {
            onTabMessageSelected();
        }
    }

    /** The session ended (token expired, user gone): back to login. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionError(SessionError sessionError) {
        if (sessionError.isShowToast() && sessionError.getTip() != null && !sessionError.getTip().isEmpty()) {
            showToast(sessionError.getTip());
        }
        UserRepository.clearLocalUser();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWorkbench(EventShowWorkbench event) {
        mBottomBar.selectTabWithType(BottomBar.TYPE_WORKBENCH);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(MsgEvent event) {
        if (MsgEvent.TYPE_UNREAD_MSG_COUNT.equals(event.getEventType()) && event.getData() instanceof Integer) {
            mBottomBar.setMsgNumber((Integer) event.getData());
        }
    }
}
