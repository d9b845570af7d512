/*
 * Shows a downloaded HTML topic page in a full-screen WebView and lets that page launch apps and
 * take over some remote keys. onCreate reads the topic id, template id and caller params from the
 * intent, shows a loading dialog and starts getMySubject on an I/O thread. That worker fetches the
 * topic JSON if it is not cached, reads the HTML zip URL from its first topic, and downloads and
 * unzips the page as needed. It then posts diaplayWebUI or getSubjectFailed back to the main
 * thread through mHandler. Page script calls back through the jsCallJava bridge, and the arrowKey
 * and backKey flags it sets change how dispatchKeyEvent and onKeyDown treat keys.
 */
package com.ralsadex.subject;

import android.app.Instrumentation;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.tclwidget.TCLToast;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.HookWebViewUtil;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.ZipHelper;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectTemplateBean;
import com.ralsadex.cyberui.subject.base.util.SubjectHelper;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ff.component.httpext.old.HttpFileUtil;
import com.ralsadex.ui.wallpaper.WallPaperApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity holding one topic page. Its fields are written from several threads: mPageUrl from the
 * WebView client, arrowKey and backKey from bridge calls, and mSubjectTemplateBean from the I/O
 * worker.
 */
public class WebSubjectActivity extends BaseActivity {

    public static final String TAG = "SUB.WEB.";

    private WebView mWebView;
    private LoadingDialog mLoadingDialog = null;
    private TCLToast mTCLMyToast;

    /**
     * Starts at -1, but onCreate fixes it at 3; the worker passes its string form with each
     * failure report.
     */
    protected int topicstyle = -1;
    /**
     * Topic id from the "topic" extra. It keys every cached path (JSON, zip, unzipped folder) and
     * the base URL that isLocalSubjectPage accepts; it stays -1 when the intent has no extras.
     */
    private int subjectid = -1;
    private int templatedId = -1;
    private String fromParams;
    /**
     * Volatile because JavaScript bridge calls arrive off the main thread, while dispatchKeyEvent
     * and onKeyDown read these flags on it.
     */
    private volatile boolean arrowKey = false;
    private volatile boolean backKey = false;
    private Handler mHandler;
    private SubjectTemplateBean mSubjectTemplateBean;
    /**
     * URL of the page most recently started. It is null until the first page starts, which makes
     * startApp refuse every call.
     */
    private volatile String mPageUrl;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, which inflates the WebView from the layout.
        HookWebViewUtil.hookWebView();
        setContentView(R.layout.web_subject);
        topicstyle = 3;
        // Without extras, both ids stay -1 and fromParams stays null, so the worker then looks for
        // files keyed by -1.
        if (getIntent() != null && getIntent().getExtras() != null) {
            subjectid = getIntent().getExtras().getInt("topic", -1);
            templatedId = getIntent().getExtras().getInt(
                    "templateId", -1);
            fromParams = getIntent().getExtras().getString("fromparams", "");

        }

        mLoadingDialog = new LoadingDialog();
        mLoadingDialog.show(this, getResources().getString(R.string.loading_wait));
        mTCLMyToast = TCLToast.makePrompt(this,
                R.string.network_failed, 0, 1);
        mWebView = (WebView) findViewById(R.id.webView);

