package com.aldelin.pat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.stubserver.AppServer;
import com.aldelin.stubserver.GatewayApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Test support for the start: the server stand-in with one user, and the way a user goes from
 * screen to screen (the app starts an activity, the next one is built from that intent).
 */
public final class StartFlow {

    public static final String ACCOUNT = "zhangsan";
    public static final String PASSWORD = "Pat@2024";

    private StartFlow() {
    }

    /** Starts the server stand-in, gives it the user and clears what earlier runs left. */
    public static void setUp() {
        AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA, android.Manifest.permission.USE_FINGERPRINT);
        GatewayApi.addUser(1001, ACCOUNT, PASSWORD, "张三", "红山区", "mobile-news", "mobile-addressBook");
        GatewayApi.setConfig("actionLoginFlag", "false");
        UserRepository.clearLocalAccount();
    }

    /**
     * Runs the main looper, moving its clock on so that delayed posts come due, and waits for the
     * background work it waits on, until done holds.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app starts, waited for. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the next started activity. */
    public static <T extends Activity> T follow() {
        return open(nextStarted());
    }

    /** A user who logged in before (token, account, stored password digest and user info). */
    public static void loggedIn() {
        com.aldelin.pat.user.providers.bll.interactor.login.LoginInteractor interactor =
                com.aldelin.android.mvp.factory.InteractorFactory.getInstance()
                        .create(com.aldelin.pat.user.providers.bll.interactor.login.LoginInteractor.class);
        String password = com.aldelin.pat.uitls.PasswordUtil.handleLoginPassword(PASSWORD);
        interactor.requestLogin(ACCOUNT, password, "password", "").blockingFirst();
        interactor.requestUserPermission().blockingFirst();
        UserRepository.setAccount(ACCOUNT);
        UserRepository.setPassword(password);
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginActivity", 0).edit()
                .putBoolean("isFirstGuide", false).putBoolean("isFirstLoad" + ACCOUNT, false).apply();
    }

    /** Draws the activity's window into a PNG (real pixels under GraphicsMode NATIVE). */
    public static File snapshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
