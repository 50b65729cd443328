/*
 * Downloads a new APK and installs it. progressDialog shows the popup on the UI thread, wires its
 * buttons, then starts a worker thread that streams the file to storage. The worker never touches
 * views. Progress, the installer launch and failure messages are all posted back through
 * runOnUiThread. The popup and the cancel flag are the only state the two threads share. A
 * cancelled download deletes its file and ends quietly.
 */
package com.evrera.uaandroid.updateApp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.util.LoadingDialog;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK with a progress popup (LoadingDialog) on a worker thread, then starts the installer for it.
 */
public class UpdateApk2 {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Assigned on the UI thread before the worker starts, so every later UI post from the worker
     * finds it set.
     */
    private LoadingDialog mDialog;
    /**
     * Written by the cancel button on the UI thread and read by the worker between chunks;
     * volatile makes the change visible to the worker.
     */
    private volatile boolean mCancelled;

    public UpdateApk2() {
    }

    public void progressDialog(final Activity activity, final String apkUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog = new LoadingDialog(activity);
                try {
                    // If showing the popup fails, the failure is logged and the download still
                    // starts.
                    mDialog.show(activity.getWindow().getDecorView());
                } catch (RuntimeException e) {
                    MLogUtil.e("更新进度框显示失败: " + e);
                }
                // Each button is wired only if the dialog exposes it; with no cancel button, a
                // download can't be stopped.
                if (mDialog.cancel != null) {
                    mDialog.cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCancelled = true;
                            mDialog.dismiss();
                        }
                    });
                }
                if (mDialog.ok != null) {
                    // Hides the popup; the download goes on and the installer still opens.
                    mDialog.ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                }
                // Network work can't run on the UI thread, so the download gets its own named
                // thread, started only after the dialog is ready.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(activity, apkUrl);
                    }
                }, "UpdateApk2").start();
            }
        });
    }

    private void download(final Activity activity, String apkUrl) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        File file = null;
        try {
            // Any exception from here on, including a bad URL or missing storage, ends in the
            // catch below.
            file = new File(downloadDir(activity), fileName(apkUrl));
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            // Allows 15 seconds to connect and 30 seconds between reads before timing out.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Any status other than 200, such as a redirect or 404, is treated as a failure: the
            // file is deleted and "download failed" is shown.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length; progress is then never shown, but the
            // download still completes.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The flag is checked after each read, so the chunk already read when cancel is
                // seen is never written.
                if (mCancelled) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Worked example: 3,145,728 bytes done of 10,485,760 gives 30. Only changes in
                    // the whole percent are posted, so at most 101 UI updates happen however small
                    // the chunks are.
                    int percent = (int) (done * 100 / total);
                    if (percent != shown) {
                        shown = percent;
                        postProgress(activity, percent);
                    }
                }
            }
            // Closed before the installer opens so the file is complete on disk. It is set to null
            // so the finally block doesn't close it again.
            out.close();
            out = null;
            if (mCancelled) {
                // A cancelled download leaves no partial APK behind and shows no failure message.
                file.delete();
                return;
            }
            postInstall(activity, file);
        } catch (Exception e) {
            MLogUtil.e("下载更新失败: " + e);
            if (file != null) {
                file.delete();
            }
            postFailure(activity);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The app's FILE_TEMP folder when it can be written, else the app's external files folder.
     */
    private static File downloadDir(Context context) throws IOException {
        if (MyApplication.FILE_TEMP != null) {
            File dir = new File(MyApplication.FILE_TEMP);
            // FILE_TEMP is used only if it exists or can be created and is writable; otherwise the
            // app's external files folder is used.
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return dir;
            }
        }
        File dir = context.getExternalFilesDir(null);
        // A null folder means shared storage isn't available. That is raised as an IOException so
        // the download fails with a toast.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            throw new IOException("no external storage");
        }
        return dir;
    }

    private static String fileName(String apkUrl) {
        // The query isn't part of the path, so ".../app-v2.apk?t=1" gives "app-v2.apk", while
        // ".../download?id=3" gives "update.apk".
        String name = Uri.parse(apkUrl).getLastPathSegment();
        return name != null && name.endsWith(".apk") ? name : "update.apk";
    }

    private void postProgress(Activity activity, final int percent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed progress update is logged only, so a dismissed or broken popup
                    // never stops the download.
                    mDialog.update(percent);
                } catch (RuntimeException e) {
                    MLogUtil.e("更新进度失败: " + e);
                }
            }
        });
    }

    private void postInstall(final Activity activity, final File file) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
                // NEW_TASK lets the installer start even if this activity is finishing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showShort("无法打开安装程序");
                }
            }
        });
    }

    private void postFailure(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
                ToastUtil.showShort("下载失败");
            }
        });
    }

    /**
     * Errors on close are ignored because the outcome has already been decided by then.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
