/*
 * Installs H5 web apps from zip packages, either bundled under the "h5apps" assets folder or
 * downloaded to a local file, into the apps cache directory, and keeps maps from request paths to
 * local files so requests can be served from disk. checkAssetsResources drives startup: it
 * registers shared resources, unpacks or upgrades bundled apps, unzips leftover zips, copies
 * "resource" assets, loads installed apps into mAll, uninstalls removed bundled apps and registers
 * the rules of remote apps. installH5App and installAssetsApps count attempts in installingApps,
 * verify the unzip and retry by recursion. Rule lookups check mCommonAppRulesMap before mRulesMap;
 * setCommonAppRulesMap fills the first from the second.
 */
package com.aldelin.appcloud.h5container.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.callback.H5AppIntegrityCheckCallback;
import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;
import com.aldelin.appcloud.h5container.sdk.model.H5UpgradeInfo;
import com.aldelin.appcloud.h5container.sdk.utils.FileLog;
import com.aldelin.appcloud.h5container.sdk.utils.H5FileUtils;
import com.aldelin.appcloud.h5container.sdk.utils.H5ZipUtil;
import com.aldelin.appcloud.h5container.sdk.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5DataHelper {
    /**
     * The attempt count is raised before each attempt, and a retry happens while it is at most 3.
     * installH5App traced from zero: counts 1, 2 and 3 each retry, and count 4 gives up, so an app
     * gets four attempts in all.
     */
    private static int MAX_TRY_INSTALL_TIMES = 3;
    /**
     * Stored as the attempt count after the last attempt fails. The entry stays in the map, so
     * isAppInstalling keeps returning true, and a later install starts counting at 101, so it does
     * not retry after one failed check.
     */
    private static int INSTALL_FAILED = 100;
    private String[] innerResource;
    /**
     * Names of the apps bundled in assets, stored as both key and value. Used to tell bundled apps
     * from removed or remote ones.
     */
    private HashMap<String, String> innerH5Apps = new HashMap<>();
    /**
     * Package name to attempt count. An entry exists while an install runs and after it finally
     * fails; it is removed only after a successful check.
     */
    private ConcurrentHashMap<String, Integer> installingApps = new ConcurrentHashMap<>();
    /**
     * Request path to absolute local file path, filled from pkg.json rules and shared resources.
     */
    private ConcurrentHashMap<String, String> mRulesMap = new ConcurrentHashMap<>();
    /**
     * Rules for the package chosen by setCommonAppRulesMap, plus those added with addRule; these
     * are looked up first.
     */
    private ConcurrentHashMap<String, String> mCommonAppRulesMap = new ConcurrentHashMap<>();
    private String mPackageName = null;
    private boolean isInited = false;

    public static final String PkgFileName = "pkg.json";
    public static final String InstallInfoFileName = "h5app-install-info.txt";

    H5AppRegistry mAll;

    public H5DataHelper() {
        mAll = new H5AppRegistry();
    }

    public void initData() {
        initData(false);
    }

    /**
     * The full asset scan runs only while no rule is registered, so repeated calls after a
     * successful scan do nothing.
     */
    public void initData(boolean forceInstall) {
        if (mRulesMap == null || mRulesMap.size() == 0) {
            checkAssetsResources(forceInstall);
            clearH5AppCache();
        }
    }

    private void clearH5AppCache() {
        File file = new File(H5ContainerConfig.H5APP_APPS_FILECACHE_PATH);
        if (file.exists()) file.delete();
        file.mkdir();
    }

    public boolean isDataInited() {
        return isInited;
    }

    /**
     * Each top-level entry of the "resource" asset folder maps "/h5resource/<name>" to
     * H5APP_CACHE_PATH/h5resource/<name>. For example, "a.js" gives key "/h5resource/a.js".
     * copyAssetsToDst later copies the files to those targets. If listing fails, innerResource
     * keeps its earlier value.
     */
    public void setShareResource() {
        try {
            Context context = H5ContainerManager.getInstance().getContext();
            innerResource = context.getAssets().list("resource");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String filePath = H5ContainerConfig.H5APP_CACHE_PATH + File.separator + "h5resource" + File.separator;
        if (innerResource != null && innerResource.length > 0) {
            for (String aInnerResource : innerResource) {
                mRulesMap.put("/h5resource/" + aInnerResource, filePath + aInnerResource);
            }
        }
    }

    /**
     * Runs the asset scan lazily when no rules exist yet, so the first caller may pay for
     * unzipping.
     */
    public ConcurrentHashMap<String, String> getRulesMap() {
        if (mRulesMap == null || mRulesMap.isEmpty()) {
            checkAssetsResources(false);
        }
        return mRulesMap;
    }

    public boolean containsKey(String uri) {
        String hitKey = getHitKey(uri);
        return hitKey != null;
    }

    /**
     * uri must not be null. When package rules are active, it first matches uri as given; then it
     * tries the package prefix, e.g. mPackageName "demo" and "/index.html" give
     * "/demo/index.html". Last comes mRulesMap, exact or lower-cased. A lower-case match still
     * returns the key as passed.
     */
    public String getHitKey(String uri) {
        if (!mCommonAppRulesMap.isEmpty()) {
            if (mCommonAppRulesMap.containsKey(uri) || mRulesMap.containsKey(uri.toLowerCase())) return uri;
            String _uri = "/" + mPackageName + uri;
            if (mCommonAppRulesMap.containsKey(_uri) || mCommonAppRulesMap.containsKey(_uri.toLowerCase())) return _uri;
        }
        if (mRulesMap.containsKey(uri) || mRulesMap.containsKey(uri.toLowerCase())) return uri;
        else return null;
    }

    /**
     * Writes both maps, so getRule finds the new path through the common map even if mRulesMap
     * held another value.
     */
    public void addRule(String url, String path) {
        mCommonAppRulesMap.put(url, path);
        mRulesMap.put(url, path);
    }

    public void rmRule(String uri) {
        mCommonAppRulesMap.remove(uri);
        mRulesMap.remove(uri);
    }

    /**
     * Exact key only, with no lower-casing, so it pairs with a key from getHitKey only when that
     * key matched exactly.
     */
    public String getRule(String uri) {
        String rule = mCommonAppRulesMap.get(uri);
        if (rule != null) return rule;
        return mRulesMap.get(uri);
    }

    /**
     * 检查是否需要将assets里边的H5应用释放到H5_CACHE目录
     */
    public void checkAssetsResources(boolean forceInstall) {
        Context context = H5ContainerManager.getInstance().getContext();
        // A second mkdirs is attempted only when the directory still does not exist after the
        // first one fails.
        File file = new File(H5ContainerConfig.H5APP_APPS_CACHE_PATH);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            if (!success) {
                file = new File(H5ContainerConfig.H5APP_APPS_CACHE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }

        //共享资源
        setShareResource();
        try {
            // Asset names carry the app name before the last "_", and getSubFileName cuts it
            // there, e.g. "shop_1.0.2.zip" gives "shop", installed at H5APP_APPS_CACHE_PATH +
            // "shop".
            String[] h5apps = context.getAssets().list("h5apps");
            for (String assetsFilePath : h5apps) {
                String h5AppName = getSubFileName(assetsFilePath);
                innerH5Apps.put(h5AppName, h5AppName);
                String appInstallPath = H5ContainerConfig.H5APP_APPS_CACHE_PATH + h5AppName;
                String pkgFile = appInstallPath + File.separator + PkgFileName;
                // Unzips when forced or when the app folder is missing. Otherwise the cached copy
                // is kept unless the bundled one is newer.
                if (forceInstall || !H5FileUtils.isFolderExist(appInstallPath)) {
                    //强制安装或者第一次安装
                    installAssetsApps(assetsFilePath, appInstallPath, pkgFile, h5AppName, null);
                } else {
                    //合法性判断，assets包里边version高的覆盖cache里的
                    H5AppData data = parseData(pkgFile);
                    if (data != null) {
                        String version_now = data.getVersion();
                        // A quick check: if the asset name contains the installed version string,
                        // e.g. "1.0.2" in "shop_1.0.2.zip", the zip is not opened. Otherwise its
                        // pkg.json is read and compared.
                        if (!assetsFilePath.contains(version_now)) {
                            //当前的版本和assets里边的不同
                            try {
                                String assetsPkgFile = H5ZipUtil.readPkgFileFromAssets("h5apps/" + assetsFilePath);
                                if (assetsPkgFile != null && assetsPkgFile.length() > 0) {
                                    H5AppBaseData mH5AppBaseData = JsonUtils.loadBaseJson(assetsPkgFile, this);
                                    if (mH5AppBaseData != null) {
                                        //assets和caches的version的大小判断结果
                                        int compareResult = H5AppBaseData.VERSION_COMPARATOR.compare(mH5AppBaseData, data);
                                        if (compareResult > 0) {
                                            //assets包里边版本号高，覆盖cache包
                                            H5FileUtils.deleteFile(appInstallPath);
                                            installAssetsApps(assetsFilePath, appInstallPath, pkgFile, h5AppName, null);
                                        }
                                    }
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                        }
                    }
                    //读取配置信息将规则存入Map
                    changePkgUrl(data);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The order matters: leftover zips are unpacked and shared files copied before
        // InstalledAppLoader reads the cache into mAll. The later uninstall and remote-app passes
        // depend on mAll being loaded.
        clearFiles();
        copyAssetsToDst(context, "resource", "h5resource");
        //加载已安装在本地的app信息
        InstalledAppLoader.loadInstalledApps(H5ContainerManager.getInstance().getContext(),mAll);
        uninstallDeletedInnerAppsAndLoadOutApp();

        isInited = true;
    }

    /**
     * 卸载已删除的内部应用，并载入外部应用
     */
    public void uninstallDeletedInnerAppsAndLoadOutApp() {
        // Walks from the end and re-checks the index, so get(i) stays in range if uninstallApp
        // shrinks the list while it runs.
        List<H5AppBaseData> list = listInstalledAppBaseInfo();
        if (list != null && list.size() > 0) {
            //倒序遍历
            for (int i = list.size() - 1; i >= 0; i--) {
                if (i < 0 || i > list.size() - 1) break;
                H5AppBaseData data = list.get(i);
                // Apps with the remote install marker file are left alone. Only local apps whose
                // name is no longer among the bundled assets get uninstalled.
                if (data.isRemoteInstallApp()) {
                    continue;
                }
                if (!innerH5Apps.containsKey(data.getPackageX())) {
                    //已删除的内部应用，卸载
                    uninstallApp(data);
                }
            }
        }
        //加载外部应用
        loadOutApps();
    }

    /**
     * 加载外部应用及更新内存数据pkg.json数据
     */
    private void loadOutApps() {
        // Registers rules only for remote apps that have no bundled copy of the same name; bundled
        // ones got their rules during the asset scan.
        List<H5AppBaseData> list = listInstalledAppBaseInfo();
        if (list != null && list.size() > 0) {
            //倒序遍历
            for (int i = list.size() - 1; i >= 0; i--) {
                if (i < 0 || i > list.size() - 1) break;
                H5AppBaseData data = list.get(i);
                if (!data.isRemoteInstallApp()) {
                    continue;
                }
                if (innerH5Apps.containsKey(data.getPackageX())) {
                    continue;
                }
                H5AppData h5AppData;
                if (data instanceof H5AppData) {
                    h5AppData = (H5AppData) data;
                } else {
                    // Entries that are only base data are read in full from their pkg.json through
                    // getH5Info.
                    h5AppData = getH5Info(data.getPackageX());
                }
                changePkgUrl(h5AppData);
            }
        }
    }

    /**
     * 安装H5App
     *
     * @param h5UpgradeInfo     升级信息
     * @param localPackagePath  本地压缩包路径
     * @param callback          完整度检测回调
     */
    public H5AppData installH5App(H5UpgradeInfo h5UpgradeInfo, String localPackagePath, H5AppIntegrityCheckCallback callback) {
        // Returns null when there is no upgrade info, the zip file is missing, or the package name
        // resolves outside the apps cache directory.
        if (h5UpgradeInfo == null || !H5FileUtils.isFileExist(localPackagePath)) return null;
        if (!isInsideAppsCache(h5UpgradeInfo.getPackageName())) return null;
        //记录已安装次数
        int count = installingApps.get(h5UpgradeInfo.getPackageName()) == null ? 0 :
                installingApps.get(h5UpgradeInfo.getPackageName());
        installingApps.put(h5UpgradeInfo.getPackageName(), count + 1);
        //是否强制升级
        boolean force = h5UpgradeInfo.getForced() == 1;
        H5AppData h5AppData = null;
        String appInstallPath = H5ContainerConfig.H5APP_APPS_CACHE_PATH + h5UpgradeInfo.getPackageName();
        String pkgFile = appInstallPath + File.separator + PkgFileName;
        if (force || !H5FileUtils.isFolderExist(appInstallPath)) {
            //强制安装或不存在，要解压文件
            try {
                // pkg.json is then read from H5APP_APPS_CACHE_PATH/<package>/, so the archive's
                // entries are expected under a folder named after the package.
                H5ZipUtil.UnZipFolder(localPackagePath, H5ContainerConfig.H5APP_APPS_CACHE_PATH);
                h5AppData = parseData(pkgFile);
                changePkgUrl(h5AppData);//读取配置信息将规则存入Map
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //检测安装目录已安装应用是否与要安装应用的 version 一样，否则卸载本地应用并重新解压压缩包
            h5AppData = parseData(pkgFile);
            // Compares the installed versionCode with the upgrade's, as strings and ignoring case.
            // A mismatch or an unreadable pkg.json deletes the folder and unzips again. A match
            // reuses the files already there.
            if (h5AppData == null || h5AppData.getVersionCode() == null
                    || !h5AppData.getVersionCode().equalsIgnoreCase(h5UpgradeInfo.getVersionCode() + "")) {
                H5FileUtils.deleteFile(appInstallPath);
                try {
                    H5ZipUtil.UnZipFolder(localPackagePath, H5ContainerConfig.H5APP_APPS_CACHE_PATH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            h5AppData = parseData(pkgFile);
            changePkgUrl(h5AppData);//读取配置信息将规则存入Map
        }

        //写入是远程应用安装的标记
        String remoteInstallMarkFile = appInstallPath + File.separator + InstallInfoFileName;
        // The marker file holds the current time in milliseconds. isRemoteInstallApp only checks
        // that the file exists. It is written before the integrity check.
        H5FileUtils.writeFile(remoteInstallMarkFile, System.currentTimeMillis() + "");
        //对应用进行完整性检测
        FileLog.d("installH5App", "installed path" + H5ContainerConfig.H5APP_APPS_CACHE_PATH + h5UpgradeInfo.getPackageName());
        boolean result = H5ZipUtil.checkUnZipFiles(H5ContainerConfig.H5APP_APPS_CACHE_PATH + h5UpgradeInfo.getPackageName(), h5AppData);
        if (result) {
            FileLog.d("Check " + h5UpgradeInfo.getPackageName() + " unzip files success");
            if (callback != null) {
                callback.onH5AppCheckFinished(true, h5UpgradeInfo.getPackageName(), true);
            }
            installingApps.remove(h5UpgradeInfo.getPackageName());
            h5AppData.setIntegral(true);
        } else {
            //检查安装失败，尝试重新安装
            uninstallApp(h5UpgradeInfo.getPackageName());
            if (installingApps.get(h5UpgradeInfo.getPackageName()) <= MAX_TRY_INSTALL_TIMES ) {
                FileLog.d("Fail to check " + h5UpgradeInfo.getPackageName() + " unzip files,reinstall for " +
                        String.valueOf(installingApps.get(h5UpgradeInfo.getPackageName())) + " times");
                // The nested call does the marking, registration and zip deletion itself, so its
                // result is returned at once.
                return installH5App(h5UpgradeInfo, localPackagePath, callback);
            } else {
                if (callback != null) {
                    callback.onH5AppCheckFinished(false, h5UpgradeInfo.getPackageName(), true);
                }
                installingApps.put(h5UpgradeInfo.getPackageName(), INSTALL_FAILED);
                FileLog.d("Fail to reinstall " + h5UpgradeInfo.getPackageName());
            }
        }

        // Runs whenever pkg.json could be parsed. It registers the app as remote in mAll and
        // deletes the downloaded package.
        if (h5AppData != null) {
            h5AppData.setRemoteInstallApp(true);
            mAll.addRemoteApp(h5AppData);

            // 安装完成时删除升级包
            H5FileUtils.deleteFile(localPackagePath);
        }

        return h5AppData;

    }

    public boolean isAppInstalling(String appName) {
        return installingApps.get(appName) != null;
    }

    public boolean uninstallApp(String packageName) {
        H5AppBaseData data = getH5Info(packageName);
        return uninstallApp(data);
    }

    /**
     * The registry entry is removed before the path check. A name resolving outside the cache
     * therefore leaves mAll but keeps its files and yields false.
     */
    public boolean uninstallApp(H5AppBaseData data) {
        if (data != null) {
            mAll.removeApp(data);
            if (!isInsideAppsCache(data.getPackageX())) return false;
            String appInstallPath = H5ContainerConfig.H5APP_APPS_CACHE_PATH +  data.getPackageX();
            return H5FileUtils.deleteFile(appInstallPath);
        }
        return false;
    }

    /**
     * Returns the registry entry only when it is a full H5AppData. Otherwise it parses pkg.json
     * from disk and sets the remote flag from the marker file, without adding the result to mAll.
     */
    public H5AppData getH5Info(String packageName) {
        H5AppBaseData info = mAll.getApp(packageName);
        if (info != null && info instanceof H5AppData) {
            return (H5AppData) info;
        }
        String pkgFile = H5ContainerConfig.H5APP_APPS_CACHE_PATH + packageName + File.separator + PkgFileName;
        if (!H5FileUtils.isFileExist(pkgFile)) return null;
        H5AppData data = null;
        try {
            data = JsonUtils.loadJson(new FileInputStream(pkgFile), this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (data != null) {
            data.setRemoteInstallApp(isRemoteInstallApp(packageName));
        }

        return data;
    }

    public static boolean isRemoteInstallApp(String packageName) {
        String appInstallPath = H5ContainerConfig.H5APP_APPS_CACHE_PATH + packageName;
        String remoteInstallMarkFile = appInstallPath + File.separator + InstallInfoFileName;
        File f = new File(remoteInstallMarkFile);
        return f.exists();
    }

    public static boolean isAppExist(String packageName) {
        String appInstallPath = H5ContainerConfig.H5APP_APPS_CACHE_PATH + packageName;
        String pkgFile = appInstallPath + File.separator + PkgFileName;
        File f = new File(pkgFile);
        return f.exists();
    }

    public List<H5AppBaseData> listInstalledAppBaseInfo() {
        return mAll.getAllExistingApps();
    }

    /**
     * 将H5应用中所有已压缩的zip压缩包自动解压到对应目录，并删除zip包
     */
    private void clearFiles() {
        // For each zip found, e.g. "shop_1.0.3.zip", it deletes the cache folder "shop", unzips
        // next to the zip and deletes the zip. A name without "_" makes substring throw; the
        // exception is caught and that zip stays.
        List<File> files = H5FileUtils.getFilesFromFolder(H5ContainerConfig.H5APP_APPS_CACHE_PATH, new ArrayList<File>(), ".zip");
        if (files == null) return;
        for (File file : files) {
            try {
                //删除已安装的重新安装
                H5FileUtils.deleteFile(H5ContainerConfig.H5APP_APPS_CACHE_PATH + file.getName().substring(0, file.getName().lastIndexOf("_")));
                //解压在原路径下
                H5ZipUtil.UnZipFolder(file.getAbsolutePath(), file.getParent());
                H5FileUtils.deleteFile(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取配置文件，改变URL匹配规则
     */
    public void changePkgUrl(String mDirectoryPath) {
        // The first pkg.json that parses supplies the rules; the others are ignored.
        List<File> files = H5FileUtils.getFilesFromFolder(mDirectoryPath, new ArrayList<File>(), PkgFileName);
        if (files != null && files.size() > 0) {
            for (File file : files) {
                try {
                    H5AppData localData = JsonUtils.loadJson(new FileInputStream(file), this);
                    if (localData != null) {
                        changePkgUrl(localData);
                        return; // 如果同时存在多个pkg取第一个
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取配置文件，改变URL匹配规则
     */
    public void changePkgUrl(H5AppData localData) {
        if (localData == null) return;
        try {
            // Apps with no protocol or no host register no rules.
            if (!valideLocalData(localData)) return;
            //修改host
            //如果添加了全局网关配置，那么替换掉本地的host
            if (!isEmpty(H5ContainerConfig.HostPort)) localData.setHost(H5ContainerConfig.HostPort);
            List<H5AppData.RulesBean> ruleList = localData.getRules();
            for (H5AppData.RulesBean rulesBean : ruleList) {
                if (!valideRule(rulesBean)) continue;
                String h5AppCache = H5ContainerConfig.H5APP_APPS_CACHE_PATH;
                // The value is the cache path joined directly to the rule's file with no separator
                // added. A null rule list throws inside the try and registers nothing further.
                mRulesMap.put(rulesBean.getPath(), h5AppCache + rulesBean.getFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean valideLocalData(H5AppData localData) {
        List<String> protocols = localData.getProtocol();
        String host = localData.getHost();
        return !(protocols == null || protocols.size() <= 0 || isEmpty(host));
    }

    /**
     * Rejects only a file that both starts with the separator plus "h5resource" and ends in .js,
     * .css, .html, .png, .jpg, .jpeg or .gif. So "/h5resource/app.js" is skipped and
     * "/h5resource/data.json" kept; a null rule or an empty file passes.
     */
    public boolean valideRule(H5AppData.RulesBean rulesBean) {
        if (rulesBean != null) {
            String url = rulesBean.getFile();
            if (isEmpty(url)) return true;
            url = url.toLowerCase();
            //js css html png jpg jpeg等重要资源是一定要走离线路径的
            return !((url.endsWith(".js") || url.endsWith(".css") || url.endsWith(".html") || url.endsWith(".png") || url.endsWith(".jpg")
                    || url.endsWith(".jpeg") || url.endsWith(".gif")) && url.startsWith(File.separator + "h5resource"));
        }
        return true;
    }

    public static String generateRemoteUrl(H5AppData localData, H5AppData.RulesBean rulesBean) {
        if (localData != null && rulesBean != null) {
            List<String> protocols = localData.getProtocol();
            String host = localData.getHost();
            if (protocols == null || protocols.size() < 1) return null;
            String uri = rulesBean.getFile();
            return protocols.get(0) + "://" + host + uri.replace(localData.getPackageX(), "");
        }
        return null;
    }

    public String genRemoteUrl(String url) {
        return mAll.resolveUrl(url);
    }

    /**
     * 获取插件的入口URL
     */
    public String getPluginEnterUrl(String packagex) {
        H5AppBaseData baseData = getH5Info(packagex);
        H5AppData h5AppData = null;
        if(baseData instanceof H5AppData) h5AppData = (H5AppData)baseData;
        if (h5AppData == null) return null;
        List<String> protocols = h5AppData.getProtocol();
        String host = h5AppData.getHost();
        String uri = h5AppData.getEntryFile();
        if (protocols == null || protocols.size() < 1 || uri == null || uri.length() < 1)
            return null;
        return protocols.get(0) + "://" + host + "/" + h5AppData.getPackageX() + "/" + uri;
    }

    /**
     * Copies entries whose key starts with "/" plus the package, a plain prefix test, so "shop"
     * also picks up "/shopping/…". Entries from an earlier package stay until
     * clearCommonAppRulesMap.
     */
    public void setCommonAppRulesMap(String packageX) {
        mPackageName = packageX;
        Iterator<Map.Entry<String, String>> iterator = mRulesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            if (next.getKey().startsWith("/" + packageX)) {
                mCommonAppRulesMap.put(next.getKey(), next.getValue());
            }
        }
    }

    public void clearCommonAppRulesMap() {
        mCommonAppRulesMap.clear();
    }

    /**
     * Returns null for an empty name and the whole name, extension included, when it has no "_".
     */
    private String getSubFileName(String assetsFilePath) {
        if (TextUtils.isEmpty(assetsFilePath)) return null;
        int lastIndexOf = assetsFilePath.lastIndexOf("_");

        return lastIndexOf > -1 ? assetsFilePath.substring(0, lastIndexOf) : assetsFilePath;
    }

    /**
     * Returns null when the file cannot be opened. Callers treat null as "not installed or
     * unreadable".
     */
    public H5AppData parseData(String pkgFile) {
        H5AppData localData = null;
        try {
            localData = JsonUtils.loadJson(new FileInputStream(pkgFile), this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return localData;
    }


    /**
     * 将本地应用的数据写回 pkg.json 文件
     */
    public boolean updateLocalAppInfo(H5AppData localData) {
        String appInstallPath = H5ContainerConfig.H5APP_APPS_CACHE_PATH + localData.getPackageX();
        String pkgFile = appInstallPath + File.separator + PkgFileName;
        // Only fields marked with Gson's @Expose are written, and pkg.json is overwritten in
        // place.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(localData);
        return H5FileUtils.writeFile(pkgFile, json);
    }

    /**
     * Same counting and retry rule as installH5App, but the zip is read straight from the asset
     * stream. The retry log runs after the nested attempts return, so it reports their final
     * count. Each level, including the outer ones, ends by registering the rules it parsed.
     */
    public void installAssetsApps(String assetsFilePath, String appInstallPath, String pkgFile,String h5AppName, H5AppIntegrityCheckCallback callback ) {
        //记录已安装次数
        int count = installingApps.get(h5AppName) == null ? 0 :
                installingApps.get(h5AppName);
        installingApps.put(h5AppName, count + 1);
        try {
            H5ZipUtil.UnZipFolder(
                    H5ContainerManager.getInstance().getContext().getAssets()
                            .open("h5apps/" + assetsFilePath), H5ContainerConfig.H5APP_APPS_CACHE_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        H5AppData localData = parseData(pkgFile);
        //对应用进行完整性检测
        FileLog.d("installAssetsApps", "installed path" + appInstallPath);
        boolean unZipSuccess = H5ZipUtil.checkUnZipFiles(appInstallPath, localData);
        if (unZipSuccess) {
            FileLog.d("Check " + h5AppName + " unzip files success");
            //检查安装完毕，移除记录
            installingApps.remove(h5AppName);
            if (callback != null) {
                callback.onH5AppCheckFinished(true, h5AppName, false);
            }
            localData.setIntegral(true);
        } else {
            //检查安装失败，尝试重新安装
            uninstallApp(h5AppName);
            // After the first failure the count is 1, so retries follow at counts 1, 2 and 3, and
            // the fourth failure stores INSTALL_FAILED.
            if (installingApps.get(h5AppName) <= MAX_TRY_INSTALL_TIMES ) {
                installAssetsApps(assetsFilePath, appInstallPath, pkgFile,h5AppName,callback);
                FileLog.d("Fail to check " + h5AppName + " unzip files,reinstall for " +
                        String.valueOf(installingApps.get(h5AppName)) + " times");
            } else {
                installingApps.put(h5AppName, INSTALL_FAILED);
                if (callback != null) {
                    callback.onH5AppCheckFinished(false, h5AppName, false);
                }
                FileLog.d("Fail to reinstall " + h5AppName);
            }
        }
        changePkgUrl(localData);
    }

    /**
     * Recursive: an asset path that lists children is treated as a folder and created under
     * H5APP_CACHE_PATH; one that lists nothing is opened and copied as a file. An empty asset
     * folder therefore fails to open, and the caught exception ends only that branch.
     */
    private void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            //获取要复制的文件夹下的所有文件
            String[] fileNames = context.getAssets().list(srcPath);
            if (fileNames.length > 0) {
                //如果是目录
                //目录不存在就创建目录
                File file = new File(H5ContainerConfig.H5APP_CACHE_PATH, dstPath);
                if (!file.exists()) {
                    //如果文件路径不存在
                    file.mkdirs();                  //创建文件夹
                }
                // 循环递归创建文件夹或拷贝文件
                for (String fileName : fileNames) {
                    if (!srcPath.equals("")) {
                        //如果源目录不为空获取源目录的绝对路径
                        copyAssetsToDst(context, srcPath + File.separator + fileName,
                                dstPath + File.separator + fileName);
                    } else {
                        //源目录为空
                        copyAssetsToDst(context, fileName, dstPath + File.separator + fileName);
                    }
                }
            } else {
                //如果是文件
                //创建一个文件
                File outfile = new File(H5ContainerConfig.H5APP_CACHE_PATH, dstPath);
                //获取文件的输入流
                is = context.getAssets().open(srcPath);
                //指定文件的输出流
                fos = new FileOutputStream(outfile);
                // Copies in 1024-byte chunks until read returns -1; each recursive call closes its
                // own streams in finally.
                int len;                        //读取长度
                byte[] buffer = new byte[1024]; //缓存
                while ((len = is.read(buffer)) != -1) {
                    //将文件从输入流写入到输出流
                    fos.write(buffer, 0, len);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭输入输出流，释放资源
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Canonical paths resolve ".." and links. "../x" lands outside the base and returns false; "."
     * equals the base and fails the length test. Comparing against base plus separator keeps a
     * sibling such as ".../apps2" from matching ".../apps".
     */
    private static boolean isInsideAppsCache(String packageName) {
        if (packageName == null || packageName.length() == 0) return false;
        try {
            String base = new File(H5ContainerConfig.H5APP_APPS_CACHE_PATH).getCanonicalPath();
            String target = new File(H5ContainerConfig.H5APP_APPS_CACHE_PATH + packageName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

}
