package com.aldelin.appcloud.h5container.ability.widget.picker.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that walks the folders under a root: mode 1 picks a file, mode 0 picks the folder
 * being shown (its first row). ".." goes up, but not above the root.
 */
public class FilePicker {
    public static final int DIRECTORY = 0;
    public static final int FILE = 1;

    public interface FilePickedListener {
        void onFilePicked(String currentPath);
    }

    private final Activity activity;
    private final int mode;
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String titleText = "";
    private String emptyHint = "";
    private int height = -1;
    private int textColor = Color.BLACK;
    private FilePickedListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    private Dialog dialog;
    private TextView titleView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    private File current;

    public FilePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setEmptyHint(String emptyHint) {
        this.emptyHint = emptyHint;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOnFilePickListener(FilePickedListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        if (dialog == null) {
            build();
        }
        open(new File(rootPath));
        dialog.show();
    }

    private void build() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setTextColor(textColor);
        titleView.setTextSize(18);
        root.addView(titleView);
        emptyView = new TextView(activity);
        emptyView.setTextColor(textColor);
        root.addView(emptyView);
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onItem(adapter.getItem(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.setOnDismissListener(dismissListener);
    }

    private String pickFolderRow() {
        return "[选择此文件夹]";
    }

    private void open(File dir) {
        current = dir;
        titleView.setText(titleText + "\n" + dir.getPath());
        List<String> rows = new ArrayList<>();
        if (mode == DIRECTORY) {
            rows.add(pickFolderRow());
        }
        if (!dir.getAbsolutePath().equals(new File(rootPath).getAbsolutePath())) {
            rows.add("..");
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    rows.add(child.getName() + "/");
                } else if (mode == FILE) {
                    rows.add(child.getName());
                }
            }
        }
        emptyView.setText(children == null || children.length == 0 ? emptyHint : "");
        adapter.clear();
        adapter.addAll(rows);
    }

    private void onItem(String row) {
        if (row.equals(pickFolderRow())) {
            picked(current);
        } else if (row.equals("..")) {
            open(current.getParentFile());
        } else if (row.endsWith("/")) {
            open(new File(current, row.substring(0, row.length() - 1)));
        } else {
            picked(new File(current, row));
        }
    }

    private void picked(File file) {
        if (listener != null) {
            listener.onFilePicked(file.getAbsolutePath());
        }
        dialog.dismiss();
    }
}
