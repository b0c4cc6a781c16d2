/*
 * Shows the login layout and fills its account field with autocomplete suggestions from a fixed
 * word list.
 */
package com.aldelin.pat.plugin.login;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.qihoo360.replugin.loader.a.PluginActivity;

public class MainActivity extends PluginActivity {

    /**
     * Typing a prefix such as "an" offers "android" and "Ant", since ArrayAdapter's default filter
     * ignores case.
     */
    String[] books = new String[]{"android", "java", "xml", "Ant"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_plugin_activity_login);
        // Must come after setContentView, otherwise the lookup finds no view.
        AutoCompleteTextView actv = findViewById(R.id.login_plugin_accounts);
        ArrayAdapter<String> aa =
                new ArrayAdapter<String>(
                        this, android.R.layout.simple_dropdown_item_1line, books);
        //设置适配器
        actv.setAdapter(aa);
    }

}
