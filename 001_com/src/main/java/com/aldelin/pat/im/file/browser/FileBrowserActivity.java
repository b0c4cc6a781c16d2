package com.aldelin.pat.im.file.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldelin.pat.R;
import com.aldelin.tqim.sdk.common.adapter.TAdapterDelegate;
import com.aldelin.tqim.sdk.common.adapter.TViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the device storage folder by folder; a tapped file is handed back to the caller as
 * EXTRA_DATA_PATH.
 */
public class FileBrowserActivity extends AppCompatActivity implements TAdapterDelegate {
    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    private final List<FileBrowserAdapter.FileManagerItem> items = new ArrayList<>();
    private FileBrowserAdapter adapter;
    private TextView pathView;
    private File root;
    private File current;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_file_browser_activity);
        setTitle(R.string.im_file_browser_title);
        pathView = findViewById(R.id.file_browser_path);
        ListView listView = findViewById(R.id.file_browser_list);
        adapter = new FileBrowserAdapter(this, items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> open(new File(items.get(position).getPath())));
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void open(File file) {
        if (file.isDirectory()) {
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA_PATH, file.getAbsolutePath()));
            finish();
        }
    }

    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        items.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                if (!f.isHidden()) {
                    items.add(new FileBrowserAdapter.FileManagerItem(f.getName(), f.getAbsolutePath()));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        File parent = current == null ? null : current.getParentFile();
        if (parent != null && !current.equals(root)) {
            show(parent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return FileItemViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    /**
     * One row: a folder mark and the file name.
     */
    public static class FileItemViewHolder extends TViewHolder {
        private TextView nameView;

        @Override
        protected int getResId() {
            return R.layout.im_file_browser_item;
        }

        @Override
        protected void inflate() {
            nameView = view.findViewById(R.id.file_browser_item_name);
        }

        @Override
        protected void refresh(Object item) {
            FileBrowserAdapter.FileManagerItem file = (FileBrowserAdapter.FileManagerItem) item;
            nameView.setText(new File(file.getPath()).isDirectory() ? file.getName() + "/" : file.getName());
        }
    }
}
