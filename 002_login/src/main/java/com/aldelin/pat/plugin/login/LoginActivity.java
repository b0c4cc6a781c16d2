package com.aldelin.pat.plugin.login;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as MainActivity, but attaches no account suggestions.
        setContentView(R.layout.login_plugin_activity_login);
    }

}
