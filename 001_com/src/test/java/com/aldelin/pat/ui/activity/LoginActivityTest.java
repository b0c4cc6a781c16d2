package com.aldelin.pat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.ui.CaptchaValidateDialogFragment;
import com.aldelin.pat.ui.settings.DevServiceInfoActivity;
import com.aldelin.pat.ui.settings.SettingsActivity;
import com.aldelin.pat.uitls.LoginHelper;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.widget.captcha.DragImageView;
import com.aldelin.pat.widget.gesture.GestureLockLayout;
import com.aldelin.stubserver.GatewayApi;
import com.qihoo360.replugin.RePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Job 2: password login on the login plug-in's form (empty fields and a wrong password refused, the
 * captcha when the server asks, the gesture lock set up on a first login); job 7: the hidden
 * developer settings; job 3: the VPN setting before login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginActivityTest {

    private LoginActivity mLogin;

    @Before
    public void setUp() {
        StartFlow.setUp();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private <T extends View> T form(String name) {
        return mLogin.findViewById(LoginHelper.id(RePlugin.fetchResources(LoginHelper.LOGIN_PLUGIN_PACKAGE_NAME), name));
    }

    private void submit(String account, String password) {
        ((TextView) form(LoginHelper.LOGIN_PLUGIN_ACCOUNTS_ID)).setText(account);
        ((TextView) form(LoginHelper.LOGIN_PLUGIN_PASSWORD_ID)).setText(password);
        form(LoginHelper.LOGIN_PLUGIN_SIGN_BUTTON_ID).performClick();
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        submit("", "x");
        assertEquals(mLogin.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());
        submit(StartFlow.ACCOUNT, "");
        assertEquals(mLogin.getString(R.string.error_field_password), ShadowToast.getTextOfLatestToast());
        submit(StartFlow.ACCOUNT, "wrong");
        StartFlow.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(mLogin).getNextStartedActivity());
    }

    @Test
    public void firstLoginPassesTheCaptchaThenSetsTheGestureLockThenShowsTheMainScreen() throws Exception {
        GatewayApi.setConfig("actionLoginFlag", "true");
        submit(StartFlow.ACCOUNT, StartFlow.PASSWORD);
        CaptchaValidateDialogFragment[] captcha = new CaptchaValidateDialogFragment[1];
        StartFlow.await(() -> {
            captcha[0] = (CaptchaValidateDialogFragment) mLogin.getSupportFragmentManager().findFragmentByTag("captchaValidate");
            try {
                return captcha[0] != null && gapOf(captcha[0]) >= 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        drag(captcha[0].getView().findViewById(R.id.captCha), gapOf(captcha[0]));

        LockSetupActivity setup = StartFlow.follow();
        GestureLockLayout pad = setup.findViewById(R.id.gesture_view);
        LockActivityTest.draw(pad, 0, 1, 2, 5, 8);
        LockActivityTest.draw(pad, 0, 1, 2, 5, 8);
        assertEquals(MainActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
        assertEquals("[0, 1, 2, 5, 8]", mLogin.getSharedPreferences("LoginActivity", 0)
                .getString("GestureLockPwd" + StartFlow.ACCOUNT, null));
    }

    /** Where the gap is: what the user sees in the captcha's picture. */
    private static int gapOf(CaptchaValidateDialogFragment captcha) throws Exception {
        Field field = CaptchaValidateDialogFragment.class.getDeclaredField("mCaptchaInfo");
        field.setAccessible(true);
        Object info = field.get(captcha);
        return info == null ? -1 : GatewayApi.gapOf(((com.aldelin.pat.bean.CaptchaInfo) info).getToken());
    }

    /** Lets the slider go with the piece at x (the drag the user makes). */
    private static void drag(DragImageView drag, int x) throws Exception {
        Field field = DragImageView.class.getDeclaredField("mDragListenner");
        field.setAccessible(true);
        ((DragImageView.DragListenner) field.get(drag)).onSBDrag(x);
    }

    @Test
    public void theVpnSettingConnectsToTheGatewayBeforeLogin() {
        ServerConfigManager.getServerConfig().setUseVpn(true);
        ServerConfigManager.getServerConfig().setVpnType("1");
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        form("login_plugin_tv_vpn_setting").performClick();
        View dialog = mLogin.getSupportFragmentManager().findFragmentByTag("vpnSetting").getView();
        ((TextView) dialog.findViewById(R.id.et_pwd)).setText("");
        dialog.findViewById(R.id.tv_settling).performClick();
        assertEquals(mLogin.getString(R.string.vpn_info_empty_error_tip), ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((TextView) dialog.findViewById(R.id.et_host)).setText("18600");
        ((TextView) dialog.findViewById(R.id.et_account)).setText("vpnuser");
        ((TextView) dialog.findViewById(R.id.et_pwd)).setText("vpnpass");
        dialog.findViewById(R.id.tv_settling).performClick();
        // the system asks the user to allow the VPN, and the user allows it
        shadowOf(mLogin).receiveResult(StartFlow.nextStarted(), android.app.Activity.RESULT_OK, null);
        StartFlow.await(() -> mLogin.getString(R.string.vpn_conn_suc_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mLogin.getSharedPreferences("LoginActivity", 0).getString("login_vpn_config", "").contains("vpnuser"));
    }

    @Test
    public void threeTapsOnTheVersionOpenTheDeveloperSettings() {
        View version = form(LoginHelper.LOGIN_PLUGIN_VERSION_ID);
        version.performClick();
        version.performClick();
        version.performClick();
        SettingsActivity settings = StartFlow.follow();
        settings.findViewById(R.id.ll_service_info).performClick();
        DevServiceInfoActivity service = StartFlow.follow();
        assertEquals("127.0.0.1", ((TextView) service.findViewById(R.id.tv_service_host)).getText().toString());
        assertEquals("18600", ((TextView) service.findViewById(R.id.tv_service_port)).getText().toString());
    }
}
