/*
 * Stand-in for RePlugin (not served by any registry): the plug-in host library. A plug-in file is
 * a zip that holds the plug-in's compiled classes, its binary AndroidManifest.xml and its aapt
 * resource table (resources.arsc and res/). Installing copies the file into the host's files and
 * remembers it; loading opens its resources in an AssetManager of their own and its classes in a
 * class loader whose parent is the host's (so the host's classes are used where the plug-in has
 * none). The classes are JVM classes: this runs on the JVM (Robolectric), not on a device.
 * Built-in plug-ins are listed in the host's asset plugins-builtin.json and shipped in
 * assets/plugins/<name>.jar.
 */
package com.qihoo360.replugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.replugin.model.PluginInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RePlugin {
    private static final String TAG = "RePlugin";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /** Extra that tells a started activity which plug-in it belongs to. */
    public static final String KEY_PLUGIN = "replugin_plugin";

    private static Application sApp;
    private static RePluginConfig sConfig = new RePluginConfig();
    private static final Map<String, PluginInfo> sInstalled = new LinkedHashMap<>();
    private static final Map<String, Loaded> sLoaded = new LinkedHashMap<>();
    private static final List<String> sSignatures = new ArrayList<>();

    /** A plug-in whose classes and resources are open. */
    static final class Loaded {
        final PluginInfo info;
        final Resources resources;
        final ClassLoader classLoader;
        final String launcher;
        /** Loaded to run: an activity of it started, its class loader or context fetched. */
        boolean running;

        Loaded(PluginInfo info, Resources resources, ClassLoader classLoader, String launcher) {
            this.info = info;
            this.resources = resources;
            this.classLoader = classLoader;
            this.launcher = launcher;
        }
    }

    /** Hooks the host's Application calls. */
    public static class App {
        public static void attachBaseContext(Application app, RePluginConfig config) {
            sApp = app;
            sConfig = config == null ? new RePluginConfig() : config;
        }

        /** Registers the built-in plug-ins and the ones installed before. */
        public static void onCreate() {
            synchronized (RePlugin.class) {
                sInstalled.clear();
                sLoaded.clear();
                loadBuiltins();
                for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
                    try {
                        JSONObject o = new JSONObject(String.valueOf(e.getValue()));
                        sInstalled.put(e.getKey(), new PluginInfo(o.getString("name"), e.getKey(),
                                o.getInt("version"), PluginInfo.TYPE_PN_INSTALLED, new File(o.getString("path"))));
                    } catch (Exception ex) {
                        Log.e(TAG, "bad entry " + e.getKey(), ex);
                    }
                }
            }
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }
    }

    public static void enableDebugger(Context context, boolean enable) {
    }

    /** Signatures a plug-in may carry; plug-in files here are unsigned zips, so none is checked. */
    public static void addCertSignature(String md5) {
        sSignatures.add(md5);
    }

    private static SharedPreferences prefs() {
        return sApp.getSharedPreferences("replugin_installed", Context.MODE_PRIVATE);
    }

    private static File pluginDir() {
        File dir = new File(sApp.getFilesDir(), "replugin");
        dir.mkdirs();
        return dir;
    }

    private static void loadBuiltins() {
        try (InputStream in = sApp.getAssets().open("plugins-builtin.json")) {
            JSONArray list = new JSONArray(new String(readAll(in), "UTF-8"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                String name = o.getString("name");
                File file = new File(pluginDir(), "builtin_" + name + ".jar");
                try (InputStream src = sApp.getAssets().open(o.optString("path", "plugins/" + name + ".jar"))) {
                    copy(src, file);
                }
                sInstalled.put(o.getString("pkg"), new PluginInfo(name, o.getString("pkg"),
                        o.optInt("version", 1), PluginInfo.TYPE_BUILTIN, file));
            }
        } catch (java.io.FileNotFoundException e) {
            Log.i(TAG, "no built-in plug-ins");
        } catch (Exception e) {
            Log.e(TAG, "built-in plug-ins", e);
        }
    }

    /**
     * Installs the plug-in file at path: reads its package, version and name from its manifest,
     * copies it into the host's files and remembers it. A version older than the installed one, or
     * a file that is not a plug-in, gives null.
     */
    public static synchronized PluginInfo install(String path) {
        RePluginEventCallbacks callbacks = sConfig.getEventCallbacks();
        String[] meta = readManifest(new File(path));
        if (meta == null) {
            if (callbacks != null) callbacks.onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL);
            return null;
        }
        String pkg = meta[0];
        int version = Integer.parseInt(meta[1]);
        PluginInfo old = sInstalled.get(pkg);
        if (old != null && old.getVersion() > version) {
            if (callbacks != null) callbacks.onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.VERIFY_VER_FAIL);
            return null;
        }
        File dest = new File(pluginDir(), pkg + "-" + version + ".jar");
        try (InputStream in = new FileInputStream(path)) {
            copy(in, dest);
        } catch (Exception e) {
            if (callbacks != null) callbacks.onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.COPY_APK_FAIL);
            return null;
        }
        PluginInfo info = new PluginInfo(meta[2], pkg, version, PluginInfo.TYPE_PN_INSTALLED, dest);
        sInstalled.put(pkg, info);
        sLoaded.remove(pkg);
        try {
            prefs().edit().putString(pkg, new JSONObject().put("name", info.getName())
                    .put("version", version).put("path", dest.getAbsolutePath()).toString()).apply();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        if (callbacks != null) callbacks.onInstallPluginSucceed(info);
        return info;
    }

    /** Forgets an installed (not built-in) plug-in and deletes its file. */
    public static synchronized boolean uninstall(String pluginName) {
        PluginInfo info = getPluginInfo(pluginName);
        if (info == null || info.getType() == PluginInfo.TYPE_BUILTIN) {
            return false;
        }
        sInstalled.remove(info.getPackageName());
        sLoaded.remove(info.getPackageName());
        prefs().edit().remove(info.getPackageName()).apply();
        return info.getApkFile().delete();
    }

    /** The plug-in known by package name or by name (alias), or null. */
    public static synchronized PluginInfo getPluginInfo(String pluginName) {
        if (pluginName == null) return null;
        PluginInfo info = sInstalled.get(pluginName);
        if (info != null) return info;
        for (PluginInfo i : sInstalled.values()) {
            if (pluginName.equals(i.getName())) return i;
        }
        return null;
    }

    public static synchronized List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>(sInstalled.values());
    }

    public static boolean isPluginInstalled(String pluginName) {
        return getPluginInfo(pluginName) != null;
    }

    /** True once the plug-in's classes and resources have been opened. */
    public static synchronized boolean isPluginDexExtracted(String pluginName) {
        PluginInfo info = getPluginInfo(pluginName);
        return info != null && sLoaded.containsKey(info.getPackageName());
    }

    /** True once the plug-in has been loaded to run (a preload alone does not run it). */
    public static synchronized boolean isPluginRunning(String pluginName) {
        PluginInfo info = getPluginInfo(pluginName);
        Loaded l = info == null ? null : sLoaded.get(info.getPackageName());
        return l != null && l.running;
    }

    /** Opens the plug-in's classes and resources; false when it is unknown or can't be read. */
    public static boolean preload(String pluginName) {
        return load(pluginName) != null;
    }

    static synchronized Loaded load(String pluginName) {
        PluginInfo info = getPluginInfo(pluginName);
        if (info == null) return null;
        Loaded loaded = sLoaded.get(info.getPackageName());
        if (loaded != null) return loaded;
        try {
            AssetManager assets = new AssetManager();
            int cookie = assets.addAssetPath(info.getApkFile().getAbsolutePath());
            if (cookie == 0) return null;
            Resources host = sApp.getResources();
            Resources res = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
            ClassLoader parent = sConfig.isUseHostClassIfNotFound() ? RePlugin.class.getClassLoader() : ClassLoader.getSystemClassLoader();
            ClassLoader cl = new URLClassLoader(new URL[]{info.getApkFile().toURI().toURL()}, parent);
            String[] meta = readManifest(info.getApkFile());
            loaded = new Loaded(info, res, cl, meta == null ? null : meta[3]);
            sLoaded.put(info.getPackageName(), loaded);
            return loaded;
        } catch (Exception e) {
            Log.e(TAG, "load " + pluginName, e);
            return null;
        }
    }

    /** Loads the plug-in to run: what starting an activity of it or fetching its class loader or context does. */
    static synchronized Loaded run(String pluginName) {
        Loaded l = load(pluginName);
        if (l != null) l.running = true;
        return l;
    }

    /** base seen through the plug-in whose classes come from this class loader; else base. */
    public static synchronized Context wrapForPlugin(Context base, ClassLoader cl) {
        for (Loaded l : sLoaded.values()) {
            if (l.classLoader == cl) return new PluginContext(base, l);
        }
        return base;
    }

    /** Package, version, name and launcher activity from the plug-in file's manifest, or null. */
    private static String[] readManifest(File file) {
        try {
            AssetManager assets = new AssetManager();
            int cookie = assets.addAssetPath(file.getAbsolutePath());
            if (cookie == 0) return null;
            XmlResourceParser p = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
            String pkg = null, name = null, launcher = null, activity = null;
            int version = 1;
            for (int t = p.next(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                if (t != XmlPullParser.START_TAG) continue;
                switch (p.getName()) {
                    case "manifest":
                        pkg = p.getAttributeValue(null, "package");
                        version = p.getAttributeIntValue(ANDROID_NS, "versionCode", 1);
                        break;
                    case "meta-data":
                        if ("com.qihoo360.plugin.name".equals(p.getAttributeValue(ANDROID_NS, "name"))) {
                            name = p.getAttributeValue(ANDROID_NS, "value");
                        }
                        break;
                    case "activity":
                        activity = p.getAttributeValue(ANDROID_NS, "name");
                        if (activity != null && activity.startsWith(".")) activity = pkg + activity;
                        break;
                    case "action":
                        if (launcher == null && activity != null
                                && Intent.ACTION_MAIN.equals(p.getAttributeValue(ANDROID_NS, "name"))) {
                            launcher = activity;
                        }
                        break;
                    default:
                }
            }
            p.close();
            return pkg == null ? null : new String[]{pkg, String.valueOf(version), name == null ? pkg : name, launcher};
        } catch (Exception e) {
            Log.e(TAG, "read manifest of " + file, e);
            return null;
        }
    }

    /** A context that sees the plug-in's resources and classes, or null when it can't be loaded. */
    public static Context fetchContext(String pluginName) {
        Loaded l = run(pluginName);
        return l == null ? null : new PluginContext(sApp, l);
    }

    public static Resources fetchResources(String pluginName) {
        Loaded l = load(pluginName);
        return l == null ? null : l.resources;
    }

    public static ClassLoader fetchClassLoader(String pluginName) {
        Loaded l = run(pluginName);
        return l == null ? null : l.classLoader;
    }

    /** Inflates the plug-in's layout of that name (into root when given), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T fetchViewByLayoutName(String pluginName, String layoutName, ViewGroup root) {
        Context context = fetchContext(pluginName);
        if (context == null) return null;
        int id = context.getResources().getIdentifier(layoutName, "layout", ((PluginContext) context).loaded.info.getPackageName());
        if (id == 0) return null;
        return (T) LayoutInflater.from(context).inflate(id, root);
    }

    /** An intent for the plug-in's component (the plug-in by name or package, the class name). */
    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, className));
        return intent;
    }

    /**
     * The intent the host starts for a plug-in's component: its class under the host's package,
     * marked with the plug-in's package; the host's own component as it is; null when the plug-in
     * is unknown or can't be loaded.
     */
    public static Intent toHostIntent(Context context, Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) return null;
        // the host's own component ("local" pages): started as it is
        if (c.getPackageName().equals(context.getPackageName())) return intent;
        Loaded l = run(c.getPackageName());
        if (l == null) return null;
        Intent host = new Intent(intent);
        host.setComponent(new ComponentName(context.getPackageName(), c.getClassName()));
        host.putExtra(KEY_PLUGIN, l.info.getPackageName());
        return host;
    }

    public static boolean startActivity(Context context, Intent intent) {
        Intent host = toHostIntent(context, intent);
        boolean ok = host != null;
        if (ok) {
            if (!(context instanceof Activity)) host.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(host);
        }
        RePluginEventCallbacks callbacks = sConfig.getEventCallbacks();
        if (callbacks != null && intent.getComponent() != null) {
            callbacks.onStartActivityCompleted(intent.getComponent().getPackageName(), intent.getComponent().getClassName(), ok);
        }
        return ok;
    }

    /** Starts the named activity of the plug-in, or its launcher activity when activity is null. */
    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        if (activity == null) {
            Loaded l = load(pluginName);
            if (l == null || l.launcher == null) return false;
            activity = l.launcher;
        }
        intent.setComponent(new ComponentName(pluginName, activity));
        return startActivity(context, intent);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        return startActivityForResult(activity, intent, requestCode, null);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        Intent host = toHostIntent(activity, intent);
        if (host == null) return false;
        activity.startActivityForResult(host, requestCode, options);
        return true;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, File dest) throws java.io.IOException {
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /** The context of a loaded plug-in over a host context: its resources, theme and classes. */
    static final class PluginContext extends ContextWrapper {
        final Loaded loaded;
        private Resources.Theme theme;
        private LayoutInflater inflater;

        PluginContext(Context base, Loaded loaded) {
            super(base);
            this.loaded = loaded;
        }

        @Override
        public Resources getResources() {
            return loaded.resources;
        }

        @Override
        public AssetManager getAssets() {
            return loaded.resources.getAssets();
        }

        @Override
        public ClassLoader getClassLoader() {
            return loaded.classLoader;
        }

        @Override
        public Resources.Theme getTheme() {
            if (theme == null) {
                theme = loaded.resources.newTheme();
                theme.applyStyle(android.R.style.Theme_DeviceDefault_Light, true);
            }
            return theme;
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                if (inflater == null) inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                return inflater;
            }
            return super.getSystemService(name);
        }
    }
}
