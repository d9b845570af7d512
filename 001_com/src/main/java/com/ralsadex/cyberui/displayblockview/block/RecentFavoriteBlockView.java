/*
 * A home-screen block that shows either a recent-play or favorite entry or a plain resource,
 * chosen by whether the first resource bean carries a HistoryFavoriteBean. onBind and initUi both
 * set up the bottom title view and corner state. initUi also starts poster loads with this view as
 * the image-loading listener, and onLoadingComplete sends each decoded bitmap either to a corner
 * background or to the poster that onDraw paints. onBlockDataChanged clears the title and loading
 * set, merges corner data, rebuilds the corners, then reruns initUi. Clicks on a history entry go
 * to HisFavClickAction, and all other clicks go to clickDeal.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.core.data.action.HisFavClickAction;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.utils.BottomTextViewBlockViewUtil;
import com.ralsadex.cyberui.displayblockview.utils.CopyBeanUtils;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RecentFavoriteBlockView extends BlockView
    implements ImageLoadingListener, Application.ActivityLifecycleCallbacks {
  private static final String TAG = RecentFavoriteBlockView.class.getSimpleName();

  /**
   * Set by onBind and initUi, reset to null by onBlockDataChanged, and returned by description(),
   * so it can be null before the first bind.
   */
  private String title = null;// first line：main title
  /**
   * In the code shown, this set is only ever cleared, in onBlockDataChanged.
   */
  private HashSet<String> mLoadingBitmapList = new HashSet<String>();
  /**
   * Created the first time a non-empty title is seen, then reused on later binds, which only
   * change its text or visibility.
   */
  private FocusView_Text mFocusView = null;
  /**
   * First resource of the block. It is not cleared when the resource list is empty, so an earlier
   * bean can stay in use.
   */
  private BlockResourceBean sourcebean;
  /**
   * True when a non-history resource has no main title. The block then shows the "more" string
   * with its title view hidden, and the flag is passed to BottomTextViewBlockViewUtil on focus
   * change.
   */
  private boolean isMoreBlockPosition;
  /**
   * Created during bind for history entries, or lazily on the first click.
   */
  private HisFavClickAction hisFavClick = null;
  /**
   * Poster URL of a history entry, kept so onNetworkStateChanged can retry the load. It is null
   * for non-history entries and after destory.
   */
  private String mBackUrl = null;
  /**
   * Height of the title strip below the poster. getPathRect and the speech corner offset both use
   * it.
   */
  private static final int TITLE_TO_BOTTOM_POSY = 67;
  private Context mContext;

  public RecentFavoriteBlockView(Context context, BlockBean bean) {
    super(context);

    setBlockBean(bean);
    mContext = context;
  }

  @Override
  public void onBind() {
    super.onBind();
    isMoreBlockPosition = false;
    // If the list is empty, sourcebean keeps whatever the previous bind left in it.
    List<BlockResourceBean> relation = bean.getResourceBean();
    if (relation.size() > 0) {
      sourcebean = relation.get(0);
    }
    if (sourcebean == null) {
      return;
    }
    // A history entry hides the corners and uses the video name, while any other resource uses its
    // main title and its own corner text.
    HistoryFavoriteBean historybean = (HistoryFavoriteBean) sourcebean.getVideoMyHistoryOrFav();
    if (historybean != null) {
      setCornerInVisiable();
      title = historybean.getVideoName();
      Log.v(
          TAG,
          "initUI title:"
              + title
              + ",,bean.getDisplayType():"
              + bean.getDisplayType()
              + ",,,mFocusView:"
              + mFocusView);
      // The title view is built only once; later binds update its text, with null turned into an
      // empty string.
      if (mFocusView == null && !TextUtils.isEmpty(title)) {
        mFocusView =
            new FocusView_Text(
                this.getContext(),
                title,
                this,
                false,
                4,
                false,
                35);
        if (bean != null) {
          BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, bean.getDisplayType());
        }
      } else if (mFocusView != null) {
        if (title == null) {
          title = "";
        }
        mFocusView.setText(title);
      }
      hisFavClick = new HisFavClickAction(mContext);
    } else {
      title = sourcebean.getMainTitle();
      setCornerText(sourcebean);
      // An empty main title marks this block as the "more" slot and swaps in the localized "more"
      // string.
      if (TextUtils.isEmpty(title)) {
        title = mContext.getResources().getString(R.string.favority_more);

        isMoreBlockPosition = true;
      }
      if (mFocusView == null && !TextUtils.isEmpty(title)) {
        mFocusView =
            new FocusView_Text(
                this.getContext(),
                title,
                this,
                false,
                4,
                false,
                35);
        if (bean != null) {
          BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, bean.getDisplayType());
        }
        // The "more" slot keeps its title view created but hidden.
        if (isMoreBlockPosition) {
          mFocusView.setVisibility(View.GONE);
        }
      } else if (mFocusView != null) {
        if (title == null) {
          title = "";
        }
        mFocusView.setText(title);
      }
    }
    // When titles appear only on focus, an unfocused block keeps the title hidden until
    // controlTitleView or a focus change shows it.
    if (mFocusView != null && canShowOnFocusChangeForTitle() && !isFocused()) {
      mFocusView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void adjustSpeechCornerOffset(int xOffset, int yOffset) {
    // Moves the speech corner down by the title strip, e.g. a y offset of 10 becomes 77.
    super.adjustSpeechCornerOffset(xOffset, yOffset + TITLE_TO_BOTTOM_POSY);
  }

  @Override
  public void onUnBind() {

    super.onUnBind();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Rect r = getPathRect();
    // A missing or recycled poster bitmap falls back to the default nine-patch drawable, with both
    // drawn in the poster rect.
    if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
      drawBackGroundBitmap(canvas, mBackGroundBitMap, r);
    } else if (mDefaultNinePosterDrawable != null) {
      mDefaultNinePosterDrawable.setBounds(r);
      mDefaultNinePosterDrawable.draw(canvas);
    }

    if (bean != null) {
      Rect r2 = getChildRect();
      // Focus height is the view height minus the part of the child rect below the poster. With a
      // view height of 300, a child bottom of 296 and a poster bottom of 235, stepV = 300 - 61 =
      // 239.
      int stepV = getHeight() - (r2.bottom - r.bottom);
      Rect rbottom = new Rect(0, 0, getWidth(), stepV);
      drawfocus(canvas, rbottom);
    }
  }

  // Poster area: the child rect minus the title strip at the bottom.
  private Rect getPathRect() {
    Rect childRect = getChildRect();

    if (bean != null) {
      int step = TITLE_TO_BOTTOM_POSY;
      // For a child rect with top 0 and height 296, heightface = 229 and the bottom becomes 235,
      // so the poster reaches 6 past the strip's top edge.
      int heightface = childRect.height() - step;
      childRect.bottom = childRect.top + heightface + 6;
    }
    return childRect;
  }

  @Override
  public void onBlockDataChanged() {
    super.onBlockDataChanged();
    title = null;
    mLoadingBitmapList.clear();

    // Corners are merged before addAllCornerView so the rebuilt corner views include them, then
    // hidden until initUi decides which ones to show.
    recoverCornData();
    addAllCornerView();
    setCornerInVisiable();
    initUi();
  }

  private void recoverCornData() {
    List<BlockResourceBean> resourceBeans = bean.getResourceBean();
    if (resourceBeans == null || resourceBeans.size() == 0) return;
    BlockResourceBean resourceBean = resourceBeans.get(0);
    HistoryFavoriteBean historybean = (HistoryFavoriteBean) resourceBean.getVideoMyHistoryOrFav();
    // For a non-history first resource, the second resource's corners are appended to the first
    // one's list. An empty or null list is left alone.
    if (historybean == null && resourceBeans.size() > 1) {
      resourceBean.getCornerList().addAll(resourceBeans.get(1).getCornerList());
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  protected void initUi() {
    // Nothing is built or loaded until the inherited isLoadBitmap flag allows bitmap loading.
    if (!isLoadBitmap) {
      return;
    }
    super.initUi();
    isMoreBlockPosition = false; // reset..
    List<BlockResourceBean> relation = bean.getResourceBean();
    if (relation.size() > 0) {
      sourcebean = relation.get(0);
    }
    if (sourcebean == null) {
      return;
    }
    HistoryFavoriteBean historybean = (HistoryFavoriteBean) sourcebean.getVideoMyHistoryOrFav();
    // The decode target is the child area's size; dividing by 1.0F leaves the values unchanged.
    float wwidth = (float) getChildWidth();
    float hhight = (float) getChildHeight();
    ImageSize targetSize =
        new ImageSize((int) (wwidth / 1.0F), (int) (hhight / 1.0F));

    if (historybean != null) {
      setCornerInVisiable();
      mBackUrl = historybean.getVideoImgUrl();
      title = historybean.getVideoName();
      Log.d(TAG, "...mBackUrl.." + mBackUrl + "--title--" + title);
      // An empty video name blanks an existing title view instead of hiding it.
      if (!TextUtils.isEmpty(title)) {
        if (mFocusView != null) {
          mFocusView.refreshText(title);
        } else {
          mFocusView =
              new FocusView_Text(
                  this.getContext(),
                  title,
                  this,
                  false,
                  4,
                  false,
                  35);

          if (bean != null) {
            BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, bean.getDisplayType());
          }
        }
      } else {
        if (mFocusView != null) {
          mFocusView.setText("");
        }
      }
      // Each load handle is kept in mImageLoaderTaskAware under its id, and this view receives the
      // loader callbacks.
      NonViewAware aware =
          ImageLoaderUtil.ImageLoaderLoadImage(
              mBackUrl,
              targetSize,
              DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(mContext),
              this);
      mImageLoaderTaskAware.put(aware.getId(), aware);
    } else {
      mBackUrl = null;
      if (sourcebean != null) {
        title = sourcebean.getMainTitle();
        setCornerText(sourcebean);
      }
      // Same "more" rule as in onBind, but here the title view is hidden only if it already
      // exists. A new view is created only for a real title.
      if (TextUtils.isEmpty(title)) {
        title = mContext.getResources().getString(R.string.favority_more);
        isMoreBlockPosition = true;
      }
      if (!isMoreBlockPosition) {
        if (mFocusView != null) {
          mFocusView.refreshText(title);
        } else {
          mFocusView =
              new FocusView_Text(
                  this.getContext(),
                  title,
                  this,
                  false,
                  4,
                  false,
                  35);
          if (bean != null) {
            BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, bean.getDisplayType());
          }
        }
      } else if (mFocusView != null) {
        mFocusView.refreshText(title);
        mFocusView.setVisibility(View.GONE);
      }
      // Non-history posters load with the null display option. LoadCornerBackground also gets this
      // view as listener, so onLoadingComplete must tell the two kinds of load apart by URI.
      NonViewAware aware =
          ImageLoaderUtil.ImageLoaderLoadImage(
              sourcebean.getUrl(), targetSize, DisplayViewUtil.getNullDisplayOption(), this);
      mImageLoaderTaskAware.put(aware.getId(), aware);
      LoadCornerBackground(sourcebean, this);
    }
    if (mFocusView != null && canShowOnFocusChangeForTitle() && !isFocused()) {
      mFocusView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onFocusChanged(
      boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    // Focus reaches the title view first, then the shared helper, which receives the "more" flag.
    if (mFocusView != null) {
      mFocusView.onFocusHasChaned(gainFocus);
    }

    if (bean != null) {
      BottomTextViewBlockViewUtil.onFocusChanged(
          gainFocus, mFocusView, bean, isMoreBlockPosition);
    }
  }

  @Override
  public void destory() {
    super.destory();
    // Once the URL is cleared, a later network reconnect starts no reload.
    mBackUrl = null;
  }

  @Override
  public void onNetworkStateChanged(boolean isConnected) {
    super.onNetworkStateChanged(isConnected);
    // Retries only when the network is back, no poster is held yet, and a history poster URL is
    // known.
    if (isConnected && mBackGroundBitMap == null && !TextUtils.isEmpty(mBackUrl)) {
      float wwidth = (float) getChildWidth();
      float hhight = (float) getChildHeight();
      ImageSize targetSize =
          new ImageSize((int) (wwidth / 1.0F), (int) (hhight / 1.0F));
      NonViewAware aware =
          ImageLoaderUtil.ImageLoaderLoadImage(
              mBackUrl,
              targetSize,
              DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(mContext),
              this);
      mImageLoaderTaskAware.put(aware.getId(), aware);
    }
  }

  @Override
  public String getExposedinfo() {

    // Builds "{a,b,c,d}_-1000_videoId" from the four layout values. For layout {1,2,3,4} and a
    // history id "v9", the result is "{1,2,3,4}_-1000_v9". Without history the id is empty, and
    // without a four-value layout the braces part is empty. A null bean gives "".
    StringBuilder exposedInfo = new StringBuilder();

    if (bean != null) {
      String locationxy = "";
      String BlockId = "-1000";
      String MediaId = "";

      if (bean.getLayout_xy() != null && bean.getLayout_xy().length == 4) {
        locationxy += "{";
        locationxy += bean.getLayout_xy()[0];
        locationxy += ",";
        locationxy += bean.getLayout_xy()[1];
        locationxy += ",";
        locationxy += bean.getLayout_xy()[2];
        locationxy += ",";
        locationxy += bean.getLayout_xy()[3];
        locationxy += "}";
      }
      HistoryFavoriteBean historyFavoriteBean =
          (HistoryFavoriteBean) bean.getResourceBean().get(0).getVideoMyHistoryOrFav();
      if (historyFavoriteBean != null) {
        MediaId = historyFavoriteBean.getVideoId();
      }
      exposedInfo.append(locationxy);
      exposedInfo.append("_");
      exposedInfo.append(BlockId);
      exposedInfo.append("_");
      exposedInfo.append(MediaId);
    }
    return exposedInfo.toString();
  }

  @Override
  public void onClick(View v) {
    Log.v(TAG + "mouseevent", "onClick");
    List<BlockResourceBean> relation = bean.getResourceBean();

    HistoryFavoriteBean historybean =
        (HistoryFavoriteBean) relation.get(0).getVideoMyHistoryOrFav();

    if (historybean != null) {
      Log.d(TAG, "bean.getDisplayType() == BlockData.DISPLAY_TYPE_RECENT_PLAY......");
      try {
        // The action tag is "launcher_" plus the tab name. Exceptions are caught and printed so
        // that super.onClick still runs.
        String actTel = "launcher" + "_" + bean.getmTab().getName();
        String fromuuid = PlatformInfo.getInstance().uuid;
        String fromparams = getFromParamsOfClick(historybean.getVideoName());
        HashMap<String, String> attachedmap = new HashMap<String, String>();
        attachedmap.put("fromuuid", fromuuid);
        attachedmap.put("fromparams", fromparams);

        if (hisFavClick != null) {
          hisFavClick.showVideoPlayHis(
              CopyBeanUtils.copyRecentBean(historybean, 103), actTel, attachedmap);
        } else {
          hisFavClick = new HisFavClickAction(mContext);
          hisFavClick.showVideoPlayHis(
              CopyBeanUtils.copyRecentBean(historybean, 103), actTel, attachedmap);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    } else {
      // Non-history blocks use the inherited click handling.
      clickDeal();
    }
    super.onClick(v);
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {
    Log.d(TAG, "..onLoadingCancelled..");
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
    Log.d(TAG, "onLoadingComplete...arg1" + loadedImage);

    // Null or already recycled bitmaps are ignored.
    if (loadedImage == null || loadedImage.isRecycled()) return;
    // For a non-history block, any URI other than the resource URL is a corner background. Every
    // other result becomes the poster.
    if (sourcebean != null
        && sourcebean.getVideoMyHistoryOrFav() == null
        && !imageUri.equalsIgnoreCase(sourcebean.getUrl())) { // cornerview's background decoded ok here..
      updateCornerBackground(sourcebean, imageUri, loadedImage);
    } else {
      // The poster field is set and the view invalidated in a task posted to mHandler, not inside
      // the loader callback itself.
      mHandler.post(
          new Runnable() {
            @Override
            public void run() {
              if (loadedImage != null) {
                mBackGroundBitMap = loadedImage;
                invalidate();
              }
            }
          });
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    Log.d(TAG, "..onLoadingFailed.." + failReason.getType() + "..arg0.." + imageUri);
  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {
    Log.d(TAG, "..onLoadingStarted.." + imageUri + ",,arg0" + view);
  }

  @Override
  protected void controlTitleView(boolean bShow) {
    super.controlTitleView(bShow);
    // Title visibility follows bShow only when titles are set to appear on focus; otherwise the
    // title view is left as it is.
    if (canShowOnFocusChangeForTitle()) {
      if (bShow) {
        if (mFocusView != null) {
          mFocusView.setVisibility(View.VISIBLE);
        }
      } else {
        if (mFocusView != null) {
          mFocusView.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public String description() {
    // Returns the current title, which may be null before binding or right after a data change.
    return title;
  }

  @Override
  protected boolean isSingleImmersionItemView(BlockView view) {
    // This block never counts as a single immersion item.
    return false;
  }

  /**
   * All seven activity lifecycle callbacks are empty.
   */
  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
}
