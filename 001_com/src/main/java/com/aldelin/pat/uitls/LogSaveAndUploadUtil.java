/*
 * Keeps a daily append-only text log in the app's internal files directory and uploads it to a
 * storage server on demand. saveContentWithTime writes one timestamped line on an io thread into
 * the file named for today; the first write to a new file puts a device-info line at its top.
 * uploadLog collects up to a week of these files and posts each one as a multipart form. It then
 * turns the result into a toast on the main thread and, on full success, deletes the log files.
 * Files are found by the shared FILE_NAME prefix, so getFileNameByDate and both listFiles filters
 * must agree on it.
 */
package com.aldelin.pat.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.lib.util.DateUtils;
import com.aldelin.lib.util.TQLog;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.http.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogSaveAndUploadUtil {
    /**
     * Prefix shared by file naming and the directory filters; filters match it as a substring, so
     * any file whose name contains it counts as a log file.
     */
    private static final String FILE_NAME = "WBLogFile_";
    /**
     * Upload limit in files and, when exceeded, the number of calendar days (today and the days
     * before it) whose files are sent.
     */
    private static final int MAX_UPLOAD_COUNT = 7;

    /**
     * Only this overload honors the user switch; when the switch is off or was never set, nothing
     * is written. It uses the application context itself.
     */
    public static void saveContentWithTime(String content) {
        if (!getUploadLogSwitchStatus()) {
            return;
        }
        saveContentWithTime(App.get(), content);
    }

    /**
     * Writes whether or not the switch is on. The work runs on an io thread, and the caller gets
     * no result or error; write failures are only printed inside writeFile.
     */
    public static void saveContentWithTime(Context context, String content) {
        Observable.create((emitter) -> {
            // The path is rebuilt on each call, so a line written after midnight lands in the next
            // day's file.
            String allName = getLogFilePath(context) + "/" + getTodayFileName();
            writeFile(allName, DateUtils.getFormatDateTime() + "  " + content);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Reads the boolean from the private preferences file named LoginActivity; a missing key
     * yields false.
     */
    private static boolean getUploadLogSwitchStatus() {
        SharedPreferences mSharedPreferences = App.get().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        boolean switchStatus = mSharedPreferences.getBoolean("upload_log_switch", false);
        return switchStatus;
    }

    /**
     * Appends content plus a newline, encoded as UTF-8; a null content or path writes nothing.
     */
    private static void writeFile(String filePathAndName, String content) {
        if (content == null) {
            return;
        }
        if (filePathAndName != null) {
            String strContent = content + "\n";
            try {
                File file = new File(filePathAndName);
                if (!file.exists()) {
                    // Only the call that actually creates the file writes the header. The
                    // recursive call sees an existing file and just appends, so the header lands
                    // before the caller's line.
                    boolean result = file.createNewFile();
                    if (result) {
                        // a new log file starts with the device info
                        String brand = "设备信息 手机型号: " + Build.MODEL + "  手机厂商: " + Build.BRAND + "  系统版本号: Android " + Build.VERSION.RELEASE;
                        writeFile(filePathAndName, brand);
                    }
                }
                // Append mode keeps earlier lines, including the header just written.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                BufferedWriter bw = new BufferedWriter(outputStreamWriter);
                bw.write(strContent);
                bw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void uploadLog() {
        // Each exit path emits at most one tip string and returns without onComplete; the map
        // below picks the final toast text from that string.
        Observable.create((emitter) -> {
            File[] files = getUploadFiles();
            OkHttpClient okHttpClient = new OkHttpClient();
            boolean success = false;
            if (files == null) {
                emitter.onNext(Utils.getHostContext().getResources().getString(R.string.log_no_data_upload_error_tip));
                return;
            }
            if (files.length == 0) {
                emitter.onNext(Utils.getHostContext().getResources().getString(R.string.log_upload_nodata_tip));
                return;
            }
            // One request per file; the first failure emits its tip and ends the task, leaving
            // later files unsent.
            for (File file : files) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                String fileName = file.getName();
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("file", fileName, fileBody);
                RequestBody requestBody = builder.build();
                try {
                    // Host and author are read from ServerConfigManager for each file.
                    String url = String.format("%s/tqOssManager/putObject?auther=%s", ServerConfigManager.getServerConfig().getOssHost(), ServerConfigManager.getServerConfig().getOssAuthor());
                    if (TextUtils.isEmpty(url)) {
                        emitter.onNext(Utils.getHostContext().getResources().getString(R.string.log_no_config_info_error_tip));
                        return;
                    }
                    Request request = new Request.Builder().url(url).post(requestBody).build();

                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    String responseStr = response.body().string();
                    // A file counts as uploaded when the status is 2xx and the body either
                    // contains the text Result or parses to an HttpResponse whose code is 200.
                    if (response.isSuccessful()) {
                        if (responseStr.contains("Result")) {
                            success = true;
                        } else {
                            HttpResponse httpResponse = GsonUtil.get().fromJson(responseStr, HttpResponse.class);
                            if (httpResponse.getCode() == 200) {
                                success = true;
                            } else {
                                emitter.onNext(Utils.getHostContext().getResources().getString(R.string.log_upload_error_tip));
                                return;
                            }
                        }
                    } else {
                        // On a non-2xx status the raw body is emitted; the map replaces it with
                        // the generic tip because it matches none of the known strings.
                        emitter.onNext(responseStr);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onNext(Utils.getHostContext().getResources().getString(R.string.log_upload_error_tip));
                    return;
                }
            }

            if (!success) {
                return;
            }
            emitter.onNext(Utils.getHostContext().getResources().getString(R.string.log_upload_suc_tip));
        }).map((o) -> {
            String tip = (String) o;
            // On success every file containing the prefix is deleted, including older files left
            // out of the upload when there were more than MAX_UPLOAD_COUNT.
            if (Utils.getHostContext().getResources().getString(R.string.log_upload_suc_tip).equals(tip)) {
                String filePath = getLogFilePath(App.get());
                File dirs = new File(filePath);
                String finalFILE_NAME = FILE_NAME;
                File[] deleteFiles = dirs.listFiles((dir, name) -> {
                    return name.contains(finalFILE_NAME);
                });
                for (File file : deleteFiles) {
                    boolean result = file.delete();
                    if (!result) {
                        continue;
                    }
                    TQLog.d("LogSaveAndUploadUtil", "日志文件删除成功");
                }
            } else if (Utils.getHostContext().getResources().getString(R.string.log_no_data_upload_error_tip).equals(tip)) {

            } else if (Utils.getHostContext().getResources().getString(R.string.log_no_config_info_error_tip).equals(tip)) {

            } else {
                // Every other tip is shown as log_upload_con_tip. That covers the empty-folder
                // tip, the upload error tip and raw server bodies.
                tip = Utils.getHostContext().getResources().getString(R.string.log_upload_con_tip);
            }
            return tip;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe((o) -> {
            ToastUtils.showToast(App.get(), o.toString());
        });

    }


    // with more than MAX_UPLOAD_COUNT log files, only the files of the most recent days are uploaded
    private static File[] getUploadFiles() {
        String filePath = getLogFilePath(App.get());
        File dirs = new File(filePath);
        String finalFILE_NAME = FILE_NAME;
        File[] files = dirs.listFiles((dir, name) -> {
            return name.contains(finalFILE_NAME);
        });
        // Up to seven files are returned as listed, with no date check.
        if (files.length <= MAX_UPLOAD_COUNT) {
            return files;
        } else {
            // Builds the expected names for today and the six days before it, seven names in all.
            // A file is kept if its name contains any of them, so days without a file just yield
            // fewer files.
            List<String> fileNameList = new ArrayList<>();
            Calendar now = Calendar.getInstance();
            for (int i = MAX_UPLOAD_COUNT; i > 0; i--) {
                Date date = now.getTime();
                String fileName = getFileNameByDate(date);
                fileNameList.add(fileName);
                now.add(Calendar.DAY_OF_MONTH, -1);
            }
            files = dirs.listFiles((dir, name) -> {
                Iterator<String> uploadFileNameIterator = fileNameList.iterator();
                while (uploadFileNameIterator.hasNext()) {
                    String uploadFileName = uploadFileNameIterator.next();
                    if (name.contains(uploadFileName)) {
                        return true;
                    }
                }
                return false;
            });
        }
        return files;
    }


    /**
     * Log files live in the app's private internal files directory.
     */
    private static String getLogFilePath(Context context) {
        String filePath = context.getFilesDir().getPath();
        return filePath;
    }


    private static String getTodayFileName() {
        String currentFileName = getFileNameByDate(new Date());
        return currentFileName;
    }

    private static String getFileNameByDate(Date date) {
        String currentDateTime = DateUtils.getYMDFormatDateTime(date);
        // Name is FILE_NAME, then the date as formatted by DateUtils.getYMDFormatDateTime, then
        // .txt; getTodayFileName and the upload filter both build names this way.
        String currentFileName = FILE_NAME + currentDateTime + ".txt";
        return currentFileName;
    }

}
