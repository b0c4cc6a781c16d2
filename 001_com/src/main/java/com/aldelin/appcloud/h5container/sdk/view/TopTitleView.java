/*
 * A custom title bar that inflates its own layout and combines a status-bar spacer, a title bar
 * with a back button, a title text and an optional right icon. The constructor sets the spacer to
 * the system status bar height and applies a default visibility. Callers then toggle parts with
 * the setSubVisibility overloads and color them with the color setters. Clicks on the back area
 * and the right icon are routed by view id to an optional ClickTitleListener.
 */
package com.aldelin.appcloud.h5container.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.h5container.R;

public class TopTitleView extends LinearLayout implements View.OnClickListener {
	TextView mTitle;
	View mStatusBar;
	View mTitleBar;
	ImageView iv_back;
	ImageView iv_right;
	View mBack;
	private ClickTitleListener mClickTitleListener;

	public TopTitleView(Context context) {
		this(context, null);
	}
	
	public TopTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attaches the inflated layout to this view, so initView can look the children up with
		// findViewById.
		LayoutInflater.from(context).inflate(R.layout.view_top_title, this, true);

		initView(context);
		// Default state: spacer hidden, title bar shown, back hidden, title shown, and the right
		// icon hidden through the four-argument overload.
		setSubVisibility(false, true, false,
				true);
	}


	private void initView(Context context){
		mStatusBar = findViewById(R.id.view_status_bar);
		mTitleBar = findViewById(R.id.rl_title_bar);
		mBack = findViewById(R.id.fl_back);
		mBack.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.tv_title);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_right.setOnClickListener(this);

		//设置状态栏高度
		ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
		// Sizes the spacer to the system status bar so content placed under it lines up with the
		// top of the screen.
		layoutParams.height = getStatusBarHeight(context);
		mStatusBar.setLayoutParams(layoutParams);
}

	// 获取状态栏高度
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the platform dimen by name; if no id is found the result stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	public void setTitle(int resId) {
		mTitle.setText(resId);
	}
	
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	
	public String getTitleText() {
		return mTitle.getText().toString();
	}
	
	public void setLeftPic(int resId) {
		iv_back.setImageResource(resId);
	}
	public void setRightPic(int resId) {
		iv_right.setImageResource(resId);
	}
	
	public void setSubVisibility(boolean needShowStatusBar, boolean needShowTitleBar, boolean needShowBack, boolean needShowTitle){
		// Same as the five-argument version with the right icon hidden.
		setSubVisibility(needShowStatusBar, needShowTitleBar, needShowBack, needShowTitle, false);
	}

	public void setSubVisibility(boolean needShowStatusBar, boolean needShowTitleBar, boolean needShowBack, boolean needShowTitle, boolean needShowPicRight){
		setStatusBarVisibility(needShowStatusBar);
		setTitleBarVisibility(needShowTitleBar);
		mBack.setVisibility(needShowBack ? VISIBLE : GONE);
		mTitle.setVisibility(needShowTitle ? VISIBLE : GONE);
		iv_right.setVisibility(needShowPicRight ? VISIBLE : GONE);
	}

	/**
	 * The activity and needShowStatusBar arguments are not used, so the status bar spacer keeps
	 * its current visibility.
	 */
	public void setSubVisibility(Activity activity, boolean needShowStatusBar, boolean needShowTitleBar, boolean needShowBack, boolean needShowTitle, boolean needShowPicRight){
		setTitleBarVisibility(needShowTitleBar);
		mBack.setVisibility(needShowBack ? VISIBLE : GONE);
		mTitle.setVisibility(needShowTitle ? VISIBLE : GONE);
		iv_right.setVisibility(needShowPicRight ? VISIBLE : GONE);
	}

	public void setStatusBarVisibility(boolean needShow){
		if(needShow){
			// The spacer is shown only on API 19 and above; on older versions it stays GONE even
			// when requested.
			if(Build.VERSION.SDK_INT >= 19){
				mStatusBar.setVisibility(View.VISIBLE);
			}else{
				mStatusBar.setVisibility(View.GONE);
			}
		}else{
			mStatusBar.setVisibility(View.GONE);
		}
	}
	
	public void setTitleBarVisibility(boolean needShow){
		mTitleBar.setVisibility(needShow ? VISIBLE : GONE);
	}
	
	public void setStatusBarColor(int color){
		mStatusBar.setBackgroundColor(color);
	}

	public void setClickTitleListener(ClickTitleListener clickTitleListener) {
		this.mClickTitleListener = clickTitleListener;
	}

	public void setTitleColor(String mc) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, e.g.
		// "#FF0000" works but "red1" does not.
		mTitle.setTextColor(Color.parseColor(mc));
	}
	public void setBackgroundColor(String mc) {
		// Colors the spacer and the title bar only; the system status bar is left as it is.
		mStatusBar.setBackgroundColor(Color.parseColor(mc));
		mTitleBar.setBackgroundColor(Color.parseColor(mc));
	}

	public void setBackgroundColor(Activity activity, String mc) {
		mStatusBar.setBackgroundColor(Color.parseColor(mc));
		mTitleBar.setBackgroundColor(Color.parseColor(mc));
		// Also colors the window's status bar through the Activity overload below.
		setStatusBarColor(activity,Color.parseColor(mc));
	}

	public interface ClickTitleListener{
		void onClickBack();
		void onClickPicRight();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fl_back){
			// Clicks are ignored until a listener is set.
			if (mClickTitleListener != null)
				mClickTitleListener.onClickBack();
		}else if (v.getId() == R.id.iv_right){
			if (mClickTitleListener != null)
				mClickTitleListener.onClickPicRight();
		}
	}

	public void setStatusBarColor(Activity activity,int color) {
		// Before API 21 nothing happens; from 21 the translucent flag is cleared and the
		// bar-background flag added, which setStatusBarColor needs to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	public int getBackButtonVisibility(){
		// Returns View.VISIBLE or View.GONE as set by the setters here.
		return mBack.getVisibility();
	}

	public void setBackButtonVisibility(boolean needShowBack){
		mBack.setVisibility(needShowBack ? VISIBLE : GONE);
	}
}
