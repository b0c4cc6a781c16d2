/*
 * Drives the login screen: it decides whether a login must first go through a VPN, brings the VPN
 * up or checks its state, and runs the login, Doraemon-config and permission requests on an IO
 * thread, with results delivered to the viewer on the main thread. attemptLogin is the entry point
 * and routes to checkVpnService, loginVpn or requestLogin according to the server config. One
 * lazily created VpnKit is shared by loginVpn, shutDownVpnService and toGrantStartVpnService. VPN
 * outcomes are stored in the "LoginActivity" preferences file under "login_vpn_status" and
 * "login_vpn_config", and later calls read them back.
 */
package com.aldelin.pat.user.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.android.mvp.BasePresenter;
import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.AccessToken;
import com.aldelin.pat.bean.DoraemonConfigBean;
import com.aldelin.pat.bean.VpnConfigBean;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.uitls.GlobalActivityManager;
import com.aldelin.pat.uitls.GsonUtil;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.vpn.OnVpnConnectResultInHost;
import com.aldelin.pat.uitls.vpn.VpnConfig;
import com.aldelin.pat.uitls.vpn.VpnFactory;
import com.aldelin.pat.uitls.vpn.VpnKit;
import com.aldelin.pat.user.providers.bll.interactor.login.LoginInteractor;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoginPresenter extends BasePresenter<LoginContract.ILoginViewer> implements LoginContract.ILoginPresenter {

    /**
     * Assigned from the factory in the constructor and replaceable through setLoginInteractor;
     * every request method reads the field at call time, so a replacement only affects later
     * requests.
     */
    private LoginInteractor loginInteractor;
    /**
     * Opened on the application context, so it outlives the viewer; it holds the VPN success flag
     * and the saved VPN config JSON.
     */
    private final SharedPreferences mSharedPreferences;
    /**
     * Null until loginVpn or shutDownVpnService creates it; toGrantStartVpnService does nothing
     * while it is null.
     */
    private VpnKit vpnKit;
    /**
     * Type values passed through loginVpn to the viewer's onVpnLoginSuccess; only
     * LOGIN_VPN_TYPE_INPUT makes a connect success or failure write the stored status and config.
     */
    private static final int LOGIN_VPN_TYPE_NO_INPUT = 100;//不需要用户输入服务地址
    private static final int LOGIN_VPN_TYPE_INPUT = 200;//需要用户输入服务地址
    private static final String LOGIN_VPN_TYPE_NO_INPUT_STRING = "0";//不需要用户输入服务地址的判断标志
    private static final String LOGIN_VPN_TYPE_NEED_INPUT_STRING = "1";//需要用户输入服务地址的判断标志

    public LoginPresenter(LoginContract.ILoginViewer viewer) {
        super(viewer);
        loginInteractor = InteractorFactory.getInstance().create(LoginInteractor.class);
        mSharedPreferences = App.get().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
    }

    /**
     * 替换登录交互器
     *
     * @param loginInteractor
     */
    public void setLoginInteractor(LoginInteractor loginInteractor) {
        this.loginInteractor = loginInteractor;
    }

    @Override
    public void attemptLogin(String userName, String password, String grant, String scope, String verficationCaptcha) {
        // 1，判断网络环境是否为vpn，如果是，则走以下逻辑，否则直接用普通的环境进行登录
        // 如果是vpn，判断vpn是否可用，并根据对应的情况弹出相应的提示框
        if (ServerConfigManager.getServerConfig().isUseVpn()) {//vpn
            // Type "1" means the VPN must already be up, so its state is checked before logging
            // in; any other value, null included, takes the else branch.
            if (LOGIN_VPN_TYPE_NEED_INPUT_STRING.equals(ServerConfigManager.getServerConfig().getVpnType())) {//需要用户输入vpn
                checkVpnService(userName, password, grant, scope, verficationCaptcha);
            } else {//不需要用户输入vpn(直接请求vpn服务)
                // Only the VPN is brought up here; no login request is sent, and the viewer learns
                // the outcome through onVpnLoginSuccess with type 100.
                loginVpn(LOGIN_VPN_TYPE_NO_INPUT);
            }
        } else {//非VPN环境
            requestLogin(userName, password, grant, scope, verficationCaptcha);
        }
    }

    /**
     * 检查vpn是否可用，可用则请求登录接口，否则在曾经连接成功过时重新开启vpn
     *
     * @param userName
     * @param password
     * @param grant
     * @param scope
     * @param verficationCaptcha
     */
    public void checkVpnService(String userName, String password, String grant, String scope, String verficationCaptcha) {
        // queryVpnState runs on the IO scheduler on a fresh kit from the factory, not on the
        // vpnKit field; the single emitted Boolean is handled on the main thread.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitter.onNext(VpnFactory.create().queryVpnState()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        requestLogin(userName, password, grant, scope, verficationCaptcha);
                    } else {
                        getViewer().cancelLoadingDialog();
                        // Defaults to false when the flag was never written, so the user gets the
                        // config error toast instead of a reconnect attempt.
                        boolean loginVpnStatus = mSharedPreferences.getBoolean("login_vpn_status", false);
                        // The flag is only set true by a successful connect with type 200, so a
                        // reconnect is only tried on a device that once connected with
                        // user-entered settings.
                        if (loginVpnStatus) {//开启vpn成功过，再尝试启动Vpn
                            getViewer().showLoadingDialog(R.string.vpn_conn_tip);
                            loginVpn(LOGIN_VPN_TYPE_NO_INPUT);
                        } else {//vpn未侦测到，提示vpn配置错误
                            getViewer().showToast(R.string.vpn_config_error_tip);
                        }
                    }
                });
    }

    /**
     * 此处调用Vpn工具类，把保存的配置传入并开启vpn，失败时提示用户
     * 开启vpn主要包含两个方面
     * 1.向系统申请开启VpnService
     * 2.向VpnService传入vpn配置
     */
    @Override
    public void loginVpn(int type) {
        getViewer().showLoadingDialog(R.string.vpn_conn_tip);
        // On the first call the kit is created without applying the stored config; the saved
        // config is pushed into the kit only on later calls, once the field is already set.
        if (vpnKit == null) {
            vpnKit = VpnFactory.create();
        } else {
            // Same preferences file as mSharedPreferences, opened again by name; if the bean is
            // null or its IP is empty, the kit keeps whatever config it already had.
            String vpnConfig = App.get().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getString("login_vpn_config", "");
            VpnConfigBean vpnConfigBean = GsonUtil.jsonToBean(vpnConfig, VpnConfigBean.class);
            if (vpnConfigBean != null && !TextUtils.isEmpty(vpnConfigBean.getVpnIp())) {
                VpnConfig config = new VpnConfig();
                config.setVpnHost(vpnConfigBean.getVpnIp());
                config.setVpnPort(vpnConfigBean.getVpnHost());
                config.setVpnName(vpnConfigBean.getVpnAccount());
                config.setVpnPwd(vpnConfigBean.getVpnPwd());
                vpnKit.setVpnConfig(config);
            }
        }
        // Taken before connecting because the callbacks read string resources from it; it is also
        // the context that connect receives.
        Activity activity = GlobalActivityManager.getInstance().foregroundActivity();
        // When the VPN is already up, the viewer is told of success at once and connect is
        // skipped, so nothing is written to preferences on this path.
        if (vpnKit.queryVpnState()) {//再次判断一下vpn是否可用
            Log.d("VpnManager", "vpn\u53ef\u7528\uff0c\u8df3\u8fc7\u91cd\u590d\u8fde\u63a5\u64cd\u4f5c");
            getViewer().cancelLoadingDialog();
            getViewer().onVpnLoginSuccess(type);
        } else {
            vpnKit.connect(activity, new OnVpnConnectResultInHost() {
                @Override
                public void success() {
                    Log.d("VpnManager", "vpn\u94fe\u63a5\u6210\u529f---loginpresenter\u4e2d\u3002\u3002\u3002");
                    getViewer().cancelLoadingDialog();
                    // Only the user-input flow shows the success toast and records the success
                    // flag that checkVpnService later reads.
                    if (type == LOGIN_VPN_TYPE_INPUT) {
                        getViewer().showToast(activity.getResources().getString(R.string.vpn_conn_suc_tip));
                        saveLoginVpnStatus(true);
                    }
                    getViewer().onVpnLoginSuccess(type);
                }

                @Override
                public void fail(String msg) {
                    Log.d("VpnManager", "vpn\u94fe\u63a5\u5931\u8d25---loginpresenter\u4e2d\u3002\u3002\u3002");
                    // The service is shut down on every failure; for type 200 the flag and the
                    // stored config are also cleared, so the next checkVpnService shows the config
                    // error toast instead of retrying.
                    shutDownVpnService();
                    if (type == LOGIN_VPN_TYPE_INPUT) {
                        saveLoginVpnStatus(false);
                        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                        mEditor.putString("login_vpn_config", "");
                        mEditor.apply();
                    }
                    getViewer().cancelLoadingDialog();
                    // The toast text is the resource string followed directly by the failure
                    // message, with no separator.
                    getViewer().showToast(activity.getResources().getString(R.string.vpn_conn_error_info_tip) + msg);
                }

                @Override
                public void onStartService() {
                    // Only hides the loading dialog; the viewer gets no success or failure call
                    // from this callback.
                    getViewer().cancelLoadingDialog();
                }
            });
        }
    }

    /**
     * 关掉Vpnservice
     */
    public void shutDownVpnService() {
        // A kit is created if none exists, so a shutdown can be requested even before any connect
        // attempt.
        if (vpnKit == null) {
            vpnKit = VpnFactory.create();
        }
        vpnKit.shutDownVpnService();
    }


    /**
     * 申请开启vpn的结果，交给vpn工具类处理
     *
     * @param resultCode
     */
    @Override
    public void toGrantStartVpnService(int resultCode) {
        // The result of the system's VPN permission request is dropped when no kit exists, which
        // means neither loginVpn nor shutDownVpnService has run on this presenter.
        if (vpnKit == null) {
            return;
        } else {
            vpnKit.toGrantStartVpnService(resultCode);
        }
    }

    /**
     * 请求Doraemon配置
     */
    @Override
    public void getDoraemonConfig() {
        // The dialog is cancelled in both onNextCompat and onErrorCompat, so it does not stay open
        // after either outcome.
        getViewer().showLoadingDialog(R.string.login_load_user_data_tip);
        Observable<DoraemonConfigBean> configObservable = loginInteractor.requestDoraemonConfig();
        CommonRxCompatObserver<DoraemonConfigBean> configObserver = new CommonRxCompatObserver<DoraemonConfigBean>() {
            @Override
            public void onSubscribeCompat(Disposable d) {
                attachDisposable(d);
            }

            @Override
            public void onNextCompat(DoraemonConfigBean doraemonConfigBean) {
                getViewer().cancelLoadingDialog();
                getViewer().onRequestDoraemonConfigSuccess(doraemonConfigBean);
            }

            @Override
            public void onErrorCompat(RxCompatException throwable) {
                // The error message is toasted before the viewer's error callback runs.
                getViewer().cancelLoadingDialog();
                getViewer().showToast(throwable.getMessage());
                getViewer().onRequestDoraemonConfigError();
            }
        };
        configObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configObserver);
    }

    /**
     * 保存登录时的vpn连接状态
     *
     * @param flag
     */
    private void saveLoginVpnStatus(boolean flag) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("login_vpn_status", flag);
        mEditor.apply();
    }

    /**
     * 请求登录接口
     *
     * @param userName
     * @param password
     * @param grant
     * @param scope
     * @param verficationCaptcha
     */
    @Override
    public void requestLogin(String userName, String password, String grant, String scope, String verficationCaptcha) {
        // Unlike getDoraemonConfig, this method neither shows nor cancels a loading dialog.
        Observable<AccessToken> loginObservable = loginInteractor.requestLogin(userName, password, grant, verficationCaptcha);
        CommonRxCompatObserver<AccessToken> loginObserver = new CommonRxCompatObserver<AccessToken>() {
            @Override
            public void onSubscribeCompat(Disposable d) {
                attachDisposable(d);
            }

            @Override
            public void onNextCompat(AccessToken accessToken) {
                getViewer().onRequestLoginSuccess(accessToken);
            }

            @Override
            public void onErrorCompat(RxCompatException throwable) {
                // Both the error code and the message from RxCompatException are passed to the
                // viewer.
                getViewer().onRequestLoginError(throwable.getCode(), throwable.getMessage());
            }
        };

        loginObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginObserver);
    }

    /**
     * 请求用户权限信息接口
     */
    @Override
    public void requestPermission() {
        Observable<List<PermissionInfo>> permissionInfoObservable = loginInteractor.requestUserPermission();
        CommonRxCompatObserver<List<PermissionInfo>> permissionObserver = new CommonRxCompatObserver<List<PermissionInfo>>() {
            @Override
            public void onSubscribeCompat(Disposable d) {
                attachDisposable(d);
            }

            @Override
            public void onNextCompat(List<PermissionInfo> permissionList) {
                getViewer().onRequestPermissionSuccess(permissionList);
            }

            @Override
            public void onErrorCompat(RxCompatException e) {
                // Error details are dropped here; the viewer only receives the error callback,
                // with no code or message.
                getViewer().onRequestPermissionError();
            }
        };
        permissionInfoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(permissionObserver);
    }


}
