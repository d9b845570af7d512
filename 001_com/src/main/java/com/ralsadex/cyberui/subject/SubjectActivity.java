/*
 * Base screen for a topic page: it shows a loading dialog, loads the topic's JSON on an I/O
 * thread, and passes the parsed data to a subclass through a Handler on the main thread.
 * getSubject reads the launch extras and uses the cached JSON file if it passes validation;
 * otherwise it downloads and caches a fresh copy. It then fills mResourceBean or mGroupListBean
 * and sets the step count before calling sendLoadComplete. The handler dismisses the dialog and
 * calls handlerfinishload, after which subclasses can use setBgUrlPosition, LoadBaImage and
 * zoomImage to lay out images drawn for a 1920x1080 design. Item clicks run block actions and send
 * a report, and the focus-key and exposure interfaces carry the same topic ids.
 */
package com.ralsadex.cyberui.subject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.tclwidget.TCLToast;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.IAppBlockAction;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.Tkey.TKeyManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.Tkey.TkeyContentUnit;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBgBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectGroupListBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectTemplateBean;
import com.ralsadex.cyberui.subject.base.util.CheckSubjectJsonUtil;
import com.ralsadex.cyberui.subject.base.util.SubjectHelper;
import com.ralsadex.cyberui.subject.base.util.SubjectImageLoaderUtil;
import com.ralsadex.cyberui.subject.expose.base.IExposedContext;
import com.ralsadex.cyberui.subject.expose.subject.SubjectExposedReportUtil;
import com.ralsadex.cyberui.subject.expose.subject.data.SubjectExposeBean;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply handlerfinishload to build the page, getCurrResourceId for the focus-key unit,
 * and recylceResourceBitmap, which onDestroy calls.
 */
