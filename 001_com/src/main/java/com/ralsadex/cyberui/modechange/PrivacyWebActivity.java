/*
 * Displays the web page given by the launching intent's data URI in a WebView, with a loading view
 * that appears only if loading takes longer than SHOW_LOADING_DELAY. onCreate hooks WebView setup,
 * binds the layout to an empty view model, configures the WebView, loads the URI through
 * handleIntent, and registers a local receiver for ACTION_FINISH. WebViewClientImpl switches
 * between page and loading view through showLoadingAfter and hideLoading, which share one delayed
 * Runnable. isShowOverlayDialog and isInvokeFinish decide in onStop whether ModePrivacyManager
 * shows its dialog again or stops its service.
 */
package com.ralsadex.cyberui.modechange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.cyberui.middleware.util.HookWebViewUtil;
import com.ralsadex.cyberui.modechange.databinding.ActivityPrivacyWebBinding;
import com.ralsadex.cyberui.modechange.privacy.ModePrivacyManager;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;

public class PrivacyWebActivity extends SceneBaseActivity {
    private final static String TAG = PrivacyWebActivity.class.getSimpleName();

    /**
     * Local broadcast action that closes this screen; EXTRA_FROM is only logged by the receiver.
     */
    public static final String ACTION_FINISH = "com.ralsadex.cyberui.modechange.action.FINISH_ACTIVITY";
    public static final String EXTRA_FROM = "com.ralsadex.cyberui.modechange.extra.EXIT_FORM";
    public static final String EXTRA_EXIT_SHOW_DIALOG = "com.ralsadex.cyberui.modechange.extra.EXIT_SHOW_DIALOG";
    private static final String PACKAGE_NAME = "com.ralsadex.cyberui.modechange";


    private PrivacyWebViewModel viewModel;

    // 加载提示延迟显示时间
    private static final int SHOW_LOADING_DELAY = 300;
    // 需要显示弹窗
    private boolean isShowOverlayDialog;
    // 是否已调用finish
    private boolean isInvokeFinish;


    private Runnable mShowLoadingTask;

    private ActivityPrivacyWebBinding binding;
    private BroadcastReceiver mActionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppCompatSupport(true);
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so it takes effect before the layout inflates the WebView.
        HookWebViewUtil.hookWebView();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_privacy_web);
        viewModel = new ViewModelProvider(this).get(PrivacyWebViewModel.class);
        binding.setVm(viewModel);

        // Configured before handleIntent so the settings and client apply to the first load.
        initWebView(binding.webContent);

        handleIntent(getIntent());

        mActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    Log.e(TAG, "invalid intent!");
                    return;
                }

                String from = intent.getStringExtra(EXTRA_FROM);
                if (ACTION_FINISH.equals(intent.getAction())) {
                    Log.d(TAG, "finish Activity! form " + from);
                    // Cleared so that onStop neither re-shows the dialog nor stops the service
                    // when the close comes from this broadcast.
                    isShowOverlayDialog = false;
                    PrivacyWebActivity.this.finish();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mActionReceiver, filter);

    }
    /**
     * Called only from onCreate. A null intent or an empty URI just logs and leaves the WebView
     * invisible with nothing loaded.
     */
    private void handleIntent(Intent intent){
        if (intent == null) {
            Log.e(TAG, "intent is null!");
            return;
        }
        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            isInvokeFinish = false;
            // 需要显示弹窗
            isShowOverlayDialog = intent.getBooleanExtra(EXTRA_EXIT_SHOW_DIALOG, false);
            if (isShowOverlayDialog) {
                // Dismisses the overlay while the page is shown; onStop brings it back if the
                // activity is finishing.
                ModePrivacyManager.dismissDialog(this, false);
            }
            binding.webContent.loadUrl(uri.toString());
            // The loading view appears only if the page is still loading after 300 ms;
            // onPageStarted and onPageFinished take over from here.
            showLoadingAfter(binding.loadingLayout, SHOW_LOADING_DELAY);
        } else {
            Log.e(TAG, "uri data is null!");
        }
    }

    /**
     * Enables JavaScript and DOM storage, disables caching and file access, and forces
     * single-column layout at 100 % text zoom. The view starts invisible and becomes visible only
     * in onPageFinished.
     */
    private void initWebView(final WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSavePassword(false);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);

        webView.setWebViewClient(new WebViewClientImpl());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Setting both the color and the background alpha to 0 is what makes the page background
        // transparent.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        //上面两行代码是设置webview背景透明用的
        //移除若干个隐藏接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hiding first removes any pending Runnable, so back-to-back calls (handleIntent, then
     * onPageStarted) leave only one scheduled. The Runnable is created once and reused so
     * removeCallbacks can find it; a negative delay is clamped to 0.
     */
    private void showLoadingAfter(final View loadingView, int delay) {
        // 先取消已排队的显示任务并隐藏
        hideLoading(loadingView);
        if (mShowLoadingTask == null) {
            mShowLoadingTask = () -> loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.postDelayed(mShowLoadingTask, Math.max(0, delay));
    }

    private void hideLoading(View loadingView) {
        if (mShowLoadingTask != null) {
            loadingView.removeCallbacks(mShowLoadingTask);
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history before it leaves the screen.
        if (binding.webContent.canGoBack()) {
            binding.webContent.goBack();
            return;
        }

        super.onBackPressed();

    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() because onStop runs later, so it still sees true when back or
        // the receiver closes the screen.
        isInvokeFinish = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        hideLoading(binding.loadingLayout);

        // Example: launched with EXTRA_EXIT_SHOW_DIALOG true and closed by back, finish sets
        // isInvokeFinish, so the dialog is shown again. Leaving without finishing stops the
        // service instead.
        if (isShowOverlayDialog) {
            if (isInvokeFinish) {
                ModePrivacyManager.showDialog(this, true);
            } else {
                ModePrivacyManager.stopService(this);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroys the WebView after the base class teardown, then removes the receiver registered
        // in onCreate.
        binding.webContent.destroy();

        if (mActionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mActionReceiver);
            mActionReceiver = null;
        }
    }

    private class WebViewClientImpl extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading():: url = " + url);
            // Every link loads in this same WebView; with a null view, returning false lets the
            // WebView handle the URL itself.
            if (view != null) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted():: url = " + url);
            // Hides the page for each navigation; the delayed loading view covers the gap until
            // onPageFinished.
            binding.webContent.setVisibility(View.GONE);
            showLoadingAfter(binding.loadingLayout, SHOW_LOADING_DELAY);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished():: url = " + url);
            hideLoading(binding.loadingLayout);
            binding.webContent.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
            // Errors are only logged; no error view is shown.
            super.onReceivedError(view, errCode, description, failingUrl);
            Log.d(TAG, "onReceivedError():: errCode = " + errCode + " description = " + description + " failingUrl = " + failingUrl);
        }

    }

}
