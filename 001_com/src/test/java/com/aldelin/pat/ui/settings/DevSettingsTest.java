package com.aldelin.pat.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.common.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 4: the developer pages behind the login screen's version label (service info with its override). */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DevSettingsTest {

    @Test
    public void aDebugBuildOverridesTheServiceHostAndPort() {
        StartFlow.setUp();
        SettingsActivity settings = StartFlow.open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.ll_service_info).performClick();
        DevServiceInfoActivity info = StartFlow.follow();
        TextView host = info.findViewById(R.id.tv_service_host);
        assertEquals("127.0.0.1", host.getText().toString());
        assertEquals("18600", ((TextView) info.findViewById(R.id.tv_service_port)).getText().toString());

        shadowOf(info).clickMenuItem(R.id.action_set);
        StartFlow.await(() -> info.getSupportFragmentManager().findFragmentByTag("SetServiceInfo") != null);
        Dialog dialog = ((SetServiceInfoDialogFragment) info.getSupportFragmentManager().findFragmentByTag("SetServiceInfo")).getDialog();
        StartFlow.await(() -> dialog.findViewById(R.id.et_port) != null);
        ((EditText) dialog.findViewById(R.id.et_host)).setText("localhost");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("localhost", host.getText().toString());
        assertEquals("http://localhost:18600/", API.getUrl());
    }
}
