/*
 * Hosts an HTML page in a full-screen WebView: onCreate builds the layout and WebView, sets
 * cookies for the subclass's base URL, shows a progress view and, unless skipInitialLoad is set,
 * loads the page. Subclasses supply the URL through prepareUrl and getBaseUrl, and the bridge
 * object exposed to script as TVAPI. PageViewClient and ChromeClient share overrideUrlPending:
 * each intercepted navigation arms a 5-second message 20001 on the handler, and any load progress
 * cancels it. reLoadWebView acts only while that flag is still set; it rebuilds the WebView and
 * loads the intercepted URL. dispatchKeyEvent forwards D-pad and Enter keys to page script
 * according to webKeyFlag.
 */
package com.tencent.ktsdk.vipcharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CookieBuilder;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.security.SslErrorHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/** http网页容器基类*/
public abstract class WebBaseActivity extends Activity {
	private static final String TAG = "WebBaseActivity";
	/**
	 * Static, so it is shared by every instance; each onCreate overwrites it with its own base
	 * context, and initViews uses it to resolve the layout id.
	 */
	protected static Context appContext;

	protected WebView webView;
	private FrameLayout webViewContainer;

	private CookieManager cookieManager;
	/**
	 * Created only by loadWebView on the WebSocket branch; it is closed on reload and in
	 * onDestroy, and each such load replaces the previous factory.
	 */
	protected WebSocketFactory webSocketFactory = null;
	// 页面加载完成后隐藏进度
	protected boolean hideProgressOnLoad = true;
	protected View preparingProgressBar;
	protected TextView errorText;
	protected TextView errorExtraText;

	// 设备分辨率
	protected int screenWidth = 1080;
	/**
	 * These defaults hold only until initViews replaces them with the values H5Utils reports.
	 */
	protected int screenHeight = 1920;

