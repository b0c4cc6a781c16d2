/*
 * Loads the dynamic workbench app list from the cloud host and trims it to what the current user
 * may open. queryWorkBenchList fetches the Bench with the workbench app key. In a map step it
 * replaces a missing group list, drops apps failing the permission check and drops groups left
 * empty. It then saves the result under the server area type and the current user id before
 * emitting it.
 */
package com.aldelin.pat.user.providers.bll.interactor.workbench;

import com.aldelin.android.lib.kernel.network.retrofit.support.Api;
import com.aldelin.android.mvp.BaseInteractor;
import com.aldelin.hostlib.providers.dal.repository.PermissionRepository;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.Bench;
import com.aldelin.pat.App;
import com.aldelin.pat.common.API;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.user.providers.dal.http.WorkBenchApi;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 工作台 - Interactor
 */
public class WorkBenchInteractor extends BaseInteractor {

    @Api
    private WorkBenchApi workBenchApi;

    public WorkBenchInteractor() {
    }

    public void setWorkBenchApi(WorkBenchApi workBenchApi) {
        this.workBenchApi = workBenchApi;
    }


    /**
     * 获取动态工作台app信息列表
     */
    public Observable<Bench> queryWorkBenchList() {
        String url = API.getCloudHostUrl() + "/api/light-app-web/web/appcloud/api/workbench/app/list";
        Observable<Bench> benchListe = workBenchApi.queryWorkBenchList(url, API.getWorkBenchAppKey());
        return benchListe.map((bench) -> {
            if (bench.getGroups() == null) {
                bench.setGroups(new ArrayList<Bench.GroupsBean>());
            }
            List<Bench.GroupsBean> groups = bench.getGroups();
            // Explicit iterators let groups and apps be removed mid-loop without a
            // ConcurrentModificationException.
            Iterator<Bench.GroupsBean> gitor = groups.iterator();
            while (gitor.hasNext()) {
                List<Bench.GroupsBean.AppsBean> apps = gitor.next().getApps();
                if (apps == null) {
                    // The empty substitute is not set on the group; the group is removed below
                    // because it has no apps.
                    apps = new ArrayList<>();
                }
                Iterator<Bench.GroupsBean.AppsBean> aitor = apps.iterator();
                while (aitor.hasNext()) {
                    Bench.GroupsBean.AppsBean appsBean = aitor.next();
                    // Apps with a null or blank permission name bypass the check and are kept; for
                    // example "  " trims to "" and is skipped.
                    if (appsBean.getPermName() == null) {
                        continue;
                    }
                    if ("".equalsIgnoreCase(appsBean.getPermName().trim())) {
                        continue;
                    }

                    // Only apps whose permission name the repository does not grant under
                    // ROOT_PERMISSION are removed.
                    if (!PermissionRepository.getInstance().hasPermission("ROOT_PERMISSION", appsBean.getPermName())) {
                        aitor.remove();
                    }
                }

                if (apps.isEmpty()) {
                    gitor.remove();
                }
            }

            //保存工作台数据
            int areaType = ServerConfigManager.getServerConfig().getAreaType();

            String userId = String.valueOf(UserRepository.getUserInfo().getId());
            UserRepository.saveWorkbench(App.get(), bench, areaType, userId);

            return bench;
        });
    }
}
