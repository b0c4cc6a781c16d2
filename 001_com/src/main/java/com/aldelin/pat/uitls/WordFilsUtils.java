package com.aldelin.pat.uitls;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.aldelin.pat.App;

import java.io.File;

/**
 * Intents that open a downloaded office file in an app that views it, through the app's
 * FileProvider.
 */
public class WordFilsUtils {

    public static Intent getWordFileIntent(String path) {
        return view(path, "application/msword");
    }

    public static Intent getPdfFileIntent(String path) {
        return view(path, "application/pdf");
    }

    public static Intent getPptFileIntent(String path) {
        return view(path, "application/vnd.ms-powerpoint");
    }

    private static Intent view(String path, String type) {
        Uri uri = FileProvider.getUriForFile(App.get(), "com.aldelin.pat.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        return intent;
    }
}
