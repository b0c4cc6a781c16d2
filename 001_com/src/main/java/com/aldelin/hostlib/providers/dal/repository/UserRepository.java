/*
 * Holds the logged-in user's session and credentials: the User object, access token and type, user
 * name, display name, account and password, all persisted in one private SharedPreferences file.
 * Each string value is cached in a static field and reloaded from preferences whenever that field
 * is empty, while setters update field and storage together. The User is encrypted with
 * AESEncryptor before storage and decrypted and parsed as JSON on load. Per-user workbench layouts
 * are stored separately as Java-serialized Bench files in the app's files directory. init must
 * supply a Context before anything that touches preferences.
 */
package com.aldelin.hostlib.providers.dal.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.aldelin.hostlib.providers.pojo.Bench;
import com.aldelin.hostlib.providers.pojo.Organization;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.lib.util.AESEncryptor;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.lib.util.ToastUtils;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("StaticFieldLeak")
public class UserRepository {
    private static final String TAG = UserRepository.class.getSimpleName();
    /**
     * Memory copy of the current user; isLogin reads only this field, so it stays false until
     * saveUser or getUserInfo fills it.
     */
    private static User mCurrentUserInfo = null;
    private static Context mContext = null;
    /**
     * An empty cached value means not loaded, so a value stored as empty is re-read from
     * preferences on every get call.
     */
    private static String accessToken = "";
    private static String userName = "";
    private static String name = "";
    private static String accounts = "";
    private static String password = "";
    private static String accessTokenType = "";
    private static final String KEY_LAST_USER_INFO = "key_last_user_info";
    private static final String APP_SHARED_PREFERENCES = "app_user_shared_preferences";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String USER_NAME = "user_name";
    public static final String ACCOUNTS_KEY_ALWAYS = "accountsAlways";
    public static final String PASS_WORD = "pass_word";
    public static final String NAME = "name";
    public static final String ACCESS_TOKEN_TYPE = "accessTokenType";
    /**
     * Filled with rule then userId, so rule 2 and user 42 give WORKBENCH_2_42.
     */
    private static final String WORKBENCH = "WORKBENCH_%s_%s";

    public static void init(Context context) {
        mContext = context;
    }

    private UserRepository() {
    }

    /**
     * The memory copy is updated before the encrypted write, so if encryption throws the user is
     * still current in memory but not persisted, and setName is skipped. The stored text is the
     * User's toString form, which loadUserInfo parses as JSON, so the two formats must stay in
     * step.
     */
    public static void saveUser(User userInfo) {
        if (mContext == null) {
            Log.e(TAG, "please init UserRepository first!");
            return;
        }
        if (userInfo == null) {
            return;
        }
        mCurrentUserInfo = userInfo;
        try {
            putString(KEY_LAST_USER_INFO, AESEncryptor.encrypt("1111111111111111", userInfo.toString()));
            setName(userInfo.getName());
        } catch (Exception e) {
            TQLogUtils.e(e);
        }

    }

    /**
     * Returns null when nothing has been stored; a decryption failure is only logged and parsing
     * still proceeds.
     */
    public static User loadUserInfo() {
        String localUser = mContext.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(KEY_LAST_USER_INFO, "");
        if ("".equals(localUser)) {
            return null;
        }
        String decrypt = "";
        try {
            decrypt = AESEncryptor.decrypt("1111111111111111", localUser);
        } catch (Exception e) {
            TQLogUtils.e(e);
        }
        return new Gson().fromJson(decrypt, User.class);
    }

    /**
     * Needs a user in memory or storage, because getUserInfo can return null and the organization
     * is read without a check.
     */
    public static Organization getUserOrg() {
        return getUserInfo().getOrganization();
    }

    /**
     * Loads from storage only when the memory copy is null, so after clearLocalUser it keeps
     * returning the blank User instead of reloading.
     */
    public static User getUserInfo() {
        if (mCurrentUserInfo == null) {
            mCurrentUserInfo = loadUserInfo();
        }
        return mCurrentUserInfo;
    }

