package com.aldelin.pat.publicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.pat.App;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.common.API;
import com.aldelin.pat.publicapi.service.APIService;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The plug-in API: a plug-in binds APIService (RemoteBinderManager, APIManager) and asks for the
 * actions that App registered through PluginMethodRegister.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PluginApiTest {

    @Test
    public void boundPluginGetsRegisteredActions() {
        StartFlow.setUp();
        StartFlow.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.aldelin.pat.publicapi.service.APIService").setPackage("com.aldelin.pat");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, APIService.class),
                Robolectric.buildService(APIService.class).create().get().onBind(bind));
        RemoteBinderManager.getInstance(app).connect();
        StartFlow.await(() -> RemoteBinderManager.getInstance(app).isServiceConnected());
        APIManager api = APIManager.getInstance(app);

        assertEquals(UserRepository.getAccessToken(), api.getData("getComprehensiveSid", new HashMap<>()));
        assertEquals(API.getBaseUrl(), api.getData("getBaseUrl", new HashMap<>()));
        assertTrue(api.getData("getComprehensiveUser", new HashMap<>()).contains("张三"));
        assertNull(api.getData("noSuchAction", new HashMap<>()));

        HashMap<String, String> params = new HashMap<>();
        params.put("url", "http://127.0.0.1:18600/h5/index.html");
        params.put("hiddenTitle", "true");
        params.put("params", "{\"taskId\":7}");
        api.doWork("launchH5Page", params);
        Intent page = StartFlow.nextStarted();
        assertEquals(ContainerWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra(ContainerWebviewActivity.IS_PLUGIN, false));
        assertEquals("{\"taskId\":7}", page.getStringExtra(ContainerWebviewActivity.EXTRA_PARAMS));

        // an asynchronous action answers through the plug-in's listener (the scan module is off here)
        int[] code = {1};
        api.getDataAsync("launchIDScanPage", new HashMap<>(), (c, result) -> code[0] = c);
        StartFlow.follow();
        StartFlow.await(() -> code[0] == ResponseCode.FAIL);
    }
}
