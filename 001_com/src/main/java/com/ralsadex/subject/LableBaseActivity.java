/*
 * Base screen for a subject page: onCreate shows a loading dialog, reads the launch extras into a
 * parameter holder, records and reports them, then starts a BasePresenter load. The presenter
 * reports back through mIPresenterAction. Success stores the data and hands off to mHandler, which
 * dismisses the dialog and calls the subclass hook. Failure deletes the cached JSON, shows an
 * error toast and finishes the activity after 3000 ms. Subclasses then use the helpers here to
 * scale layout positions and images from a 1920x1080 design to the real display.
 */
package com.ralsadex.subject;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.Tkey.TKeyManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.Tkey.TkeyContentUnit;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.util.SubjectImageLoaderUtil;
import com.ralsadex.cyberui.subject.presenter.BasePresenter;
import com.ralsadex.cyberui.subject.presenter.IPresenterAction;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.subject.data.entity.BasicInformation;

import java.io.File;

public abstract class LableBaseActivity extends SceneBaseActivity implements TViewInterface {

  private static final String TAG = "SUB.label.base";

  /**
   * Set in onCreate; the failure toast in dealDataFaild needs it.
   */
  private Context mContext;

  // display
  protected int displayMetricsWidth;
  protected int displayMetricsHeight;
  protected LoadingDialog mLoadingDialog = null;

  // picture
  protected String bgUrl;
  protected String fgUrl;
  protected String picUrl;
  protected ImageView imgBg;
  protected ImageView imgFg;
  protected ImageView ImgPic;

  /**
   * Horizontal span of each layer divided by mDataInfo.stepSize, computed in setBgUrlPosition.
   */
  protected int bgDistanceX;// background image
  protected int fgDistanceX;
  protected int picDistanceX;

  /**
   * Set only by a successful presenter load; it stays null until then, and getTkeyContentUnit
   * checks for that.
   */
  public BasePresenter.DataInfo mDataInfo = null;

  /**
   * False while the load is pending, set to true once MSG_DATA_SUCCESS is handled.
   */
  protected boolean isKeyUsed = false;

  /**
   * Replaced wholesale by setBgUrlPosition; there, indices 0 and 2 are the left and right edges.
   */
  protected int[] bgPosition = new int[4];
  protected int[] fgPosition = new int[4];
  protected int[] picPosition = new int[4];
  protected boolean bgFlag = false;
  protected boolean fgFlag = false;
  protected boolean picFlag = false;

  // For report operation
  private BasePresenter.BaseParamsHolder mHolder = null;// data holder

  private BasePresenter mBasePresenter = null;// data loader

  protected String reportString;

  /**
   * Both callbacks return early once the activity is destroyed. Success only stores the data and
   * posts a message, so the UI work runs on mHandler's thread.
   */
  private final IPresenterAction mIPresenterAction = new IPresenterAction() {

    @Override
    public void onSuccess(Object object) {
      if (isDestroyed()) {
        return;
      }
      mDataInfo = (BasePresenter.DataInfo) object;
      mHandler.sendEmptyMessage(MSG_DATA_SUCCESS);
    }

    @Override
    public void onFaild() {
      if (isDestroyed()) {
        return;
      }
      dealDataFaild(mHolder.topicId);
    }
  };

