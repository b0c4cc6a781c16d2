package com.aldelin.appcloud.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.aldelin.appcloud.trace.service.GDLocationService;
import com.aldelin.appcloud.track.model.TQLocation;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.GisApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommonTraceManagerTest {
    private Application app;
    private String appKey;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        InputStream in = app.getAssets().open("server_config_chifeng_online.json");
        JSONObject server = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        appKey = server.getString("traceAPPKey");
        GisApi.CONFIGS.put(appKey, JsonParser.parseString("[{\"key\":\"gatherInterval\",\"value\":5}]").getAsJsonArray());
        // As TrackerConfig.initTrackSdk.
        TraceConfig config = new TraceConfig.Builder().setTraceRootUrl(server.getString("traceUrl"))
                .setGatherPeriod(3 * 1000)
                .setGatherTracePackPeriod(10 * 1000)
                .setCurrentTracePackPeriod(10 * 1000)
                .setOpenFence(false)
                .setOpenStep(false)
                .setAppKey(appKey)
                .build();
        CommonTraceManager.getInstance().initTraceService(app, config);
    }

    @Test
    public void initFetchesRemoteConfigAndStartsLocationService() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GDLocationService.class.getName(), started.getComponent().getClassName());
        waitFor(() -> TraceManagerImpl.getInstance().getTraceConfig().getGatherPeriod() == 5000);
    }

    @Test
    public void currentLocationComesFromTheDevice() throws Exception {
        Robolectric.buildService(GDLocationService.class).create().startCommand(0, 1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.2586);
        fix.setLongitude(118.8869);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        for (int i = 0; i < 50 && CommonTraceManager.getInstance().getCurrentLocation().latitude == 0; i++) {
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        TQLocation location = CommonTraceManager.getInstance().getCurrentLocation();
        assertEquals(42.2586, location.latitude, 1e-4);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
