/*
 * Turns a pushed PatchUpdateRespVo into an Update and runs the update builder's checker on it. The
 * outcome is posted to the main thread through a DefaultCheckCallback tied to that builder.
 * doAppUpdate returns true when the check ran and false when the builder could not be obtained or
 * the check threw.
 */
package com.aldelin.appcloud.update.sdk.patch.msgpush;

import android.content.Context;

import com.aldelin.appcloud.update.sdk.patch.PatchUpgradeManager;
import com.aldelin.appcloud.update.sdk.patch.model.PatchUpdateRespVo;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.flow.DefaultCheckCallback;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.Utils;

/**
 * 升级处理类
 * 
 */
public class AppUgradeHandler {

	protected static boolean doAppUpdate(final Context ctx,
			final PatchUpdateRespVo vo) {
		UpdateBuilder builder = null;
		try {
			// A failure here returns false before onCheckStart, so the callback sees nothing at
			// all.
			builder = PatchUpgradeManager.getInstance(ctx).getUpdateBuider();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		final DefaultCheckCallback checkCB = new DefaultCheckCallback();
		checkCB.setBuilder(builder);
		// Runs synchronously on the calling thread, before the check. hasUpdate or noUpdate arrive
		// later on the main thread.
		checkCB.onCheckStart();
		final Update update = new Update();
		update.setMd5(vo.getMd5());
		update.setIgnore(vo.isIgnore());
		update.setUpdateContent(vo.getUpdateContent());
		update.setForced(vo.isForced());
		update.setVersionName(vo.getVersionName());
		update.setVersionCode(vo.getVersionCode());
		update.setUpdateUrl(vo.getUpdateUrl());
		try {
			// 检查是否需要升级
			boolean needUpdate = builder.getUpdateChecker().check(update);
			if (needUpdate) {
				sendHasUpdate(checkCB, update);
			} else {
				sendNoUpdate(checkCB);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void sendHasUpdate(final DefaultCheckCallback checkCB,
			final Update update) {
		if (checkCB == null) {
			return;
		}
		// Posting through the main handler runs the callback on the main thread after doAppUpdate
		// has returned.
		Utils.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (checkCB == null) {
					return;
				}
				checkCB.hasUpdate(update);
			}
		});

	}

	private static void sendNoUpdate(final DefaultCheckCallback checkCB) {
		if (checkCB == null) {
			return;
		}
		Utils.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (checkCB == null) {
					return;
				}
				checkCB.noUpdate();
			}
		});
	}
}
