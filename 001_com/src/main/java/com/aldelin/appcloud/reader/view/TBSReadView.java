package com.aldelin.appcloud.reader.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows an office document with the TBS reader inside this layout. displayFile answers false when
 * the reader can't take the file type (for example when the X5 core is not there).
 */
public class TBSReadView extends FrameLayout implements TbsReaderView.ReaderCallback {

    private TbsReaderView readerView;

    public TBSReadView(Context context) {
        this(context, null);
    }

    public TBSReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean displayFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        if (readerView == null) {
            readerView = new TbsReaderView(getContext(), this);
            addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!readerView.preOpen(type, false)) {
            return false;
        }
        File temp = new File(getContext().getCacheDir(), "TbsReaderTemp");
        temp.mkdirs();
        Bundle bundle = new Bundle();
        bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
        bundle.putString(TbsReaderView.KEY_TEMP_PATH, temp.getPath());
        readerView.openFile(bundle);
        return true;
    }

    public void onStopDisplay() {
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
    }
}
