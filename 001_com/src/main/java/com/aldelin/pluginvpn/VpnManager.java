/*
 * Drives a gateway login and VPN tunnel through VSGService for an Activity, and reports the
 * outcome through an OnVpnConnectResult. connect registers this object as the auth, tunnel and
 * gateway listener once, then startLogin sets the gateway from the values in VpnConstants. The
 * callbacks chain onward: a gateway success starts password auth, authStateChanged answers each
 * auth step until resources are fetched, prepareVPNService asks for VPN consent, and
 * toGrantStartVpnService starts the tunnel. tunnelSuccessCallback reports success on CONNECTED,
 * while error paths call fail with a message and mostly show a toast. setVpnConfig must run before
 * connect, and the host Activity must pass the consent result to toGrantStartVpnService.
 */
package com.aldelin.pluginvpn;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldelin.pluginvpn.utils.AuthTypeUtil;
import com.torbezo.trustaccess.sdks.VSGService;
import com.torbezo.trustaccess.sdks.logic.AuthStateManager;
import com.torbezo.trustaccess.sdks.logic.TunnelStateManager;
import com.torbezo.trustaccess.sdks.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class VpnManager implements VpnConnector, TunnelStateManager.TunnelStateListener, VSGService.SetGatewayInfoListener, AuthStateManager.AuthStateListener {
    /**
     * Set by connect to the caller's Activity; toasts, logout calls and the casts to Activity for
     * permission and consent requests all use it, so connect must run first.
     */
    private Context mContext;
    private static final String TAG = "VpnManager";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VpnManager INSTANCE = null;
    /**
     * Callback from the latest connect with a non-null result; every listener callback reports to
     * it.
     */
    private OnVpnConnectResult mVpnConnectResult;
    protected AuthStateManager mStateManager;
    /**
     * Null means the listeners are not registered; connect registers them and sets this, and
     * stopVpnService clears it so the next connect registers again.
     */
    private TunnelStateManager mTunnelStateManager = null;
    /**
     * Request code of the system VPN consent activity; its result arrives in the host Activity's
     * onActivityResult, not here.
     */
    private final int PREPARE_VPN_SERVICE = 10001;
    /**
     * Request code for the READ_PHONE_STATE request; the answer goes to the host Activity's
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSON = 88;// 动态权限


    private final String[] mReadPhoneStatePermissions = {
            Manifest.permission.READ_PHONE_STATE};

    public VpnManager() {
        initLoginParams();
    }






    /**
     * Builds the instance lazily; the second null check inside the lock keeps two threads from
     * both constructing it.
     */
    public static VpnManager getInstance() {
        if (null == INSTANCE) {
            synchronized (VpnManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new VpnManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取权限集中的一个需要申请的权限;return mPermissionList中元素
     */
    private List<String> getDeniedPermissions(Context activity, String[] mPermissionList) {
        // Collects, in input order, each permission not yet granted; an empty list means all are
        // granted.
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : mPermissionList) {
            if (ContextCompat.checkSelfPermission(activity, perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测所有的权限是否都已授权
     */
    private void checkAllNeedPermissions() {
        List<String> needRequestPermissonList = getDeniedPermissions(mContext, mReadPhoneStatePermissions);
        // The cast holds because mContext is only assigned from connect's Activity. Below API 23,
        // or with nothing missing, nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions((Activity) mContext, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), REQUEST_CODE_PERMISSON);
        }
    }


    @Override
    public void setVpnConfig(String vpnUrl, String port, String userName, String userPwd, String authType) {
        // Written to static fields, so a later call replaces these values for the next login; the
        // port is parsed only in startLogin.
        VpnConstants.setVpnHost(vpnUrl);
        VpnConstants.setVpnPort(port);
        VpnConstants.setVpnName(userName);
        VpnConstants.setVpnPwd(userPwd);
        VpnConstants.setVpnType(authType);
    }

    private void basicInfoSet() {
        // Sets the access mode, notification icon and debug output; connect calls this only after
        // initContext.
        Bundle bundle = new Bundle();
        bundle.putString("key_accessmode", "accessmode_modenc");
        VSGService.getInstance().commonParamInit(bundle);
        VSGService.getInstance().setNotificationInfo(R.mipmap.ic_launcher, 1, 2);
        VSGService.getInstance().setShowDebugInfo(true);
    }


    @Override
    public void connect(Activity mContext, final OnVpnConnectResult connectResult) {
        // Stored before the null check, so even a call that returns early replaces the Activity
        // used by later callbacks.
        this.mContext = mContext;
        if (connectResult != null) {
            mVpnConnectResult = connectResult;
        } else {
            // Without a callback nothing is registered and no login starts.
            return;
        }

        // Registration runs on the first connect, or the first after stopVpnService; repeat calls
        // skip it and only restart the login.
        if (mTunnelStateManager == null) {
            // The service gets the application context, while the Activity stays in mContext for
            // UI and permission calls.
            VSGService.getInstance().initContext(mContext.getApplicationContext());
            basicInfoSet();

            mStateManager.registerListener(this);
            mTunnelStateManager = TunnelStateManager.getStateManager();
            mTunnelStateManager.registerListener(this);
            VSGService.getInstance().registerSetGatewayInfoListener(this);
        }

        // Every connect starts a new gateway setup; progress then arrives through
        // setGatewayInfoCallback and authStateChanged.
        startLogin();
    }

    /**
     * The host Activity calls this with the PREPARE_VPN_SERVICE result, and prepareVPNService
     * calls it with RESULT_OK when consent is already held.
     */
    @Override
    public void toGrantStartVpnService(int resultCode) {

        if (resultCode == Activity.RESULT_OK) { // 用户同意授权
            Log.d(TAG, "从这里开始启动渠道了");
            // Tunnel progress then arrives through tunnelSuccessCallback or tunnelFailedCallback.
            VSGService.getInstance().startNCTunnel(mContext, null);
            return;
        } else { // 用户拒绝了授权
            // Any code other than RESULT_OK, e.g. RESULT_CANCELED when the dialog is dismissed,
            // counts as refusal.
            mVpnConnectResult.fail("用户拒绝VPN连接权限");
        }

    }

    /**
     * Reports success at once when isServiceRunning is true; otherwise it ends the session, drops
     * the listeners and runs a fresh connect with the same callback.
     */
    public void getVpnState(Activity context, final OnVpnConnectResult connectResult) {
        boolean vpnState = isServiceRunning();
        if (!vpnState) {
            shutDownVpnService();
            connect(context, connectResult);
        } else {
            if (connectResult != null) {
                connectResult.success();
            }
        }
    }

    /**
     * Same effect as stopVpn; both only delegate to stopVpnService.
     */
    public void shutDownVpnService() {
        stopVpnService();
    }

    /**
     * 关闭vpn
     */
    public void stopVpn() {
        stopVpnService();
    }

    /**
     * True only when the user is online and NC resource access is on; the notice text and session
     * info go only to the log.
     */
    public boolean isServiceRunning() {
        Log.d(TAG, "进入isServiceRunning。。。");
        boolean isRunnging = false;
        if (null == VSGService.getInstance()) {
            return false;
        }

        String strNotice = "当前VPN状态：";
        // 判断是否在线
        boolean isInline = VSGService.getInstance().isUserOnLine();
        Log.d(TAG, "是否在线：" + isInline);
        strNotice += isInline ? "用户已成功登入VPN系统" : "用户尚未登入VPN系统";

        strNotice += "，";

        // 判断NC资源的连接状态
        boolean isVPNServiceEnable = VSGService.getInstance().isHaveAccessNCResource();
        strNotice += isVPNServiceEnable ? "VPN服务正在运行" : "VPN服务尚未启动，无法访问资源";
        String sessionValue = VSGService.getInstance().getSessionInfo();
        Log.d(TAG, "资源信息：" + sessionValue);
        Log.d(TAG, "是否有nc资源：" + VSGService.getInstance().isHaveAccessNCResource());

        Log.e("VpnManager", "" + strNotice);
        if (isInline && isVPNServiceEnable) {
            isRunnging = true;
        }
        return isRunnging;


    }

    private void initLoginParams() {
        mStateManager = AuthStateManager.getStateManager();
    }



    private void startLogin() {

        Log.d(TAG, "开始startLogin。。。" + VpnConstants.getVpnHost() + "port:" + VpnConstants.getVpnPort());
        // Only IPv4 or IPv6 literals start login; a host name fails as a gateway whose name can't
        // be resolved. The port must parse as a decimal int, e.g. "443", or parseInt throws
        // NumberFormatException.
        if (Utils.isIpv4(VpnConstants.getVpnHost()) || Utils.isIpv6(VpnConstants.getVpnHost())) {
            Log.d(TAG, "开始登录操作。。。");
            // The outcome arrives asynchronously in setGatewayInfoCallback.
            VSGService.getInstance().setGatewayInfo(VpnConstants.getVpnHost(), Integer.parseInt(VpnConstants.getVpnPort()));
        } else {
            // Calling the callback directly makes a non-literal host report the same failure as a
            // resolve error from the service.
            setGatewayInfoCallback(VSGService.SetGatewayInfoRetCode.SETGATEWAYINFO_RESOLVE_FAILED);
        }
    }

    private void stopVpnService() {
        // Before any connect there is no Context, so nothing is unregistered or logged out.
        if (mContext != null) {
            if (mStateManager != null) {
                mStateManager.unregisterListener(this);
            }
            VSGService.getInstance().logout(mContext, null);

            if (mTunnelStateManager != null) {
                mTunnelStateManager.unregisterListener(this);
            }
            VSGService.getInstance().unregisterSetGatewayInfoListener(this);

            VSGService.getInstance().logout(mContext, null);

            // Clearing this makes the next connect re-init the service and register all three
            // listeners again.
            mTunnelStateManager = null;
        }
    }

    /**
     * 判断是否为错误状态，如果是则上报UI并返回true；否则返回false
     *
     * @param errState 当前错误状态
     */
    private boolean reportErrorState(int errState) {
        // Zero means no error, so authStateChanged goes on to its state switch.
        if (0 == errState) {
            return false;
        }
        // UI显示错误信息
        switch (errState) {

            case 0x80000014: // 用户会话超时
                Toast.makeText(mContext, "用户会话超时，请重新登录!", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "上报错误之用户会话超时，请重新登录!。。。");
                mVpnConnectResult.fail("用户会话超时，请重新登录！");
                break;

            case 0x8FFFFFFC: // 网关不可达
                Toast.makeText(mContext, "网关不可达!", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "上报错误之网关不可达!。。。");
                mVpnConnectResult.fail("网关不可达！");
                break;

            default:
                // Other codes show the manager's error message with the code in hex, without
                // prefix or leading zeros, e.g. 0x0000001F shows as "1f".
                String errormsg = mStateManager.getAuthErrorMsg();
                Toast.makeText(mContext, "errorstate:" + Integer.toHexString(errState) + ",errormsg:" + errormsg, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "上报错误之上报错误状态。。。：" + errormsg);
                mVpnConnectResult.fail("错误：errormsg:" + errormsg + "(" + Integer.toHexString(errState) + ")");

                break;
        }

        // Every non-zero code, known or not, counts as an error.
        return true;
    }


    private void prepareVPNService() {
        Intent intent = null;
        try {
            // prepare returns null when this app already holds VPN consent, or else the system
            // consent Intent.
            intent = VpnService.prepare(mContext);
            Log.d(TAG, "向系统申请vpn权限成功");
        } catch (IllegalStateException e) {
            Log.d(TAG, "向系统申请vpn权限失败：不支持VpnService");
            Toast.makeText(mContext, "不支持VpnService", Toast.LENGTH_SHORT).show();
            return;
        }

        if (null != intent) {
            try {
                ((Activity) mContext).startActivityForResult(intent, PREPARE_VPN_SERVICE);
                Log.d(TAG, "权限申请成功后的回调成功");
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "权限申请成功后的回调失败，用户拒绝了：不支持vpn");
                mVpnConnectResult.fail("权限申请失败，请重新操作！");
                Toast.makeText(mContext, "不支持vpn", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d(TAG, "手动赋值权限成功操作");
            // Consent is already held, so the tunnel starts without going through the Activity.
            toGrantStartVpnService(Activity.RESULT_OK);
        }

    }


    @Override
    public void setGatewayInfoCallback(VSGService.SetGatewayInfoRetCode setGatewayInfoRetCode) {
        // Only SUCCESS moves the login on, by starting password auth with the stored name and
        // password; MIDDLE_ATTACK, UNREACHABLE and RESOLVE_FAILED each report fail, and any other
        // code is ignored.
        switch (setGatewayInfoRetCode) {
            case SETGATEWAYINFO_SUCCESS: // 设置网关信息成功
                Log.d(TAG, "网关设置成功。。。。");
                AuthTypeUtil.userPasswordAuth(true, VpnConstants.getVpnName(), VpnConstants.getVpnPwd());
                break;
            case SETGATEWAYINFO_MIDDLE_ATTACK:
                Toast.makeText(mContext, "响应非法，可能存在中间人攻击", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "响应非法，可能存在中间人攻击。。。");
                mVpnConnectResult.fail("响应非法，可能存在中间人攻击！");
                break;
            case SETGATEWAYINFO_UNREACHABLE:
                Toast.makeText(mContext, "网关不可达", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "网关不可达。。。");
                mVpnConnectResult.fail("网关不可达！");
                break;
            case SETGATEWAYINFO_RESOLVE_FAILED:
                Toast.makeText(mContext, "网关解析域名失败", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "网关解析域名失败。。。");
                mVpnConnectResult.fail("网关解析域名失败！");
                break;
            default:
                break;
        }
    }

    @Override
    public void tunnelSuccessCallback(String tunnelName, TunnelStateManager.TunnelState tunnelState) {
        //隧道成功
        Log.i(TAG, "tunnelname:" + tunnelName + ",tunnelstate:" + tunnelState);
        // CONNECTED is the only state that reports success; DISABLED and CONNECTTIMEOUT report
        // fail, and CONNECTING and DISCONNECTING only show a toast, so one connect can see several
        // of these calls.
        switch (tunnelState) {
            case DISABLED:
                Toast.makeText(mContext, "未连接", Toast.LENGTH_SHORT).show();
                mVpnConnectResult.fail("未连接...");
                Log.d(TAG, "隧道未连接。。。");
                break;

            case CONNECTED: // 隧道建立完成，可访问隧道保护的业务资源
                Toast.makeText(mContext, "已连接", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "隧道建立完成，可访问隧道保护的业务。。。");
                mVpnConnectResult.success();
                break;

            case CONNECTING:
                Toast.makeText(mContext, "连接中", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "隧道连接中。。。");

                break;
            case DISCONNECTING:
                Toast.makeText(mContext, "断开连接中", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "断开连接中。。。");
                break;

            case CONNECTTIMEOUT:
                Toast.makeText(mContext, "NC端口不可达", Toast.LENGTH_SHORT).show();
                mVpnConnectResult.fail("NC端口不可达...");
                Log.d(TAG, "网关不可达。。。");
                break;

            default:
                break;
        }
    }

    @Override
    public void tunnelFailedCallback(String tunnelName, TunnelStateManager.TunnelErrorState tunnelErrorState) {
        // Every tunnel error reports fail; AUTH_FAILED gets its own message, and any other error
        // appends the enum value to the text.
        switch (tunnelErrorState) {
            case AUTH_FAILED:
                mVpnConnectResult.fail("用户认证失败！");
                Log.d(TAG, "隧道错误---用户认证失败。。。");
                Toast.makeText(mContext, "用户认证失败！", Toast.LENGTH_SHORT).show();
                break;

            default:
                mVpnConnectResult.fail("其他错误:" + tunnelErrorState);
                Log.d(TAG, "隧道错误---其他错误：" + tunnelErrorState);
                Toast.makeText(mContext, "其他错误：" + tunnelErrorState, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void authStateChanged() {
        // State and error code are read fresh on each change; a non-zero code wins over the state.
        AuthStateManager.AuthState state = mStateManager.getAuthState();
        int errcode = mStateManager.getAuthErrorCode(); //获取异常错误码
        Log.i(TAG, "----state:" + state + ",errcode:" + Integer.toHexString(errcode));

        if (reportErrorState(errcode)) {
            return;
        }

        // Steps that need an answer call AuthTypeUtil; states that are only logged send nothing
        // and leave the callback untold.
        switch (state) { // 认证流程的状态
            case CONNECTING_SEVER:
                Log.d(TAG, "正在连接着vpn服务。。。connecting_server");
                break;
            case CONNECTING_SERVER_SUCCESS: // 网关连接成功
                Log.d(TAG, "网关连接成功。。。connecting_server_success");
                break;
            case NEED_PASSWORD_AUTH: // 接收到下一步口令认证的响应消息
                Log.d(TAG, "authStateChanged-----下一步口令认证NEED_PASSWORD_AUTH");
                // Reuses the name and password stored by setVpnConfig.
                AuthTypeUtil.userPasswordAuth(false, VpnConstants.getVpnName(), VpnConstants.getVpnPwd());
                break;

            case NEED_TERMINAL_AUTH: // 下一步终端认证
                // Requests READ_PHONE_STATE if it is missing (API 23 and up). terminalAuth runs
                // right after, without waiting for the permission answer.
                checkAllNeedPermissions();
                Log.d(TAG, "authStateChanged-----下一步终端认证NEED_PASSWORD_AUTH");
                AuthTypeUtil.terminalAuth(false);
                break;
            case NEED_COMMIT_TERMINAL_INFO:
                Log.d(TAG, "authStateChanged-----下一步终端信息提交NEED_PASSWORD_AUTH");
                AuthTypeUtil.commitTerminalInfoAuth(false);
                break;

            case NEED_CERT_AUTH:
                Log.d(TAG, "authStateChanged-----下一步证书认证NEED_PASSWORD_AUTH");
                AuthTypeUtil.certificateAuth(false);
                break;

            // This state and the next two are only logged; no answer is sent and fail is not
            // called.
            case NEED_MODIFY_PASSWORD:  /**需要修改密码**/
                Log.d(TAG, "首次登录需要修改密码。。。need_modify_password");
                break;

            case NEED_DYNAMIC_TOKEN: /**需要动态口令**/
                Log.d(TAG, "下一步需要动态令牌认证。。。need_dynamic_token");
                break;

            case NEED_SMS_AUTH: /**需要短信认证码**/
                Log.d(TAG, "下一步需要短信认证。。。need_sms_auth");
                break;

            case AUTH_SUCCESS:
                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "认证成功，sdk内部获取可访问的资源。。。auth_success");
                break;

            case GET_INTERGRATION_XML: // 获取可访问的资源
                Log.d(TAG, "获取网络资源。。。get_intergration_xml");
                break;

            case GET_INTERGRATION_XML_SUCCESS: // 获取资源成功，开始建立隧道
                Toast.makeText(mContext, "获取资源成功", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "获取资源成功。。。开启隧道建立流程。。。get_intergration_xml_success");
                // With no accessible resource the flow stops after a toast, with no consent
                // request and no callback.
                if (!VSGService.getInstance().isHaveAccessResource()) { // 获取当前是否有可访问的资源，有就建立对应的隧道
                    Log.d(TAG, "检测到无可访问的资源。。。");
                    Toast.makeText(mContext, "没有可访问的资源", Toast.LENGTH_SHORT).show();
                    return;
                }
                //准备开启vpn服务
                prepareVPNService();
                break;
            default:
                break;
        }
    }

}
