/*
 * Shows a full-screen dialog on creation that offers a factory restore or a cancel. Restore
 * dismisses the dialog and starts a reset or a manual-update screen. It then uploads and deletes
 * the saved error log on an IO thread and messages the handler, which kills the launcher process.
 * Cancel saves a flag, resets the crash time and restarts the launcher. Static clearAllData walks
 * the app data directory and deletes files except a fixed keep list.
 */
package com.ralsadex.cyberui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.tclwidget.TCLAlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.AppUtils;
import com.ralsadex.cyberui.middleware.util.CrashUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.IReportApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class RecoverActivity extends Activity {
    private String TAG = "cyber.RecoverActivity";
    private Context mContext = RecoverActivity.this;
    /**
     * Built in restoreDialog and dismissed by both button listeners.
     */
    TCLAlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        restoreDialog(RecoverActivity.this);
        Log.i("sam-launcher", "restoreDialog.show ");

    }

    private void restoreDialog(final Context context) {
        mDialog = TCLAlertDialog.makeFullDialog(context, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setTitle(context, mDialog, 1,
                getString(R.string.alert_ask), lp);
        mDialog.setContentText(context, context.getString(R.string.restoring));

        mDialog.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.three_button_view, null);
        Button btnLeft = (Button) view.findViewById(R.id.button1);
        final String strLeft = context
                .getString(R.string.restoring_dialog_restore_factory);
        btnLeft.setText(strLeft);
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        if (btnLeft != null) {
            btnLeft.setClickable(true);
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // If the update app package is installed, the RestoreFactory action is
                    // started; otherwise the manual-update action is started with ACTIONTYPE 1 and
                    // CLEAR_TOP.
                    if (AppUtils.isInstall(context,
                            "com.ralsadex.versionUpdateApp")) {
                        Intent intent = new Intent(
                                "android.tcl.RestoreFactory");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent restoreFactory = new Intent(
                                "android.tcl.mtk.MaualUpdate");
                        restoreFactory.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        restoreFactory.putExtra("ACTIONTYPE", 1);
                        context.startActivity(restoreFactory);
                    }

                    // Reads the saved error log, uploads it, deletes it, and only then messages
                    // the handler that kills the process. If any step throws, the error is logged
                    // and the handler is still messaged.
                    ThreadUtils.post2IoThreadPool(new NamedRunnable("RecoverA") {
                        @Override
                        protected void execute() {
                            try {
                                String data = readFileByLines(
                                        getCacheDir().getPath()
                                                + RecoverActivity.ERROR_FILE);
                                Log.i("sam-launcher", "data:" + data);
                                CA.of(IReportApi.class)
                                        .getReportProxyApi().uploadError(data);
                                deleteErrorFile();
                                handler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                Log.e(TAG, "upload error log failed", e);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                    // Runs as soon as the upload task is posted and does not wait for it.
                    CrashUtil.saveCrashTime(0);
                }
            });
        }
        // The center button is hidden, so the three-button layout shows only restore and cancel.
        Button btnCenter = (Button) view.findViewById(R.id.button_center);
        btnCenter.setVisibility(View.GONE);
        Button btnRight = (Button) view.findViewById(R.id.button2);
        final String strRight = context
                .getString(R.string.restoring_dialog_restore_cancel);
        btnRight.setText(strRight);
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        if (btnRight != null) {
            btnRight.setClickable(true);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag and the crash time are saved before the restart call, so they are
                    // stored before the process is killed.
                    LauncherApp.saveFlagShowRestorDialog();
                    LauncherApp.getInstance().saveCrashTime(0);
                    mDialog.dismiss();
                    LauncherApp.getInstance()
                            .kill_launcher_process_and_start();
                }
            });
        }

        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
                10000, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setCustomButtonView(view, lay);

        mDialog.show();
    }

    /**
     * Created as the activity is built on the main thread, so it is bound to the main looper; any
     * message kills the launcher process.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LauncherApp.getInstance().kill_launcher_process();
        }
    };

    public static void clearAllData() {
        // Calls the two-argument form with zeros.
        clearAllData(0, 0);
    }

    public static void clearAllData(int phone_version, int sp_version) {
        try {
            // Deletion starts at the fixed app data path; exceptions are printed and swallowed, so
            // the caller cannot tell whether deletion was partial.
            deleteFile(new File("/data/data/com.ralsadex.cyberui/"));
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Files named in the keep list stay and other files are deleted; kept directories are skipped
     * whole, and other directories are searched recursively but never removed themselves.
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            // File.getName() holds no separator, so lastIndexOf("/") is -1 and substring(0) gives
            // the whole name.
            String filetname = file.getName().substring(
                    file.getName().lastIndexOf("/") + 1);

            if (file.isFile()) {
                if ("conf.xml".equals(filetname)
                        || "cacheerror.txt".equals(filetname)
                        || "sp_sys_version.xml".equals(filetname)
                        || "template_info.xml".equals(filetname)
                        || "histabshowflag.xml".equals(filetname)
                        || "powerintroduction.xml".equals(filetname)
                        || "statusbarintroduction.xml".equals(filetname)
                        || "DW_IncorrectSignatureAPP.xml".equals(filetname)) {
                    return;
                } else {
                    Log.d("RecoverActivity", "delete: " + filetname);
                    FileUtils.deleteFile(file);
                }
            } else {
                if (file.isDirectory()) {
                    if ("apks".equals(filetname)
                            || "databases".equals(filetname)
                            || "lib".equals(filetname)
                            || "downloadwindow".equals(filetname)) {
                        return;
                    } else {
                        File[] files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            deleteFile(files[i]);
                        }
                    }
                }
            }
        } else {
            Log.d("RecoverActivity", "delete file not exist: " + file.getPath());
            return;
        }
    }

    /**
     * Appended to the cache path with no separator. For example, /data/data/com.ralsadex.cyberui/cache
     * + error.txt gives /data/data/com.ralsadex.cyberui/cacheerror.txt, which is why deleteFile keeps
     * cacheerror.txt.
     */
    public static final String ERROR_FILE = "error.txt";
    public static final String VERSION_NAME = "versionName";

    /**
     * Builds the same unseparated cache path as the upload read and deletes the file only if it
     * exists.
     */
    private void deleteErrorFile() {
        String catchDir = getCacheDir().getPath();
        File errorFile = new File(catchDir + ERROR_FILE);
        if (errorFile.exists())
            FileUtils.deleteFile(errorFile);
    }

    /**
     * Joins the lines with their line breaks dropped, so a file holding a, b gives "ab"; a missing
     * or unreadable file is printed and gives what was read so far, or "" if opening failed.
     */
    public static String readFileByLines(String fileName) {
        StringBuilder error = new StringBuilder();
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                error.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closed in finally; a failure to close is ignored.
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return error.toString();
    }
}
