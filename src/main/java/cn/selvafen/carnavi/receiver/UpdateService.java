/*
 * Downloads an APK from the downurl extra into the app's external Downloads folder as
 * app_name.apk, showing progress in a custom notification. onStartCommand posts the notification
 * and runs download on a new thread. Progress and the final result are posted back to the main
 * looper through mHandler, where the shared RemoteViews and builder are changed and notify is
 * called again. finishDownload lets the user dismiss the notification, attaches an install intent
 * on success, and stops the service. A second start while a download runs replaces these shared
 * fields.
 */
package cn.selvafen.carnavi.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import cn.selvafen.carnavi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本 APK，通知栏显示进度，下载完成后点击通知安装
 */
public class UpdateService extends Service {
    /**
     * One fixed id, so each notify call replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    private Notification.Builder mBuilder;
    private RemoteViews mViews;
    /**
     * Bound to the main looper, so runnables posted from the download thread update views and the
     * notification on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String appName = intent.getStringExtra("app_name");
        final String downurl = intent.getStringExtra("downurl");
        // app_name names the file, for example "app" gives app.apk; an existing file of that name
        // is overwritten.
        final File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName + ".apk");
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mViews = new RemoteViews(getPackageName(), R.layout.notification_item);
        mViews.setTextViewText(R.id.notificationTitle, appName + getString(R.string.update_in));
        // setOngoing keeps the user from swiping the notification away while the download runs.
        mBuilder = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContent(mViews).setOngoing(true);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // download blocks on network and disk, which is why it runs on this thread; ok is
                // final so the posted runnable can read it.
                final boolean ok = download(downurl, apk);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishDownload(ok, apk);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean download(String downurl, File apk) {
        Response response = null;
        try {
            // execute is synchronous, which suits the worker thread; each download builds its own
            // OkHttpClient.
            response = new OkHttpClient().newCall(new Request.Builder().url(downurl).build()).execute();
            // A non-2xx status returns false before the output file is opened.
            if (!response.isSuccessful()) {
                return false;
            }
            // contentLength is -1 when the server sends no length, and the total > 0 check below
            // then skips progress instead of dividing by zero or a negative.
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Multiplying before dividing keeps the precision: done 4096 of total 8192
                        // gives 409600 / 8192 = 50. The long values keep done * 100 from
                        // overflowing on large files.
                        showProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                // Closes the file even when a read fails midway; the exception still reaches the
                // catch below, so the result is false.
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the response closes its body's stream too.
            if (response != null) {
                response.close();
            }
        }
    }

    private void showProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper; it changes the shared RemoteViews and then calls notify
                // again so the new percentage shows.
                mViews.setProgressBar(R.id.notificationProgress, 100, progress, false);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        });
    }

    private void finishDownload(boolean ok, File apk) {
        // Once finished, the notification can be swiped away and clears itself when tapped.
        mBuilder.setOngoing(false).setAutoCancel(true);
        if (ok) {
            mViews.setTextViewText(R.id.notificationTitle, getString(R.string.update_complete));
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
            // install intent's data.
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            mViews.setTextViewText(R.id.notificationTitle, getString(R.string.update_error));
        }
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        // The service stops only here, after the final notify, so it stays running for the whole
        // download.
        stopSelf();
    }
}
