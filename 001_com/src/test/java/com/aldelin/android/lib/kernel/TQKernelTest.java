package com.aldelin.android.lib.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.aldelin.android.lib.kernel.network.protocol.ApiException;
import com.aldelin.android.lib.kernel.network.retrofit.ApiCaller;
import com.aldelin.android.lib.kernel.network.retrofit.RetrofitServiceManager;
import com.aldelin.android.lib.kernel.network.retrofit.support.POJO;
import com.aldelin.android.lib.kernel.network.retrofit.support.SkipApiConvert;
import com.aldelin.android.lib.network.NetFileUtils;
import com.aldelin.android.lib.network.TQNetwork;
import com.aldelin.lib.http.listener.SimpleHttpLoadListener;
import com.aldelin.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class TQKernelTest {
    public static final String BASE_URL = "http://127.0.0.1:" + AppServer.PORT;

    public interface TestApi {
        @GET("kerneltest/code")
        Observable<Item> code();

        @GET("kerneltest/body")
        Observable<Item> body();

        @POJO("field")
        @GET("kerneltest/pojo")
        Observable<List<Item>> pojo();

        @SkipApiConvert
        @GET("kerneltest/code")
        Observable<String> raw();

        @GET("kerneltest/fail")
        Observable<Item> fail();
    }

    public static class Item {
        public String name;
    }

    /** Routes of this test: fixed bodies in each response form. */
    public static void addTestRoutes(AppServer server) {
        server.route("GET", "/kerneltest/code", r -> AppServer.Response.json("{\"code\":200,\"data\":{\"name\":\"a\"},\"msg\":\"ok\"}"));
        server.route("GET", "/kerneltest/body", r -> AppServer.Response.json("{\"status\":200,\"body\":{\"name\":\"b\"},\"error\":null}"));
        server.route("GET", "/kerneltest/pojo", r -> AppServer.Response.json("{\"code\":200,\"data\":{\"field\":[{\"name\":\"c\"},{\"name\":\"d\"}]}}"));
        server.route("GET", "/kerneltest/fail", r -> AppServer.Response.json("{\"code\":500,\"data\":null,\"msg\":\"bad request\"}"));
        server.route("GET", "/kerneltest/file", r -> AppServer.Response.status(200,
                "cookie=" + r.header("Cookie") + ";header=" + r.header("X-Test")));
    }

    /** What App.initTqNetWork does, against the server on this machine. */
    public static Application initKernel() {
        Application app = RuntimeEnvironment.getApplication();
        addTestRoutes(AppServer.start());
        RetrofitServiceManager.destroyInstance();
        TQKernel.init(app, BASE_URL);
        return app;
    }

    @Before
    public void setUp() {
        initKernel();
    }

    @Test
    public void convertsBothResponseFormsPojoAndRawText() {
        TestApi api = ApiCaller.getApi(TestApi.class);
        assertEquals("a", api.code().blockingFirst().name);
        assertEquals("b", api.body().blockingFirst().name);
        List<Item> items = api.pojo().blockingFirst();
        assertEquals(2, items.size());
        assertEquals("d", items.get(1).name);
        assertTrue(api.raw().blockingFirst().startsWith("{\"code\":200"));
    }

    @Test
    public void errorCodeBecomesApiException() {
        try {
            ApiCaller.getApi(BASE_URL + "/", TestApi.class).fail().blockingFirst();
            fail();
        } catch (ApiException e) {
            assertEquals(500, e.getCode());
            assertEquals("bad request", e.getMessage());
        }
    }

    @Test
    public void okGoDownloadSendsCookieAndCommonHeader() throws Exception {
        TQNetwork.commonHeaders("X-Test", "1");
        TQNetwork.setUp(RuntimeEnvironment.getApplication());
        TQNetwork.addCookie(BASE_URL, "sid", "s1");
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/out.txt");
        final boolean[] done = new boolean[1];
        NetFileUtils.downloadFile("kerneltest/file", target.getPath(), new SimpleHttpLoadListener() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        assertEquals("cookie=sid=s1;header=1", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        // a folder that can't be made, under that file, is reported as a failure
        final Throwable[] failure = new Throwable[1];
        NetFileUtils.downloadFile("kerneltest/file", new File(target, "sub/out.txt").getPath(), new SimpleHttpLoadListener() {
            @Override
            public void onFailure(Throwable e) {
                failure[0] = e;
            }
        });
        for (int i = 0; i < 500 && failure[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(failure[0]);
    }
}
