package com.aldelin.pat.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The login plug-in shipped in assets/plugins, loaded by the host as App does. */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {
    private static final String PKG = "com.aldelin.pat.plugin.login";
    // ids of the plug-in's given R.java (its classes are in the plug-in file, not on the host's path)
    private static final int ID_ACCOUNTS = 0x7f040001;
    private static final int ID_PASSWORD = 0x7f040007;

    @Before
    public void setUp() {
        RePluginConfig c = new RePluginConfig();
        c.setUseHostClassIfNotFound(true);
        RePlugin.App.attachBaseContext(RuntimeEnvironment.getApplication(), c);
        RePlugin.App.onCreate();
    }

    @Test
    public void hostGetsTheLoginFormWithTheGivenIds() {
        assertTrue(RePlugin.isPluginInstalled("login"));
        View form = RePlugin.fetchViewByLayoutName(PKG, "login_plugin_activity_login", null);
        Resources res = RePlugin.fetchResources(PKG);
        // LoginHelper looks ids and drawables up by name; the ids are those of the plug-in's R
        int accounts = res.getIdentifier("login_plugin_accounts", "id", PKG);
        assertEquals(ID_ACCOUNTS, accounts);
        assertTrue(form.findViewById(accounts) instanceof AutoCompleteTextView);
        assertNotNull(form.findViewById(res.getIdentifier("login_plugin_sign_in_button", "id", PKG)));
        form.setBackgroundResource(res.getIdentifier("login_plugin_red_shape_login_input_bg_choose", "drawable", PKG));
        assertNotNull(form.getBackground());
    }

    @Test
    public void launcherActivitySuggestsAccountsByTypedPrefix() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RePlugin.startActivity(host, new Intent(), "login", null));
        Activity main = startedPluginActivity(host);
        assertEquals(PKG + ".MainActivity", main.getClass().getName());
        AutoCompleteTextView accounts = main.findViewById(ID_ACCOUNTS);
        accounts.setText("a");
        ShadowLooper.idleMainLooper();
        ListAdapter suggestions = accounts.getAdapter();
        assertEquals(2, suggestions.getCount());
        assertEquals("android", suggestions.getItem(0));
        assertEquals("Ant", suggestions.getItem(1));
    }

    @Test
    public void hostLaunchesTheLoginActivityByName() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RePlugin.startActivity(host, RePlugin.createIntent("login", PKG + ".LoginActivity")));
        Activity login = startedPluginActivity(host);
        assertNotNull(login.findViewById(ID_PASSWORD));
        assertTrue(!RePlugin.startActivity(host, RePlugin.createIntent("no.such.plugin", "A")));
    }

    @SuppressWarnings("unchecked")
    private static Activity startedPluginActivity(Activity host) throws Exception {
        Intent started = shadowOf(host).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) RePlugin.fetchClassLoader(
                started.getStringExtra(RePlugin.KEY_PLUGIN)).loadClass(started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }
}
