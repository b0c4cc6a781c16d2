/*
 * Shows workbench apps as tabbed pages. onCreate first requests workbench permissions, and only
 * after a successful reply does it query the bench list. Each group in that list becomes a tab and
 * a ModulesPage, and each app in a group becomes a ModuleItem. After every list load, and on each
 * plugin download event from the event bus, the matching item's download state, progress and size
 * are copied onto the adapter data and that row is redrawn. A click opens the item in one of three
 * ways, chosen by its app type. The fragment registers for events in onCreate and unregisters in
 * onDestroy.
 */
package com.aldelin.pat.ui.workbench;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.qihoo360.replugin.RePlugin;
import com.aldelin.android.lib.kernel.rxjava.exception.RxCompatException;
import com.aldelin.appcloud.lib.common.eventbus.EventDispatchManager;
import com.aldelin.hostlib.providers.pojo.Bench;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.lib.modulelist.ModuleListFragment;
import com.aldelin.lib.modulelist.listener.OnItemClickListener;
import com.aldelin.lib.modulelist.moduleconfig.ModuleDataMode;
import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;
import com.aldelin.lib.modulelist.moduleconfig.ModulesPage;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.http.CommonRxCompatObserver;
import com.aldelin.pat.mvp.rx.RxScheduler;
import com.aldelin.pat.replugin.PluginUtils;
import com.aldelin.pat.replugin.UpgradeManager;
import com.aldelin.pat.replugin.callback.PluginDownloadProgressEvent;
import com.aldelin.pat.replugin.callback.PluginWithProgressEntity;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;
import com.aldelin.pat.uitls.AppResourceHelper;
import com.aldelin.pat.user.providers.bll.interactor.user.UserInfoInteractor;
import com.aldelin.pat.user.providers.bll.interactor.workbench.WorkBenchInteractor;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BenchFragment extends ModuleListFragment implements OnItemClickListener {

  private static final String TAG = "BenchFragment";
  /**
   * These app type values are compared with ModuleItem.getAppType() in onItemClickListener to
   * choose how an item opens.
   */
  private static final String NATIVE = "native";
  private static final String PRISM = "prism";
  private static final String LOCAL = "local";
  /**
   * Set to true only after a successful permission reply, and nothing in this class sets it back
   * to false. Once it is true, later refreshes skip the request and go straight to loadList.
   */
  boolean mPermissionSuccess = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setOnItemClickListener(this);
    // The helper returns true for any permission name it is asked about.
    setPermissionAccessHelper(permission -> true);
    setmModuleDataMode(ModuleDataMode.MODE_OTHER);
    loadAllPermissionsIfNeed();
    // Paired with the unregister call in onDestroy.
    EventDispatchManager.instance().register(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // 隐藏一些模块原有的功能，适用于共用module
    if (mCommonEditBtn != null) {
      mCommonEditBtn.setVisibility(View.GONE);
    }

    View spaceView = view.findViewById(R.id.view);
    if (spaceView != null) {
      spaceView.setVisibility(View.GONE);
    }

    View lastUseHeadLayout = view.findViewById(R.id.ll_last_use_head);
    if (lastUseHeadLayout != null) {
      lastUseHeadLayout.setVisibility(View.GONE);
    }

    //隐藏常用应用
    ViewGroup lastUseLayout = view.findViewById(R.id.home_fast_view);
    if (lastUseLayout != null) {
      lastUseLayout.setVisibility(View.GONE);
    }

    // Both color lookups need a Context, so they are skipped when it is null. The indicator and
    // the selected tab text use the theme's primary color, and unselected text uses the gray host
    // color.
    if (getContext() != null) {
      int themeColor = AppResourceHelper.getColorByAttr(getContext(), R.attr.colorPrimary);
      tabLayout.setSelectedTabIndicatorColor(themeColor);//Tab标志颜色
      tabLayout.setTabTextColors(
          ContextCompat.getColor(getContext(), R.color.host_common_text_gray_color), themeColor);
    }
  }

  private void loadAllPermissionsIfNeed() {
    if (mPermissionSuccess) {
      loadList();
      return;
    }
    Observable<List<PermissionInfo>> obs =
        new UserInfoInteractor().requestWorkBenchPermissions();
    obs.compose(RxScheduler.obsIo2Main()).subscribe(
        new CommonRxCompatObserver<List<PermissionInfo>>() {
          @Override
          public void onSubscribeCompat(Disposable d) {
          }

          @Override
          public void onNextCompat(List<PermissionInfo> permissionInfos) {
            // Any successful emission counts, even an empty list.
            mPermissionSuccess = true;
            loadList();
          }

          // The error is only logged and the flag stays false, so the next refreshData call sends
          // the permission request again.
          @Override
          public void onErrorCompat(RxCompatException e) {
            TQLogUtils.e(e);
          }
        });
  }

  /**
   * Fetches the bench and passes it to dealBench. On failure only the message is logged, and the
   * current pages and tabs stay as they are.
   */
  final void loadList() {
    new WorkBenchInteractor().queryWorkBenchList()
                             .compose(RxScheduler.obsIo2Main())
                             .subscribe(
                                 new CommonRxCompatObserver<Bench>() {
                                   @Override
                                   public void onSubscribeCompat(Disposable d) {

                                   }

                                   @Override
                                   public void onNextCompat(Bench bench) {
                                     dealBench(bench);
                                   }

                                   @Override
                                   public void onErrorCompat(RxCompatException e) {
                                     Log.e(TAG, e.getMessage() + "");
                                   }
                                 });
  }

  /**
   * Builds pages in the order the bench gives them. For example, a group "Office" with two apps
   * becomes one tab and one page of two items. Both loops iterate the groups and each group's apps
   * directly, so neither list may be null.
   */
  final void dealBench(Bench bench) {
    List<Bench.GroupsBean> groups = bench.getGroups();
    List<ModulesPage> modulesPageList = new ArrayList<>();
    for (Bench.GroupsBean group : groups) {
      List<ModuleItem> moduleItemList = new ArrayList<>();
      List<Bench.GroupsBean.AppsBean> apps = group.getApps();
      for (Bench.GroupsBean.AppsBean app : apps) {
        ModuleItem config = new ModuleItem();
        config.setTitle(app.getName());
        config.setUri(app.getUrl());
        config.setPermission(app.getPermName()); //原权限
        // TextUtils.isEmpty is true for both null and empty strings, so an app with no image name
        // gets the drawable name "other".
        String drawableName = TextUtils.isEmpty(app.getImage()) ? "other" : app.getImage();
        config.setDrawableName(drawableName);
        //增加字段
        config.setAppType(app.getAppType());
        config.setIndex(app.getIndex());
        // The package name is stored as the page name. Progress updates and plugin launches use it
        // as the plugin key.
        config.setPageName(app.getPackageName());
        moduleItemList.add(config);
      }
      ModulesPage modulesPage = new ModulesPage(group.getGroupName(), moduleItemList);
      modulesPageList.add(modulesPage);
    }
    //刷新模块列表数据
    setmOtherDataList(modulesPageList);
    refreshModuleList(modulesPageList);
    //刷新tabLayout
    if (tabLayout != null) {
      // Old tabs are removed first so that a reload does not add duplicates. New tabs are added in
      // page order.
      tabLayout.removeAllTabs();
      for (ModulesPage page : modulesPageList) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.modulelist_tablayout_tabitem_view);
        View customView = tab.getCustomView();
        if (customView == null) {
          continue;
        }
        TextView textView = customView.findViewById(R.id.tv_title);
        textView.setText(page.getPageTitle());
        tabLayout.addTab(tab);
      }
    }

    // Runs after the adapter holds the new items, so downloads already in progress show their
    // state on the fresh rows.
    notifyPluginDownLoadProgress();
  }

  /**
   * Runs on the main thread because it changes adapter rows. Error sets state -1, download
   * complete sets 4 and install complete sets 5. The checks run in that order, so when several
   * flags are set the last one wins: complete and installed together give 5. If no flag is set,
   * the entity keeps the state given to its constructor.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventPluginDownLoadProgress(PluginDownloadProgressEvent event) {
    PluginWithProgressEntity entity =
        new PluginWithProgressEntity(event.getPackageName(), "", 0, 2);
    entity.setProgress(event.getProgress());
    entity.setSize(event.getSize());
    if (event.isDownloadError()) {
      //下载失败
      entity.setDownloadState(-1);
    }
    if (event.isDownloadComplete()) {
      //下载完成
      entity.setDownloadState(4);
    }
    if (event.isInstallComplete()) {
      //安装完成
      entity.setDownloadState(5);
    }
    notifyPluginDownLoadProgress(entity);
  }

  private void notifyPluginDownLoadProgress() {
    // Replays each plugin that UpgradeManager reports as downloading. A null or empty list changes
    // nothing.
    List<PluginWithProgressEntity> data = UpgradeManager.getDownloadingPlugin();
    if (data != null && !data.isEmpty()) {
      for (PluginWithProgressEntity entity : data) {
        notifyPluginDownLoadProgress(entity);
      }
    }
  }

  /**
   * Searches the adapter data for an item whose page name equals the entity's package name. Items
   * with no page name are skipped. If nothing matches, nothing changes.
   */
  private void notifyPluginDownLoadProgress(PluginWithProgressEntity entity) {
    if (entity == null) {
      return;
    }
    List<ModuleItem> data = recycleAdapter.getData();
    if (data == null) {
      return;
    }
    for (int i = 0; i < data.size(); i++) {
      ModuleItem moduleItem = data.get(i);
      if (moduleItem.getPageName() != null &&
          moduleItem.getPageName().equals(entity.getPackageName())) {
        moduleItem.setPluginDownloadState(entity.getDownloadState());
        moduleItem.setPluginProgress(entity.getProgress());
        moduleItem.setPluginSize(entity.getSize());
        recycleAdapter.notifyItemChanged(i);
        // Stops at the first match, so if a package appears twice only its first row is updated.
        break;
      }
    }
  }

  /**
   * 外部刷新数据的方法
   */
  public void refreshData() {
    // Follows the same path as onCreate, so the permission request is skipped once it has
    // succeeded.
    loadAllPermissionsIfNeed();
  }

  @Override
  public void onItemClickListener(ModuleItem moduleItem) {
    // Native items are launched as plugins unless a download, a finished download or an install is
    // in progress. Prism items open their URI in the web view container. Local items start a
    // RePlugin intent built from the package name and the URI. Any other type does nothing.
    if (NATIVE.equals(moduleItem.getAppType())) {
      if (moduleItem.isDownloading()) { //正在下载中客户不需要操作
        return;
      } else if (moduleItem.isDownloadFinish()) { //下载完成,用户需要点击安装
        return;
      } else if (moduleItem.isInstalling()) {
        return;
      }
      PluginUtils.launchPlugin(getContext(), moduleItem.getPageName(), moduleItem.getUri(), null);
    } else if (PRISM.equals(moduleItem.getAppType())) {
      String url = moduleItem.getUri();
      ContainerWebviewActivity.show(getActivity(), url);
    } else if (LOCAL.equals(moduleItem.getAppType())) {
      RePlugin.startActivity(getContext(),
          RePlugin.createIntent(moduleItem.getPageName(), moduleItem.getUri()));
    }

  }

  @Override
  public void onDestroy() {
    // Unregistering before super.onDestroy stops download events from reaching this fragment after
    // it is destroyed.
    EventDispatchManager.instance().unregister(this);
    super.onDestroy();
  }
}