public abstract class SubjectActivity extends SceneBaseActivity
        implements TViewInterface, IExposedContext<SubjectResourceBean, SubjectExposeBean> {
    private static final String TAG = "SUB.";

    protected ImageView ImgPic;
    protected int topicId;
    protected int templatedId;
    protected int blockId;
    protected int tabId;
    /**
     * Per-step horizontal offsets that setBgUrlPosition computes as the width of each image's box
     * divided by stepSize.
     */
    protected int bgDistanceX;
    protected int fgDistanceX;
    protected int picDistanceX;
    protected String bgUrl;
    protected String fgUrl;
    protected String picUrl;
    /**
     * Boxes read from the topic JSON and rescaled to the screen by adaptionWindowsPixl;
     * setBgUrlPosition takes index 2 minus index 0 as the box width.
     */
    protected int[] bgPosition = new int[4];
    protected int[] fgPosition = new int[4];
    protected int[] picPosition = new int[4];
    protected int topicStyle;
    protected String tabnote;
    protected String fromParams;

    /**
     * Set false in onCreate and true only after the handler has run handlerfinishload, so it shows
     * whether the page content has been built.
     */
    protected boolean isKeyUsed = false;
    protected boolean bgFlag = false;
    protected boolean fgFlag = false;
    protected boolean picFlag = false;
    protected MainMyHandler mhandler;
    private TCLToast mTCLToast;
    protected SubjectTemplateBean mSubjectTemplateBean;
    protected ArrayList<SubjectResourceBean> mResourceBean = new ArrayList<>();
    protected List<SubjectGroupListBean> mGroupListBean = new ArrayList<>();
    /**
     * Both start at 1, so the divisions in setBgUrlPosition never divide by zero before loading;
     * getSubject later sets stepSize to the item count minus one, with a floor of 1.
     */
    protected int mResourceSize = 1;
    protected int stepSize = 1;
    protected LoadingDialog mLoadingDialog = null;

    protected ImageView imgBg;
    protected ImageView imgFg;
    /**
     * Screen size in pixels, read once in onCreate; it is the target size for coordinates given
     * against a 1920x1080 design.
     */
    protected int displayMetricsWidth;
    protected int displayMetricsHeight;
    protected String subjectname = "";

    /**
     * The what value of the message that sendLoadComplete posts; the handler does not check it.
     */
    protected final int LOADCOMPLETE = 1000;
    protected String reportString;
    /**
     * The value passed to getSubjectFailed for its log line; it is separate from topicStyle, which
     * comes from the intent.
     */
    protected int topicstyle = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here and shown by getSubjectFailed whenever loading ends in failure.
        mTCLToast = TCLToast.makePrompt(this.getApplicationContext(), com.ralsadex.cyberui.res.R.string.subject_no_file_toast
                , 0, 1);

        WindowManager w = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        displayMetricsWidth = d.getWidth();
        displayMetricsHeight = d.getHeight();

        Log.v(TAG, "displayMetricsWidth=" + displayMetricsWidth +
                " displayMetricsHeight=" + displayMetricsHeight);

        // The dialog stays up until either the handler or getSubjectFailed dismisses it.
        mLoadingDialog = new LoadingDialog();
        mLoadingDialog.show(this, this.getResources().getString(com.ralsadex.cyberui.res.R.string.loading));

        isKeyUsed = false;
        // The handler must exist before getSubject starts, because the worker thread posts to it
        // through sendLoadComplete; created here on the main thread, it handles messages on the
        // main looper.
        mhandler = new MainMyHandler();
        getSubject();
    }

    /**
     * Handles the load-complete message: hides the loading dialog, lets the subclass build the
     * page (unless the activity is destroyed already), and only then sets isKeyUsed to true.
     */
    class MainMyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            // The dialog is dismissed before this check, so it closes even when the page is not
            // going to be built.
            if (isDestroyed()) {
                return;
            }
            handlerfinishload(msg);
            isKeyUsed = true;
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on the main thread after a successful load; mSubjectTemplateBean and the resource or
     * group list are already filled.
     */
    protected abstract void handlerfinishload(Message msg);

    /**
     * Overload for callers without a position; -1 leaves the index out of the report.
     */
    protected void doItemOnClick(SubjectResourceBean itemBean, String reportStr) {
        doItemOnClick(itemBean, -1, reportStr);
    }

    /**
     * Tries the item's primary action first and uses the default action only when the primary one
     * returns false. The reported package comes from whichever action handled the click, using
     * getAction when the package name is empty. When neither action handled it, the package comes
     * from the primary action and the default action's shop page is opened in preference to the
     * primary one's. A null itemBean does nothing.
     */
    protected void doItemOnClick(SubjectResourceBean itemBean, int index, String reportStr) {
        if (itemBean != null) {
            BlockResourceAction blockAction = itemBean.getAction(this);
            BlockResourceAction blockDefaultAction = itemBean.getDefaultAction(this);
            boolean clickFlag = false;
            boolean clickDefaultFlag = false;

            String packageName = "";
            // Both actions receive the same extras map, so fromparams is passed to whichever
            // action runs.
            HashMap<String, String> map = new HashMap<>();
            map.put("fromparams", fromParams);
            if (null != blockAction) {
                blockAction.addExtras(map);
                clickFlag = blockAction.onClick(reportStr);
            }

            if (!clickFlag) {
                if (null != blockDefaultAction) {
                    blockDefaultAction.addExtras(map);
                    clickDefaultFlag = blockDefaultAction.onClick(reportStr);
                    if (clickDefaultFlag) {
                        packageName = ((IAppBlockAction) blockDefaultAction).getPackageName();
                        if (packageName == null || "".equals(packageName)) {
                            packageName = ((IAppBlockAction) blockDefaultAction).getAction();
                        }
                    }
                }
            } else {
                packageName = ((IAppBlockAction) blockAction).getPackageName();
                if (packageName == null || "".equals(packageName)) {
                    packageName = ((IAppBlockAction) blockAction).getAction();
                }
            }
            // Covers the case where the default action handled the click but gave no name, and the
            // case where neither action handled it.
            if (TextUtils.isEmpty(packageName) && null != blockAction) {
                packageName = ((IAppBlockAction) blockAction).getPackageName();
                if (packageName == null || "".equals(packageName)) {
                    packageName = ((IAppBlockAction) blockAction).getAction();
                }
            }
            if (!clickFlag && !clickDefaultFlag) {
                if (blockDefaultAction instanceof IAppBlockAction) {
                    ((IAppBlockAction) blockDefaultAction).goToShopPage(reportStr);
                } else if (blockAction instanceof IAppBlockAction) {
                    ((IAppBlockAction) blockAction).goToShopPage(reportStr);
                }
            }

            // With index -1 the report gets an empty index string; index 3 gives "3".
            String indexStr = "";
            if (index != -1) {
                indexStr = String.valueOf(index);
            }
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9LT15X5",
                    10, String.valueOf(templatedId), String.valueOf(topicId), subjectname,
                    String.valueOf(itemBean.getResId()), itemBean.getTitle(), packageName,
                    tabnote, fromParams, SubjectExposedReportUtil.getReportStr(itemBean, indexStr,
                            getExposePageType()),
                    VodCpManager.getInstance().getCurrentCpName());
        }
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume and cleared in onPause, so the focus-key manager points
        // at this activity only while it is resumed.
        TKeyManager.getInstance().setCurrentFocusView(this);
        super.onResume();
        Log.v(TAG, "onResume,topicID: " + topicId);
    }


    protected void getSubject() {
        // Runs on the I/O thread pool, so network and file work stay off the main thread; the
        // result reaches the UI only through sendLoadComplete or getSubjectFailed.
        ThreadUtils.post2IoThreadPool(new NamedRunnable("GetSubjectS") {
            @Override
            protected void execute() {
                if (getIntent() == null || getIntent().getExtras() == null) {
                    return;
                }
                // If an extra is absent, each id falls back to -1 and each string falls back to
                // empty.
                topicId = getIntent().getExtras().getInt("topic", -1);
                templatedId = getIntent().getExtras().getInt("templateId", -1);
                blockId = getIntent().getExtras().getInt("blockId", -1);
                tabId = getIntent().getExtras().getInt("tabId", -1);
                topicStyle = getIntent().getExtras().getInt("topicStyle", -1);
                tabnote = getIntent().getExtras().getString("tabnote", "");
                subjectname = getIntent().getExtras().getString("subjectname", "");
                fromParams = getIntent().getExtras().getString("fromparams", "");

                // Handles a topic passed as a string. When the int lookup gave -1, the string form
                // is parsed, and topicStyle is parsed too if its int lookup also gave -1. A value
                // such as "abc" throws NumberFormatException, which resets both to -1.
                if (-1 == topicId) {
                    try {
                        topicId = Integer.parseInt(getIntent().getExtras().getString("topic", "-1"));
                        if (-1 == topicStyle) {
                            topicStyle = Integer.parseInt(getIntent().getExtras().getString("topicStyle", "-1"));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        topicId = -1;
                        topicStyle = -1;
                    }
                }

                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9JO4U22",
                        5, String.valueOf(templatedId), String.valueOf(topicId), subjectname,
                        tabnote, VodCpManager.getInstance().getCurrentCpName());

                // The cache directory must exist before the downloaded JSON can be saved into it.
                File file = new File(Const.LocalRes.DIR_SUBJECT);
                if (!file.exists()) {
                    file.mkdirs();
                }

                String mSubjectJsonFile = Const.LocalRes.getSubjectJson(topicId);
                Log.v(TAG, "SUBJECT_FILE_JSON   " + mSubjectJsonFile);
                // 判断本地文件是否正确
                boolean isExist = FileUtils.isExist(mSubjectJsonFile);
                // The cached file is used only if it exists and passes the check for this topic
                // id; otherwise a download is tried if the network is up.
                if (!isExist || !CheckSubjectJsonUtil.isSubjectJsonCorrect(
                        getApplicationContext(), mSubjectJsonFile, String.valueOf(topicId))) {
                    // 判断网络
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        StringBuffer errorInfo = new StringBuffer();
                        String url;
                        // Topic style 12 is fetched from the waterfall endpoint; every other style
                        // uses the standard one.
                        if (12 == topicStyle) {
                            url = Const.ServerUrl.GET_SUBJECT_WATERFALL;
                        } else {
                            url = Const.ServerUrl.GET_SUBJECT;
                        }
                        Log.v(TAG, "url:" + url);
                        String json = HttpUtils.postHttpSync(
                                    SubjectHelper.genSubjectReqFormBody(
                                            topicId, templatedId), url, errorInfo);
                        Log.i(TAG, "subjectJsonStr is:" + json);
                        // A null or empty response ends the load through getSubjectFailed.
                        if (json == null || json.length() <= 0) {
                            getSubjectFailed("doGet json is null", String.valueOf(topicstyle));
                            return;
                        } else {
                            // 保存文件至本地
                            FileUtils.saveStringToFile(json, mSubjectJsonFile);
                            // The MD5 of the downloaded text is written to preferences under the
                            // topic id.
                            String md5 = Md5Utils.stringToMD5(json);
                            // 更新SP中的MD5值
                            SpUtl.writeSubjectSP(getApplicationContext(),
                                        String.valueOf(topicId), md5);
                        }
                    } else {
                        getSubjectFailed("net is not using", String.valueOf(topicstyle));
                        return;
                    }
                }
                try {
                    // 保存后再次校验文件是否正常，校验不过则返回
                    if (!CheckSubjectJsonUtil.isSubjectJsonCorrect(
                            getApplicationContext(), mSubjectJsonFile, String.valueOf(topicId))) {
                        getSubjectFailed("resource is not check ok", String.valueOf(topicstyle));
                        return;
                    }
                    mSubjectTemplateBean = GsonFormatUtil.getResultFromJsonFile(
                            mSubjectJsonFile, SubjectTemplateBean.class);
                    // Only the first topic entry is used, and it must carry a resource array or a
                    // group list. An empty topic array throws here and ends in the catch below.
                    if (mSubjectTemplateBean == null || mSubjectTemplateBean.getTopic() == null
                            || mSubjectTemplateBean.getTopic()[0] == null
                            || (mSubjectTemplateBean.getTopic()[0].getResource() == null
                                    && mSubjectTemplateBean.getTopic()[0].getGroupList() == null)) {
                        getSubjectFailed("resource is null", String.valueOf(topicstyle));
                        return;
                    }

                    // With 5 resources stepSize becomes 4; with 1 or 2 it becomes 1.
                    if (mSubjectTemplateBean.getTopic()[0].getResource() != null) {
                        mResourceSize = mSubjectTemplateBean.getTopic()[0].getResource().length;
                        Log.v(TAG, "mResourceSize   " + mResourceSize);
                        if (mResourceSize < 1) {
                            getSubjectFailed("resource < 1", String.valueOf(topicstyle));
                            return;
                        } else if (mResourceSize < 2) {
                            stepSize = 1;
                        } else {
                            stepSize = mResourceSize - 1;
                        }
                        Collections.addAll(mResourceBean,
                                mSubjectTemplateBean.getTopic()[0].getResource());
                    }
                    // When both arrays are present, the group list is handled second, so its count
                    // replaces mResourceSize and stepSize while both lists are filled.
                    if (mSubjectTemplateBean.getTopic()[0].getGroupList() != null) {
                        mResourceSize = mSubjectTemplateBean.getTopic()[0].getGroupList().length;
                        Log.v(" SubjectActivity", "mResourceSize hp  " + mResourceSize);
                        if (mResourceSize < 1) {
                            getSubjectFailed("getGroupList < 1", String.valueOf(topicstyle));
                            return;
                        } else if (mResourceSize < 2) {
                            stepSize = 1;
                        } else {
                            stepSize = mResourceSize - 1;
                        }
                        Collections.addAll(mGroupListBean,
                                mSubjectTemplateBean.getTopic()[0].getGroupList());
                    }

                    // Posted to the main thread only after every check has passed.
                    sendLoadComplete();
                } catch (Exception e) {
                    // 获取解析文件异常，返回
                    getSubjectFailed("Exception", String.valueOf(topicstyle));
                }
            }
        });
    }

    /**
     * Logs the reason with a short stack trace, dismisses the dialog, shows the toast, plays a
     * sound and closes the activity; the topicStyle argument is only logged.
     */
    protected void getSubjectFailed(String errInfo, String topicStyle) {
        Logger.d(TAG, "errInfo:" + errInfo + " topicStyle:" + topicStyle);
        Logger.d(TAG, Logger.getStackTraceString(new Throwable(), 5));
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mTCLToast.show();
        TCLSoundUtils.playSound(ContextUtil.getContext(),
                10);
        finish();
    }

    /**
     * Must run after loading, since it reads mSubjectTemplateBean. Entries named "bg" or "fg" fill
     * that layer; any other name fills the pic layer, and a later entry overwrites an earlier one
     * for the same layer. Example at width 1920 with box [100,0,1900,1080] and stepSize 4: the
     * distance is (1900-100)/4 = 450.
     */
    protected void setBgUrlPosition() {

        SubjectBgBean[] imgBean =
                mSubjectTemplateBean.getTopic()[0].getSubjectBg();
        if (imgBean != null && imgBean.length >= 1) {
            for (SubjectBgBean bean : imgBean) {
                if (bean != null) {
                    if (bean.getName().equals("bg")) {
                        bgUrl = bean.getUrl();
                        bgPosition = adaptionWindowsPixl(bean.getPosition());
                        bgDistanceX = (bgPosition[2] - bgPosition[0]) / stepSize;
                    } else if (bean.getName().equals("fg")) {
                        fgUrl = bean.getUrl();
                        fgPosition = adaptionWindowsPixl(bean.getPosition());
                        fgDistanceX = (fgPosition[2] - fgPosition[0]) / stepSize;
                    } else {
                        picUrl = bean.getUrl();
                        picPosition = adaptionWindowsPixl(bean.getPosition());
                        picDistanceX = (picPosition[2] - picPosition[0]) / stepSize;
                    }
                }
            }
        }
    }


    /**
     * Scales every value in place by displayMetricsWidth/1920, so the bean's own array is changed
     * and returned. Multiplying before dividing keeps integer precision: on a 1280-wide screen,
     * 960 becomes 1280*960/1920 = 640. Vertical values are scaled by the width ratio too.
     */
    private int[] adaptionWindowsPixl(int[] position) {
        for (int i = 0; i < position.length; i++) {
            position[i] = displayMetricsWidth * position[i] / 1920;
        }
        return position;
    }


    /**
     * Starts three asynchronous loads with the same display options; the single listener receives
     * the callbacks for all three images.
     */
    protected void LoadBaImage(Context context, ImageLoadingListener imgLoadingListener) {

        ImageLoaderUtil.initImageLoader(context);
        ImageLoader.getInstance().loadImage(bgUrl, SubjectImageLoaderUtil.getSubjectBackGroundPosterDisplayOption(),
                imgLoadingListener);
        ImageLoader.getInstance().loadImage(fgUrl, SubjectImageLoaderUtil.getSubjectBackGroundPosterDisplayOption(),
                imgLoadingListener);

        ImageLoader.getInstance().loadImage(picUrl, SubjectImageLoaderUtil.getSubjectBackGroundPosterDisplayOption(),
                imgLoadingListener);
    }

    /**
     * Called from the worker thread; the message is handled on the looper that the handler was
     * bound to in onCreate.
     */
    protected void sendLoadComplete() {
        Message msg = new Message();
        msg.what = LOADCOMPLETE;
        mhandler.sendMessage(msg);
    }

    /**
     * Scales a bitmap drawn for a 1920x1080 design to the screen, using separate x and y factors.
     * On a 1280x720 screen both factors are about 0.667, so a 1920x1080 image becomes about
     * 1280x720. Returns a new, filtered bitmap.
     */
    protected Bitmap zoomImage(Bitmap bgimage) {
        Log.v(TAG, "w:" + bgimage.getWidth() + " h:" + bgimage.getHeight());
        // 获得图片的宽高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        float sw = displayMetricsWidth / 1920f;
        float sh = displayMetricsHeight / 1080f;
        matrix.postScale(sw, sh);
        Log.v(TAG, "sw:" + sw + " sh:" + sh);

        // 得到新的图片
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Creates a new formatter on each call, which uses the default locale and time zone.
     */
    public String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return month.format(date);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart,topicID: " + topicId);
    }

    @Override
    public void finish() {
        super.finish();
        Log.v(TAG, "on finish,topicID: " + topicId);
        ContextUtil.setCurrActivity(null);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause,topicID: " + topicId);
        TKeyManager.getInstance().clearCurrentFocusView();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop,topicID: " + topicId + ",reportString: " + reportString);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy,topicID: " + topicId);
        super.onDestroy();
        // Subclasses release their bitmaps here, after super.onDestroy has run.
        recylceResourceBitmap();
        // Pending load messages are dropped, and the handler ignores one that the worker sends
        // later, so handlerfinishload cannot run after the activity is destroyed.
        mhandler.removeCallbacksAndMessages(null);
    }

    @Override
    public TkeyContentUnit getTkeyContentUnit() {
        // Returns null only when the list is null; otherwise the ids come from the launch extras
        // and the resource id comes from the subclass.
        if (mResourceBean == null) return null;
        TkeyContentUnit content = new TkeyContentUnit();
        content.setTemplate_id(templatedId);
        content.setTab_id(tabId);
        content.setBlock_id(blockId);
        content.setTopic_id(topicId);
        content.setTopic_res_id(getCurrResourceId());
        return content;
    }

    public abstract int getCurrResourceId();

    public abstract void recylceResourceBitmap();

    /**
     * Returns an empty string for a null action; otherwise the action is cast to IAppBlockAction
     * to read its package name.
     */
    protected String getVideoSource(BlockResourceAction action) {
        if (action == null) {
            return "";
        }
        IAppBlockAction blockAction = (IAppBlockAction) action;
        String appSource = blockAction.getPackageName();

        // 没有包名，取action;
        if (TextUtils.isEmpty(appSource)) {
            appSource = blockAction.getAction();
        }
        return appSource;
    }

    /**
     * Empty by default; subclasses can override it to tag reports and exposure data with a page
     * type.
     */
    @Override
    public String getExposePageType() {
        return "";
    }

    @Override
    public SubjectExposeBean getExposedBean(SubjectResourceBean itemBean, String reportStr) {
        return SubjectExposeBean.newBuilder()
                .itemBean(itemBean)
                .subjectName(subjectname)
                .tabNote(tabnote)
                .templatedId(templatedId)
                .topicId(topicId)
                .videoSource(getVideoSource(itemBean.getAction(this)))
                .fromParams(fromParams)
                .reportStr(SubjectExposedReportUtil.getReportStr(itemBean, reportStr, getExposePageType()))
                .build();
    }
}
