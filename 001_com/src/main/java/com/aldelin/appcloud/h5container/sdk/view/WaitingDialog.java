/*
 * A waiting dialog with its own style and layout that fills the screen. The constructor keeps the
 * context as an Activity, and onCreate uses it to size the window to the display metrics, then
 * drops the reference.
 */
package com.aldelin.appcloud.h5container.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.aldelin.appcloud.sdk.h5container.R;

public class WaitingDialog extends Dialog {

	Activity activity;
	public WaitingDialog(Context context) {
		super(context, R.style.H5WaitingDialog);
		setContentView(R.layout.tq_waiting_dialog);
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		//获取屏幕尺寸
		activity.getWindowManager().getDefaultDisplay().getMetrics(d);
		//设置宽高为全屏
		lp.width = d.widthPixels;
		lp.height = d.heightPixels;
		//设置属性
		dialogWindow.setAttributes(lp);
		// Only needed for sizing, so the Activity is released once the window has its size.
		activity = null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		super.show();
	}

}