    /**
     * apply writes asynchronously, but SharedPreferences serves the new value from memory right
     * away, so an immediate get sees it.
     */
    private static void putString(String key, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Overwrites the stored user with a blank User rather than removing the key, and clears token
     * and user name; display name, account and password survive for a later login.
     */
    public static void clearLocalUser() {
        try {
            putString(KEY_LAST_USER_INFO, AESEncryptor.encrypt("1111111111111111", new User().toString()));
        } catch (Exception e) {
            TQLogUtils.e(e);
        }
        mCurrentUserInfo = new User();
        putString(ACCESS_TOKEN, "");
        putString(USER_NAME, "");
        accessToken = "";
        userName = "";
        accessTokenType = "";
    }

    /**
     * Clears everything clearLocalUser does, plus the remembered display name, account and
     * password.
     */
    public static void clearLocalAccount() {
        clearLocalUser();
        putString(NAME, "");
        putString(ACCOUNTS_KEY_ALWAYS, "");
        putString(PASS_WORD, "");
        name = "";
        accounts = "";
        password = "";
    }

    /**
     * Logged in means a user is in memory with an id other than 0.
     */
    public static boolean isLogin() {
        return mCurrentUserInfo != null && mCurrentUserInfo.getId() != 0;
    }

    /**
     * Shows the login toast as a side effect when the check fails.
     */
    public static boolean checkLogin() {
        if (!isLogin()) {
            toLogin();
            return false;
        }
        return true;
    }

    public static void toLogin() {
        ToastUtils.showToast(mContext, "请先登录");
    }

    public static void setAccessToken(String accessToken) {
        UserRepository.accessToken = accessToken;
        putString(ACCESS_TOKEN, accessToken);
    }

    /**
     * The first call after startup reads preferences; later calls are served from the field until
     * it becomes empty again.
     */
    public static String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = getString(ACCESS_TOKEN);
        }
        return accessToken;
    }

    public static void setAccessTokenType(String accessTokenType) {
        UserRepository.accessTokenType = accessTokenType;
        putString(ACCESS_TOKEN_TYPE, accessTokenType);
    }

    public static String getAccessTokenType() {
        if (TextUtils.isEmpty(accessTokenType)) {
            accessTokenType = getString(ACCESS_TOKEN_TYPE);
        }
        return accessTokenType;
    }

    public static void setUserName(String userTel) {
        UserRepository.userName = userTel;
        putString(USER_NAME, userTel);
    }

    public static String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = getString(USER_NAME);
        }
        return userName;
    }

    public static void setName(String name) {
        UserRepository.name = name;
        putString(NAME, name);
    }

    public static String getName() {
        if (TextUtils.isEmpty(name)) {
            name = getString(NAME);
        }
        return name;
    }

    public static String getAccount() {
        if (TextUtils.isEmpty(accounts)) {
            accounts = getString(ACCOUNTS_KEY_ALWAYS);
        }
        return accounts;
    }

    public static void setAccount(String accounts) {
        UserRepository.accounts = accounts;
        putString(ACCOUNTS_KEY_ALWAYS, accounts);
    }

    public static String getPassword() {
        if (TextUtils.isEmpty(password)) {
            password = getString(PASS_WORD);
        }
        return password;
    }

    public static void setPassword(String password) {
        UserRepository.password = password;
        putString(PASS_WORD, password);
    }

    private static String getString(String key) {
        return mContext.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Any existing file is deleted before writing, and only a successful delete is logged; write
     * errors are logged and swallowed, so callers get no failure signal.
     */
    public static void saveWorkbench(Context ctx, Bench data, int rule, String userId) {
        String fileName = String.format(Locale.getDefault(), WORKBENCH, rule, userId);
        File file = new File(ctx.getFilesDir(), fileName);
        if (file.exists()) {
            boolean delete = file.delete();
            if (delete)
                TQLogUtils.e(fileName + " delete success");
        }
        try (ObjectOutputStream oos = new ObjectOutputStream(ctx.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            oos.writeObject(data);
        } catch (Exception e) {
            TQLogUtils.e(e);
        }
    }

    /**
     * Never returns null: a missing or unreadable file yields a new Bench with an empty group
     * list.
     */
    public static Bench loadWorkbench(Context ctx, int rule, String userId) {
        String fileName = String.format(Locale.getDefault(), WORKBENCH, rule, userId);
        Bench data = null;
        File file = new File(ctx.getFilesDir(), fileName);
        if (file.exists()) {
            try (ObjectInputStream ois = new ObjectInputStream(ctx.openFileInput(fileName))) {
                data = (Bench) ois.readObject();
            } catch (Exception e) {
                TQLogUtils.e(e);
            }
        }
        if (data == null) {
            data = new Bench();
            data.setGroups(new ArrayList<>());
        }
        return data;
    }
}
