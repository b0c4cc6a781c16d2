/*
 * Shows the signed-in user's profile page and sends taps on its rows to the profile, account,
 * notification, contacts, about, language, cache-clearing and logout actions. setupViews binds the
 * views and registers this fragment as the one click listener for all of them. onResume reloads
 * the name, organization and avatar from UserRepository and recomputes the cache size every time
 * the page comes back. Cache work runs on an io thread through RxJava chains that deliver results
 * on the main thread, and each subscription is passed to addDiyDisposable. Logout tears down
 * account, IM, tracing and VoIP state, then opens LoginActivity in a fresh task.
 */
package com.aldelin.pat.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.trace.CommonTraceManager;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.im.TQimManager;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.aldelin.pat.nim.login.LogoutHelper;
import com.aldelin.pat.ui.activity.AboutActivity;
import com.aldelin.pat.ui.activity.LoginActivity;
import com.aldelin.pat.ui.activity.MessageSettingsActivity;
import com.aldelin.pat.ui.activity.SettingSafeActivity;
import com.aldelin.pat.ui.activity.UserInfoActivity;
import com.aldelin.pat.ui.contacts.ContactsActivity;
import com.aldelin.pat.uitls.DialogUtils;
import com.aldelin.pat.uitls.FileUtils;
import com.aldelin.pat.uitls.LocaleHelper;
import com.aldelin.pat.uitls.PreferencesUtils;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.UmCustomUtil;
import com.aldelin.pat.voip.VoipSDKInitManager;
import com.aldelin.tqim.sdk.TQimSDK;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Header row holding the avatar and names; tapping it opens the user info screen.
     */
    private ViewGroup mTopLayout;
    private ViewGroup mClearCacheLayout;
    private ViewGroup mAccountSettingsLayout;
    private ViewGroup mMessageNotifyLayout;
    private ViewGroup mAboutLayout;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvOrgName;
    /**
     * Written only from the main-thread callback of calculateCacheSize.
     */
    private TextView mTvCacheSize;
    private ViewGroup mLanguageLayout;

    /**
     * Kept in a field so its own option listener can dismiss it; a new dialog replaces it each
     * time the language row is tapped.
     */
    private SingleOptionDialog mSingleOptionDialog;
    private ViewGroup mContactsLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.mine_fragment_mine;
    }

    @Override
    protected void setupViews() {
        mTopLayout = findViewById(R.id.cl_top_layout);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvName = findViewById(R.id.tv_name);
        mTvOrgName = findViewById(R.id.tv_org_name);
        mAccountSettingsLayout = findViewById(R.id.ll_account_settings);
        mMessageNotifyLayout = findViewById(R.id.ll_message_notify);
        mClearCacheLayout = findViewById(R.id.ll_clear_cache);
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        mAboutLayout = findViewById(R.id.ll_about);
        mLanguageLayout=findViewById(R.id.ll_language);

        mTopLayout = findViewById(R.id.cl_top_layout);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvName = findViewById(R.id.tv_name);
        mTvOrgName = findViewById(R.id.tv_org_name);

        mContactsLayout=findViewById(R.id.ll_contacts);

        // The logout text is looked up straight from mContentView and not kept, since only its
        // click is needed.
        mContentView.findViewById(R.id.tv_logout).setOnClickListener(this);
        mTopLayout.setOnClickListener(this);
        mAccountSettingsLayout.setOnClickListener(this);
        mMessageNotifyLayout.setOnClickListener(this);
        mClearCacheLayout.setOnClickListener(this);
        mContactsLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mLanguageLayout.setOnClickListener(this);

        // The contacts and notification rows follow server config flags, read once here, so a
        // later config change shows only when the views are set up again.
        mContactsLayout.setVisibility(ServerConfigManager.getServerConfig().isShowMineContacts()? View.VISIBLE : View.GONE);
        mMessageNotifyLayout.setVisibility(ServerConfigManager.getServerConfig().isUseNotice()? View.VISIBLE : View.GONE);

    }

    /**
     * Returns without touching any view when no user is stored, which leaves the layout's own text
     * and image in place.
     */
    private void displayUserInfo() {
        User user = UserRepository.getUserInfo();
        if (user == null) {
            return;
        }
        mTvName.setText(user.getName());
        mTvOrgName.setText(user.getOrgName());
        // The user_logo drawable is used both while loading and when the avatar URL fails, and
        // dontAnimate turns off the transition when the image arrives.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.user_logo)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.user_logo);
        // Glide.with(this) binds the request to this fragment's lifecycle, so the load is cleared
        // when the fragment is destroyed.
        Glide.with(this)
                .load(user.getAvatarUrl())
                .apply(options)
                .into(mIvAvatar);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing. Most cases record a UmCustomUtil event with
        // an id and label before acting; the message-notify and language rows record none.
        switch (v.getId()) {
            //头像
            case R.id.cl_top_layout:
                UmCustomUtil.pushEvent(getActivity(),"me_grxx","我的-个人信息");
                Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(userInfoIntent);
                break;
            case R.id.ll_account_settings:
                UmCustomUtil.pushEvent(getActivity(),"me_zhsz","我的-账号设置");
                Intent settingSafeIntent = new Intent(getActivity(), SettingSafeActivity.class);
                startActivity(settingSafeIntent);
                break;
            case R.id.ll_message_notify:
                MessageSettingsActivity.start(getActivity());
                break;
            case R.id.ll_clear_cache:
                UmCustomUtil.pushEvent(getActivity(),"me_clear","我的-清理缓存");
                // The cache is cleared only from the confirm dialog's positive callback, never on
                // the tap itself; logout below follows the same pattern.
                DialogUtils.showConfirmDialog(getActivity(), getString(R.string.main_fragment_cleardata_tip_title), view -> {
                    clearCache();
                });
                break;
            case R.id.ll_about:
                UmCustomUtil.pushEvent(getActivity(),"me_about","我的-关于");
                AboutActivity.start(getActivity());
                break;
            case R.id.tv_logout:
                UmCustomUtil.pushEvent(getActivity(),"me_quit","我的-退出登录");
                DialogUtils.showConfirmDialog(getActivity(), getString(R.string.exit_sys_tip_title), view -> {
                    logout();
                });
                break;
            case R.id.ll_contacts:
                UmCustomUtil.pushEvent(getActivity(),"me_book","我的-通讯录");

                ContactsActivity.start(getActivity());
                break;

            case R.id.ll_language:
                showLanguageSwitchDialog();
                break;
        }
    }


    /**
     * Offers two fixed entries whose list order decides the stored value: position 0 writes
     * "zh-CN" and position 1 writes "bo-CN" under the "language" key. For example, tapping the
     * second entry stores "bo-CN", then the resources are updated and the host activity is
     * recreated so every screen reloads its strings.
     */
    private void showLanguageSwitchDialog(){
        List<String> dataList=new ArrayList<>();
        dataList.add(getString(R.string.language_cn_info));
        dataList.add(getString(R.string.language_bo_info));

        mSingleOptionDialog = new SingleOptionDialog(context, dataList);
        mSingleOptionDialog.setOnSingleOptionListener(new SingleOptionDialog.SingleOptionDialogListener() {
            @Override
            public void onSingleOptionClick(String item, int position) {
                // Dismissed before recreate so the dialog is not left attached to the activity
                // that recreate replaces.
                mSingleOptionDialog.dismiss();
                if(0==position){
                    PreferencesUtils.putString(context, "language", "zh-CN");
                }else if(1==position){
                    PreferencesUtils.putString(context, "language", "bo-CN");
                }

                LocaleHelper.updateResources(context);
                // Recreating the host activity rebuilds this fragment as well, so setupViews and
                // onResume run again with the new resources.
                getActivity().recreate();
            }
        });
        // The colors are ARGB hex strings: "#fffafafa" is an opaque light gray and "#8a000000" is
        // a partly transparent black.
        mSingleOptionDialog.title(getString(R.string.language_choose_title))
                .titleBgColor(Color.parseColor("#fffafafa"))
                .titleTextColor(Color.parseColor("#8a000000"))
                .layoutAnimation(null)
                .titleGravity(Gravity.CENTER);
        mSingleOptionDialog.show();

    }
    /**
     * The local account is cleared first. LogoutHelper runs only when the server config does not
     * use TQ VoIP. The IM logout and trace stop sit inside a try block, so an exception there is
     * logged and the remaining teardown still runs.
     */
    private void logout() {
        UserRepository.clearLocalAccount();
        if(ServerConfigManager.getServerConfig().useTqVoip()){

        }else{
            LogoutHelper.logout();
        }
        try {
            if (ServerConfigManager.getServerConfig().isUseIM()) {
                TQimManager.logout();
            }
            CommonTraceManager.getInstance().stopTrace();
        } catch (Exception e) {
            TQLogUtils.e(e);
        }
        // These three calls run on every logout, whatever the config flags say.
        TQimSDK.getInstance().logout();
        CommonTraceManager.getInstance().stopLocationService();
        VoipSDKInitManager.destroyVoIP();

        Intent homeIntent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back cannot
        // return to a logged-in screen.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        // Push handling is shut down only after the login screen has been requested.
        MsgPushManager.getInstance().onDestroy();
    }

    /**
     * Skips the work when the fragment has no activity or the activity is finishing, because the
     * cache directory comes from the activity and the result would go to a screen that is leaving.
     */
    private void calculateCacheSize() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Observable.just(1) only starts the chain; the value is ignored, and map measures the
        // directory on the io thread. Errors are swallowed, so the previous size text stays.
        Disposable disposable = Observable.just(1).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer integer) throws Exception {
                long totalCacheSize = getInnerCacheSize(activity.getCacheDir());
                String result = FileUtils.getFormatSize(totalCacheSize);
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String totalCacheSize) throws Exception {
                mTvCacheSize.setText(totalCacheSize);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
        // Registers the subscription with the base fragment, together with the one from
        // clearCache.
        addDiyDisposable(disposable);
    }

    private void clearCache() {
        // The loading dialog is cancelled on both success and error, so a failed delete does not
        // leave it on screen.
        showLoadingDialog(getString(R.string.common_wait_info));
        Disposable disposable = Observable.just(1).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                // Deletion runs on the io thread using the activity captured at emission time.
                FileUtils.deleteInnerCache(getActivity());
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                cancelLoadingDialog();
                showToast(getString(R.string.clear_cache_info_suc));
                // Recomputes the size after a successful delete so the row shows the new value;
                // after an error no toast is shown and the size is not refreshed.
                calculateCacheSize();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                cancelLoadingDialog();
            }
        });
        addDiyDisposable(disposable);
    }

    // Counts only the direct entries that belong to known caches or downloaded media/apk files.
    private long getInnerCacheSize(File dir) {
        // A null path, a non-directory, or a directory whose listing fails each give 0.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        // Each entry is tested by substring anywhere in its full path, and the first matching rule
        // adds it once; entries that match no rule are ignored. For example,
        // cacheDir/image_manager_disk_cache is counted whole through FileUtils.getFileSize, and a
        // file named a.jpg.tmp also counts because its path contains ".jpg".
        for (File file : files) {
            if (file.getPath().contains("volley")) {
                dirSize += FileUtils.getFileSize(file);
            } else if (file.getPath().contains("image_manager_disk_cache")) {
                dirSize += FileUtils.getFileSize(file);
            } else if (file.getPath().contains(".apk")) {
                dirSize += FileUtils.getFileSize(file);
            } else if (file.getPath().contains(".jpg")) {
                dirSize += FileUtils.getFileSize(file);
            } else if (file.getPath().contains(".png")) {
                dirSize += FileUtils.getFileSize(file);
            } else if (file.getPath().contains(".gif")) {
                dirSize += FileUtils.getFileSize(file);
            }
        }
        return dirSize;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so changes made in UserInfoActivity or by clearing the cache show
        // when the user returns; super.onResume is called after both refreshes start.
        displayUserInfo();
        calculateCacheSize();
        super.onResume();
    }
}
