package com.aldelin.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Application app;

    public static class Stamp {
        public String name;
        public Date time;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UtilLibrary.init(app, false);
    }

    @Test
    public void tipShowsStringResourceAfterInitAndPathsExist() throws Exception {
        Tip.show(R.string.mail_illegal);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.mail_illegal), ShadowToast.getTextOfLatestToast());
        // from a worker thread the toast shows on the main thread, and the worker goes on
        Thread worker = new Thread(() -> ToastUtils.showToast(app, "from a worker"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(TQPathUtils.CACHE_PATH_IMAGE).isDirectory());
        assertEquals(app, ActivityUtils.getHostContext());
    }

    @Test
    public void validatesIdCardsMobilesAndNames() {
        assertTrue(ValidateUtil.validateIDCard(app, "11010519491231002X", false));
        assertFalse(ValidateUtil.validateIDCard(app, "99010519491231002X", false));
        assertEquals(app.getString(R.string.idcard_area_code_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ValidateUtil.validateIDCard(app, "110105199113310021", false));
        assertEquals(app.getString(R.string.idcard_month_illegal), ShadowToast.getTextOfLatestToast());

        assertTrue(ValidateUtil.validateMobileNumber(app, "13800138000", true));
        assertFalse(ValidateUtil.validateMobileNumber(app, "123", true));
        assertEquals(app.getString(R.string.error_mobile), ShadowToast.getTextOfLatestToast());
        assertFalse(ValidateUtil.validateMobileNumber(app, "02012345678", true));
        assertEquals(app.getString(R.string.mobile_illegal), ShadowToast.getTextOfLatestToast());

        assertEquals(R.string.name_specialCharacteriLlegal, ValidateUtil.validatePersonName("张#三").getErrorResId());
        assertTrue(ValidateUtil.validatePersonName("张三").isValid());
        assertTrue(ValidateUtil.validateMail(app, "a.b@c.cn", true));
        assertEquals("", ValidateUtil.validateBusinessLicense(app, "AB12345678"));
        assertEquals(app.getString(R.string.business_license_illegal), ValidateUtil.validateBusinessLicense(app, "AB-2345678"));
    }

    @Test
    public void jsonReadsDatesAsTextOrMillis() {
        List<Stamp> stamps = JsonUtils.jsonToObjListDateFormat(
                "[{\"name\":\"a\",\"time\":\"2024-03-01 08:00:00\"},{\"name\":\"b\",\"time\":86400000}]", Stamp.class);
        assertEquals(2, stamps.size());
        assertEquals("2024-03-01", DateUtils.getYMDFormatDateTime(stamps.get(0).time));
        assertEquals(86400000L, stamps.get(1).time.getTime());
        Stamp back = JsonUtils.jsonToObjectDateFormat(JsonUtils.objectToJsonDateFormat(stamps.get(0)), Stamp.class);
        assertEquals(stamps.get(0).time, back.time);
    }
}
