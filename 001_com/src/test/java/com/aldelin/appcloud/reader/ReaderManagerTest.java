package com.aldelin.appcloud.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.aldelin.appcloud.reader.page.ImageGalleryActivity;
import com.aldelin.appcloud.reader.page.PdfViewerActivity;
import com.aldelin.appcloud.reader.page.TxtReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ReaderManagerTest {

    private <T extends Activity> T open(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void txtIsShownAndAMissingFileSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "notes.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("first\r\nsecond");
        }
        ReaderManager.getInstance().startViewTXT(app, "Notes", file.getPath());
        TxtReaderActivity txt = open(TxtReaderActivity.class);
        assertEquals("first\nsecond\n", ((TextView) txt.findViewById(R.id.content)).getText().toString());
        assertEquals("Notes", txt.getTitle().toString());

        ReaderManager.getInstance().startViewTXT(app, new File(app.getCacheDir(), "gone.txt").getPath());
        TextView empty = open(TxtReaderActivity.class).findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("文件不存在", empty.getText().toString());
    }

    @Test
    public void photosArePagedAndAMissingPdfSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        ReaderManager.getInstance().startViewPhoto(app, "Photos", new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"});
        ImageGalleryActivity gallery = open(ImageGalleryActivity.class);
        assertEquals("Photos", gallery.getTitle().toString());
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());

        ReaderManager.getInstance().startViewPDF(app, "Doc", new File(app.getCacheDir(), "gone.pdf").getPath());
        PdfViewerActivity pdf = open(PdfViewerActivity.class);
        TextView empty = pdf.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("1/0", ((TextView) pdf.findViewById(R.id.pdf_indicator)).getText().toString());
    }
}
