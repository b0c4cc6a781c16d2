/*
 * Adapts a data list to TAdapter, passing the context, items and delegate straight to the base
 * class. FileManagerItem holds a display name and a path that are fixed at construction.
 */
package com.aldelin.pat.im.file.browser;

import android.content.Context;

import com.aldelin.tqim.sdk.common.adapter.TAdapter;
import com.aldelin.tqim.sdk.common.adapter.TAdapterDelegate;

import java.util.List;

public class FileBrowserAdapter extends TAdapter {
	
	
	public FileBrowserAdapter(Context mContext, List<?> datas, TAdapterDelegate mDelegate) {
		super(mContext, datas, mDelegate);
	}

	public static class FileManagerItem {
		private String name;

		private String path;

		public FileManagerItem(String name, String path) {
			this.name = name;
			this.path = path;
		}

		public String getName() {
			
			return name;
		}

		public String getPath() {
			
			return path;
		}
	}
}
