/*
 * RePlugin plugin activity that only inflates the login layout on creation and adds no behavior of
 * its own.
 */
package com.aldelin.pat.plugin.login;

import com.qihoo360.replugin.loader.a.PluginActivity;
import android.os.Bundle;

public class LoginActivity extends PluginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_plugin_activity_login);
    }

}
