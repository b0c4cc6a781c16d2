/*
 * Drives a VPN plugin that the host reaches only by reflection, loading its VpnManager class by
 * name so the host compiles without it. Each public method fetches the plugin singleton through
 * getInstance and invokes one named method on it. For callbacks, a dynamic Proxy implements the
 * plugin's OnVpnConnectResult interface, and MyHandler routes its calls by method name to the
 * host's OnVpnConnectResultInHost. Instances come only from Builder, which supplies the VpnConfig
 * that connect pushes to the plugin. Reflection errors are caught and logged; connect also reports
 * them through fail, and queryVpnState returns false.
 */
package com.aldelin.pat.uitls.vpn;

import android.app.Activity;

import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.GlobalActivityManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

/**
 * vpn
 */
public final class VpnKit {
    /**
     * connect dereferences this. If it is null, the resulting exception is caught like any other
     * and reported as a failure.
     */
    private VpnConfig vpnConfig;

    public void setVpnConfig(VpnConfig vpnConfig) {
        this.vpnConfig = vpnConfig;
    }

    public VpnConfig getVpnConfig() {
        return vpnConfig;
    }

    /**
     * Private, so Builder.build is the only way to obtain an instance.
     */
    private VpnKit() {

    }

    /**
     * The config must be pushed before connect is invoked, so that the plugin connects with these
     * values. Any reflective failure ends in the catch block below.
     */
    public void connect(Activity ctx, OnVpnConnectResultInHost onVpnConnectResult) {
        try {
            // Throws ClassNotFoundException when the plugin is not present, which makes the whole
            // call report failure.
            Class vpnManagerClazz = Class.forName("com.aldelin.pluginvpn.VpnManager");
            Class onVpnConnectResultClazz = Class.forName("com.aldelin.pluginvpn.OnVpnConnectResult");
            //创建一个MyHandler对象，用来作为Proxy实例调用处理方法的参数，因为MyHandler实现了InvocationHandler接口
            InvocationHandler handler = new MyHandler(onVpnConnectResult);
            // The plugin interface must be visible from VpnKit's class loader; otherwise
            // newProxyInstance throws IllegalArgumentException, which is also caught.
            Object proxy = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{onVpnConnectResultClazz}, handler);

            Method getInstance = vpnManagerClazz.getMethod("getInstance");
            Object vpnManagerInstance = getInstance.invoke(null);

            // The lookup needs an exact five-String signature, or NoSuchMethodException is thrown.
            Method setVpnConfig = vpnManagerClazz.getMethod("setVpnConfig", new Class[]{String.class, String.class, String.class, String.class,String.class});
            Method connect = vpnManagerClazz.getMethod("connect", new Class[]{Activity.class, onVpnConnectResultClazz});

            setVpnConfig.invoke(vpnManagerInstance, vpnConfig.getVpnHost(), vpnConfig.getVpnPort(), vpnConfig.getVpnName(), vpnConfig.getVpnPwd(), vpnConfig.getVpnType());

            connect.invoke(vpnManagerInstance, ctx, proxy);
        } catch (Exception e) {
            if (onVpnConnectResult != null){
                onVpnConnectResult.fail(ctx.getResources().getString(R.string.vpn_connection_faile_tip));
            }
            TQLogUtils.e(e);
        }
    }

    /**
     * Forwards the request code unchanged. Failures are only logged, so the caller gets no signal
     * that nothing happened.
     */
    public void toGrantStartVpnService(int requestCode) {
        try {
            Class vpnManagerClazz = Class.forName("com.aldelin.pluginvpn.VpnManager");
            Method getInstance = vpnManagerClazz.getMethod("getInstance");
            Object vpnManagerInstance = getInstance.invoke(null);
            Method toGrantStartVpnService = vpnManagerClazz.getMethod("toGrantStartVpnService", int.class);
            toGrantStartVpnService.invoke(vpnManagerInstance, requestCode);
        }catch (Exception e){
            TQLogUtils.e(e);
        }
    }

    /**
     * 关闭vpn
     */
    public void stopVpn(){
        // Each call fetches the singleton afresh; no plugin reference is kept between calls.
        try {
            Class vpnManagerClazz = Class.forName("com.aldelin.pluginvpn.VpnManager");
            Method getInstance = vpnManagerClazz.getMethod("getInstance");
            Object vpnManagerInstance = getInstance.invoke(null);
            Method stopVpn= vpnManagerClazz.getMethod("stopVpn");
            stopVpn.invoke(vpnManagerInstance);
        }catch (Exception e){
            TQLogUtils.e(e);
        }
    }

    /**
     * Invokes a plugin method distinct from stopVpn; the two are not interchangeable here.
     */
    public void shutDownVpnService(){
        try {
            Class vpnManagerClazz = Class.forName("com.aldelin.pluginvpn.VpnManager");
            Method getInstance = vpnManagerClazz.getMethod("getInstance");
            Object vpnManagerInstance = getInstance.invoke(null);
            Method shutDownVpnService= vpnManagerClazz.getMethod("shutDownVpnService");
            shutDownVpnService.invoke(vpnManagerInstance);
        }catch (Exception e){
            TQLogUtils.e(e);
        }
    }

    /**
     * 查询 vpn 连接状态
     */
    public boolean queryVpnState(){
        try {
            Class vpnManagerClazz = Class.forName("com.aldelin.pluginvpn.VpnManager");
            Method getInstance = vpnManagerClazz.getMethod("getInstance");
            Object vpnManagerInstance = getInstance.invoke(null);
            Method isServiceRunning = vpnManagerClazz.getMethod("isServiceRunning");
            Object result = isServiceRunning.invoke(vpnManagerInstance);

            // true is autoboxed to Boolean.TRUE, so this is true only when the plugin returns
            // Boolean true. A null or any other value gives false.
            return Objects.equals(result, true);
        }catch (Exception e){
            TQLogUtils.e(e);
        }
        // Reached only after an exception, so a missing plugin reads as "not running".
        return false;
    }

    /**
     * 轮询 vpn 状态
     * @param onVpnConnectResult 轮询结果回调
     */
    public void pollVpnState(OnVpnConnectResultInHost  onVpnConnectResult){
        // Unlike connect, failures here are only logged and the callback is never told.
        try {
            Class vpnManagerClazz = Class.forName("com.aldelin.pluginvpn.VpnManager");
            Class onVpnConnectResultClazz = Class.forName("com.aldelin.pluginvpn.OnVpnConnectResult");

            //创建一个MyHandler对象，用来作为Proxy实例调用处理方法的参数，因为MyHandler实现了InvocationHandler接口
            InvocationHandler handler = new MyHandler(onVpnConnectResult);
            Object proxy = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{onVpnConnectResultClazz}, handler);

            Method getInstance = vpnManagerClazz.getMethod("getInstance");
            Object vpnManagerInstance = getInstance.invoke(null);

            // The activity comes from GlobalActivityManager rather than the caller, so whatever it
            // reports as foreground is passed to the plugin.
            Activity currentActivity = GlobalActivityManager.getInstance().foregroundActivity();
            Method getVpnState = vpnManagerClazz.getMethod("getVpnState", new Class[]{Activity.class,onVpnConnectResultClazz});
            getVpnState.invoke(vpnManagerInstance,currentActivity, proxy);

        }catch (Exception e){
            TQLogUtils.e(e);
        }
    }

    /**
     * 查询 vpn 连接状态
     * @param onVpnConnectResultInHost 查询连接结果回调
     */
    public void queryVpn(OnVpnConnectResultInHost onVpnConnectResultInHost){
        // A plain alias: the same asynchronous path as pollVpnState, with no direct return value.
        pollVpnState(onVpnConnectResultInHost);
    }

    /**
     * Every build call hands out the same VpnConfig object. Building twice gives two VpnKits
     * sharing one config, and a later setter changes both.
     */
    public static class Builder {
        private VpnConfig vpnConfigInBuilder;

        public Builder() {
            vpnConfigInBuilder = new VpnConfig();
        }

        public Builder setHost(String host) {
            vpnConfigInBuilder.setVpnHost(host);
            return this;
        }

        public Builder setPort(String port) {
            vpnConfigInBuilder.setVpnPort(port);
            return this;
        }

        public Builder setAccountName(String accountName) {
            vpnConfigInBuilder.setVpnName(accountName);
            return this;
        }

        public Builder setAccountPwd(String accountPwdStr) {
            vpnConfigInBuilder.setVpnPwd(accountPwdStr);
            return this;
        }

        public Builder setVpnType(String vpnType) {
            vpnConfigInBuilder.setVpnType(vpnType);
            return this;
        }

        public VpnKit build() {
            VpnKit vpnKit = new VpnKit();
            vpnKit.setVpnConfig(vpnConfigInBuilder);
            return vpnKit;
        }
    }

    /**
     * Adapts plugin callbacks to the host interface. Only the method name is inspected, and
     * arguments are read only for fail.
     */
    static class MyHandler implements InvocationHandler {
        private OnVpnConnectResultInHost onVpnConnectResultInHost;

        public MyHandler(OnVpnConnectResultInHost  onVpnConnectResultInHost) {
            this.onVpnConnectResultInHost = onVpnConnectResultInHost;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The checks are independent ifs, but the names differ, so at most one branch runs per
            // call. Any other method falls through and returns null.
            if (method.getName().equals("success")) {
                onVpnConnectResultInHost.success();
            }
            if (method.getName().equals("fail")) {
                // For example, fail("timeout") forwards "timeout". fail(), fail(null) or a call
                // with two arguments forwards the default failure string from the host context's
                // resources.
                if (args == null){
                    onVpnConnectResultInHost.fail(Utils.getHostContext().getResources().getString(R.string.vpn_connection_faile_tip));
                } else {
                    if (args.length == 1){
                        if (args[0] != null) {
                            onVpnConnectResultInHost.fail(args[0].toString());
                        } else {
                            onVpnConnectResultInHost.fail(Utils.getHostContext().getResources().getString(R.string.vpn_connection_faile_tip));
                        }
                    } else {
                        onVpnConnectResultInHost.fail(Utils.getHostContext().getResources().getString(R.string.vpn_connection_faile_tip));
                    }
                }
            }
            if (method.getName().equals("onStartService")) {
                onVpnConnectResultInHost.onStartService();
            }
            return null;
        }
    }

}
