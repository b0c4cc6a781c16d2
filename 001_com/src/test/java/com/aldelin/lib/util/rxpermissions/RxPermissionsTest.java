package com.aldelin.lib.util.rxpermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxPermissionsTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void grantedPermissionsPassWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Boolean> results = new ArrayList<>();
        new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(results::add);
        assertEquals(1, results.size());
        assertEquals(true, results.get(0));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void asksForMissingPermissionsAndReportsTheAnswer() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        List<Boolean> results = new ArrayList<>();
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Android takes one request at a time per activity.
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE).subscribe(results::add);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
        }
        assertEquals(2, results.size());
        assertEquals(false, results.get(0));
        assertEquals(true, results.get(1));
    }
}
