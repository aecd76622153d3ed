/*
 * Checks for a new app version and carries out the update. queryVersion posts to
 * Config.VersionHOST and stores the reply's fields. It shows the update dialog when the server
 * version differs from the installed versionName. Accepting opens a progress dialog and copies the
 * APK on a background thread to a fixed sdcard path. A main-thread Handler then shows the
 * percentage and installs the file when the stream ends. Refusing a forced update clears login
 * flags and closes all activities.
 */
package app.dkd.com.dikuaidi.users.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.base.BackallActivity;
import app.dkd.com.dikuaidi.base.BaseApplication;
import app.dkd.com.dikuaidi.common.Config;

import com.brinozo.vnCommon.okHttpUtils.OkHttpUtils;
import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class  SearchVersion {

    /**
     * Used for package info, for both dialogs and for starting the installer.
     */
    Context context;

    public SearchVersion(Context con) {
        context = con;

    }

    /**
     * Returns versionName, not versionCode, and "" if the package lookup fails.
     */
    public String getVersionCode() {
        String verCode = "";
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verCode;
    }

    /**
     * Filled by queryVersion's reply and read later by showdialog, the dialog buttons and the
     * download thread.
     */
    String status, version, description, reslut, url_str;
    boolean isForcibly;

    public void queryVersion( ) {

        // No parameters are sent; the reply alone decides whether a dialog appears.
        OkHttpUtils.post()
                .url(Config.VersionHOST)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("vvv", "查询版本号失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("vvv", "查询版本号结果" + response);
                        JSONTokener jsonTokener = new JSONTokener(response);
                        try {
                            JSONObject object = new JSONObject(jsonTokener);
                            status = object.getString("status");
                            version = object.getString("version");
                            url_str = object.getString("url");
                            description = object.getString("description");
                            // Any missing key makes a get call throw, which sends control to the
                            // catch instead of the dialog.
                            isForcibly = object.getBoolean("isForcibly");
                            Log.i("vvv", "当前版本信息" + getVersionCode());
                            // Any difference prompts, including an older server version, e.g.
                            // installed 1.2.0 and server 1.1.9.
                            if (!version.equals(getVersionCode())) {//版本不同检测
                                showdialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // A malformed reply constructs a SimultaneouslyDialog with the context
                            // instead of showing the update dialog.
                            new SimultaneouslyDialog(context);
                        }
                    }
                });
    }

    private Dialog noticeDialog;

    public void showdialog() {
        // show() is called before window.setContentView because an AlertDialog installs its own
        // layout when first shown, which would replace one set earlier.
        noticeDialog = new AlertDialog.Builder(context).create();

        noticeDialog.show();
        noticeDialog.setCanceledOnTouchOutside(false);
        Window window = noticeDialog.getWindow();

        window.setContentView(R.layout.dialog_version);

        TextView update_text = (TextView) window.findViewById(R.id.update_text);
        TextView current_version = (TextView) window.findViewById(R.id.current_version);
        Button btn_refuse = (Button) window.findViewById(R.id.btn_refuse);
        Button btn_accept = (Button) window.findViewById(R.id.btn_accept);

        // The server separates lines with "|", e.g. "Fix A|Fix B" is shown on two lines.
        update_text.setText((description).replace("|", "\r\n"));
        current_version.setText((getVersionCode()));
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
                showDownloadDialog();
            }
        });
        btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update, declining clears the same login flags as
                // EquipmemntMismatch's back key and closes every activity through
                // BackallActivity.stopAll.
                if (isForcibly) {//强制退出检测

                    noticeDialog.dismiss();
                    BaseApplication.APP_logion_state = false;
                    BaseApplication.isFirstUse = false;
                    BackallActivity.stopAll();

                } else {
                    noticeDialog.dismiss();
                }

            }
        });

    }

    private Dialog downloadDialog;
    /**
     * installApk reads this path while the download thread writes to a literal with the same
     * value, so the two must be kept equal.
     */
    private static final String saveFileName = "/sdcard/Dikuaidi/Dikuaidi.apk";
    private static final String savePath = "/sdcard/Dikuaidi/";
    private ProgressBar mProgress;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int REQUEST_Read_Write_Contacts = 1;

    /**
     * Percent of the content length, written by the download thread and read by the Handler on the
     * main thread.
     */
    private int progress;
    private Thread downLoadThread;
    /**
     * Set by the stop button to end the copy loop after its current chunk.
     */
    private boolean interceptFlag = false;
    private TextView textpecent;

    /**
     * As in showdialog, show() comes before setContentView; the download starts as soon as the
     * dialog is built.
     */
    private void showDownloadDialog() {
        downloadDialog = new AlertDialog.Builder(context).create();
        downloadDialog.show();
        downloadDialog.setCanceledOnTouchOutside(false);
        Window window = downloadDialog.getWindow();
        window.setContentView(R.layout.progress);

        textpecent = (TextView) window.findViewById(R.id.pecent);
        mProgress = (ProgressBar) window.findViewById(R.id.progress);

        Button stop_btn = (Button) window.findViewById(R.id.stop_btn);
        stop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop dismisses and raises the flag; the loop exits after its current write
                // without sending DOWN_OVER, so the partial file is not installed.
                downloadDialog.dismiss();
                interceptFlag = true;
            }
        });
        downloadApk();
    }

    /**
     * Runs on downLoadThread; all UI work goes to mHandler as empty messages.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(url_str);

                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Used only for the percentage, e.g. 524288 bytes read of 2097152 gives 25.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates only the last directory, so /sdcard must already exist.
                    file.mkdir();
                }
                String apkFile = "/sdcard/Dikuaidi/Dikuaidi.apk";
                File ApkFile = new File(apkFile);
                fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte buf[] = new byte[1024];

                // Each pass reads up to 1024 bytes and posts a progress update; at end of stream
                // read returns -1, DOWN_OVER is sent and nothing more is written.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);

                // Closed here on the normal path; the finally block closes them again on every
                // path, including after an exception.
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    };

    /**
     * Swallows a close failure so the remaining resources in the finally block still get closed;
     * null means the resource was never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread that writes to the same file.
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing SearchVersion,
     * normally the main thread, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    textpecent.setText(String.valueOf(progress));
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // The dialog is dismissed before the installer starts.
                    downloadDialog.dismiss();
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
