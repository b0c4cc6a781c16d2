/*
 * Builds a bottom navigation bar of up to five tabs whose number, titles and icons come from the
 * server config and the user's permissions. Construction runs parseAttributes, which fills the
 * static title and icon arrays, then initializeViews, which inflates the layout, binds those
 * arrays to the first slots and hides the rest. Every click goes through one shared listener that
 * marks the tab selected and, once a listener is set, maps the tab back to a page by comparing
 * titles. selectTabWithType and setMsgNumber also rely on the slot order fixed in parseAttributes:
 * home, workbench, optional message, optional contacts, mine.
 */
package com.aldelin.pat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.hostlib.providers.dal.repository.PermissionRepository;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.calvimex.android.widget.badge.TQBadgeView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
	private View mPlaceholderCenter;
	private ViewGroup mTabCenter;
	private ImageView mIvTabCenterIcon;
	/**
	 * Per-slot views collected in initializeViews; index i in each list is the container, icon and
	 * title of the same slot.
	 */
	private final ArrayList<View> mTabBars = new ArrayList<>(TAB_IDS.length);
	private final ArrayList<ImageView> mTabBarIcons = new ArrayList<>(TAB_IDS.length);
	private final ArrayList<TextView> mTabBarTitles = new ArrayList<>(TAB_IDS.length);
	private View mCurrentTab;
	/**
	 * Slot indexes of the contacts and mine tabs for this bar; -1 means contacts is not shown.
	 */
	private int mContactsIndex = -1;
	/**
	 * Slot of the mine tab, always the last title added, e.g. 2 when only home and workbench come
	 * before it.
	 */
	private int mMineIndex;
	/**
	 * The three id arrays are parallel: entry i of each names the container, icon and title of
	 * slot i in main_bottom_bar.
	 */
	private static final int[] TAB_IDS = new int[] { R.id.ll_tab_1, R.id.ll_tab_2, R.id.ll_tab_3,
			R.id.ll_tab_4,R.id.ll_tab_5 };
	private static final int[] TAB_ICON_IDS = new int[] { R.id.iv_tab_1, R.id.iv_tab_2,
			R.id.iv_tab_3, R.id.iv_tab_4,R.id.iv_tab_5 };
	private static final int[] TAB_TITLE_IDS = new int[] { R.id.tv_tab_1, R.id.tv_tab_2,
			R.id.tv_tab_3, R.id.tv_tab_4,R.id.tv_tab_5 };
	/**
	 * Titles of the visible tabs in slot order. It is static, so every BottomBar shares it and the
	 * last one constructed sets it for all; the click and badge logic match titles against it.
	 */
	private static String[] DEFAULT_TITLES;

	/**
	 * Icons resolved from theme attributes, parallel to DEFAULT_TITLES and shared the same way.
	 */
	private static Drawable[] mDefaultIcons;

	private OnTabSelectListener mTabSelectListener;
	/**
	 * Badges over slot 3 and slot 4 (indexes 2 and 3), driven by setMsgNumber.
	 */
	private TQBadgeView tqBadgeView3;
	private TQBadgeView tqBadgeView4;


	/**
	 * Page types accepted by selectTabWithType; only home, workbench, contacts and mine map to a
	 * slot.
	 */
	public static final  int TYPE_HOME = 0;          //首页
	public static final  int TYPE_WORKBENCH = 1;     //工作台页面
	public static final  int TYPE_CONTACTS = 2;      //通讯录页面
	public static final  int TYPE_MINE = 3;          //我的页面
	public static final  int TYPE_HOME_H5 = 4;       //外链h5
	public static final int TYPE_MESSAGE = 5;    //消息

	/**
	 * Source-retained marker on the type parameters; it carries no checked value range.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface BottomBarTabType{}

	/**
	 * 默认显示方式
	 */
	View.OnClickListener mOnClickDefault = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Selection is exclusive: every slot is cleared before the clicked one is marked.
			for (View tabBar : mTabBars) {
				tabBar.setSelected(false);
			}
			v.setSelected(true);
			// Without a listener only the selected state changes, which is all the click from
			// initTabBarDefault does during construction.
			if (mTabSelectListener == null) {
				return;
			}
			/*
			 * 底部导航bar显示title
			 * */
			String messageTitle = ServerConfigManager.getServerConfig().getBottomNavTitle();
			String homeTitle = getContext().getResources().getString(R.string.bottom_bar_home_info);
			String benchTitle = getContext().getResources().getString(R.string.bottom_bar_bench_info);
			String messageInfoTitle = getContext().getResources().getString(R.string.bottom_bar_message_info);
			String contactsTitle = getContext().getResources().getString(R.string.main_fragment_contacts_title);
			String mainInfoTitle = getContext().getResources().getString(R.string.bottom_bar_main_info);
			// The five titles in fixed page order; a config value replaces an entry only when the
			// list splits into exactly five parts and that part is non-empty, the same rule
			// parseAttributes applies, so these match the titles stored in DEFAULT_TITLES.
			String[] bottomNavStr = {homeTitle,benchTitle,messageInfoTitle,contactsTitle,mainInfoTitle};
			if(!TextUtils.isEmpty(messageTitle)){
				String[] bottomNavTempAry = messageTitle.split(",");
				if (bottomNavTempAry != null &&  bottomNavTempAry.length == 5) {
					for(int i=0;i<bottomNavTempAry.length;i++){
						if(!TextUtils.isEmpty(bottomNavTempAry[i])){
							bottomNavStr[i] = bottomNavTempAry[i];
						}
					}
				}
			}
			// Slots 3 and 4 hold different pages depending on config, so the page is found by
			// matching the slot's title against each candidate page's title.
			switch (v.getId()) {
				case R.id.ll_tab_1:
					mTabSelectListener.onTabHome1Selected();
					break;
				case R.id.ll_tab_2:
					mTabSelectListener.onTabWorkbenchSelected();
					break;
				// E.g. with IM off and no contacts, DEFAULT_TITLES is home, workbench, mine;
				// DEFAULT_TITLES[2] equals bottomNavStr[4] and onTabMineSelected fires. If two
				// page titles are equal, each matching callback fires.
				case R.id.ll_tab_3:
					if (DEFAULT_TITLES.length < 3) {
						break;
					}
					if (bottomNavStr[2].equals(DEFAULT_TITLES[2])) {
						mTabSelectListener.onTabMessageSelected();
					}
					if (bottomNavStr[3].equals(DEFAULT_TITLES[2])) {
						mTabSelectListener.onTabContactsSelected();
					}
					if (bottomNavStr[4].equals(DEFAULT_TITLES[2])) {
						mTabSelectListener.onTabMineSelected();
					}
					break;
				// Slot 4 exists only when message or contacts was added, so it holds contacts when
				// both were added and mine otherwise.
				case R.id.ll_tab_4:
					if (DEFAULT_TITLES.length < 4) {
						break;
					}
					if (bottomNavStr[3].equals(DEFAULT_TITLES[3])) {
						mTabSelectListener.onTabContactsSelected();
					}
					if (bottomNavStr[4].equals(DEFAULT_TITLES[3])) {
						mTabSelectListener.onTabMineSelected();
					}
					break;
				// Slot 5 is shown only when all five titles are present, and then it is always
				// mine.
				case R.id.ll_tab_5:
					mTabSelectListener.onTabMineSelected();
					break;
			}
		}
	};

	public BottomBar(Context context) {
		super(context);
		init(context, null);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * parseAttributes must run first, because initializeViews reads the titles and icons it
	 * stores.
	 */
	private void init(Context context, AttributeSet attrs) {
		parseAttributes(context, attrs);
		initializeViews();
	}



	/**
	 * The attrs argument is not read. The tab list is built from config and permissions: home and
	 * workbench, then message and contacts when IM is on and the matching permission is held, or
	 * only contacts when IM is off and the config asks for it, then mine. Each title uses the
	 * config entry only if the comma list has exactly five parts and that part is non-empty, else
	 * the string resource.
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		ServerConfigInfo serverConfig = ServerConfigManager.getServerConfig();
		String[] titleAry = null;
		if (serverConfig != null) {
			titleAry = serverConfig.getBottomNavTitle().split(",");
		}
		List<String> titleList = new ArrayList<>();
		List<Integer> drawList = new ArrayList<>();
		titleList.add(titleAry == null ? getContext().getResources().getString(R.string.bottom_bar_home_info) :
				titleAry.length != 5 ? getContext().getResources().getString(R.string.bottom_bar_home_info) :
					TextUtils.isEmpty(titleAry[0]) ? getContext().getResources().getString(R.string.bottom_bar_home_info) : titleAry[0]);
		titleList.add(titleAry == null ? getContext().getResources().getString(R.string.bottom_bar_bench_info) :
				titleAry.length != 5 ? getContext().getResources().getString(R.string.bottom_bar_bench_info) :
					TextUtils.isEmpty(titleAry[1]) ? getContext().getResources().getString(R.string.bottom_bar_bench_info) : titleAry[1]);
		drawList.add(R.attr.bottomBar_homeDrawable);
		drawList.add(R.attr.bottomBar_workbenchDrawable);
		if(serverConfig != null && serverConfig.isUseIM()){
			boolean addressBook = PermissionRepository.getInstance().hasPermission("ROOT_PERMISSION", "mobile-addressBook");
			boolean news = PermissionRepository.getInstance().hasPermission("ROOT_PERMISSION", "mobile-news");
			if(news){
				titleList.add(titleAry == null ? getContext().getResources().getString(R.string.bottom_bar_message_info) :
						titleAry.length != 5 ? getContext().getResources().getString(R.string.bottom_bar_message_info) :
							TextUtils.isEmpty(titleAry[2]) ? getContext().getResources().getString(R.string.bottom_bar_message_info) : titleAry[2]);
				drawList.add(R.attr.bottomBar_imDrawable);
			}
			if(addressBook){
				titleList.add(titleAry == null ? getContext().getResources().getString(R.string.main_fragment_contacts_title) :
						titleAry.length != 5 ? getContext().getResources().getString(R.string.main_fragment_contacts_title) :
							TextUtils.isEmpty(titleAry[3]) ? getContext().getResources().getString(R.string.main_fragment_contacts_title) : titleAry[3]);
				drawList.add(R.attr.bottomBar_contactsDrawable);
				// Taken right after the add, so it is the slot just filled: 3 when message
				// precedes contacts, else 2.
				mContactsIndex = titleList.size() - 1;
			}
		}else if(serverConfig != null && serverConfig.isShowBottomContacts()){
			titleList.add(titleAry == null ? getContext().getResources().getString(R.string.main_fragment_contacts_title) :
					titleAry.length != 5 ? getContext().getResources().getString(R.string.main_fragment_contacts_title) :
						TextUtils.isEmpty(titleAry[3]) ? getContext().getResources().getString(R.string.main_fragment_contacts_title) : titleAry[3]);
			drawList.add(R.attr.bottomBar_contactsDrawable);
			mContactsIndex = titleList.size() - 1;
		}
		titleList.add(titleAry == null ? getContext().getResources().getString(R.string.bottom_bar_main_info) :
				titleAry.length != 5 ? getContext().getResources().getString(R.string.bottom_bar_main_info) :
					TextUtils.isEmpty(titleAry[4]) ? getContext().getResources().getString(R.string.bottom_bar_main_info) : titleAry[4]);
		drawList.add(R.attr.bottomBar_mineDrawable);
		mMineIndex = titleList.size() - 1;
		// Icon attributes were appended in step with the titles, so both arrays share slot order.
		DEFAULT_TITLES = titleList.toArray(new String[]{});
		int[] bottomBarAttrs = new int[drawList.size()];
		for(int i=0; i<drawList.size(); i++){
			bottomBarAttrs[i] = drawList.get(i);
		}
		mDefaultIcons = new Drawable[DEFAULT_TITLES.length];
		// Resolves each attribute against the current theme; the TypedArray is recycled in finally
		// so it is released even if reading fails.
		TypedArray ta = context.getTheme().obtainStyledAttributes(bottomBarAttrs);
		try {
			for (int i = 0; i < bottomBarAttrs.length; i++) {
				mDefaultIcons[i] = ta.getDrawable(i);
			}
		} finally {
			ta.recycle();
		}
	}

	private void initializeViews() {
		setOrientation(LinearLayout.VERTICAL);
		// Inflates into this layout, so rootView is this BottomBar itself.
		View rootView = inflate(getContext(), R.layout.main_bottom_bar, this);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layoutParams);
		mTabCenter = (ViewGroup) rootView.findViewById(R.id.rl_tab_center);
		mIvTabCenterIcon = (ImageView) rootView.findViewById(R.id.iv_tab_center);
		tqBadgeView3 = (TQBadgeView) rootView.findViewById(R.id.bv_tab_3);
		tqBadgeView4 = (TQBadgeView) rootView.findViewById(R.id.bv_tab_4);
		// Collects all five slots regardless of how many titles exist; unused ones are hidden
		// later in initTabBarDefault.
		for (int i = 0; i < TAB_IDS.length; ++i) {
			final View tabBar = rootView.findViewById(TAB_IDS[i]);
			mTabBars.add(tabBar);
			final ImageView tabBarIcon = (ImageView) rootView.findViewById(TAB_ICON_IDS[i]);
			mTabBarIcons.add(tabBarIcon);
			final TextView tabBarTitle = (TextView) rootView.findViewById(TAB_TITLE_IDS[i]);
			mTabBarTitles.add(tabBarTitle);
		}
		mPlaceholderCenter = findViewById(R.id.v_placeholder_center);
		mPlaceholderCenter.setVisibility(GONE);

		// The center tab and its placeholder stay hidden in this bar.
		mTabCenter.setVisibility(GONE);
		mPlaceholderCenter.setVisibility(GONE);

		initTabBarDefault();
	}

	/**
	 * Setting a listener reports the home page at once, matching the slot selected at
	 * construction; passing null just clears it.
	 */
	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mTabSelectListener = listener;
		if (mTabSelectListener == null) {
			return;
		}
		mTabSelectListener.onTabHome1Selected();
	}

	/**
	 * 选择BottomBarTab
	 */
	public void selectTabWithType(@BottomBarTabType int type){
		View tabView = findTabWithType(type);
		if(tabView == null){
			return;
		}
		// Goes through the click listener, so the selection state and the callback both update.
		tabView.performClick();
	}

	/**
	 * Slot positions depend on config: contacts and mine use the slots recorded in parseAttributes.
	 * Types without a mapping return null, so selectTabWithType does nothing for them.
	 */
	private View findTabWithType(@BottomBarTabType int type){
		if (type == TYPE_HOME) {
			return mTabBars.get(0);
		}
		if (type == TYPE_WORKBENCH) {
			return mTabBars.get(1);
		}
		if (type == TYPE_CONTACTS) {
			return mContactsIndex < 0 ? null : mTabBars.get(mContactsIndex);
		}
		if (type == TYPE_MINE) {
			return mTabBars.get(mMineIndex);
		}
		return null;
	}


	private void initTabBarDefault() {
		// Binds titles, icons and the click handler to the first count slots; e.g. three titles
		// fill slots 1 to 3 and hide slots 4 and 5.
		final int count = Math.min(DEFAULT_TITLES.length, mTabBars.size());
		for (int i = 0; i < count; i++) {
			mTabBarTitles.get(i).setText(DEFAULT_TITLES[i]);
			mTabBarIcons.get(i).setImageDrawable(mDefaultIcons[i]);
			mTabBars.get(i).setOnClickListener(mOnClickDefault);
		}
		for (int i = count; i < mTabBars.size(); i++) {
			mTabBars.get(i).setVisibility(GONE);
		}
		// Selects home; at construction no listener is set yet, so no callback fires.
		mTabBars.get(0).performClick();
	}

	/**
	 * 设置消息的数量
	 */
	public void setMsgNumber(int number){
		// Finds the slot whose title equals the message title and updates the badge over it; zero
		// or a negative number hides the badge, and the count is still passed to it. The config
		// entry at position 2 is taken whenever the list has five parts, even if it is empty.
		for (int i = 0; i < DEFAULT_TITLES.length; i++) {
			/*
			 * 底部导航bar显示title
			 * */
			String messageTitle = ServerConfigManager.getServerConfig().getBottomNavTitle();
			String msgTitle = getContext().getResources().getString(R.string.bottom_bar_message_info);
			if (!TextUtils.isEmpty(messageTitle)) {
				String[] bottomNavStr = messageTitle.split(",");
				if (bottomNavStr != null && bottomNavStr.length == 5) {
					msgTitle = bottomNavStr[2];
				}
			}
			if (msgTitle.equals(DEFAULT_TITLES[i])) {
				// Message, when present, sits at slot 3 right after home and workbench; slot 4
				// matches only if its title equals the message title.
				if (i == 2){
					if (number <= 0) {
						tqBadgeView3.setVisibility(GONE);
					} else {
						tqBadgeView3.setVisibility(VISIBLE);
					}
					tqBadgeView3.setBadgeNumber(number);
				}else if (i == 3){
					if (number <= 0) {
						tqBadgeView4.setVisibility(GONE);
					} else {
						tqBadgeView4.setVisibility(VISIBLE);
					}
					tqBadgeView4.setBadgeNumber(number);
				}
			}
		}
	}

	/**
	 * Page callbacks invoked from the click handler and, for home, from setOnTabSelectListener.
	 */
	public interface OnTabSelectListener {
		void onTabHome1Selected();

		void onTabContactsSelected();

		void onTabWorkbenchSelected();

		void onTabHome2Selected();

		void onTabMineSelected();

		void onTabMessageSelected();
	}
}