  // Msg
  public final int MSG_FINISH_SELF = 1;
  public final int MSG_DATA_SUCCESS = 2;
  /**
   * A Handler built without a Looper binds to the thread that creates the activity.
   */
  public Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_FINISH_SELF:
        Log.d(TAG, "MSG_FINISH_SELF");
        finish();
        break;
      case MSG_DATA_SUCCESS:
        Log.d(TAG, "MSG_DATA_SUCCESS");
        dismissDialog();
        isKeyUsed = true;
        onSubjectLoadComplete();
        // Detaching the listener stops any further callbacks from reaching this activity after
        // completion.
        if (mBasePresenter != null) {
          mBasePresenter.setOnPresenterListener(null);
          mBasePresenter = null;
        }
        break;
      default:
        break;
      }
    };
  };

  /**
   * Called from onDestroy before messages and the dialog are torn down.
   */
  public abstract void recylceResourceBitmap();

  /**
   * Supplies the resource id that getTkeyContentUnit puts into the key content unit.
   */
  protected abstract int getCurrResourceId();

  /**
   * Runs on mHandler's thread after the dialog is dismissed and mDataInfo is set.
   */
  protected abstract void onSubjectLoadComplete();

  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    mContext = this;

    // The window background is set right away, so the loading screen shows the theme colour.
    getWindow().getDecorView().setBackgroundColor(
        getResources().getColor(R.color.theaterdefaultbg));

    // Registers this activity globally; finish() clears it again.
    ContextUtil.setCurrActivity(this);

    Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    displayMetricsWidth = display.getWidth();
    displayMetricsHeight = display.getHeight();
    Log.v(TAG, "displayMetricsWidth=" + displayMetricsWidth + "displayMetricsHeight="
        + displayMetricsHeight);

    // The dialog is shown before the load starts, so both the success and failure paths have a
    // dialog to dismiss.
    showDialog();
    isKeyUsed = false;

    getSubjectData();

    Log.d(TAG, "onCreate end");
  }

  protected void onStart() {
    super.onStart();
    Log.d(TAG, "onStart");
  }

  protected void onResume() {
    super.onResume();

    Log.v(TAG, "onResume");
    // Becomes the key focus view while resumed; onPause clears it.
    TKeyManager.getInstance().setCurrentFocusView(LableBaseActivity.this);
  }


  public void finish() {
    super.finish();
    Log.v(TAG, "on finish");
    // Drops a pending delayed finish so it cannot call finish a second time.
    mHandler.removeMessages(MSG_FINISH_SELF);
    ContextUtil.setCurrActivity(null);
  }

  protected void onPause() {
    super.onPause();
    Log.v(TAG, "onPause");

    TKeyManager.getInstance().clearCurrentFocusView();
  }

  @Override
  protected void onStop() {
    Log.v(TAG, "onStop");
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    Log.v(TAG, "onDestroy");
    recylceResourceBitmap();
    // Removing every message prevents a pending success or delayed finish from running after
    // teardown.
    mHandler.removeCallbacksAndMessages(null);
    destroyDialog();
    super.onDestroy();
  }

  private void getSubjectData() {
    // Without extras there is nothing to load, so the failure path runs with topic -1.
    if (getIntent() == null || getIntent().getExtras() == null) {
      Log.d(TAG, "the params is null,so finish this event.");
      dealDataFaild(-1);
      return;
    }

    mHolder = new BasePresenter.BaseParamsHolder();
    // Topic may arrive as an int or a string; the int read falls back to -1, which triggers the
    // string parse below.
    mHolder.topicId = getIntent().getExtras().getInt("topic", -1);
    mHolder.templatedId = getIntent().getExtras().getInt("templateId", 0);
    mHolder.blockId = getIntent().getExtras().getInt("blockId", 0);
    mHolder.tabId = getIntent().getExtras().getInt("tabId", 0);
    mHolder.launcherID = getIntent().getExtras().getString("launcher_id", "0");
    mHolder.tabnote = getIntent().getExtras().getString("tabnote","");
    mHolder.subjectname = getIntent().getExtras().getString("subjectname", "");
    if (-1 == mHolder.topicId) {
      // For example, the string "45" becomes 45, while "abc" fails to parse and leaves -1.
      try {
        mHolder.topicId = Integer.parseInt(getIntent().getExtras().getString(
            "topic", "-1"));
      } catch (NumberFormatException e) {
        e.printStackTrace();
        mHolder.topicId = -1;
      }
    }

    // record report params
    BasicInformation.getInstance().setLauncherID(mHolder.launcherID);
    BasicInformation.getInstance().setTopicID(mHolder.topicId);
    BasicInformation.getInstance().setBlockID(mHolder.blockId);
    BasicInformation.getInstance().setTabID(mHolder.tabId);
    BasicInformation.getInstance().setTemplateID(mHolder.templatedId);
    BasicInformation.getInstance().setTabnote(mHolder.tabnote);
    BasicInformation.getInstance().setSubjectname(mHolder.subjectname);

    Log.d(TAG, "launcherID == " + mHolder.launcherID);
    // For example, template 3, tab 1, block 2 and topic 45 give "3_1_2_45".
    reportString = mHolder.templatedId + "_" + mHolder.tabId + "_" + mHolder.blockId + "_"
        + mHolder.topicId;

    Log.v(TAG, "templatedId == " + mHolder.templatedId + "-- tabID == " + mHolder.tabId
        + " --- blockId == " + mHolder.blockId + " --- reportString == " + reportString);

    // Reports template id, topic id, subject name, tab note and the current provider name.
    CA.of(IReportApi.class)
        .getBIReportApi()
        .formatParamsAndReport(
            "3JK9JO4U22",
            5,
            new String[]{String.valueOf(mHolder.templatedId),
                String.valueOf(mHolder.topicId),
                mHolder.subjectname,
                mHolder.tabnote,
                VodCpManager.getInstance().getCurrentCpName()});

    // The presenter receives the application context rather than this activity.
    mBasePresenter = new BasePresenter(this.getApplicationContext(), mHolder);
    mBasePresenter.setOnPresenterListener(mIPresenterAction);
    mBasePresenter.startLoad();
  }

  /**
   * Shared failure path for a missing intent and a failed load; mHandler sequences its UI steps
   * and the delayed finish.
   */
  public void dealDataFaild(int topicId) {
    // if json exists, delete it
    File jsonFile = new File(Const.LocalRes.getSubjectJson(topicId));
    Log.v(TAG, "jsonFile.exists() == " + jsonFile.exists() + " --- jsonFile.getName() == "
        + jsonFile.getName());
    // The cached subject JSON for this topic is removed, so a later load cannot reuse it.
    if (jsonFile.exists()) {
      jsonFile.delete();
    }
    // The toast and the sound are posted to mHandler, so they run on its thread whichever thread
    // reported the failure.
    mHandler.post(() -> {
      TCLToast.makePrompt(mContext, R.string.error_subject_NoResource,
          Toast.LENGTH_SHORT, 1).show();
      TCLSoundUtils.playSound(ContextUtil.getContext(), 10);
    });

    // Only one countdown stays pending, so a repeated failure restarts the 3000 ms delay.
    if (mHandler.hasMessages(MSG_FINISH_SELF)) {
      mHandler.removeMessages(MSG_FINISH_SELF);
    }
    mHandler.post(this::dismissDialog);
    if (mBasePresenter != null) {
      mBasePresenter.setOnPresenterListener(null);
      mBasePresenter = null;
    }
    // finish this activity after 3000ms
    mHandler.sendEmptyMessageDelayed(MSG_FINISH_SELF, 3000);
  }

  protected void showDialog() {
    Log.d(TAG, "initDialog");
    mLoadingDialog = new LoadingDialog();
    mLoadingDialog.show(this, getResources().getString(R.string.subject_loading_message));
  }

  protected void dismissDialog() {
    Log.d(TAG, "dismissDialog");
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }

  protected void destroyDialog() {
    Log.d(TAG, "destroyDialog");
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }

  /**
   * Requires mDataInfo to be set and reads exactly the first three background entries. "bg" and
   * "fg" fill their own fields, and any other name fills the pic fields. For example, a scaled
   * left edge of 0, right edge of 640 and stepSize 8 give a distance of 80.
   */
  protected void setBgUrlPosition() {
    if (null == mDataInfo.background) {
      Log.d(TAG, "background[] is null,return.");
      return;
    }
    for (int i = 0; i < 3; i++) {
      if (mDataInfo.background[i].getName().equals("bg")) {
        bgUrl = mDataInfo.background[i].getUrl();
        bgPosition = mDataInfo.background[i].getPosition();
        bgPosition = adaptionWindowsPixl(bgPosition);
        Log.v(TAG, "displayMetricsWidth========" + displayMetricsWidth);
        bgDistanceX = (bgPosition[2] - bgPosition[0]) / mDataInfo.stepSize;
      } else if (mDataInfo.background[i].getName().equals("fg")) {
        fgUrl = mDataInfo.background[i].getUrl();
        fgPosition = mDataInfo.background[i].getPosition();
        fgPosition = adaptionWindowsPixl(fgPosition);
        fgDistanceX = (fgPosition[2] - fgPosition[0]) / mDataInfo.stepSize;
      } else {
        picUrl = mDataInfo.background[i].getUrl();
        picPosition = mDataInfo.background[i].getPosition();
        picPosition = adaptionWindowsPixl(picPosition);
        picDistanceX = (picPosition[2] - picPosition[0]) / mDataInfo.stepSize;
      }
    }

  }

  /**
   * 适应屏幕分辨率，由于json文件中使用的分辨率是1920*1080，如果win分辨率和1920*1080不一样，需要做转换，目前只针对水平方方向。
   */
  private int[] adaptionWindowsPixl(int[] fgPosition2) {
    // Each value is scaled in place by displayWidth/1920, multiplying before the integer division;
    // with a width of 1280, 960 becomes 960*1280/1920 = 640. The vertical values get the same
    // horizontal factor.
    int index = 0;
    for (int position : fgPosition2) {
      fgPosition2[index] = position * displayMetricsWidth / 1920;
      index++;
    }
    return fgPosition2;
  }

  protected void LoadBaImage(ImageLoadingListener imageLoadingListener) {
    // Nothing loads when bgUrl is empty; otherwise the caller's listener receives the result.
    if (!TextUtils.isEmpty(bgUrl)) {
      ImageLoader.getInstance().loadImage(bgUrl,
          SubjectImageLoaderUtil.getSubjectBackGroundPosterDisplayOption(), imageLoadingListener);
    }
  }

  protected Bitmap zoomImage(Bitmap bgimage) {
    Log.v(TAG, "w=" + bgimage.getWidth() + " h:" + bgimage.getHeight());
    // 获取这个图片的宽和高
    float width = bgimage.getWidth();
    float height = bgimage.getHeight();
    // 创建操作图片用的matrix对象
    Matrix matrix = new Matrix();
    // 计算宽高缩放率
    float scaleW = ((float)displayMetricsWidth) / 1920;
    float scaleH = ((float)displayMetricsHeight) / 1080;

    matrix.postScale(scaleW, scaleH);

    Log.v(TAG, "sw:" + scaleW + " sh:" + scaleH);
    // 缩放图片动作
    return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
  }

  @Override
  public TkeyContentUnit getTkeyContentUnit() {
    // Returns null until a successful load sets mDataInfo.
    if (mDataInfo == null || mDataInfo.mResourceBean == null) {
      return null;
    }
    TkeyContentUnit tkeyContentUnit = new TkeyContentUnit();
    // Ids come from the BasicInformation singleton filled in getSubjectData, not from mHolder.
    tkeyContentUnit.setTemplate_id(BasicInformation.getInstance().getTemplateID());
    tkeyContentUnit.setTab_id(BasicInformation.getInstance().getTabID());
    tkeyContentUnit.setBlock_id(BasicInformation.getInstance().getBlockID());
    tkeyContentUnit.setTopic_id(BasicInformation.getInstance().getTopicID());
    tkeyContentUnit.setTopic_res_id(getCurrResourceId());
    return tkeyContentUnit;
  }

}
