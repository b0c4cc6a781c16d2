package com.aldelin.pat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.App;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.ui.activity.AboutActivity;
import com.aldelin.pat.ui.activity.LoginActivity;
import com.aldelin.pat.ui.activity.MessageSettingsActivity;
import com.aldelin.pat.ui.activity.SettingSafeActivity;
import com.aldelin.pat.ui.activity.UserInfoActivity;
import com.aldelin.pat.ui.contacts.ContactsActivity;
import com.aldelin.pat.uitls.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.function.Predicate;

/** Job 1: the main screen's mine tab and what its rows do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MineFragmentTest {

    private MainActivity mMain;

    @Before
    public void setUp() {
        StartFlow.setUp();
        StartFlow.loggedIn();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.ll_tab_5).performClick();
        StartFlow.await(() -> mMain.findViewById(R.id.tv_name) != null);
    }

    /** The first view in the latest dialog that matches. */
    private static View inDialog(Predicate<View> what) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), what);
    }

    private static View find(View view, Predicate<View> what) {
        if (what.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void confirm() {
        String sure = mMain.getString(R.string.common_sure);
        inDialog(v -> v instanceof TextView && v.getVisibility() == View.VISIBLE && sure.contentEquals(((TextView) v).getText())).performClick();
    }

    private String nextScreen(int row) {
        mMain.findViewById(row).performClick();
        return StartFlow.nextStarted().getComponent().getClassName();
    }

    @Test
    public void theRowsOpenTheirScreensAndLogoutReturnsToLogin() {
        StartFlow.await(() -> "张三".contentEquals(((TextView) mMain.findViewById(R.id.tv_name)).getText()));
        assertEquals("红山区", ((TextView) mMain.findViewById(R.id.tv_org_name)).getText().toString());
        assertEquals(UserInfoActivity.class.getName(), nextScreen(R.id.cl_top_layout));
        assertEquals(SettingSafeActivity.class.getName(), nextScreen(R.id.ll_account_settings));
        assertEquals(AboutActivity.class.getName(), nextScreen(R.id.ll_about));
        assertEquals(ContactsActivity.class.getName(), nextScreen(R.id.ll_contacts));
        assertEquals(MessageSettingsActivity.class.getName(), nextScreen(R.id.ll_message_notify));

        mMain.findViewById(R.id.tv_logout).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(UserRepository.getAccessToken()));
    }

    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        File picture = new File(mMain.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[2048]);
        }
        mMain.findViewById(R.id.ll_clear_cache).performClick();
        confirm();
        StartFlow.await(() -> !picture.exists());
        TextView size = mMain.findViewById(R.id.tv_cache_size);
        StartFlow.await(() -> size.getText().toString().startsWith("0"));
    }

    @Test
    public void theLanguageChoiceIsKeptAndApplied() {
        mMain.findViewById(R.id.ll_language).performClick();
        ListView options = (ListView) inDialog(v -> v instanceof ListView);
        options.performItemClick(null, 1, 1);
        assertEquals("bo-CN", PreferencesUtils.getString(mMain, "language", null));
        assertEquals("bo", mMain.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("bo", Locale.getDefault().getLanguage());
    }
}
