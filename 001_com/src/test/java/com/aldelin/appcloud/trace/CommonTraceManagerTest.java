package com.aldelin.appcloud.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.depend.provider.TraceProvider;
import com.aldelin.appcloud.trace.service.GDLocationService;
import com.aldelin.appcloud.trace.service.JobSchedulerService;
import com.aldelin.appcloud.track.TraceGatherHandle;
import com.aldelin.appcloud.track.fence.AlarmEntity;
import com.aldelin.appcloud.track.fence.FenceEntity;
import com.aldelin.appcloud.track.model.MyPoint;
import com.aldelin.appcloud.track.sdk.IFenceAlarmListener;
import com.aldelin.appcloud.track.step.StepCountManager;
import com.aldelin.appcloud.track.step.TrackStepCountService;
import com.aldelin.appcloud.track.db.TraceDao;
import com.aldelin.appcloud.track.model.FindTaskData;
import com.aldelin.appcloud.track.sdk.IFindTaskCallback;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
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
        GisApi.CONFIGS.put(appKey, JsonParser.parseString("[{\"key\":\"gatherInterval\",\"value\":5},"
                + "{\"key\":\"fenceSwitch\",\"value\":true},{\"key\":\"stepSwitch\",\"value\":true}]").getAsJsonArray());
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
        fix(42.3012, 118.9534);
        TQLocation location = CommonTraceManager.getInstance().getCurrentLocation();
        assertEquals(42.3012, location.latitude, 1e-4);
        assertEquals(118.9534, CommonTraceManager.getInstance().getCurrentLocationByJSON().getDouble("longitude"), 1e-4);
    }

    @Test
    public void recordsUploadsQueriesAndDrawsATrack() throws Exception {
        // a trace service destroyed and initialised again records as before
        CommonTraceManager.getInstance().destroyTraceService();
        setUp();
        Robolectric.buildService(GDLocationService.class).create().startCommand(0, 1);
        CommonTraceManager manager = CommonTraceManager.getInstance();
        fix(42.2586, 118.8869);
        manager.bindUser("tester", "org-1", "dev-1");
        // the current position goes up when the user is bound
        waitFor(() -> GisApi.CURRENT.containsKey(appKey + "/tester"));
        manager.startTrace(3);
        String taskId = TraceManagerImpl.getInstance().getTaskId();
        // a page following the trace through the H5 trace ability hears each point once
        final java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        OnMessagePostListener page = new OnMessagePostListener() {
            @Override public void onResult(Object message) { heard.add("points " + message); }
            @Override public void onProgress(Object message) { heard.add("at " + message); }
            @Override public void onFailed(Object message) { }
            @Override public void onCancel() { }
        };
        TraceProvider.getInstance().startTraceLocation(page);
        TraceProvider.getInstance().getAllTracePoints(page);
        for (int i = 0; i <= 3; i++) {
            Thread.sleep(i == 0 ? 0 : 1000);
            fix(42.2586 + 0.0003 * i, 118.8869);
        }
        // a fix where the last one was is no movement and not stored
        fix(42.2586 + 0.0009, 118.8869);
        waitFor(() -> TraceDao.getInstance(app).getShowTraces(taskId).size() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard.toString(), 8, heard.size());
        assertTrue(heard.get(7), heard.get(7).contains("\"latitude\":42.259"));
        manager.stopTrace();
        new TraceGatherHandle.PeriodUploadTraceTask(app, manager.getTraceConfig(), false,
                TraceManagerImpl.getInstance().getOkHttpClient()).run();

        int uploaded = 0;
        synchronized (GisApi.POINTS) {
            for (com.google.gson.JsonObject point : GisApi.POINTS) {
                if (taskId.equals(point.get("taskId").getAsString())) uploaded++;
            }
        }
        assertEquals(4, uploaded);
        assertTrue(TraceDao.getInstance(app).getAllNotUpload(false).isEmpty());
        waitFor(() -> GisApi.TASKS.get(taskId).get("endTime").getAsLong() > 0);
        assertEquals(3 * 33.4, GisApi.TASKS.get(taskId).get("distance").getAsDouble(), 3);

        final FindTaskData[] found = new FindTaskData[1];
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        manager.getTaskByTime(day + " 00:00:00", day + " 23:59:59", 1, 10, new IFindTaskCallback() {
            @Override
            public void onSucceed(FindTaskData data) {
                found[0] = data;
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
        waitFor(() -> found[0] != null);
        assertEquals(taskId, found[0].getTasks().get(found[0].getTasks().size() - 1).taskId);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final java.util.List<String> scripts = new java.util.concurrent.CopyOnWriteArrayList<>();
        WebView webView = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, android.webkit.ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
        activity.setContentView(webView);
        manager.showTraceByTaskId(true, taskId, webView, error -> fail(error));
        waitFor(() -> scripts.stream().anyMatch(script -> script.contains("\"type\":\"Route\"")));
        String route = scripts.stream().filter(script -> script.contains("\"type\":\"Route\"")).findFirst().get();
        assertTrue(route, route.contains("\"coordinates\":[[118.8869") && route.contains(",42.2595"));
    }

    /** A value attached to the track is stored with the next point kept, past one that is not. */
    @Test
    public void anAttachedValueOutlivesAPointThatIsNotKept() throws Exception {
        Robolectric.buildService(GDLocationService.class).create().startCommand(0, 1);
        CommonTraceManager manager = CommonTraceManager.getInstance();
        fix(42.2586, 118.8869);
        manager.bindUser("tester", "org-1", "dev-1");
        manager.startTrace(3);
        String taskId = TraceManagerImpl.getInstance().getTaskId();
        fix(42.2586, 118.8869);
        waitFor(() -> TraceDao.getInstance(app).getShowTraces(taskId).size() == 1);
        manager.setAttachValue("note");
        // no movement: not kept
        fix(42.2586, 118.8869);
        Thread.sleep(1000);
        // 22 m on, inside the fence that another case may have left on the server
        fix(42.2588, 118.8869);
        waitFor(() -> TraceDao.getInstance(app).getShowTraces(taskId).size() == 2);
        assertEquals("note", TraceDao.getInstance(app).getShowTraces(taskId).get(1).attachValue);
        manager.stopTrace();
    }

    /** Step counting started again while it runs keeps the CPU awake, until it stops. */
    @Test
    public void stoppedStepCountingLetsTheCpuSleep() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        Intent intent = new Intent(app, TrackStepCountService.class);
        TrackStepCountService service = Robolectric.buildService(TrackStepCountService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TrackStepCountService.class), service.onBind(intent));
        StepCountManager steps = StepCountManager.getInstance();
        steps.startStepDetector("t1");
        shadowOf(Looper.getMainLooper()).idle();
        steps.startStepDetector("t1");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        steps.stopStepDetector("t1");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The system binds the job service to run its job; only the managers start it, and they stop both. */
    @Test
    public void aJobThatStartsTheLocationServiceLeavesItRunning() throws Exception {
        ServiceController<JobSchedulerService> job = Robolectric.buildService(JobSchedulerService.class).create();
        job.get().onStartJob(null);
        job.destroy();
        assertNull(shadowOf(app).getNextStoppedService());
        Robolectric.buildService(JobSchedulerService.class).create().startCommand(0, 1).destroy();
        assertEquals(GDLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void leavingAFenceRaisesAndUploadsAnAlarm() throws Exception {
        Robolectric.buildService(GDLocationService.class).create().startCommand(0, 1);
        GisApi.FENCES.put(appKey, JsonParser.parseString("[{\"id\":7,\"name\":\"office\",\"ruleId\":3,"
                + "\"ruleType\":\"normal\",\"denoise\":0,\"status\":1,\"leaveTime\":0,\"fences\":"
                + "\"{\\\"type\\\":\\\"Circle\\\",\\\"center\\\":[118.8869,42.2586],\\\"radius\\\":0.0003}\"}]").getAsJsonArray());
        final AlarmEntity[] out = new AlarmEntity[1];
        CommonTraceManager manager = CommonTraceManager.getInstance();
        manager.registerFenceAlarmListener(new IFenceAlarmListener() {
            @Override
            public void onOut(AlarmEntity alarmEntity) {
                out[0] = alarmEntity;
            }

            @Override
            public void onIn(MyPoint userPoint, FenceEntity fence) {
            }
        });
        waitFor(() -> manager.getTraceConfig().isOpenFence());
        fix(42.2586, 118.8869);
        manager.bindUser("tester", "org-1", "dev-1");
        waitFor(() -> TraceManagerImpl.getInstance().getAlarmDetect() != null
                && TraceManagerImpl.getInstance().getAlarmDetect().getEnableFences().size() == 1);
        manager.startTrace(3);
        fix(42.2586, 118.8869);
        Thread.sleep(1000);
        fix(42.2590, 118.8869);  // 44 m from the centre of a 30 m fence
        waitFor(() -> out[0] != null);
        manager.stopTrace();
        assertEquals(7, out[0].fenceId);
        assertEquals("out", out[0].type);
        waitFor(() -> {
            synchronized (GisApi.WARNS) {
                for (com.google.gson.JsonObject warn : GisApi.WARNS) {
                    if (warn.toString().contains("\"fenceId\":7") && warn.toString().contains("\"out\"")) return true;
                }
            }
            return false;
        });
    }

    @Test
    public void stepsOfAWalkComeFromTheStepCounter() throws Exception {
        assertEquals(12, walk(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER),
                new float[]{1000}, new float[]{1005}, new float[]{1012}));
    }

    @Test
    public void stepsOfAWalkComeFromTheStepDetector() throws Exception {
        float[] step = {1.0f};
        assertEquals(5, walk(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR), step, step, step, step, step));
    }

    @Test
    public void stepsOfAWalkComeFromTheAccelerometer() throws Exception {
        float[][] peaks = new float[12][];
        for (int i = 0; i < peaks.length; i++) {
            peaks[i] = new float[]{0, 0, i % 2 == 0 ? 15f : 9.8f};
        }
        assertEquals(6, walk(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), peaks));
    }

    /** A task walked with the device's one step sensor giving these readings: its steps, as uploaded. */
    private int walk(Sensor sensor, float[]... readings) throws Exception {
        Robolectric.buildService(GDLocationService.class).create().startCommand(0, 1);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(sensor);
        // what the system hands StepCountManager when it binds the step service
        Intent intent = new Intent(app, TrackStepCountService.class);
        TrackStepCountService service = Robolectric.buildService(TrackStepCountService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TrackStepCountService.class), service.onBind(intent));
        CommonTraceManager manager = CommonTraceManager.getInstance();
        fix(42.2586, 118.8869);
        manager.bindUser("tester", "org-1", "dev-1");
        waitFor(() -> manager.getTraceConfig().isOpenStep());
        manager.startTrace(1);
        String taskId = TraceManagerImpl.getInstance().getTaskId();
        shadowOf(Looper.getMainLooper()).idle();
        for (float[] values : readings) {
            Thread.sleep(300);  // a walker's pace apart
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(values).setTimestamp(1).build());
        }
        int steps = manager.getTotalStep();
        manager.stopTrace();
        waitFor(() -> GisApi.TASKS.containsKey(taskId) && GisApi.TASKS.get(taskId).get("endTime").getAsLong() > 0);
        assertEquals(steps, GisApi.TASKS.get(taskId).get("stepNum").getAsInt());
        return steps;
    }

    private void fix(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // past the gather interval on the device's clock
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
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