        mWebView.setBackgroundColor(getResources()
                .getColor(R.color.background));
        // The wallpaper lookup may throw; a failure only leaves the plain background colour set
        // above.
        try {
            WallPaperApi wallPaperApi = CA.of(WallPaperApi.class);
            Drawable mBitmapDrawable = wallPaperApi.managerApi().getCurrentDefaultWallpaperDrawable();
            if (mBitmapDrawable != null) {
                mWebView.setBackgroundDrawable(mBitmapDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Below API 23 the WebView is drawn with a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so each navigation
                // stays here and passes through onPageStarted.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPageUrl = url;
            }

        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        // Exposes this activity's @JavascriptInterface methods to page script as
        // window.jsCallJava; onDestroy removes the bridge again.
        mWebView.addJavascriptInterface(this, "jsCallJava");
        mHandler = new Handler();
        // Started last, once mHandler exists, because the worker posts its outcome through it.
        getMySubject();

    }

    @JavascriptInterface
    public void startApp(String str) {
        Log.v(TAG, "startApp(String str),str=" + str);
        if (!isLocalSubjectPage()) {
            Log.w(TAG, "startApp ignored for page " + mPageUrl);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fromparams", fromParams);
        CA.of(IAppUtilApi.class).appBlockResourceActionClick(this, str, params);
    }

    private boolean isLocalSubjectPage() {
        String pageUrl = mPageUrl;
        String base = "file://" + Const.LocalRes.getSubjectHtmlFile(subjectid) + "/";
        return pageUrl != null && pageUrl.startsWith(base) && !pageUrl.contains("..");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Once the page has claimed Back, each Back injects key code 67 for the page and keeps the
        // activity open; otherwise Back first walks the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKey) {
                simulateKey(67);
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * A cached JSON is reused; otherwise it is downloaded, but only when the network is up. The
     * failures caught below post getSubjectFailed, which also clears the cache, and success posts
     * diaplayWebUI.
     */
    private void getMySubject() {
        ThreadUtils.post2IoThreadPool(new NamedRunnable("GetMySubject") {
            @Override
            protected void execute() {
                String SUBJECT_FILE_JSON = Const.LocalRes.getSubjectJson(subjectid);
                Log.v(TAG, "SUBJECT_FILE_JSON   " + SUBJECT_FILE_JSON);
                if (!FileUtils.isExist(SUBJECT_FILE_JSON)) {
                    Log.v(TAG, "CommonUtil.is_network_available(getApplicationContext())   "
                            + NetworkUtil.isNetworkAvailable(getApplicationContext()));
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        String url = SubjectHelper.genSubjectReqUrl(subjectid, templatedId);

                        Log.v(TAG, "url   " + url);
                        // Saves the file as <subjectid>.json under DIR_SUBJECT; the parse below
                        // reads SUBJECT_FILE_JSON, so both must name the same file.
                        HttpFileUtil.ReceiveFileFromServer(getApplicationContext(), url,
                                Const.LocalRes.DIR_SUBJECT, subjectid + ".json");

                    } else {
                        Log.v(TAG, "net is not using   ");
                        getSubjectFailed("net is not using", String.valueOf(topicstyle));
                        return;
                    }


                }
                //获取话题json内容。
                try {
                    mSubjectTemplateBean = GsonFormatUtil.getResultFromJsonFile(SUBJECT_FILE_JSON, SubjectTemplateBean.class);
                    // Only the first topic entry is used; a null or empty array throws here and
                    // ends in the "json exception" failure below.
                    String htmlUrl = mSubjectTemplateBean.getTopic()[0].getHtmlUrl();
                    Log.v(TAG, "HtmlUrl   " + htmlUrl);
                    // Three cases: neither folder nor zip (download the zip, then unzip), zip
                    // without folder (unzip only), or folder present (use it as is, with or
                    // without the zip).
                    if (!FileUtils.isExist(Const.LocalRes.getSubjectHtmlFile(subjectid))
                            && !FileUtils.isExist(Const.LocalRes.getSubjectHtmlZip(subjectid))) {
                        Log.v(TAG, "getSubjectHtmlFile is not exist    && getSubjectHtmlZip is not exist");
                        String file = HttpFileUtil.ReceiveFileFromServer(getApplicationContext(), htmlUrl,
                                Const.LocalRes.DIR_SUBJECT, subjectid + ".zip");
                        // A null return from the download counts as a failed fetch.
                        if (file != null) {
                            try {
                                ZipHelper.UnZipFolder(Const.LocalRes.getSubjectHtmlZip(subjectid),
                                        Const.LocalRes.getSubjectHtmlFile(subjectid));
                            } catch (Exception e) {
                                Log.v(TAG, "unzip exception1   ");
                                getSubjectFailed("unzip exception1", String.valueOf(topicstyle));
                                e.printStackTrace();
                                return;

                            }
                        } else {
                            Log.v(TAG, "zip is null   ");
                            getSubjectFailed("zip is null", String.valueOf(topicstyle));
                            return;
                        }
                    } else {
                        if (FileUtils.isExist(Const.LocalRes.getSubjectHtmlZip(subjectid))
                                && !FileUtils.isExist(Const.LocalRes.getSubjectHtmlFile(subjectid))) {
                            Log.v(TAG, "getSubjectHtmlFile is not exist    && getSubjectHtmlZip is exist");
                            try {
                                ZipHelper.UnZipFolder(Const.LocalRes.getSubjectHtmlZip(subjectid),
                                        Const.LocalRes.getSubjectHtmlFile(subjectid));
                            } catch (Exception e) {
                                Log.v(TAG, "unzip exception2   ");
                                getSubjectFailed("unzip exception2", String.valueOf(topicstyle));
                                e.printStackTrace();
                                return;

                            }
                        } else {
                            Log.v(TAG, "zip and html are exist   ");
                        }

                    }
                    // Posted only once the unzipped folder exists, so its index.html can be loaded
                    // from disk.
                    diaplayWebUI();
                } catch (Exception e) {
                    e.printStackTrace();
                    getSubjectFailed("json exception", String.valueOf(topicstyle));
                }
            }
        });
    }

    /**
     * Runs on the main thread. It deletes this topic's cached JSON, zip and folder so the next
     * open starts from scratch instead of reusing a bad cache. It then dismisses the loading
     * dialog, shows the network-failed prompt, plays a sound and closes the activity.
     */
    private void getSubjectFailed(String result, String topicstyle) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                File jsonFile = new File(Const.LocalRes.getSubjectJson(subjectid));
                Log.v(TAG, "jsonFile.exists()== " + jsonFile.exists() + "   jsonFile.getName()==" + jsonFile.getName());
                if (jsonFile.exists()) {
                    FileUtils.deleteFile(jsonFile);
                }
                File zipFile = new File(Const.LocalRes.getSubjectHtmlZip(subjectid));
                Log.v(TAG, "zipFile.exists()== " + zipFile.exists() + "   zipFile.getName()==" + zipFile.getName());
                if (zipFile.exists()) {
                    FileUtils.deleteFile(zipFile);
                }
                File dirFile = new File(Const.LocalRes.getSubjectHtmlFile(subjectid));
                Log.v(TAG, "dirFile.exists()== " + dirFile.exists() + "   dirFile.getName()==" + dirFile.getName());
                if (dirFile.exists()) {
                    FileUtils.deleteFile(dirFile);
                }
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                mTCLMyToast.show();
                TCLSoundUtils.playSound(ContextUtil.getContext(), 10);
                finish();
            }
        });
    }


    private void diaplayWebUI() {
        // Posted to the main thread because WebView and dialog calls must run on the UI thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // This URL starts with the base that isLocalSubjectPage checks, so startApp is
                // honoured on this page.
                mWebView.loadUrl("file://" + Const.LocalRes.getSubjectHtmlFile(subjectid) + "/index.html");
            }
        });
    }

    private void failloadRes() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mTCLMyToast.show();
                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the page has claimed the arrow keys on API 15 or lower, each arrow event is
        // consumed. Only its down event injects a replacement key: left 137, up 138, right 139,
        // down 140. Other keys, and all keys on newer platforms, pass through unchanged.
        Log.d("keytest", "in websub begin receive keyCode=" + event.getKeyCode() + ",action=" + event.getAction() + ",arrowKey=" + arrowKey);
        // When the page overrides the arrow keys, remap them to other key codes on old platforms
        if (arrowKey && Build.VERSION.SDK_INT <= 15) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    simulateKey(137);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    simulateKey(138);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    simulateKey(139);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    simulateKey(140);
                }
                return true;
            }
        }
        Log.d("keytest", "in websub end receive keyCode=" + event.getKeyCode() + ",action=" + event.getAction() + ",arrowKey=" + arrowKey);
        return super.dispatchKeyEvent(event);
    }

    /**
     * sendKeyDownUpSync blocks and cannot be called from the main thread, so the key is sent from
     * the I/O pool. It arrives back through dispatchKeyEvent, and exceptions are only logged.
     */
    private void simulateKey(final int keyCode) {//模拟键盘点击

        ThreadUtils.post2IoThreadPool(new NamedRunnable("SimulateKey") {
            @Override
            protected void execute() {
                try {
                    Log.v("lyr", "simulateKey===keycode=" + keyCode);
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    Log.e("lyr", "Exception when sendKeyDownUpSync" + e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void overrideArrowKeys(boolean b) {
        Log.d(TAG, "in websub will set falg==" + b);
        arrowKey = b;
    }

    @JavascriptInterface
    public void overrideBackKey(boolean b) {
        backKey = b;
    }

    @JavascriptInterface
    public void close() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        Log.v(TAG, "on finish,topicID: " + subjectid);
        ContextUtil.setCurrActivity(null);

    }

    @Override
    protected void onDestroy() {
        // Drops results already posted, so they do not run against the destroyed WebView and
        // dialog.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("jsCallJava");
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        // Loads split-install resources into this activity's Resources on every call, so the
        // string and colour lookups in onCreate can resolve from an installed split.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
