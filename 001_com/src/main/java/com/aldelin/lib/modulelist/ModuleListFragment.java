package com.aldelin.lib.modulelist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.tabs.TabLayout;
import com.aldelin.lib.modulelist.listener.OnItemClickListener;
import com.aldelin.lib.modulelist.listener.PermissionAccessHelper;
import com.aldelin.lib.modulelist.moduleconfig.ModuleDataMode;
import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;
import com.aldelin.lib.modulelist.moduleconfig.ModulesPage;
import com.aldelin.lib.modulelist.moduleconfig.ModulesReader;
import com.aldelin.lib.modulelist.utils.Sp;
import com.aldelin.lib.modulelist.widget.FullGridLayoutManager;
import com.aldelin.lib.modulelist.widget.StickLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows every module item in one grid, grouped by page, with one tab per page and a "last used"
 * row above. Tab selection and scroll position follow each other both ways. The click listener,
 * permission helper, data mode and other-data list are read only when the view is created, so set
 * them before the fragment is attached.
 */
public class ModuleListFragment extends Fragment {
    private RecyclerView recyclerView;          //功能列表控件
    private StickLayout scrollView;                //滚动控件
    protected TabLayout tabLayout;                    //TabLayout控件
    private int space = 5;
    private String selectedTitle = "";          //标记选中的Title
    /**
     * 0 means not measured yet. It is filled in on the first scroll event and then kept.
     */
    private int scrollViewTop;              //用来标记 scrollView.top的值
    /**
     * 0 means not measured yet. It is read from the TabLayout on first use.
     */
    private int tablayoutHeight = 0;        //用来标记  tablayoutHeight的值
    protected LinearLayout mCommonlyUsedIconList;//常用标签视图
    protected LinearLayout mCommonEditBtn;//自定义按钮视图
    protected RecycleViewAdapter recycleAdapter;     //全部功能列表adapter
    OnItemClickListener onItemClickListener;
    protected ModuleDataMode mModuleDataMode = ModuleDataMode.MODE_XML;
    protected List<ModulesPage> mOtherDataList;//其他方式配置的数据列表
    PermissionAccessHelper permissionAccessHelper;//拦截全部的item 然后判断权限

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modulelist_fragment_modulelist, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initView, because getLastUseModules reads through Sp.
        Sp.init(getActivity());//初始化SP操作（用来存储常用功能的）
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_module_list);
        // With change animations off, notifyItemChanged for badge or progress updates rebinds the
        // row in place instead of cross-fading it.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The pages are read once here. Later changes to the mode, list or permission helper do
        // not reach this view, except through refreshModuleList.
        List<ModulesPage> data = getModulesPages();
        initView(view, data);
    }

    private void initView(View view, final List<ModulesPage> data) {
        mCommonlyUsedIconList = (LinearLayout) view.findViewById(R.id.ll_coommon_list);
        mCommonEditBtn = (LinearLayout) view.findViewById(R.id.ll_common_edit);
        // Must come before setLastUseAdapter below and before any scroll event, since both use
        // recycleAdapter.
        initRecyclerView(data);
        RecyclerView recyclerViewLastUse = (RecyclerView) view.findViewById(R.id.recyclerView_lase_use);
        RecycleViewAdapter lastUseAdapter = new RecycleViewAdapter(getContext(), getLastUseModules(), false);
        lastUseAdapter.setOnItemClickListener(onItemClickListener);
        recyclerViewLastUse.setAdapter(lastUseAdapter);
        FullGridLayoutManager commonGridLayoutManager = new FullGridLayoutManager(getActivity(), space);
        recyclerViewLastUse.setLayoutManager(commonGridLayoutManager);
        recycleAdapter.setLastUseAdapter(lastUseAdapter);//把“最近使用”的adapter与之关联，同时当Item点击了之后，“最近使用”列表刷新

        scrollView = (StickLayout) view.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new StickLayout.OnScrollChangeListener() {  //滑动监听
            @Override
            public void onScrollChange(StickLayout v, View see, int pos, int x, int y, int ox, int oy) {

                // onTabSelected sets this flag before it scrolls, so the scroll it causes does not
                // pick a tab again from the scroll position. Exactly one event is skipped.
                if (isSelecte) {//点击tab的事件，执行完当前方法。
                    isSelecte = false;
                    return;
                }
                int[] location = new int[2];
                // Window y of the StickLayout. It is cached once, so a later shift of the layout
                // is not picked up.
                if (scrollViewTop == 0) {//获取scrollView.top的值
                    v.getLocationInWindow(location);
                    scrollViewTop = location[1];
                }

                if (tablayoutHeight == 0) {//获取tablayoutHeight的值
                    tablayoutHeight = tabLayout.getMeasuredHeight();
                }

                // Boundary line in window coordinates. For example, top 200 and tab height 100
                // give 300. A header whose top is at or above 300 counts as scrolled past.
                int header = scrollViewTop + tablayoutHeight;
                int index = 0;  //tab选中的position
                String title = null;
                // Headers are checked in page order. The last one already past the boundary
                // decides the tab, and the loop stops at the first header still below it. The
                // adapter position is used as the child index, which holds only while every item
                // is a laid-out child of the RecyclerView.
                for (int i = 0; i < recycleAdapter.headerViewPositionList.size(); i++) {
                    int pos2 = recycleAdapter.headerViewPositionList.get(i);
                    View headerView = recyclerView.getChildAt(pos2);
                    headerView.getLocationInWindow(location);
                    if (location[1] > header) {  //location[1]：h的top
                        break;
                    }
                    title = recycleAdapter.getData().get(pos2).getTitle();
                    index = i;
                }
                // select() fires onTabSelected, which sets isSelecte, so the scroll event after a
                // scroll-driven tab change is skipped. Comparing titles keeps this from happening
                // on every scroll event.
                if (title != null && !title.equals(selectedTitle)) {
                    selectedTitle = title;
                    TabLayout.Tab tabAt = tabLayout.getTabAt(index);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                }
            }
        });
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // One tab per page, in the same order as the adapter headers, so tab position i matches
        // headerViewPositionList.get(i).
        for (ModulesPage p : data) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(p.getPageTitle());
            tabLayout.addTab(tab);
        }
        tabLayout.setOnClickListener(new View.OnClickListener() {//点击TAB的动作
            @Override
            public void onClick(View v) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab p) {
                // Set before scrolling so the scroll listener ignores the scroll event caused
                // below.
                isSelecte = true;
                View v = p.getCustomView();
                if (v != null) {
                    TextView textView = (TextView) v.findViewById(R.id.tv_title);
                    // A tab selected by scrolling already has its title in selectedTitle, so it
                    // causes no second scroll.
                    if (!textView.getText().equals(selectedTitle)) {
                        // Header position + 1 is the first module item of that page. Its top is
                        // used as the scroll target.
                        View headView = recyclerView.getChildAt(recycleAdapter.headerViewPositionList.get(p.getPosition()) + 1);
                        if (headView != null) {
                            int top = headView.getTop();
                            if (tablayoutHeight == 0) {
                                tablayoutHeight = tabLayout.getMeasuredHeight();
                            }
                            selectedTitle = textView.getText().toString();
                            // Example: list top 400, item top 1200, tab height 100 gives
                            // scrollTo(0, 1400). The item then sits two tab heights below the top
                            // of the scroll view.
                            scrollView.scrollTo(0, recyclerView.getTop() + top - tablayoutHeight * 2);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab p) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab p) {

            }
        });

    }

    private void initRecyclerView(List<ModulesPage> data) {
        recycleAdapter = new RecycleViewAdapter(getContext(), data);
        recycleAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(recycleAdapter);
        // Four columns. Header rows (view type 1) span all four, so each page title gets a row of
        // its own.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recycleAdapter.getItemViewType(position) == 1) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        //禁用滑动事件
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 获取最近使用的功能列表
     *
     * @return
     */
    private List<ModulesPage> getLastUseModules() {
        // Holds at most one page. It stays empty when nothing is stored, and then the last-use row
        // shows nothing.
        List<ModulesPage> lastUses = new ArrayList<>();
        List<ModuleItem> moduleItems = Sp.getLastUse();
        if (moduleItems != null && moduleItems.size() > 0) {
            ModulesPage page = new ModulesPage(getString(R.string.modulelist_last_use), moduleItems);
            lastUses.add(page);
        }
        //将没有访问权限的item删除
        if (permissionAccessHelper != null) {
            for (ModulesPage modulesPage : lastUses) {
                List<ModuleItem> moduleItems1 = modulesPage.getModuleItems();
                // Iterating backwards lets remove(j) run without shifting the items still to be
                // checked. The permission is a comma list: "a,b" becomes ["a","b"]. Items with an
                // empty permission are always kept.
                for (int j = moduleItems1.size() - 1; j >= 0; j--) {
                    ModuleItem moduleItem = moduleItems1.get(j);
                    if (!TextUtils.isEmpty(moduleItem.getPermission())) {
                        String[] acPermissions = moduleItem.getPermission().split(",");
                        if (!permissionAccessHelper.accessPermission(acPermissions)) {//没有访问
                            moduleItems1.remove(j);
                        }
                    }
                }
            }
        }
        //第一个是最近使用
        if (0 != lastUses.size()) {
            Sp.refreshData(lastUses.get(0).getModuleItems());
        }
        return lastUses;
    }


    /**
     * 获取所有的功能列表，按照页面返回 List<ModulesPage> 的结构，<br/>
     * 去掉没有访问权限的功能和空的页面。
     *
     */
    private List<ModulesPage> getModulesPages() {
        List<ModulesPage> mList = new ArrayList<>();
        if (mModuleDataMode == ModuleDataMode.MODE_XML) {
            // XML mode reads the "modulelist_config" resource. MODE_OTHER uses the list from
            // setmOtherDataList. Any other mode leaves the list empty.
            mList = ModulesReader.readMap(getContext(), "modulelist_config", "ModulesPage");
        } else if (mModuleDataMode == ModuleDataMode.MODE_OTHER) {
            mList = getModuleListFromOther();
        }
        //判断权限
        if (permissionAccessHelper != null) {
            for (ModulesPage modulesPage : mList) {
                List<ModuleItem> moduleItems1 = modulesPage.getModuleItems();
                // Same backward removal as in getLastUseModules, applied to every page.
                for (int j = moduleItems1.size() - 1; j >= 0; j--) {
                    ModuleItem moduleItem = moduleItems1.get(j);
                    if (!TextUtils.isEmpty(moduleItem.getPermission())) {
                        String[] acPermissions = moduleItem.getPermission().split(",");
                        if (!permissionAccessHelper.accessPermission(acPermissions)) {//没有访问
                            moduleItems1.remove(j);
                        }
                    }
                }
            }
        }
        // Pages with no items left, including those emptied by the permission filter, are dropped
        // so they get no tab and no header. Iterator.remove avoids a
        // ConcurrentModificationException.
        Iterator<ModulesPage> mIteratorModulesPage = mList.iterator();
        while (mIteratorModulesPage.hasNext()) {
            ModulesPage mPage = mIteratorModulesPage.next();
            if (mPage.getModuleItems().size() <= 0) {
                mIteratorModulesPage.remove();
            }
        }

        return mList;
    }

    /**
     * 选择数据方式为 MODE_OTHER，需要自己实现 ModulesPage 数据服务的获取
     *
     * @return
     */
    private List<ModulesPage> getModuleListFromOther() {
        // When a list was set, that same list object is returned, so pages removed in
        // getModulesPages are also removed from the caller's list.
        return mOtherDataList == null ? new ArrayList<ModulesPage>() : mOtherDataList;
    }

    /**
     * mModuleDataMode 数据方式为 MODE_OTHER，需要自己实现 ModulesPage 数据服务的获取
     */
    public void setmOtherDataList(List<ModulesPage> pList) {
        this.mOtherDataList = pList;
    }

    /**
     * 设置数据获取方式
     */
    public void setmModuleDataMode(ModuleDataMode pMode) {
        mModuleDataMode = pMode;
    }

    //设置自定义视图显示 gone
    public void setCommonView(boolean pIsVisible) {
        // Only valid after onViewCreated; before that mCommonEditBtn is null.
        mCommonEditBtn.setVisibility(pIsVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * 刷新功能列表并滚动到顶部
     */
    public void refreshModuleList(List<ModulesPage> pList) {
        // pList reaches the adapter as given. It gets no permission filtering and no empty-page
        // removal, and the tabs stay as built in initView. pList must not be null.
        recycleAdapter.refreshData(pList);
        scrollView.scrollTo(0, 0);
    }
    /**
     * -1 is passed to the badge's setBadgeNumber, which QBadgeView draws as a dot without a
     * number. Only the first row with a matching title is changed.
     */
    public void setRedPoint(String title) {
        // Before the view exists there is no adapter, and the call is ignored.
        if(recycleAdapter==null){
            return;
        }
        if (recycleAdapter.getData() == null) {
            return;
        }
        for (int i = 0; i < recycleAdapter.getData().size(); i++) {
            if (recycleAdapter.getData().get(i).getTitle().equals(title)) {
                recycleAdapter.getData().get(i).setMsgCount(-1);
                recycleAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * Only the first row with a matching title gets the count. onClick later sets it back to 0.
     */
    public void setUnReadCount(String title,int unReadCount) {
        if(recycleAdapter==null){
        return;
        }
        if (recycleAdapter.getData() == null) {
            return;
        }


        for (int i = 0; i < recycleAdapter.getData().size(); i++) {
            if (recycleAdapter.getData().get(i).getTitle().equals(title)) {
                recycleAdapter.getData().get(i).setMsgCount(unReadCount);
                recycleAdapter.notifyItemChanged(i);
                break;
            }
        }
    }


    /**
     * <br/>
     * 功    能：重置<br/><br/>
     */
    public void reset() {
        // Selecting tab 0 fires onTabSelected, which may scroll. Scrolling to 0 afterwards keeps
        // the top as the final position. Only valid once the view exists.
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
        scrollView.scrollTo(0, 0);
    }

    /**
     * 加载点击的item , 需要Activity处理点击事件，使用前调用
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * @param permissionAccessHelper 用于过滤没有访问权限的功能
     */
    public void setPermissionAccessHelper(PermissionAccessHelper permissionAccessHelper) {
        this.permissionAccessHelper = permissionAccessHelper;
    }

    /**
     * @param onItemClickListener
     * @return
     */
    public static ModuleListFragment create(OnItemClickListener onItemClickListener, PermissionAccessHelper permissionAccessHelper) {
        // The data mode stays MODE_XML.
        ModuleListFragment f = new ModuleListFragment();
        f.setOnItemClickListener(onItemClickListener);
        f.setPermissionAccessHelper(permissionAccessHelper);
        return f;
    }

    /**
     * @param onItemClickListener
     * @param pMode               数据获取方式
     * @param pList               数据
     * @return
     */
    public static ModuleListFragment create(OnItemClickListener onItemClickListener, ModuleDataMode pMode, List<ModulesPage> pList, PermissionAccessHelper helper) {
        // pList is used only when pMode is MODE_OTHER.
        ModuleListFragment f = new ModuleListFragment();
        f.setOnItemClickListener(onItemClickListener);
        f.setmModuleDataMode(pMode);
        f.setmOtherDataList(pList);
        f.setPermissionAccessHelper(helper);
        return f;
    }

    /**
     * Set by onTabSelected and cleared by the scroll listener, which skips the one event that
     * finds it set.
     */
    private boolean isSelecte = false;
}
