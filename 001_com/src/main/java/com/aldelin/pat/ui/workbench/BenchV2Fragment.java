/*
 * Shows a workbench of app modules grouped into sections, with a tab strip kept in step with a
 * vertical list of groups. On view setup it shows skeleton placeholders and asks the presenter for
 * the module list. The success callback hides the skeletons, turns each bench group into a
 * ModulesPage of ModuleItems, fills the group adapter and rebuilds one tab per group. Tab clicks
 * and list scrolls drive each other through a shared mode flag so neither echoes back. Plugin
 * download events update the progress of matching items, and a tap on an item opens a native
 * plugin, a web page or a local plugin activity depending on its app type.
 */
package com.aldelin.pat.ui.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.qihoo360.replugin.RePlugin;
import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.appcloud.lib.common.eventbus.EventDispatchManager;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.Bench;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;
import com.aldelin.lib.modulelist.moduleconfig.ModulesPage;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.common.API;
import com.aldelin.pat.mvp.base.BaseFragment;
import com.aldelin.pat.replugin.PluginUtils;
import com.aldelin.pat.replugin.UpgradeManager;
import com.aldelin.pat.replugin.callback.PluginDownloadProgressEvent;
import com.aldelin.pat.replugin.callback.PluginWithProgressEntity;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;
import com.aldelin.pat.uitls.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BenchV2Fragment extends BaseFragment implements WorkbenchContract.IWorkbenchView {
    private static final String TAG = "BenchFragment";
    /**
     * These app-type values are compared with ModuleItem.getAppType in the item click listener to
     * choose how a tapped module is launched; any other type does nothing on click.
     */
    private static final String LOCAL = "local";
    private static final String NATIVE = "native";
    private static final String PRISM = "prism";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData dereferences this presenter, so it has to exist before setupViews runs.
        mWorkBenchPresenter = PresenterFactory.getInstance().create(WorkBenchPresenter.class, this);
        bind(mWorkBenchPresenter);
        // Registration enables onEventPluginDownLoadProgress and is paired with the unregister in
        // onDestroy.
        EventDispatchManager.instance().register(this);
    }

    TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewTab;
    private WorkBenchPresenter mWorkBenchPresenter;
    private SkeletonScreen mSkeletonScreen;
    private SkeletonScreen mSkeletonScreenTab;
    /**
     * Guards showSkeletonScreen and hideSkeletonScreen so repeated calls are no-ops; setupViews
     * sets it to true because it shows both skeletons directly.
     */
    private boolean mIsShowingSkeletonScreen = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.workbench_fragment_workbench;
    }

    @Override
    protected void setupViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (mTabLayout != null) {
            // INVISIBLE keeps the tab strip's space in the layout while it has no tabs; dealBench
            // makes it visible once tabs are built.
            mTabLayout.setVisibility(View.INVISIBLE);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // With change animations off, the notifyItemChanged calls that progress updates send
        // redraw a group row in place instead of cross-fading it.
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        mRecyclerViewTab = (RecyclerView) findViewById(R.id.rv_list_tab);
        if (mRecyclerViewTab != null) {
            mRecyclerViewTab.setVisibility(View.VISIBLE);
        }

        mSkeletonScreenTab = Skeleton.bind(mRecyclerViewTab)
                .load(R.layout.workbench_recycle_item_tab_skeleton)
                .show();
        // The list skeleton is bound with mModuleGroupAdapter (already built by its field
        // initializer), so hiding the skeleton puts this adapter back on the RecyclerView.
        mSkeletonScreen = Skeleton.bind(mRecyclerView)
                .adapter(mModuleGroupAdapter)
                .load(R.layout.workbench_recycle_item_skeleton)
                .show();
        mIsShowingSkeletonScreen = true;

        loadData();

    }

    /**
     * Used only on retry; besides showing both placeholders it hides the empty and error views so
     * the placeholder is the only thing on screen while the request runs.
     */
    private void showSkeletonScreen() {
        if (mIsShowingSkeletonScreen) {
            return;
        }

        mIsShowingSkeletonScreen = true;
        mRecyclerViewTab.setVisibility(View.VISIBLE);
        mSkeletonScreenTab.show();
        mSkeletonScreen.show();
        hideEmptyView();
        hideErrorView();
    }

    /**
     * Called from both the success and the error callback, so rv_list_tab is visible only while a
     * request is outstanding.
     */
    private void hideSkeletonScreen() {
        if (!mIsShowingSkeletonScreen) {
            return;
        }

        mIsShowingSkeletonScreen = false;
        mRecyclerViewTab.setVisibility(View.GONE);
        mSkeletonScreenTab.hide();
        mSkeletonScreen.hide();
    }

    /**
     * The new request reports back through onRequestModuleList or onRequestModuleListError, and
     * both of them hide the skeletons again.
     */
    @Override
    protected void onClickRetry() {
        showSkeletonScreen();
        loadData();

    }

    /**
     * Single entry point for loading, shared by setupViews, retry and refreshData.
     */
    private void loadData() {
        mWorkBenchPresenter.requestModuleList();
    }

    @Override
    public void onRequestModuleList(Bench bench) {
        hideSkeletonScreen();
        dealBench(bench);
    }

    /**
     * The error view appears only when nothing was loaded before; after an earlier success the old
     * groups stay on screen and the error is only logged. Concatenating with "" makes a null
     * message log as "null".
     */
    @Override
    public void onRequestModuleListError(int code, String errorMessage) {
        Log.e(TAG, "" + errorMessage);
        hideSkeletonScreen();
        if (mModuleGroupAdapter.getData().isEmpty()) {
            showErrorView();
        }
    }

    /**
     * Both listeners are detached first because setNewData, removeAllTabs and addTab can fire tab
     * selection and scroll callbacks that would scroll the list or change mTabSelectMode; they are
     * attached again only after the rebuild. bench and its group and app lists must be non-null,
     * since the loops iterate them directly.
     */
    private void dealBench(Bench bench) {
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);

        List<Bench.GroupsBean> groups = bench.getGroups();

        List<ModulesPage> modulesPageList = new ArrayList<>();

        for (Bench.GroupsBean group : groups) {
            List<ModuleItem> moduleItemList = new ArrayList<>();
            for (Bench.GroupsBean.AppsBean app : group.getApps()) {
                ModuleItem config = new ModuleItem();
                config.setTitle(app.getName());
                config.setUri(app.getUrl());
                config.setPermission(app.getPermName());
                // An empty image falls back to the name "other"; ModuleAdapter passes this string
                // straight to Glide, whose error drawable then shows the default icon.
                config.setDrawableName(TextUtils.isEmpty(app.getImage()) ? "other" : app.getImage());
                config.setAppType(app.getAppType());
                config.setIndex(app.getIndex());
                // The package name stored here is both the key that download events are matched
                // against and the plugin name used when launching a native or local module.
                config.setPageName(app.getPackageName());
                moduleItemList.add(config);
            }
            ModulesPage page = new ModulesPage(group.getGroupName(), moduleItemList);
            modulesPageList.add(page);
        }

        // One group row per ModulesPage, in the same order as the tabs built below, so tab i and
        // adapter position i always refer to the same group.
        mModuleGroupAdapter.setNewData(modulesPageList);

        //提供当前指向的Tab位置
        mTabLayout.removeAllTabs();
        for (ModulesPage page : modulesPageList) {
            TabLayout.Tab tab = mTabLayout.newTab();
            String tabName;
            if (page.getPageTitle() == null) {
                tabName = "";
            } else {
                tabName = page.getPageTitle().trim();
            }
            // Example: the trimmed title "Operations Center" has 17 characters and becomes
            // "Operat..."; truncation happens before LocaleHelper.convertLngInfo, so conversion
            // sees the shortened text.
            if (tabName.length() > 6) {
                tabName = tabName.substring(0, 6) + "...";
            }
            tab.setText(LocaleHelper.convertLngInfo(getContext(), tabName));
            mTabLayout.addTab(tab);
        }
        mTabLayout.setVisibility(View.VISIBLE);

        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // The items were just rebuilt and carry no progress from earlier events, so the state of
        // downloads already running is applied again from UpgradeManager.
        notifyPluginDownLoadProgress();

    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly. The flags are checked
     * in order and later ones overwrite earlier ones: error plus complete gives 4, complete plus
     * installed gives 5, and with no flag set the state stays as the constructor left it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPluginDownLoadProgress(PluginDownloadProgressEvent event) {
        PluginWithProgressEntity entity = new PluginWithProgressEntity(event.getPackageName(), "", 0, 2);
        entity.setProgress(event.getProgress());
        entity.setSize(event.getSize());

        if (event.isDownloadError()) {
            entity.setDownloadState(-1);
        }

        if (event.isDownloadComplete()) {
            entity.setDownloadState(4);
        }

        if (event.isInstallComplete()) {
            entity.setDownloadState(5);
        }

        notifyPluginDownLoadProgress(entity);
    }

    private void notifyPluginDownLoadProgress() {
        List<PluginWithProgressEntity> data = UpgradeManager.getDownloadingPlugin();
        // Nothing is downloading: no item needs updating.
        if (data == null || data.isEmpty()) return;
        for (PluginWithProgressEntity entity : data) {
            notifyPluginDownLoadProgress(entity);
        }
    }

    /**
     * Walks every group and, within each group, stops at the first item whose package name
     * matches; the break only leaves the inner loop, so the same package in another group is
     * updated too. notifyItemChanged(i) rebinds the whole group row, whose convert hands the
     * updated items to the inner grid.
     */
    private void notifyPluginDownLoadProgress(PluginWithProgressEntity entity) {
        if (entity == null) return;
        List<ModulesPage> groupData = mModuleGroupAdapter.getData();
        for (int i = 0; i < groupData.size(); i++) {
            ModulesPage moduleGroup = groupData.get(i);
            for (int j = 0; j < moduleGroup.getModuleItems().size(); j++) {
                ModuleItem moduleItem = (ModuleItem) moduleGroup.getModuleItems().get(j);
                String packageName = moduleItem.getPageName();
                if (packageName == null) {
                    continue;
                }

                if (packageName.equals(entity.getPackageName())) {
                    moduleItem.setPluginDownloadState(entity.getDownloadState());
                    moduleItem.setPluginProgress(entity.getProgress());
                    moduleItem.setPluginSize(entity.getSize());
                    mModuleGroupAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Shared by the two listeners to stop them feeding each other: a scroll-driven tab.select sets
     * SCROLL so onTabSelected does not scroll the list back, and a tab click sets CLICK so the
     * next onScrolled skips its tab sync. Each side resets the mode to NONE once it has consumed
     * it.
     */
    int mTabSelectMode = TAB_SELECT_MODE_NONE;
    private static final int TAB_SELECT_MODE_NONE = -1;

    private static final int TAB_SELECT_MODE_SCROLL = 1;

    private static final int TAB_SELECT_MODE_CLICK = 2;

    TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Example: the list scrolls until group 3 is on top; onScrolled sets SCROLL and
            // selects tab 3, and here the mode is reset and the method returns without moving the
            // list.
            if (mTabSelectMode == TAB_SELECT_MODE_SCROLL) {
                mTabSelectMode = TAB_SELECT_MODE_NONE;
                return;
            }

            mTabSelectMode = TAB_SELECT_MODE_CLICK;
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(tab.getPosition(), 0);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The first scroll callback after a tab click is swallowed; otherwise a short group
            // near the end that cannot reach the top would immediately lose its tab to the row
            // that is actually on top.
            if (mTabSelectMode == TAB_SELECT_MODE_CLICK) {
                mTabSelectMode = TAB_SELECT_MODE_NONE;
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int topPosition = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 on an empty list; getTabAt then returns
                // null for that index, and the count check likewise keeps positions beyond the
                // last tab out.
                if (mTabLayout.getSelectedTabPosition() != topPosition
                        && topPosition < mTabLayout.getTabCount()) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(topPosition);
                    if (tab != null) {
                        mTabSelectMode = TAB_SELECT_MODE_SCROLL;
                        tab.select();
                    }
                }
            }

            // A short last group may never become the top row, so reaching the bottom selects the
            // last tab explicitly; reaching the top needs no extra step.
            if (!recyclerView.canScrollVertically(-1)) {
                //滑动到最顶部
            } else if (!recyclerView.canScrollVertically(1)) {
                //滑动到最底部,选中最后一个tab
                TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1);
                if (tab == null) {
                    return;
                }
                mTabSelectMode = TAB_SELECT_MODE_SCROLL;
                tab.select();
            }
        }
    };

    /**
     * Outer adapter: each row shows a group title above a nested grid of that group's modules.
     */
    BaseQuickAdapter<ModulesPage, BaseViewHolder> mModuleGroupAdapter = new BaseQuickAdapter<ModulesPage, BaseViewHolder>(R.layout.workbench_recycle_item_module_group) {

        @Override
        protected void convert(BaseViewHolder holder, ModulesPage item) {
            holder.setText(R.id.tv_title, LocaleHelper.convertLngInfo(mContext, item.getPageTitle()));

            RecyclerView recyclerView = holder.getView(R.id.rv_list);
            ((ModuleAdapter) recyclerView.getAdapter()).setNewData(item.getModuleItems());
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            RecyclerView recyclerView = holder.getView(R.id.rv_list);
            // Four columns, and vertical scrolling is disabled so the nested grid shows all its
            // items and the outer list does all the scrolling.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(gridLayoutManager);
            if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            ModuleAdapter moduleAdapter = new ModuleAdapter();
            // Every inner grid shares this one listener, so lastClickTime is shared too: a tap in
            // any group blocks taps in every group for the delay.
            moduleAdapter.setOnItemClickListener(mOnItemClickListener);
            recyclerView.setAdapter(moduleAdapter);
            return holder;
        }


        /**
         * 两次点击按钮之间的点击间隔不能少于1500毫秒
         */
        public static final int MIN_CLICK_DELAY_TIME = 1500;
        private long lastClickTime = 0;
        BaseQuickAdapter.OnItemClickListener mOnItemClickListener = (adapter, view, position) -> {
            //延时操作，防止用户疯狂点击
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: taps at 10000 ms and 11200 ms are 1200 ms apart, not over 1500, so the
            // second is ignored and lastClickTime stays 10000; a tap at 11600 ms passes. Ignored
            // taps do not extend the window.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;

                String startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                Log.d("test", "点击H5模块，执行预加载操作，开始时间：" + startDate);

                // adapter is the inner ModuleAdapter that was tapped, so position indexes that
                // group's items only.
                final ModuleItem config = (ModuleItem) adapter.getData().get(position);
                if (NATIVE.equals(config.getAppType())) {
                    // A native module that is downloading, finished downloading or installing is
                    // not launched; the tap is consumed and lastClickTime has already been
                    // updated.
                    if (config.isDownloading()) {
                        return;
                    }

                    if (config.isDownloadFinish()) {
                        return;
                    }

                    if (config.isInstalling()) {
                        return;
                    }

                    PluginUtils.launchPlugin(BenchV2Fragment.this.getContext(), config.getPageName(), config.getUri(), null);
                } else if (PRISM.equals(config.getAppType())) {
                    String h5Url = config.getUri();

                    String result;

                    //判断url是否需要添加h5前缀
                    Map<String, Object> params = new HashMap<>();
                    params.put("IS_PLUGIN", false);
                    String title = config.getTitle();
                    if (TextUtils.isEmpty(h5Url)) {
                        params.put("TITLE_STRING", title);
                    } else if (h5Url.contains("http")) {
                        params.put("TITLE_STRING", title);
                    } else if (h5Url.contains("https")) {
                        params.put("TITLE_STRING", title);
                    } else {
                        h5Url = API.getH5ServerHost() + config.getUri();
                    }

                    result = JsonUtils.objectToJson(params);
                    // Placeholder filling runs after the host prefix is added, so it applies to
                    // relative and absolute URLs alike; an empty URL has no "?" and passes through
                    // unchanged.
                    h5Url = handleUrl(h5Url);

                    ContainerWebviewActivity.show(getActivity(), h5Url, false, result);
                } else if (LOCAL.equals(config.getAppType())) {
                    // The module's uri is passed as the activity class argument of
                    // RePlugin.createIntent, with its package name as the plugin name.
                    Intent intent = RePlugin.createIntent(config.getPageName(), config.getUri());
                    RePlugin.startActivity(BenchV2Fragment.this.getContext(), intent);
                }
            }
        };
    };


    /**
     * Static, so it holds no reference to the fragment; it binds title, icon and the plugin
     * progress bar for each module cell.
     */
    static class ModuleAdapter extends BaseQuickAdapter<ModuleItem, BaseViewHolder> {
        ModuleAdapter() {
            super(R.layout.workbench_recycle_item_module);
        }

        @Override
        protected void convert(BaseViewHolder holder, ModuleItem item) {
            holder.setText(R.id.tv_title, LocaleHelper.convertLngInfo(mContext, item.getTitle()));

            ImageView ivIcon = holder.getView(R.id.iv_icon);
            // The drawable name is handed to Glide as the load model; the placeholder and the
            // error image are the same drawable, so "other" or any name Glide cannot resolve shows
            // the default icon.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.modulelist_other).error(R.drawable.modulelist_other);
            Glide.with(mContext).load(item.getDrawableName()).apply(options).into(ivIcon);

            // The progress bar shows only while a plugin is downloading, finished downloading or
            // installing; in every other state it is hidden and no progress is set.
            if (item.isDownloading()) {
            } else if (item.isDownloadFinish()) {
            } else if (item.isInstalling()) {
            } else {
                holder.setVisible(R.id.pb_progress, false);
                return;
            }

            holder.setVisible(R.id.pb_progress, true);
            holder.setProgress(R.id.pb_progress, item.getPluginProgress());
        }
    }

    /**
     * Substrings that handleUrl looks for inside each query parameter to decide which user value
     * fills its %s.
     */
    final String URL_PARAMS_ACCOUNT = "account";
    final String URL_PARAMS_DEPT_ID = "deptId";
    final String URL_PARAMS_DEPT_NO = "deptNo";
    final String URL_PARAMS_USER_ID = "userId";
    final String URL_PARAMS_MOBILE = "mobile";
    final String URL_PARAMS_ORG_ID = "organizationId";
    final String URL_PARAMS_TOKEN = "token";
    final String URL_PARAMS_USERNAME = "userName";
    final String URL_PARAMS_PWD = "password";

    final String handleUrl(String url) {
        if (!url.contains("?")) return url;
        String[] split = url.split("\\?");
        // A URL ending in "?" splits into one element because trailing empty strings are dropped,
        // so it is returned as is.
        if (split.length < 2) {
            return url;
        }
        String params = split[1];
        final User userInfo = UserRepository.getUserInfo();

        if (userInfo != null) {
            List<String> paramsList = new ArrayList<>();
            if (params.contains("&")) {
                String[] p = params.split("&");
                for (String s : p) {
                    paramsList.add(s);
                }
            } else {
                paramsList.add(params);
            }

            String[] paramsFlagsArray = new String[paramsList.size()];
            for (int i = 0; i < paramsList.size(); i++) {
                String paramKey = paramsList.get(i);
                // Parts that lack "=" or "%s" are copied unchanged; only "key=%s"-style parts are
                // candidates for filling.
                if (!paramKey.contains("=")) {
                    paramsFlagsArray[i] = paramKey;
                    continue;
                }
                if (!paramKey.contains("%s")) {
                    paramsFlagsArray[i] = paramKey;
                    continue;
                }

                // Matching is a substring test on the whole part, value included, and the first
                // match in this order wins; for example "accountToken=%s" matches account first
                // and receives the user name, not the token.
                if (paramKey.contains(URL_PARAMS_ACCOUNT)) {
                    // Exactly one argument is supplied, so each matched part must hold a single %s
                    // and no other % sequences, since String.format interprets them all.
                    paramsFlagsArray[i] = String.format(paramKey, userInfo.getUserName());
                    continue;
                }
                if (paramKey.contains(URL_PARAMS_DEPT_ID)) {
                    paramsFlagsArray[i] = String.format(paramKey, userInfo.getFunDepId());
                    continue;
                }
                if (paramKey.contains(URL_PARAMS_DEPT_NO)) {
                    paramsFlagsArray[i] = String.format(paramKey, userInfo.getDepartmentNo());
                    continue;
                }
                if (paramKey.contains(URL_PARAMS_USER_ID)) {
                    paramsFlagsArray[i] = String.format(paramKey, userInfo.getId());
                    continue;
                }
                if (paramKey.contains(URL_PARAMS_MOBILE)) {
                    paramsFlagsArray[i] = String.format(paramKey, userInfo.getMobile());
                    continue;
                }
                if (paramKey.contains(URL_PARAMS_ORG_ID)) {
                    paramsFlagsArray[i] = String.format(paramKey, userInfo.getOrganizationId());
                    continue;
                }
                if (paramKey.contains(URL_PARAMS_TOKEN)) {
                    paramsFlagsArray[i] = String.format(paramKey, UserRepository.getAccessToken());
                    continue;
                }
                if (paramKey.contains(URL_PARAMS_USERNAME)) {
                    paramsFlagsArray[i] = String.format(paramKey, UserRepository.getAccount());
                    continue;
                }
                if (paramKey.contains(URL_PARAMS_PWD)) {
                    paramsFlagsArray[i] = String.format(paramKey, UserRepository.getPassword());
                    continue;
                }
                // A part with %s but no known key keeps its literal placeholder.
                paramsFlagsArray[i] = paramKey;
            }

            String urlWithNoParam = split[0];
            StringBuilder sb = new StringBuilder();
            for (String p : paramsFlagsArray) {
                sb.append(p).append("&");
            }
            // The array always has at least one element, so the builder ends in "&" and cutting
            // the last character drops only that separator.
            String paramsString = sb.substring(0, sb.length() - 1);

            return String.format("%s?%s", urlWithNoParam, paramsString);
        }
        return url;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, matching the registration in onCreate.
        EventDispatchManager.instance().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads without showing skeletons; on success dealBench rebuilds groups and tabs in place,
     * and on failure the current data stays.
     */
    public void refreshData() {
        loadData();
    }

    /**
     * Selecting tab 0 scrolls the list through onTabSelected, but if tab 0 is already selected
     * only the reselect callback fires; the explicit scrollToPosition(0) covers that case. Nothing
     * happens while there are no tabs.
     */
    public void reset() {
        if (mTabLayout.getTabCount() > 0) {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
            mRecyclerView.scrollToPosition(0);
        }
    }
}
