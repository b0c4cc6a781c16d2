package com.aldelin.appcloud.h5container.sdk.upgrade.manager;

import static com.aldelin.appcloud.h5container.sdk.H5ContainerManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManagerTest;
import com.aldelin.appcloud.sdk.h5container.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the container's management screens, started by intent from the host. */
@RunWith(RobolectricTestRunner.class)
public class H5AppManagerActivityTest {

    private static String version(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.item_version)).getText().toString();
    }

    @Test
    public void appListShowsInstalledAppsAndTheCheckButtonBringsUpdates() throws Exception {
        H5ContainerManagerTest.initContainer();
        Application app = RuntimeEnvironment.getApplication();
        H5AppManagerActivity apps = Robolectric.buildActivity(H5AppManagerActivity.class,
                new Intent(app, H5AppManagerActivity.class)).setup().get();
        final ListView list = apps.findViewById(R.id.app_list);
        // row 0 is the container's version header
        assertEquals("1", version(list, 1));
        H5ContainerManagerTest.publishDemo2();
        apps.findViewById(R.id.btn_check_apps).performClick();
        waitFor(() -> "2".equals(version(list, 1)));

        AbilityManagerActivity abilities = Robolectric.buildActivity(AbilityManagerActivity.class,
                new Intent(app, AbilityManagerActivity.class)).setup().get();
        ((EditText) abilities.findViewById(R.id.video_max_time)).setText("90");
        abilities.findViewById(R.id.save).performClick();
        assertFalse(abilities.isFinishing());
        ((EditText) abilities.findViewById(R.id.video_max_time)).setText("30");
        ((EditText) abilities.findViewById(R.id.crop_width)).setText("640");
        ((EditText) abilities.findViewById(R.id.video_min_time)).setText("50");
        ((EditText) abilities.findViewById(R.id.video_screen_shot)).setText("45");
        abilities.findViewById(R.id.save).performClick();
        assertTrue(abilities.isFinishing());
        assertEquals(640, SettingUtils.getInstance(app).getOutputX());
        assertEquals(30, SettingUtils.getInstance(app).getVideoMaxTime());
        // the saved capture time is shown when the screen opens again
        AbilityManagerActivity again = Robolectric.buildActivity(AbilityManagerActivity.class,
                new Intent(app, AbilityManagerActivity.class)).setup().get();
        assertEquals("45", ((EditText) again.findViewById(R.id.video_screen_shot)).getText().toString());
    }
}