	/**
	 * Last URL seen by shouldOverrideUrlLoading; it is what reLoadWebView loads after rebuilding.
	 */
	private String overrideUrl;
	/**
	 * True from shouldOverrideUrlLoading until the first progress above 0 or the next loadWebView;
	 * reLoadWebView does nothing while it is false.
	 */
	private boolean overrideUrlPending = false;
	/**
	 * Created only at the end of onCreate, after the initial load has been started; most callbacks
	 * null-check it.
	 */
	protected WebBaseHandler handler;
	protected String currentUrl;
	/**
	 * Read once in onCreate, so a subclass must set it before super.onCreate reaches that check;
	 * when true, nothing loads until loadWebView is called.
	 */
	protected boolean skipInitialLoad = false;
	// 页面JS处理按键标志：0-不使用,1-方向键传给web,2-方向键和Enter键都传给web
	private String webKeyFlag = "0";
	/**
	 * Filled by H5Utils.fillLayerTypes in onCreate and on every rebuild, then consulted by
	 * applyLayerType for each URL loaded.
	 */
	private ArrayList<H5Utils.LayerTypeInfo> hookList = new ArrayList<H5Utils.LayerTypeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonLog.info(TAG, "### onCreate: " + this);
		appContext = getBaseContext();
		// initViews must run first because initWebView adds the new WebView into the container it
		// looks up; if that container is null, the WebView is created but never attached.
		initViews();
		initWebView();
		H5Utils.fillLayerTypes(hookList);
		showProgress();
		if (!skipInitialLoad)
    		loadWebView(null);
		// Built after loadWebView; WebView callbacks arrive later on the main thread, by which
		// point the field is set.
		handler = new WebBaseHandler(this);
	}

	private void initViews() {
		// View ids are resolved by resource name through H5Utils, so a missing name leaves a view
		// null; showError and the progress methods check for that.
		View view = getWindow().getDecorView();

		// 隐藏statusbar
		view.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);

		screenWidth = H5Utils.getScreenWidth(this);
		screenHeight = H5Utils.getScreenHeight(this);
		// 加载布局
		setContentView(H5Utils.getLayoutId(appContext, "kttv_vipcharge_layout_charge_activity"));
		webViewContainer = (FrameLayout) findViewById(H5Utils.getViewId(this, "webview_container"));
		preparingProgressBar = findViewById(H5Utils.getViewId(this, "kttv_vipcharge_base_preparing_progress_bar"));

		errorText = (TextView) findViewById(H5Utils.getViewId(this, "kttv_vipcharge_base_error_text"));
		errorExtraText = (TextView) findViewById(H5Utils.getViewId(this, "kttv_vipcharge_base_error_extra_text"));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// A transparent background lets the activity layout show through until the page paints.
		webView = new WebView(this);
		webView.setBackgroundColor(0x00000000);
		FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		if (webViewContainer != null)
			webViewContainer.addView(webView, webParams);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// 安卓5.0以上以兼容模式允许混合内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {// 关闭保存密码的功能
			webSettings.setSavePassword(false);
		}

		// 4.4以下的设备移除系统默认注入的js接口
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		// 设置cookie
		String cookie = CookieBuilder.buildCookie();
		CommonLog.info(TAG, "### cookie empty:" + TextUtils.isEmpty(cookie));
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		setCookie(getBaseUrl(), cookie);
	}

	/**
	 * 重新加载WebView。只有在shouldOverrideUrl拦截后超时的情况下，才清理WebView并重新初始化。
	 */
	public void reLoadWebView() {
		CommonLog.error(TAG, "### reLoadWebView mIsOverrideUrl:" + overrideUrlPending);
		// If ChromeClient has already cleared the flag because loading began, this call is a
		// no-op.
		if (overrideUrlPending) {
			// All cookies are wiped before rebuilding; initWebView then sets the base URL cookies
			// again through setCookie.
			clearCookies();
			// 异常处理WebView的方式：重新清理、构造对象、加载
			if (webView != null) {
				webViewContainer.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
			if (webSocketFactory != null) {
				webSocketFactory.closeSocket();
			}
			initWebView();
			H5Utils.fillLayerTypes(hookList);
			showProgress();
			// overrideUrl is non-empty here, so loadWebView skips prepareUrl and loads the
			// intercepted URL as is.
			loadWebView(overrideUrl);
		}
	}

	/**
	 * An empty or null URL makes the subclass prepare first, then loads getBaseUrl with the
	 * parameter H5Utils.appendQuaParam adds; any URL passed in is loaded unchanged.
	 */
	public void loadWebView(String url) {
		if (webView == null) {
			CommonLog.error(TAG, "### loadWebView mWebView == null return.");
			return;
		}
		// A fresh load cancels any pending rebuild decision, but a 20001 message already queued
		// stays queued.
		overrideUrlPending = false;
		if (TextUtils.isEmpty(url)) {
			prepareUrl();
			url = H5Utils.appendQuaParam(getBaseUrl());
		}
		// The layer type is chosen per URL from hookList before loading starts.
		H5Utils.applyLayerType(url, webView, hookList);
		webView.loadUrl(url);
		webView.addJavascriptInterface(createJsBridge(), "TVAPI");

		CommonLog.info(TAG, "### onCreate sdk api " + H5Utils.screenWidth);
		CommonLog.info(TAG, "### onCreate targetSdkVersion " + H5Utils.screenHeight);

		// 4.4以下的设备使用Java实现的WebSocket
		if (H5Utils.screenWidth < Build.VERSION_CODES.KITKAT) {
			CommonLog.info(TAG, "### use webSocket ");
			webSocketFactory = new WebSocketFactory(webView);
			webView.addJavascriptInterface(webSocketFactory, "WebSocketFactory");
		}

		// New client objects replace earlier ones on every load, including after a rebuild.
		webView.setWebViewClient(new PageViewClient());
		webView.setWebChromeClient(new ChromeClient());
	}

	@Override
	public void onDetachedFromWindow() {
		CommonLog.info(TAG, "### onDetachedFromWindow");
		super.onDetachedFromWindow();
		destroyWebView();
	}

	@Override
	protected void onDestroy() {
		CommonLog.debug(TAG, "### onDestroy:" + this);
		if (webSocketFactory != null) {
			webSocketFactory.closeSocket();
		}
		clearCookies();
		if (handler != null) {
			// A null token removes every pending message, including a queued 20001 timeout, so no
			// rebuild can run after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatchRet = false;
		int action = event.getAction();// 动作
		int keyCode = event.getKeyCode();

		CommonLog.info(TAG, "### dispatchKeyEvent action : " + action + ", keyCode : " + keyCode + ", mWebVerKey : "
				+ webKeyFlag);

		if ((KeyEvent.KEYCODE_ESCAPE == keyCode) && (action == KeyEvent.ACTION_UP)) {
			// 返回键
			if ((null != webView) && webView.canGoBack()) {
				CommonLog.info(TAG, "### dispatchKeyEvent KEYCODE_ESCAPE WebView goBack");
				webView.goBack();
			} else
				onBackPressed();
			return true;
		}

		if (!"0".equalsIgnoreCase(webKeyFlag)) {
			CommonLog.error(TAG, "### WebView, dispatchKeyEvent: keyCode=" + keyCode + ", action=" + action);
			// 转换为web端定义的键值
			int webDefinedKeycode;
			// Android key codes map to the DOM key codes 37 to 40 for arrows and 13 for Enter; -1
			// marks a key that is not forwarded. With flag "1", DPAD_UP key-down calls
			// tvOnKeyDown(38) and is consumed, while Enter maps to -1 and reaches the default
			// handling.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				webDefinedKeycode = 38;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				webDefinedKeycode = 40;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				webDefinedKeycode = 37;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				webDefinedKeycode = 39;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if ("2".equalsIgnoreCase(webKeyFlag)) {
					webDefinedKeycode = 13;
				} else {
					webDefinedKeycode = -1;
				}
				break;
			default:
				webDefinedKeycode = -1;
				break;
			}

			if ((null != webView) && (webDefinedKeycode != -1)) {
				if (action == KeyEvent.ACTION_UP) {
					webView.loadUrl("javascript:tvOnKeyUp(" + webDefinedKeycode + ")");

				} else if (action == KeyEvent.ACTION_DOWN) {
					webView.loadUrl("javascript:tvOnKeyDown(" + webDefinedKeycode + ")");
				}
				// Only flags "1" and "2" consume the event; any other non-"0" value sends the
				// script call and still passes the key on to super.
				if ("1".equalsIgnoreCase(webKeyFlag)
						|| "2".equalsIgnoreCase(webKeyFlag))
					return true;
			}
		}
		dispatchRet = super.dispatchKeyEvent(event);
		return dispatchRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && null != webView && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	void showError(boolean isExtraInfo) {
		if (errorText != null)
			errorText.setVisibility(View.VISIBLE);
		if (isExtraInfo && errorExtraText != null) {
			errorExtraText.setVisibility(View.VISIBLE);
		}
	}

	protected void showProgress() {
		if (preparingProgressBar != null)
			preparingProgressBar.setVisibility(View.VISIBLE);
	}

	protected void hideProgress() {
		if (preparingProgressBar != null)
			preparingProgressBar.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	public void setCookie(String url, String cookieStr) {
		if (TextUtils.isEmpty(cookieStr) || TextUtils.isEmpty(url))
			return;
		// Clearing removes every cookie in the shared CookieManager, not only those for this host.
		clearCookies();

		String domain = CommonShellAPI.getLicenseDomain();
		try {
			URL url1 = new URL(url);
			domain = url1.getHost();
		} catch (MalformedURLException e1) {
			CommonLog.error(TAG, "setCookie domain MalformedURLException " + e1);
		}
		String scheme = Uri.parse(url).getScheme();
		String hostName = null;
		hostName = scheme + "://" + domain;
		CommonLog.info(TAG, "setCookie domain : " + hostName);

		String[] cookies = cookieStr.split(";");
		for (int i = 0; i < cookies.length; i++) {
			String cookie = cookies[i];
			cookieManager.setCookie(hostName, cookie);
		}
		CookieSyncManager.getInstance().sync();
		CommonLog.info(TAG, "### setCookie done: " + !TextUtils.isEmpty(cookieManager.getCookie(hostName)));
	}

	@SuppressLint("NewApi")
	private void clearCookies() {
		if (cookieManager != null) {
			CookieSyncManager.createInstance(this);
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
			CommonLog.info(TAG, "### removeCookie");
		}
	}

	/**
	 * Runs only while both the container and the WebView exist, and nulls webView afterwards, so a
	 * second call is a no-op; exceptions are logged, not rethrown.
	 */
	void destroyWebView() {
		try {
			if (webViewContainer != null && webView != null) {
				webView.removeAllViews();
				webViewContainer.removeView(webView);
				webView.destroy();
				webView = null;
				CommonLog.info(TAG, "### destroy WebView:" + this);
			}
		} catch (Exception e) {
			CommonLog.error(TAG, "### destroy WebView Exception:" + e.toString());
		}
	}

	private class PageViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			CommonLog.info(TAG, "### shouldOverrideUrlLoading, url: " + url);
			final WebView.HitTestResult hitTestResult = view.getHitTestResult();
			if (hitTestResult != null) {
				CommonLog.info(TAG, "shouldOverrideUrlLoading, hitTestResult type =  " + hitTestResult.getType());
			}

			overrideUrl = url;
			overrideUrlPending = true;
			// 5秒后仍未开始加载则尝试重新加载WebView
			CommonLog.info(TAG, "### shouldOverrideUrlLoading reload.");
			if (handler != null) {
				handler.sendEmptyMessageDelayed(20001, 5000);
			}
			return false;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			CommonLog.info(TAG, "### onLoadResource, url: " + url);
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			CommonLog.info(TAG, "### onPageStarted, url: " + url);
			onPageStart(url);
			currentUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			CommonLog.info(TAG, "### onPageFinished, url: " + url);
			super.onPageFinished(view, url);
			if (hideProgressOnLoad)
				hideProgress();
			onPageLoaded(url);

			// 4.2及以下的设备按配置决定按键处理方式
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webKeyFlag = CommonShellAPI.getStringForKey("webkeyFlag", "2");
			}
			if (!"0".equalsIgnoreCase(webKeyFlag) && webView != null) {
				// The key-down script is injected after each finished page, since a new page loses
				// script added to the previous one.
				webView.loadUrl("javascript:" + H5Utils.buildKeydownScript(webKeyFlag));
				CommonLog.info(TAG, "### onPageFinished load initJSInject.");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			CommonLog.error(TAG, "### errorCode = " + errorCode + ", description = " + description + ", failingUrl = "
					+ failingUrl);
			// Reports the failure to WebBaseHandler as message 0, with the error code in arg1.
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.arg1 = errorCode;
			handler.sendMessage(msg);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			CommonLog.error(TAG, "### onReceivedSslError");
			SslErrorHelper.handleSslError(view, handler, error);
		}
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			CommonLog.info(TAG, "### onProgressChanged, newProgress: " + newProgress);
			super.onProgressChanged(view, newProgress);
			if (newProgress > 0 && overrideUrlPending) {
				overrideUrlPending = false;
				if (handler != null) {
					handler.removeMessages(20001);
				}
				CommonLog.info(TAG, "### onProgressChanged clear WebView reload.");
			}
			// Focus is requested on every progress step so that key events reach the WebView.
			view.requestFocus();
			if (newProgress >= 100 && hideProgressOnLoad) {
				hideProgress();
			}
		}
	}

	/***********
	 * response
	 ************************************************/
	/**
	 * do when html onload
	 * 
	 * @param url
	 */
	protected void onPageLoaded(String url) {
	}

	/**
	 * do when html onstart
	 * 
	 * @param url
	 */
	protected void onPageStart(String url) {
	}

	/**
	 * Asks WebBaseHandler to retry with message 2; sendRefreshMessage below uses message 1. Both
	 * do nothing before onCreate has created the handler.
	 */
	protected void sendRetryMessage() {
		if (handler != null)
			handler.sendEmptyMessage(2);
	}
	
	protected void sendRefreshMessage() {
		if (handler != null)
			handler.sendEmptyMessage(1);
	}

	/***********
	 * 抽象方法留给子类实现
	 ************************************************/

	/**
	 * prepare url which would be loaded
	 */
	protected abstract void prepareUrl();

	/**
	 * get baseUrl, used to set cookies and to build the url which would be loaded
	 * 
	 * @return
	 */
	protected abstract String getBaseUrl();

	/**
	 * create js bridge to communicate between js and java
	 */
	protected abstract Object createJsBridge();

}
