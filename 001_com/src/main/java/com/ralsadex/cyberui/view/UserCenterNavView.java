/*
 * Builds a launcher entry tile whose label, tip text, background image and click target come from
 * a background config, first from a cached JSON file and then from a server polled on a worker
 * thread. The two-argument constructor inflates the layout, applies the cache through updateEntry
 * and starts ThreadShow, which fetches once and then again after each reported network connection.
 * Server responses pass through decodeJson to updateEntry, which posts widget changes to the
 * main-thread handler and starts an image load whose result replaces the tile background. A
 * response is applied only when its lastest_time differs from the one last applied, and an applied
 * response is saved back as the cache file. doClick marks the tip as seen, then opens the
 * configured action, the recents screen, or an external package or its market page.
 */
package com.ralsadex.cyberui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.util.Util;
import com.ralsadex.cyberui.data.bean.BackGroundBean;
import com.ralsadex.cyberui.displayblockview.view.CyberFontHandler;
import com.ralsadex.cyberui.displayblockview.view.CyberImageGetter;
import com.ralsadex.cyberui.middleware.AppUtils;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.uicompat.TCLTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCenterNavView extends RelativeLayout implements Describable {

    /**
     * Sent as the bg_type request parameter so the server returns this tile's config.
     */
    private static final String BG_TYPE = "member";
    private static final String TAG = "cyber.UserCenterNavView";
    /**
     * SharedPreferences file and key holding the last tip the user clicked past; readSP and
     * writeSP use only this pair.
     */
    private static final String KEY_CLICKED = "clicked";
    private static final String SP_TLIVE = "tlive";
    private Context mContext = null;
    private TCLTextView mTextView = null;
    private FontTextView mRecommandText = null;
    /**
     * Filled by InitLayout with exactly two arrows; initArrowAnimation indexes 0 and 1, so it must
     * run after InitLayout.
     */
    private List<ImageView> mImageView = new ArrayList<>(4);
    private Drawable mBackGroundDrawable = null;
    private BlockResourceAction mAction = null;
    /**
     * Last config applied by updateEntry; hideRecommand reads its third_tips to record the tip as
     * seen.
     */
    private BackGroundBean curBGBean = null;
    private AppUtilsManager mAppUtilsManager;

    private final String MAP_EN_US = "en_us";
    private final String MAP_ZH_CN = "zh_cn";
    private final String MAP_ZH_HK = "zh_hk";
    private LinearLayout channelbackground;

    /**
     * One animator per arrow, built once and restarted by startArrowAnim.
     */
    private ArrayList<ObjectAnimator> mRecentAnimators = new ArrayList<ObjectAnimator>();
    private String country = "";
    private String language = "";

    /**
     * decodeJson writes to tmpPath first and then renames it to jsonPath, so InitLayout never
     * reads a half-written quickentry.json.
     */
    private String tmpPath = "";
    private String jsonPath = "";
    /**
     * lastest_time of the last applied config; decodeJson skips a response whose time equals it.
     */
    private long bgBeanTime = 0;

    /**
     * Set only in InitLayout when no cached config was applied and the external package check
     * fails; doClick then opens recents if no action exists.
     */
    private boolean isRecent = false;

    /**
     * Set by onNetworkStateChanged(true) and cleared at the start of getConfigEntry, so each
     * connection triggers at most one more fetch cycle.
     */
    private boolean needGetConfigEntry = false;

    /**
     * The running poll thread; ThreadShow loops only while this still points to itself, so setting
     * it to null stops the loop.
     */
    private volatile Thread mPollThread = null;
    /**
     * Set only by the two-argument constructor, so onAttachedToWindow restarts polling only for
     * views built that way.
     */
    private boolean mPollEnabled = false;

    /**
     * Delegates to the two-argument constructor, which already does the layout and starts polling.
     */
    public UserCenterNavView(Context context) {
        this(context, null);
        mContext = context.getApplicationContext();
    }

    public UserCenterNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "UserCenterNavView");
        mContext = context.getApplicationContext();
        InitLayout(context.getApplicationContext());
        initArrowAnimation();
        // The thread starts here, before attachment; because mPollThread is then non-null, the
        // first onAttachedToWindow does not start a second one.
        mPollEnabled = true;
        mPollThread = new Thread(new ThreadShow());
        mPollThread.start();
    }

    public UserCenterNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context.getApplicationContext();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling after a detach cleared mPollThread, for example when the view is
        // re-attached.
        if (mPollEnabled && mPollThread == null) {
            mPollThread = new Thread(new ThreadShow());
            mPollThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the field before interrupting makes the loop check in ThreadShow fail, and the
        // interrupt wakes any sleep in ThreadShow or getConfigEntry at once.
        Thread t = mPollThread;
        mPollThread = null;
        if (t != null) {
            t.interrupt();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Inflates the tile, picks the default label, and applies the cached quickentry.json through
     * updateEntry when it exists and is non-empty.
     */
    private void InitLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.activity_quick_entry, this, true);
        mRecommandText = (FontTextView) view.findViewById(R.id.recommandtext);
        Typeface tf = Typeface.create("NotoSansCJKsc-Regular", Typeface.NORMAL);
        mRecommandText.setTypeface(tf);
        mRecommandText.setTextColor(Color.parseColor("#DDE5FF"));
        mImageView.add((ImageView) view.findViewById(R.id.arrow1));
        mImageView.add((ImageView) view.findViewById(R.id.arrow2));
        channelbackground = (LinearLayout) view.findViewById(R.id.channelbackground);
        mBackGroundDrawable = ResourceManager.getInstance().getDrawable(R.drawable.channek_back);
        boolean isUpdated = false;
        language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        country = context.getResources().getConfiguration().locale.getCountry().toLowerCase();
        tmpPath = Const.LocalRes.DIR_JSON + "member.json";
        jsonPath = Const.LocalRes.DIR_JSON + "quickentry.json";
        Log.d(TAG, ".... language = " + language + ", country = " + country);
        mTextView = (TCLTextView) view.findViewById(R.id.channeltext);
        mTextView.setText(getResources().getString(R.string.channel_tcl));
        // The color override applies only when the pro_support resource is 1.
        if (ResourceManager.getInstance().getInt(R.integer.pro_support)==1) {
            mTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.tab_normal_color_end));
        }
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getInstance().getDimen(R.dimen.tab_text_size));
        mTextView.setIncludeFontPadding(false);

        try {
            File fd = new File(jsonPath);
            if (fd.exists() && fd.length() > 0) {
                BackGroundBean bgBean = GsonFormatUtil.getResultFromJsonFile(jsonPath, BackGroundBean.class);
                // updateEntry posts its text changes, so they run after this constructor returns
                // and override the label set above.
                if (updateEntry(bgBean)) {
                    isUpdated = true;
                    Log.d(TAG, "!!! updateEntry ok.... jsonPath = " + jsonPath);
                }
            }
            // Without a usable cache, the label is the channel text when the brand check passes
            // and the external package is installed; otherwise the tile becomes a recents entry.
            if (!isUpdated ) {
                if(PlatformInfo.getInstance().isTCLBrand()&&AppUtils.isInstall(context, "com.ralsadex.tliveplay")){
                    mTextView.setText(getResources().getString(R.string.channel_tcl));
                }else{
                    isRecent = true;
                    mTextView.setText(getResources().getString(R.string.recent));
                }
            }
        } catch (JsonParseException ex) {
            Log.d(TAG, ex.toString());
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    public TCLTextView getTextView() {
        return mTextView;
    }

    /**
     * end() jumps each animator to its final state so start() replays it from the beginning, even
     * mid-run; with two arrows the second begins 30 ms after the first.
     */
    public void startArrowAnim(){
        Log.v(TAG, "arrowAnimation");
        for (int i=0;i<mRecentAnimators.size();i++) {
            mRecentAnimators.get(i).end();
            mRecentAnimators.get(i).start();
        }
    }

    private void initArrowAnimation() {
        int test_width = 14;
        int delay = 30;
        for (int i=0 ; i<2 ;i++) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            // Each arrow fades from 0 to 1 alpha while sliding from 14 px right to its resting
            // place over 600 ms.
            PropertyValuesHolder in_out_x = PropertyValuesHolder.ofFloat("translationX", test_width, -0);
            ObjectAnimator mdisplayRecentAnimator = ObjectAnimator.ofPropertyValuesHolder(mImageView.get(i),alpha,in_out_x);
            mdisplayRecentAnimator.setDuration(600);
            mdisplayRecentAnimator.setStartDelay(i*delay);
            mRecentAnimators.add(mdisplayRecentAnimator);
        }
    }

    /**
     * Only records the request; ThreadShow picks it up on its next 5 s wake-up, and a disconnect
     * never clears a pending flag.
     */
    public void onNetworkStateChanged(boolean isConnected) {
        if (isConnected) {
            needGetConfigEntry = true;
        }
    }

    //get update channel entry include title text and background
    private boolean getConfigEntry() {
        // Cleared first so a connection reported during the fetch schedules another run; one
        // attempt after 1 s, then up to five retries 5 s apart, so at most six requests over about
        // 26 s.
        needGetConfigEntry = false;
        boolean isInstalled = false;
        try {
            Thread.sleep(1000L);
            Log.d(TAG,"getBackgroundFromSever");
            isInstalled = getBackgroundFromSever(mContext);
            int count = 0;
            // getBackgroundFromSever is true for any non-null response, so retries happen only for
            // null or failed requests, not for rejected configs.
            while (!isInstalled && count < 5) {
                Log.d(TAG, "count:"+count+",,,flag:"+isInstalled);
                Thread.sleep(5 * 1000);
                isInstalled = getBackgroundFromSever(mContext);
                count++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    /**
     * Applies one config: label from entrance_text, tip from third_tips, click action from
     * action_url and background from url. Returns false for null input or when both entrance_text
     * and url are empty; widget changes are posted, because decodeJson calls this from the poll
     * thread.
     */
    private boolean updateEntry(BackGroundBean bgBean) {
        try {
            if (bgBean == null) {
                Log.d(TAG, "decode bgBean null ");
                return false;
            }
            if (TextUtils.isEmpty(bgBean.entrance_text) && TextUtils.isEmpty(bgBean.url)) {
                return false;
            }

            // Empty entrance_text sets this false, but a non-empty url below sets it back to true.
            boolean isUpdated = true;
            if (!TextUtils.isEmpty(bgBean.entrance_text)) {
                Log.d(TAG, ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,bgBean.entrance_text =" + bgBean.entrance_text);
                final Spanned recommand = Html.fromHtml(bgBean.entrance_text,new CyberImageGetter(mTextView,mContext), new CyberFontHandler());
                Log.d(TAG, ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,Html.fromHtml =" + recommand);
                // The HTML is reduced to trimmed plain text; text that trims to nothing clears the
                // label instead of keeping the old one.
                if (recommand != null && recommand.toString() != null) {
                    final String name = recommand.toString().trim();
                    Log.v(TAG,"name:"+name);
                    if (name != null && !"".equals(name)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTextView.setText(name);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTextView.setText("");
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTextView.setText("");
                        }
                    });
                }
            } else {
                isUpdated = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTextView.setText("");
                    }
                });
            }

            // Captured as a final local for the posted runnable; the check runs on the main thread
            // against the stored clicked tip.
            final String tips = bgBean.third_tips;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String clickedInfo = readSP();
                    Log.i(TAG,",,,,,,,,,,check show tips,,,,,,,,,,,,,,,,tips = "+tips+ ", readSP clickedInfo = "+clickedInfo);
                    // The tip shows only if it is non-empty and differs, ignoring case, from the
                    // saved value: with saved "New" and tips "new" nothing is shown. A missing tip
                    // does not hide one already shown.
                    if (!TextUtils.isEmpty(tips) && !tips.equalsIgnoreCase(clickedInfo)) {
                        mRecommandText.setText(tips);
                        mRecommandText.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Replaced on every applied config, so doClick always uses the latest action_url.
            mAction = Util.getAction(mContext,bgBean.action_url,"");
            // download the url
            if (!TextUtils.isEmpty(bgBean.url)) {
                // Stored so the loading listener can drop results for any URL other than the
                // newest.
                bgUrl = bgBean.url;
                // a background image counts as an update even without entrance text
                isUpdated = true;
                ImageLoader.getInstance().loadImage(bgUrl, DisplayViewUtil.getWallpaperDisplayOption(), imageLoadingListener);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (channelbackground != null) {
                            channelbackground.setBackground(null);
                            channelbackground.invalidate();
                        }
                    }
                });
            }
            // Recorded only after the whole config has been applied, so a failure above leaves the
            // old time and a later identical response is retried.
            bgBeanTime = bgBean.lastest_time;
            curBGBean = bgBean;

            return isUpdated;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String readSP(){
        SharedPreferences preferences = mContext.getSharedPreferences(SP_TLIVE, Context.MODE_PRIVATE);
        return preferences.getString(KEY_CLICKED, "");
    }

    private void writeSP(String clickedInfo){
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_TLIVE, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CLICKED, clickedInfo);
        // commit() writes synchronously, so the value is stored before doClick goes on to launch
        // another screen.
        editor.commit();
    }

    /**
     * Clears the tip and stores it as clicked so updateEntry will not show the same tip again.
     */
    public void hideRecommand() {
        mRecommandText.setText("");

        if (curBGBean != null) {
            String clickedInfo = readSP();
            String tips = curBGBean.third_tips;
            Log.i(TAG, ",,,,,,,,,,check writeSP,,,,,,,,,,,,,,,,tips = " + tips + ", readSP clickedInfo = " + clickedInfo);
            if (!TextUtils.isEmpty(tips) && !tips.equalsIgnoreCase(clickedInfo)) {
                writeSP(tips);
            }
        }
    }

    /**
     * Ignores the argument; the tile background changes only through the image loading listener.
     */
    public void setBackGroundDrawable(Drawable drawable) {
        // Intentionally empty.
    }

    /**
     * Returns true only when the configured action or the recents screen was opened; the external
     * package path returns false.
     */
    public boolean doClick() {
        hideRecommand();

        // If goToShopPage throws, the catch falls through to the package launch below instead of
        // returning.
        if (mAction != null) {
            Log.v(TAG,"mAction != null");
            try {
                if(mAppUtilsManager == null) {
                    mAppUtilsManager = new AppUtilsManager();
                }
                mAppUtilsManager.goToShopPage(mAction);
                return true;
            } catch (Exception e) {
                Log.v(TAG,"mAction.onClick() err");
                e.printStackTrace();
            }
        }else{
            Log.v(TAG,"mAction == null");
            if(isRecent) {
                Log.d(TAG,"isRecent..., start it");
                Intent appIntent = new Intent();
                appIntent.setAction("com.ralsadex.cyberui.RECENTS");
                ContextUtil.getActivity().startActivity(appIntent);
                ContextUtil.getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
                return true;
            }
        }

        // Reached when no action exists and the tile is not a recents entry, or when the action
        // failed.
        if(!AppUtils.isInstall(mContext.getApplicationContext(), "com.ralsadex.tliveplay")) {
            // not installed: open its market detail page
            Log.d(TAG,"APP not exist,goto appstore.");
            if(mAppUtilsManager == null) {
                mAppUtilsManager = new AppUtilsManager();
            }
            mAppUtilsManager.goToMartketDetailPage(mContext.getApplicationContext(), "com.ralsadex.tliveplay", "launcher_quarter");
        }else {
            // The bundle flag and fromPackageName extra tell the launched activity it was started
            // from this tile.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLauncherCall", true);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.ralsadex.tliveplay", "com.ralsadex.tliveplay.activitys.MainActivity");
            intent.putExtras(bundle);
            intent.putExtra("fromPackageName", "launcher_quarter");
            ContextUtil.getActivity().startActivity(intent);
            ContextUtil.getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        }

        return false;
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public String description() {
        // Returns the label text, or an empty string when the text view or its text is null.
        return  getTextView()==null   ?"":getTextView().getText()==null? "":getTextView().getText().toString();
    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

    @Override
    public void click(String resultString) {
        Log.d(TAG, "click");
        // Triggers the same path as a real click, through whatever OnClickListener is attached.
        callOnClick();
    }

    private String bgUrl = "";
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {}

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
            Log.d(TAG, "---------------------onLoadingComplete, s = "+imageUri);
            // Compares against the newest bgUrl so an older, slower load cannot overwrite a newer
            // background.
            if (bitmap != null && imageUri.equalsIgnoreCase(bgUrl)) {
                // The loader may call back off the main thread; posting through the view moves the
                // drawable change onto it.
                UserCenterNavView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mBackGroundDrawable = new BitmapDrawable(bitmap);
                        if(channelbackground!=null){
                            channelbackground.setBackground(mBackGroundDrawable);
                            channelbackground.invalidate();
                        }
                    }
                });
            
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {}
    };

    /**
     * Poll loop: one fetch at start, then a 5 s sleep cycle that fetches only when
     * needGetConfigEntry is set. An interrupt during the sleep is caught and the loop condition
     * then ends the thread.
     */
    public class ThreadShow implements Runnable{
        @Override
        public void run() {
            getConfigEntry(); //首次运行更新

            // This thread runs until the view is detached. Every 5 s it runs a fetch only if
            // onNetworkStateChanged(true) has set the flag since the last run.
            while (mPollThread == Thread.currentThread()) {  //再次运行更新
                try {
                    Thread.sleep(5*1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rechecks ownership after waking, so a thread detached during its sleep does not
                // start another fetch.
                if (needGetConfigEntry && mPollThread == Thread.currentThread()) {
                    getConfigEntry();
                }
            }
        }
    }

    /**
     * Created during field initialization on the constructing thread, so posts run there, normally
     * the main thread; updateEntry relies on this to touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Message 1 replays the arrow animation; any other what value is ignored.
                case 1:
                    startArrowAnim();
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the background config from the server.
     *
     * @param mCotext
     */
    public boolean getBackgroundFromSever(Context mCotext) {

        // Sends device fields from PlatformInfo plus bg_type as a synchronous POST, so it must run
        // off the main thread as ThreadShow does. Returns true for any non-null response, even one
        // decodeJson then discards.
        String responseData = "";
        HashMap<String, String> map = new HashMap<>();

        PlatformInfo paramBean = PlatformInfo.getInstance();
        map.put("dnum", paramBean.dnum);
        map.put("mac", paramBean.mac);
        map.put("client_type", paramBean.client_type);
        map.put("sys_version", paramBean.sys_version);
        map.put("app_version", paramBean.app_version);
        map.put("bg_type", BG_TYPE);

        try {
            responseData = HttpUtils.postHttpSync(map, Const.ServerUrl.GET_BACKGROUND_URL, null);

            Log.d(TAG, ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,getUserCenterFromSever data:" + responseData);

            if (responseData == null) {
                return false;
            } else {
                decodeJson(responseData);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void decodeJson(String responseData) {
        try {
            // Drops a leading byte order mark so the JSON parser does not fail on it.
            if ( responseData != null &&  responseData.startsWith("\uFEFF"))
                 responseData = responseData.substring(1);
            Log.d(TAG, "decode " + responseData);
            BackGroundBean bgBean = GsonFormatUtil.getResultFromJsonString(responseData, BackGroundBean.class);

            // A response whose lastest_time equals the applied one is not reapplied or saved,
            // which stops the poll loop from rewriting identical configs.
            if (bgBean == null ||bgBeanTime == bgBean.lastest_time) {
                Log.d(TAG, "!!! null or same time, time = "+bgBeanTime+", bean = "+bgBean);
                return;
            }

            // Only a config that updateEntry accepted is cached, so InitLayout on the next start
            // shows the same entry.
            if (updateEntry(bgBean)) {
                File fd = new File(tmpPath);
                if (fd.exists()) {
                    FileUtils.deleteFile(fd);
                }
                // The temp file is deleted and recreated empty before writing, so no old content
                // remains if the new write is shorter.
                fd.createNewFile();
                boolean ret = FileUtils.writeToFile(fd, responseData);
                if (ret) {
                    File jsonFd = new File(jsonPath);
                    // The rename replaces quickentry.json with the freshly written file; a failed
                    // rename keeps the earlier cache.
                    ret = fd.renameTo(jsonFd);
                    Log.v(TAG, "!!! json Rename ret = " + ret);
                } else {
                    Log.v(TAG, "!!! rsp writeToFile err.....");
                }
            }
        } catch (JsonParseException ex) {
            Log.d(TAG, ex.toString());
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }
}
