package com.aldelin.pat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.StartFlow;
import com.aldelin.pat.uitls.LogSaveAndUploadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 4: the about screen's upgrade checks and its log upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AboutActivityTest {

    private static File[] logs() {
        return RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.startsWith("WBLogFile_"));
    }

    @Test
    public void theChecksAnswerAndTheSavedLogIsUploaded() {
        StartFlow.setUp();
        StartFlow.loggedIn();
        AboutActivity about = StartFlow.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        View host = about.findViewById(R.id.tv_check_host);
        host.performClick();
        assertFalse(host.isClickable());
        StartFlow.await(host::isClickable);
        View plugins = about.findViewById(R.id.tv_check_plugin);
        plugins.performClick();
        StartFlow.await(plugins::isClickable);

        assertEquals(View.GONE, about.findViewById(R.id.ll_upload_log).getVisibility());
        ((CompoundButton) about.findViewById(R.id.switch_upload_log)).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_upload_log).getVisibility());
        LogSaveAndUploadUtil.saveContentWithTime("打开页面 http://127.0.0.1:18600/h5/index.html");
        StartFlow.await(() -> logs().length == 1);
        about.findViewById(R.id.tv_upload_log).performClick();
        String done = about.getString(R.string.log_upload_suc_tip);
        StartFlow.await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, logs().length);
    }
}
