package com.aldelin.pat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.hostlib.providers.dal.repository.ServerConfigRepository;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.ui.activity.LoginActivity;
import com.aldelin.pat.ui.activity.OrgAreaInitActivity;
import com.aldelin.pat.uitls.LoginHelper;
import com.qihoo360.replugin.RePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 10: choosing the org area (the server config) by its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OrgAreaTest {

    @Before
    public void setUp() {
        StartFlow.setUp();
    }

    private static void enter(View page, int button, String area) {
        ((TextView) page.findViewById(R.id.et_org_area)).setText(area);
        page.findViewById(button).performClick();
    }

    /** The login screen's area list. */
    private static View areas(LoginActivity login) {
        // The area button is hidden in this build's flavour; it is wired to the dialog all the same.
        login.findViewById(LoginHelper.id(RePlugin.fetchResources(LoginHelper.LOGIN_PLUGIN_PACKAGE_NAME),
                "login_plugin_tv_change_area")).performClick();
        return ((OrgAreaSelectDialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("orgAreaSelect")).getView();
    }

    @Test
    public void theLoginScreensAreaListAddsAKnownAreaOnce() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View dialog = areas(login);
        enter(dialog, R.id.tv_add, "nowhere");
        assertEquals(login.getString(R.string.toast_org_area_input_not_exist), ShadowToast.getTextOfLatestToast());
        enter(dialog, R.id.tv_add, "baseline");
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("baseline", ServerConfigRepository.loadServerConfigs().get(0).getAreaInput());
        enter(dialog, R.id.tv_add, "baseline");
        assertEquals(login.getString(R.string.toast_org_area_input_is_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theAddedAreaIsListedAndTappingTheCurrentOneCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View dialog = areas(login);
        enter(dialog, R.id.tv_add, "baseline");
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        StartFlow.await(() -> list.getChildCount() == 1);
        assertEquals("baseline", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        StartFlow.await(() -> login.getSupportFragmentManager().findFragmentByTag("orgAreaSelect") == null);
    }

    @Test
    public void theFirstStartsAreaNameChoosesTheConfigAndGoesToLogin() {
        OrgAreaInitActivity init = Robolectric.buildActivity(OrgAreaInitActivity.class).setup().get();
        enter(init.getWindow().getDecorView(), R.id.tv_next, "nowhere");
        StartFlow.await(() -> init.getString(R.string.toast_org_area_input_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(init.findViewById(R.id.tv_next).isEnabled());
        enter(init.getWindow().getDecorView(), R.id.tv_next, "baseline");
        assertEquals(LoginActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
        assertEquals("baseline", ServerConfigRepository.getServerConfig().getAreaInput());
    }
}
