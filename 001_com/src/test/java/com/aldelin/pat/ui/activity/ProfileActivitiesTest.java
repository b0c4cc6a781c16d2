package com.aldelin.pat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.android.mvp.factory.InteractorFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.uitls.MessageSettingsHelper;
import com.aldelin.pat.uitls.PasswordUtil;
import com.aldelin.pat.user.providers.bll.interactor.login.LoginInteractor;
import com.aldelin.pat.user.providers.bll.interactor.notice.NoticeIteractor;
import com.aldelin.pat.user.providers.bll.interactor.user.UserInfoInteractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3 of the mine tab: the profile and its edit, the password change, the notice settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ProfileActivitiesTest {

    @Before
    public void setUp() {
        StartFlow.setUp();
        StartFlow.loggedIn();
    }

    private static <T extends android.app.Activity> T open(Class<T> type) {
        return StartFlow.open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void theProfileShowsTheUserAndSavesAnEditedName() {
        UserInfoActivity info = open(UserInfoActivity.class);
        StartFlow.await(() -> "红山区".contentEquals(((TextView) info.findViewById(R.id.tv_org_name)).getText()));
        assertEquals(StartFlow.ACCOUNT, ((TextView) info.findViewById(R.id.tv_account)).getText().toString());

        info.findViewById(R.id.rl_name).performClick();
        UpdateUserInfoActivity edit = StartFlow.follow();
        assertEquals("张三", ((EditText) edit.findViewById(R.id.edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit)).setText("张三丰");
        edit.findViewById(R.id.update_btn).performClick();
        StartFlow.await(edit::isFinishing);
        StartFlow.await(() -> "张三丰".contentEquals(((TextView) info.findViewById(R.id.tv_name)).getText()));
        UserInfoInteractor server = InteractorFactory.getInstance().create(UserInfoInteractor.class);
        assertEquals("张三丰", server.requestUserInfo(UserRepository.getAccessToken()).blockingFirst().getName());
    }

    @Test
    public void anEditBreakingTheFieldsRuleIsNotSent() {
        UpdateUserInfoActivity edit = StartFlow.open(new Intent(RuntimeEnvironment.getApplication(), UpdateUserInfoActivity.class)
                .putExtra("type", 2).putExtra("message", ""));
        ((EditText) edit.findViewById(R.id.edit)).setText("2345678901");
        edit.findViewById(R.id.update_btn).performClick();
        assertEquals(edit.getString(R.string.update_user_phone_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    private static UpdatePassWordActivity changePassword(String old, String fresh) {
        SettingSafeActivity safe = open(SettingSafeActivity.class);
        safe.findViewById(R.id.rl_password).performClick();
        UpdatePassWordActivity change = StartFlow.follow();
        ((EditText) change.findViewById(R.id.edit)).setText(old);
        ((EditText) change.findViewById(R.id.edit_new)).setText(fresh);
        ((EditText) change.findViewById(R.id.edit_new_again)).setText(fresh);
        change.findViewById(R.id.update_btn).performClick();
        return change;
    }

    @Test
    public void theChangedPasswordLogsIn() {
        UpdatePassWordActivity weak = changePassword(StartFlow.PASSWORD, "abcdefgh1");
        assertEquals(weak.getString(R.string.update_pwd_fromat), ShadowToast.getTextOfLatestToast());
        UpdatePassWordActivity wrong = changePassword("Wrong@2024", "New@20250");
        StartFlow.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        UpdatePassWordActivity change = changePassword(StartFlow.PASSWORD, "New@20250");
        StartFlow.await(change::isFinishing);
        String stored = PasswordUtil.handleLoginPassword("New@20250");
        assertEquals(stored, UserRepository.getPassword());
        LoginInteractor login = InteractorFactory.getInstance().create(LoginInteractor.class);
        assertTrue(login.requestLogin(StartFlow.ACCOUNT, stored, "password", "").blockingFirst() != null);
    }

    /** The server keeps the notice settings between tests: every type starts on. */
    private static NoticeIteractor allNoticesOn() {
        NoticeIteractor server = InteractorFactory.getInstance().create(NoticeIteractor.class);
        for (int type : new int[] {1001, 1002, 1006, 2004, 2005, 2006, 2007, 4001, 8001}) {
            server.setNoticeConfig(type, 1).blockingFirst();
        }
        return server;
    }

    @Test
    public void aSwitchedOffNoticeTypeStaysOff() {
        NoticeIteractor server = allNoticesOn();
        MessageSettingsActivity settings = open(MessageSettingsActivity.class);
        CompoundButton task = settings.findViewById(R.id.switch_task);
        StartFlow.await(task::isChecked);
        task.performClick();
        StartFlow.await(() -> server.getNoticeSetting().blockingFirst().stream()
                .anyMatch(type -> type.getContentDetailType() == 4001 && type.getStatus() == 0));
        MessageSettingsActivity again = open(MessageSettingsActivity.class);
        StartFlow.await(((CompoundButton) again.findViewById(R.id.switch_document))::isChecked);
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_task)).isChecked());
    }

    @Test
    public void turningVibrateAndRingOffTurnsEveryNoticeOff() {
        NoticeIteractor server = allNoticesOn();
        MessageSettingsActivity settings = open(MessageSettingsActivity.class);
        CompoundButton task = settings.findViewById(R.id.switch_task);
        StartFlow.await(task::isChecked);
        settings.findViewById(R.id.switch_vibrate).performClick();
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_message)).isChecked());
        settings.findViewById(R.id.switch_ring).performClick();
        assertFalse(((CompoundButton) settings.findViewById(R.id.switch_message)).isChecked());
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.ll_content).getVisibility());
        assertFalse(task.isChecked());
        assertFalse(MessageSettingsHelper.getNeedPush(settings));
        assertEquals(android.view.View.GONE, open(MessageSettingsActivity.class).findViewById(R.id.ll_content).getVisibility());
        StartFlow.await(() -> server.getNoticeSetting().blockingFirst().stream().allMatch(type -> type.getStatus() == 0));
        allNoticesOn();
    }

    @Test
    public void theGestureSwitchOpensTheLockSetup() {
        SettingSafeActivity safe = open(SettingSafeActivity.class);
        safe.findViewById(R.id.sc_lock).performClick();
        Intent setup = StartFlow.nextStarted();
        assertEquals(LockSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(2, setup.getIntExtra("lockType", 0));
    }
}
