package com.aldelin.appcloud.h5container.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.FileChooserParams;

import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;
import com.aldelin.appcloud.h5container.sdk.view.ChooseImageDialogAcitivty;
import com.aldelin.appcloud.sdk.h5container.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;

/** Job 3: a page's file input answered through the container's chrome client. */
@RunWith(RobolectricTestRunner.class)
public class H5FileChooserTest {

    private static FileChooserParams accepting(final String type) {
        return new FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void aPickedFileReachesThePageAndACancelledImageChoiceAnswersNull() throws Exception {
        H5ContainerManagerTest.initContainer();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(page.getCacheDir(), "note.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("note");
        }
        // the container's pages register themselves as BaseActivity does
        NavigationManager.getInstance().onPageCreate("page", page);
        H5ContainerWebview web = new H5ContainerWebview(page);
        WebChromeClient client = Shadows.shadowOf(web).getWebChromeClient();
        final Object[] answer = new Object[1];
        client.onShowFileChooser(web, value -> answer[0] = value, accepting("text/plain"));
        ShadowActivity shadow = Shadows.shadowOf(page);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // the page gets the file itself, or a downscaled copy where it decodes as an image
        File answered = new File(((Uri[]) answer[0])[0].getPath());
        assertTrue(answered.getPath(), answered.length() > 0);

        answer[0] = "none";
        client.onShowFileChooser(web, value -> answer[0] = value, accepting("image/*"));
        Intent dialog = shadow.getNextStartedActivity();
        assertEquals(ChooseImageDialogAcitivty.class.getName(), dialog.getComponent().getClassName());
        ChooseImageDialogAcitivty chooser = Robolectric.buildActivity(ChooseImageDialogAcitivty.class, dialog).setup().get();
        chooser.findViewById(R.id.cancel).performClick();
        assertNull(answer[0]);
        assertTrue(chooser.isFinishing());
    }
}
