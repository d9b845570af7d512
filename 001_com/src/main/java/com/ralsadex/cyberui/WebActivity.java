/*
 * Shows a web page whose address comes from the launching intent's data, with launcher id request
 * parameters appended. The page can drive the activity through a JavaScript bridge named
 * jsCallJava. A WebViewClient shows a loading dialog while a page loads, and a toast plus a sound
 * when loading fails. Through the bridge, the page can open a shop page, close the activity, or
 * set flags that change how the back and D-pad keys are handled. onKeyDown and dispatchKeyEvent
 * read those flags, and both remappings inject replacement key events through simulateKey.
 */
package com.ralsadex.cyberui;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.tclwidget.TCLToast;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ui.wallpaper.WallPaperApi;

import java.util.HashMap;
import java.util.Set;

public class WebActivity extends BaseActivity {
    public final static String TAG = "WebActivity";

    private android.webkit.WebView mWebView;

    private LoadingDialog mLoadingDialog = null;
    private TCLToast mTCLMyToast;

    /**
     * Written by bridge methods, which WebView calls on a background thread, and read by key
     * handling on the UI thread, hence volatile.
     */
    private volatile boolean arrowKey = false;
    private volatile boolean backKey = false;
    private AppUtilsManager mAppUtilsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");

        getApplication();
        LauncherApp.getInstance();
        LauncherApp.hookWebView();

        setContentView(R.layout.main_web_subject);
        mLoadingDialog = new LoadingDialog();
        mTCLMyToast = TCLToast.makePrompt(this, R.string.subject_no_file_toast, 0, 1);

        mWebView = (android.webkit.WebView) findViewById(R.id.webView);
        // Transparent first, so the wallpaper drawable shows behind the page when it is available;
        // if the wallpaper lookup throws or returns null, the transparent background stays.
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        try {
            Drawable currentDefaultWallpaperDrawable = CA.of(WallPaperApi.class).managerApi().getCurrentDefaultWallpaperDrawable();
            if (currentDefaultWallpaperDrawable != null) {
                mWebView.setBackgroundDrawable(currentDefaultWallpaperDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        mWebView.setWebViewClient(new WebViewClient() {
            String mUrl = "";

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.v(TAG, "onPageStarted:" + url);
                super.onPageStarted(view, url, favicon);
                mUrl = url;

                // Shown on each page start and dismissed in onPageFinished or onReceivedError, so
                // a failed load does not leave the dialog up.
                if (mLoadingDialog != null) {
                    mLoadingDialog.show(WebActivity.this, getResources().getString(R.string.loading));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v(TAG, "onPageFinished:" + url);
                super.onPageFinished(view, url);
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingURL) {
                Log.v(TAG, "onReceivedError:" + failingURL);
                super.onReceivedError(view, errorCode, description, failingURL);
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                mTCLMyToast.show();
                TCLSoundUtils.playSound(ContextUtil.getContext(), 10);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every followed link inside this activity
                // itself.
                return false;
            }
        });
        // Exposes this activity's @JavascriptInterface methods (startApp, overrideArrowKeys,
        // overrideBackKey, close) to page scripts. It is registered before loadUrl so that the
        // first page can already call them.
        mWebView.addJavascriptInterface(this, "jsCallJava");
        String url = getUrl();
        // When the intent carries no data, getUrl returns null after calling finish, so nothing is
        // loaded.
        if (url != null && url.length() != 0) {
            mWebView.loadUrl(url);
        }
    }

    private String getUrl() {
        String urlData = "";
        // finish does not stop onCreate from continuing, so the null return is what keeps loadUrl
        // from running.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getDataString())) {
            urlData = null;
            finish();
        } else {
            Log.v(TAG, "1 url=" + getIntent().getDataString());
            StringBuffer sb = new StringBuffer(getIntent().getDataString());
            if (!getIntent().getDataString().contains("?")) {
                sb.append("?");
            }
            HashMap<String, String> paramsMap = GenerateHttpUrlManager
                    .generatLauncherIdReqParams();
            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                if (sb.charAt(sb.length() - 1) == '?') {
                    sb.append(key + "=" + paramsMap.get(key));
                } else {
                    sb.append("&" + key + "=" + paramsMap.get(key));
                }
            }
            String decode = sb.toString();
            Log.v(TAG, "2 url=" + decode);

            urlData = decode;
        }
        return urlData;
    }

    @JavascriptInterface
    public void startApp(String appInfo) {
        // Created lazily on the first bridge call and reused afterwards.
        if (null == mAppUtilsManager) {
            mAppUtilsManager = new AppUtilsManager();
        }
        mAppUtilsManager.goToShopPage(this, appInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the page has claimed the back key, back becomes an injected delete key instead
            // of navigation. Otherwise back walks the WebView history, and only falls through to
            // default handling once there is no history left.
            if (backKey) {
                simulateKey(KeyEvent.KEYCODE_DEL);
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void simulateKey(final int keycode) {
        // Instrumentation.sendKeyDownUpSync may not be called on the main thread, so the injection
        // is posted to the IO pool; each call sends a full down-and-up pair for the code.
        ThreadUtils.post2IoThreadPool(new NamedRunnable("SimulateKeyW") {
            @Override
            protected void execute() {
                try {
                    Log.v("lyr", "simulateKey===keycode=" + keycode);
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keycode);
                } catch (Exception e) {
                    Log.e("lyr", "Exception when sendKeyDownUpSync" + e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void overrideArrowKeys(boolean overrideFlag) {
        Log.d("keytest", "in webactivity will set falg==" + overrideFlag);
        this.arrowKey = overrideFlag;
    }

    @JavascriptInterface
    public void overrideBackKey(boolean overrideFlag) {
        this.backKey = overrideFlag;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("keytest", "in webactivity begin receive keyCode=" + event.getKeyCode() + ",action=" + event.getAction() + ",arrowKey=" + arrowKey);
        // Remapping applies only when the page set the flag and the device runs API 15 or lower.
        // For a remapped arrow, both down and up events are consumed, but only the down event
        // calls simulateKey, because that call already sends a down-up pair. Other keys fall
        // through to normal dispatch.
        if (arrowKey && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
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
        Log.d("keytest", "in webactivity end receive keyCode=" + event.getKeyCode() + ",action=" + event.getAction() + ",arrowKey=" + arrowKey);

        return super.dispatchKeyEvent(event);
    }

    @JavascriptInterface
    public void close() {
        finish();
    }

    @Override
    public void finish() {
        // Clears the current-activity reference held by ContextUtil on every finish, whether it
        // comes from getUrl, from the page's close call, or from the back key.
        super.finish();
        Log.v(TAG, "on finish");
        ContextUtil.setCurrActivity(null);
    }
}
