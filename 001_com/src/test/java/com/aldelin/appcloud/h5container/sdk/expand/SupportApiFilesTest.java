package com.aldelin.appcloud.h5container.sdk.expand;

import static com.aldelin.appcloud.h5container.sdk.expand.SupportApiTest.call;
import static com.aldelin.appcloud.h5container.sdk.expand.SupportApiTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldelin.appcloud.h5container.ability.ability.ChooseFileActivity;
import com.aldelin.appcloud.h5container.ability.ability.ChooseImageActivity;
import com.aldelin.appcloud.h5container.ability.ability.TakePhotoActivity;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManagerTest;
import com.aldelin.appcloud.h5container.sdk.helper.UrlInterceptor;
import com.aldelin.appcloud.h5container.sdk.utils.H5LocalResourceHelper;
import com.aldelin.appcloud.reader.page.DocReaderActivity;
import com.aldelin.appcloud.reader.page.ImageGalleryActivity;
import com.aldelin.appcloud.reader.page.VerticalPdfViewPagerActivity;
import com.aldelin.appcloud.reader.page.TxtReaderActivity;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.H5Api;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** Job 4 (part): choosing, transferring and reading files through the bridge as a page does. */
@RunWith(RobolectricTestRunner.class)
public class SupportApiFilesTest {

    private Application app;
    private File file;

    @Before
    public void setUp() throws Exception {
        SupportApiTest.open();
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(app.getCacheDir(), "picked");
        dir.mkdirs();
        file = new File(dir, "a.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("alpha");
        }
    }

    /** The answer the page's callback "cb" got last, once it has one. */
    private JSONObject answer() throws Exception {
        H5ContainerManagerTest.waitFor(() -> Shadows.shadowOf(webView).getLastEvaluatedJavascript() != null);
        String js = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        webView.evaluateJavascript(null, null);
        return new JSONObject(new JSONObject("{\"a\":" + js.substring(js.indexOf("cb(") + 3, js.indexOf(");")) + "}").getString("a"));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String started() {
        return Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void choosingAFileAnswersItsResourceUrlAndTakingAPhotoOpensTheCamera() throws Exception {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.CAMERA); // choosing a file needs storage only
        call("support.chooseFile", "{\"data\":{\"mode\":1,\"rootPath\":\"" + file.getParent() + "\"},\"_dscbstub\":\"cb\"}");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, ChooseFileActivity.class), intent.getComponent());
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, intent).setup().get();
        chooser.findViewById(com.aldelin.appcloud.sdk.h5container.R.id.file).performClick();
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        Shadows.shadowOf(list).performItemClick(0);
        JSONObject picked = answer();
        assertEquals(picked.toString(), H5LocalResourceHelper.uri2ResourceUrl(app, Uri.fromFile(file)),
                picked.getJSONObject("data").getString("tempPath"));
        assertTrue(chooser.isFinishing());
        // the page reads the chosen file through its url, but none of the app's private files
        assertNotNull(UrlInterceptor.resolveResource(picked.getJSONObject("data").getString("tempPath"), null));
        File secret = new File(app.getFilesDir(), "secret.txt");
        assertTrue(secret.createNewFile());
        assertNull(UrlInterceptor.resolveResource(H5LocalResourceHelper.uri2ResourceUrl(app, Uri.fromFile(secret)), null));

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        call("support.takePhoto", "{\"data\":{},\"_dscbstub\":\"cb\"}");
        assertEquals(TakePhotoActivity.class.getName(), started());
        call("support.chooseImage", "{\"data\":{\"count\":3,\"needCrop\":false},\"_dscbstub\":\"cb\"}");
        assertEquals(ChooseImageActivity.class.getName(), started());
    }

    @Test
    public void aFileUploadedToTheServerDownloadsBackAsALocalResource() throws Exception {
        String server = "http://127.0.0.1:" + AppServer.PORT + H5Api.FILES;
        call("support.uploadFile", "{\"data\":{\"filePath\":\"" + file + "\",\"url\":\"" + server + "\"},\"_dscbstub\":\"cb\"}");
        JSONObject uploaded = answer();
        String url = new JSONObject(uploaded.getString("data")).getJSONArray("data").getJSONObject(0).getString("url");

        call("support.downloadFile", "{\"data\":{\"fileName\":\"copy.txt\",\"url\":\"" + url + "\"},\"_dscbstub\":\"cb\"}");
        // the page hears the download's progress before its result
        H5ContainerManagerTest.waitFor(() -> String.valueOf(Shadows.shadowOf(webView).getLastEvaluatedJavascript()).contains("_path"));
        JSONObject downloaded = answer().getJSONObject("data");
        File copy = new File(downloaded.getString("_path"));
        assertEquals("copy.txt", copy.getName());
        assertEquals(H5LocalResourceHelper.uri2ResourceUrl(app, Uri.fromFile(copy)), downloaded.getString("tempFilePath"));
    }

    @Test
    public void readersOpenTheirScreens() throws Exception {
        call("support.readTxt", "{\"data\":\"" + file + "\"}");
        assertEquals(TxtReaderActivity.class.getName(), started());
        call("support.readPDF", "{\"data\":{\"path\":\"" + file + "\",\"index\":1},\"_dscbstub\":\"cb\"}");
        assertEquals(VerticalPdfViewPagerActivity.class.getName(), started());
        call("support.readDoc", "{\"data\":{\"path\":\"" + file + "\"}}");
        assertEquals(DocReaderActivity.class.getName(), started());
        call("support.readPhoto", "{\"data\":[\"" + file + "\"]}");
        assertEquals(ImageGalleryActivity.class.getName(), started());
    }
}
