/*
 * A focusable, glowing grid cell that shows one wallpaper bean's thumbnail, previews its full
 * wallpaper while focused, and applies it when clicked. setWallpaperBean picks the thumbnail
 * source by fromtype: theme drawables through LoadImageTask, a network download, or an integer
 * resource id. Gaining focus schedules runnableDown after 500 ms to preview the wallpaper, and
 * losing focus cancels both that and the full-image download. Both downloads report to the one
 * downloadTaskListener, which tells them apart by comparing the task URL with img_url.
 * flag_downLoadCancel and flag_using decide whether a finished full image is previewed, committed
 * or dropped.
 */
package com.ralsadex.ui.wallpaper.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.download.DownloadClientManager;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadTask;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ui.wallpaper.R;
import com.ralsadex.ui.wallpaper.TabWallpaperChecker;
import com.ralsadex.ui.wallpaper.WallpaperManager;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import com.ralsadex.ui.wallpaper.data.entity.WallPaperBean;
import com.ralsadex.ui.wallpaper.util.Utils;
import com.ralsadex.ui.wallpaper.util.WallpaperUtil;
import com.ralsadex.uicompat.TCLTextView;

public class WallpaperView extends WrapperAllCellsGlowLayout implements View.OnClickListener {

    private static String TAG = WallpaperView.class.getSimpleName();
    private int mResID;
    /**
     * Set by setWallpaperBean. runnableDown, onClick and the download callbacks read it without a
     * null check, so a bean must be set before the cell can take focus or be clicked.
     */
    WallPaperBean mWallPaperBean;
    private LayoutInflater minflater;
    ResID mRes;
    private Drawable mWallpaperDrawable = null;
    /**
     * Shared by every LoadImageTask of this view. doInBackground writes it and onPostExecute reads
     * it.
     */
    private android.graphics.Bitmap bitmapSmall;
    public RoundImageView imageView;
    ImageView imageConner;
    AutoRunTextView imageUsing;
    LinearLayout ly_alert;
    ProgressBar progressBar;
    TCLTextView tv_alert;
    private Context mctx;

    /**
     * True from focus loss until the next focus gain or click. onCompleted checks it to drop a
     * full image that finishes after the user has moved on.
     */
    boolean flag_downLoadCancel = false;
    /**
     * Marks this cell as the chosen wallpaper. onClick sets it here and clears it on every sibling
     * WallpaperView, so it decides whether a finished full image is committed or only previewed.
     */
    public boolean flag_using = false;


    /**
     * Copy of the bean's wallpaper_id. It stays empty until setWallpaperBean receives a non-null
     * bean.
     */
    public String wallpaperid = "";

    /**
     * Posted on the UI thread 500 ms after focus is gained and removed on focus loss. Moving focus
     * quickly across cells therefore starts no preview or download.
     */
    Runnable runnableDown = new Runnable() {

        @Override
        public void run() {
            Logger.i(TAG,"view:"+WallpaperView.this + " -- focus: "+WallpaperView.this.hasFocus() + " == bean:"+mWallPaperBean);
            // Theme beans need no download. The id selects a drawable, the default resource id
            // covers a null lookup or an unknown id, and the drawable is applied at once.
            if (mWallPaperBean.fromtype == WallPaperBean.FromTheme) {
                Drawable themeDefaultWallpaper = null;
                if (TextUtils.equals(mWallPaperBean.wallpaper_id, "DEFAULT_VENUS")) {
                    themeDefaultWallpaper = WallpaperUtil.getVenusLauncherDefaultWallpaper();
                } else if (TextUtils.equals(mWallPaperBean.wallpaper_id, WallPaperBean.ThemeDefault)) {
                    themeDefaultWallpaper = WallpaperUtil.getNormalLauncherDefaultWallpaper();
                }
                if (themeDefaultWallpaper == null) {
                    themeDefaultWallpaper = WallpaperUtil.getDrawable(WallpaperUtil.getDefaultWallpaperID());
                }
                WallpaperManager.getInstance().setWallPaper(getContext(),WallPaperDrawableData.newBuilder().drawable(themeDefaultWallpaper).sourceFrom(1).build());
                return;
            }
            if (mWallPaperBean.fromtype == WallPaperBean.FromNetWork) {
                // The alert and progress views show only when the full image is not on disk yet.
                // The download is started either way, and onCompleted applies the image.
                if (WallpaperUtil.ifFileExist(mWallPaperBean.img_url)) {
                    imageConner.setVisibility(View.INVISIBLE);
                    ly_alert.setVisibility(View.INVISIBLE);
                } else {
                    tv_alert.setVisibility(View.GONE);
                    imageConner.setVisibility(View.VISIBLE);
                    ly_alert.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                // savePath and md5 are both derived from img_url, so one URL always maps to the
                // same file. onFocusChanged builds its cancel request from the same fields.
                DownloadClientManager.execute(new SingleDownloadTaskRecord.Builder()
                        .url(mWallPaperBean.img_url)
                        .savePath(WallpaperUtil.getDownloadWallpaperPath(mWallPaperBean.img_url))
                        .updateSize(1024 * 100)
                        .md5(Md5Utils.getUrlMd5(mWallPaperBean.img_url))
                        .listener(downloadTaskListener)
                        .build());
            } 
        }
    };

    /**
     * Serves both the thumbnail download from setWallpaperBean and the full-image downloads.
     * Callbacks treat a task URL equal to img_url as the full image and any other URL as the
     * thumbnail.
     */
    DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {

        @Override
        public void onStart(DownloadTask task) {
            Log.v(TAG, "download onStart");
        }
        @Override
        public void onDownloading(DownloadTask task) {

        }
        @Override
        public void onCancel(DownloadTask task) {
            Log.v(TAG, "download onCancel");
        }
        @Override
        public void onCompleted(DownloadTask task) {
            Log.v(TAG, "download onCompleted");
            String url = task.url;
            String savePath = task.savePath;
            if (!TextUtils.isEmpty(savePath) && FileUtils.isExist(savePath)) {
                // Decoding happens before the post, so only view updates run in the UI runnable.
                // decodeFile returns null for an unreadable file. In the thumbnail branch,
                // LoadImageTask then shows the default placeholder.
                Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                Log.d("dabao == ", "url is ============== "+url);

                ThreadUtils.post2UI(new Runnable() {
                    @Override
                    public void run() {
                        if(url.equals(mWallPaperBean.img_url)){
                            // Set when focus leaves, so a full image finishing after the user
                            // moved on is not previewed; a chosen wallpaper is still committed.
                            if (flag_downLoadCancel && !flag_using) {
                                return;
                            }
                            // A clicked cell commits the image through the pre-dialog path and
                            // records its bean. An unclicked, still-focused cell only previews it
                            // and hides the alert and corner views.
                            if (flag_using) {
                                WallpaperManager.getInstance().setCurrentWallPaperFromPreDialog(getContext(),bitmap, url);
                                WallpaperManager.getInstance().getPreWallpaperManager().setPreWallPaperBean(mWallPaperBean);
                            } else {

                                ly_alert.setVisibility(View.GONE);
                                imageConner.setVisibility(View.GONE);

                                BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
                                WallpaperManager.getInstance().setWallPaper(getContext(),WallPaperDrawableData.newBuilder().drawable(bmpDraw).sourceFrom(1).build());
                            }
                        } else {
                            // Thumbnail result. LoadImageTask puts it on fly_wallitem, or puts the
                            // default placeholder there when the bitmap is null.
                            RoundImageView imageViewSmall = (RoundImageView) findViewById(R.id.fly_wallitem);
                            Utils.Log("wallitemview  onLoadingComplete=====> " + url + "          imageload " + String.valueOf(bitmap));
                            if (imageViewSmall != null) {
                                LoadImageTask task = new LoadImageTask();
                                task.imageViewSmall = imageViewSmall;
                                task.loadedImage = bitmap;
                                task.execute();
                            }
                        }
                    }
                });
            }
        }
        @Override
        public void onError(DownloadTask downloadTask, int i) {
            Log.v(TAG, "download onError， errorcode == " + i);
            // Runs on the UI thread. A failed full image shows the corner and error text in place
            // of the spinner. A failed thumbnail puts the default placeholder back. Any other URL
            // is ignored.
            ThreadUtils.post2UI(new Runnable() {
                @Override
                public void run() {
                    String url = downloadTask.url;
                    if (url.equals(mWallPaperBean.img_url)) {
                        imageConner.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tv_alert.setVisibility(View.VISIBLE);
                        tv_alert.setText(R.string.wallpaper_downloaderror);
                    } else if (url.equals(mWallPaperBean.thumbnail_url)) {
                        BitmapDrawable bd = (BitmapDrawable) WallpaperUtil.getDrawable(R.drawable.wallpaper_default);
                        imageView.setmBackGroundBitMap(bd.getBitmap());
                        imageView.invalidate();
                    }
                }
            });
        }
    };


    /**
     * The three-argument constructor calls initView while mResID is still 0, so nothing is
     * inflated then. mResID must be set before the second initView call, which inflates the
     * layout. FOCUS_BLOCK_DESCENDANTS keeps focus on the cell itself, so onFocusChanged fires here
     * and not on a child.
     */
    public WallpaperView(Context context, int layoutRes) {
        this(context, null);

        mResID = layoutRes;

        initView(context);
        setScaleValue(1.2f);
        setFocusable(true);
        setOnClickListener(this);
        mWallpaperDrawable = null;
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }


    public WallpaperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Built without a layout resource, mResID stays 0 and initView adds no children. The child
     * view fields stay null until the layout constructor runs initView again.
     */
    public WallpaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mctx = context;

        minflater = LayoutInflater.from(context);

        initView(context);
    }

    /**
     * A null bean is ignored and the previous bean stays in place. Any other bean replaces
     * mWallPaperBean before the thumbnail is chosen.
     */
    public void setWallpaperBean(WallPaperBean wallPaperBean) {
        if (wallPaperBean == null) {
            return;
        }

        Logger.v(TAG, "setWallpaperBean focus:" + wallPaperBean.focus + " fromType:" + wallPaperBean.fromtype+" -- "+wallPaperBean.wallpaper_id);

        wallpaperid = wallPaperBean.wallpaper_id;

        RoundImageView imageViewSmall = (RoundImageView) findViewById(R.id.fly_wallitem);

        mWallPaperBean = wallPaperBean;

        if (mWallPaperBean.fromtype == WallPaperBean.FromTheme) {
            // mWallPaperBean is already this bean, so checkVaildUrl here only tests that
            // thumbnail_url is non-null. With a null thumbnail_url nothing is set, and the
            // placeholder from initView stays.
            if (imageViewSmall != null && checkVaildUrl(wallPaperBean.thumbnail_url) && wallPaperBean.wallpaper_id != null) {
                // Only ThemeDefault and DEFAULT_VENUS get a small drawable here. Any other theme
                // id leaves the image unchanged.
                if (TextUtils.equals(wallPaperBean.wallpaper_id,WallPaperBean.ThemeDefault)) {
                    Logger.i(TAG, "set default wallpaper");
                    Drawable drawable = WallpaperUtil.getDrawable(WallpaperUtil.getNormalLauncherDefaultSmallId());
                    Bitmap saveBitMap = null;
                    if (drawable == null) {
                        saveBitMap = ((BitmapDrawable) (WallpaperUtil.getDrawable(WallpaperUtil.getNormalLauncherDefaultSmallId()))).getBitmap();
                    } else {
                        saveBitMap = ((BitmapDrawable) (drawable)).getBitmap();
                    }
                    if (imageViewSmall != null) {
                        LoadImageTask task = new LoadImageTask();
                        task.imageViewSmall = imageViewSmall;
                        task.loadedImage = saveBitMap;
                        task.execute();
                    }
                } else if (TextUtils.equals(wallPaperBean.wallpaper_id,"DEFAULT_VENUS")) {
                    Logger.i(TAG, "set venus wallpaper");
                    Drawable drawable = WallpaperUtil.getDrawable(WallpaperUtil.getVenusLauncherDefaultSmallId());
                    Bitmap saveBitMap = null;
                    if (drawable == null) {
                        saveBitMap = ((BitmapDrawable) (WallpaperUtil.getDrawable(WallpaperUtil.getVenusLauncherDefaultSmallId()))).getBitmap();
                    } else {
                        saveBitMap = ((BitmapDrawable) (drawable)).getBitmap();
                    }
                    if (imageViewSmall != null) {
                        LoadImageTask task = new LoadImageTask();
                        task.imageViewSmall = imageViewSmall;
                        task.loadedImage = saveBitMap;
                        task.execute();
                    }
                    
                }
            }
        } else if (mWallPaperBean.fromtype == WallPaperBean.FromNetWork) {


            // The thumbnail URL differs from img_url, so its completion takes the thumbnail branch
            // of onCompleted.
            DownloadClientManager.execute(new SingleDownloadTaskRecord.Builder()
                    .url(mWallPaperBean.thumbnail_url)
                    .savePath(WallpaperUtil.getDownloadWallpaperPath(mWallPaperBean.thumbnail_url))
                    .updateSize(1024 * 100)
                    .md5(Md5Utils.getUrlMd5(mWallPaperBean.thumbnail_url))
                    .listener(downloadTaskListener)
                    .build());

        } else if (mWallPaperBean.fromtype == WallPaperBean.FromApk) {
            Logger.v(TAG, "url:" + mWallPaperBean.img_url);
            if (imageViewSmall != null && checkVaildUrl(wallPaperBean.thumbnail_url) && wallPaperBean.wallpaper_id != null) {
                // wallpaper_id is parsed as an integer resource id, so a non-numeric id throws
                // NumberFormatException.
                imageViewSmall.setBackgroundDrawable(WallpaperUtil.getDrawable(Integer.parseInt(wallPaperBean.wallpaper_id)));
            }
        }

    }

    public WallPaperBean getWallPaperBean(){
        return mWallPaperBean;
    }

    /**
     * True only when a bean is set and its thumbnail_url is non-null and equal to url.
     */
    private boolean checkVaildUrl(String url) {
        if (mWallPaperBean != null) {
            if (mWallPaperBean.thumbnail_url != null && mWallPaperBean.thumbnail_url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing while mResID is 0. Otherwise it inflates the layout at wallpaper_width by
     * wallpaper_height, keeps references to its child views and shows the default placeholder.
     * imageView and the thumbnail target share the id fly_wallitem.
     */
    private void initView(Context context) {
        if (mResID != 0) {
            setNeedShimmerView(true);
            addView(minflater.inflate(mResID, null), new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.wallpaper_width), context.getResources()
                    .getDimensionPixelSize(R.dimen.wallpaper_height)));
            mRes = new ResID(); 
            mRes.frame = R.id.fram;
            mRes.imageId = R.id.fly_wallitem;
            mRes.connerId = R.id.conner;
            mRes.imgusingId = R.id.wallperUse;
            mRes.layoutMsgId = R.id.wall_ly_msg;
            mRes.progressBarId = R.id.wall_progbar;
            mRes.tvMsgId = R.id.wall_tv_msg;
            
            this.imageView = (RoundImageView) this.findViewById(mRes.imageId);
            BitmapDrawable bd = (BitmapDrawable) WallpaperUtil.getDrawable(R.drawable.wallpaper_default);
            imageView.setmBackGroundBitMap(bd.getBitmap(), context.getResources().getDimensionPixelSize(R.dimen.wallpaper_width), context.getResources()
                    .getDimensionPixelSize(R.dimen.wallpaper_height));
            imageView.invalidate();
            imageConner = (ImageView) this.findViewById(mRes.connerId);
            imageConner.setImageDrawable(WallpaperUtil.getDrawable(R.drawable.wallpaper_checkmark));
            imageUsing = (AutoRunTextView) this.findViewById(mRes.imgusingId);
            imageUsing.setPadding(15,10,10,10);
            imageUsing.setBackground(WallpaperUtil.getDrawable(R.drawable.wallpaper_wall_used));
            imageUsing.setMarquee(true);
            
            ly_alert = (LinearLayout) this.findViewById(mRes.layoutMsgId);
            progressBar = (ProgressBar) this.findViewById(mRes.progressBarId);
            tv_alert = (TCLTextView) this.findViewById(mRes.tvMsgId);

            Utils.Log("add view");
        }
    }


    public void setWallPaperUsing(boolean flag) {
        View localview = findViewById(R.id.wallperUse);
        if (localview == null)
            return;
        // 4 is View.INVISIBLE, so a cell that is not in use hides the badge but keeps its space. 0
        // is View.VISIBLE.
        int i = 0;
        if (!flag)
            i = 4;
        localview.setVisibility(i);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "gainFocus:" + gainFocus);
        // On gain, bringToFront draws the scaled cell above its siblings and the preview is
        // scheduled. On loss, a pending preview is unscheduled, the cancel flag is set, and a
        // running full-image download is cancelled with a request built like the one runnableDown
        // starts.
        if (gainFocus) {
            bringToFront();
            flag_downLoadCancel = false;
            ThreadUtils.postDelayed2UI(runnableDown, 500L);
        } else {
            flag_downLoadCancel = true;
            ThreadUtils.cancelUITask(runnableDown);
            ly_alert.setVisibility(View.GONE);
            if (mWallPaperBean != null && mWallPaperBean.fromtype == WallPaperBean.FromNetWork) {
                if (mWallPaperBean.img_url != null) {
                    DownloadClientManager.cancel(new SingleDownloadTaskRecord.Builder()
                            .url(mWallPaperBean.img_url)
                            .savePath(WallpaperUtil.getDownloadWallpaperPath(mWallPaperBean.img_url))
                            .updateSize(1024 * 100)
                            .md5(Md5Utils.getUrlMd5(mWallPaperBean.img_url))
                            .listener(downloadTaskListener)
                            .build());
                }
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    @Override
    public void onClick(View v) {
        Log.d(TAG, "click url:" + mWallPaperBean.img_url + " using:" + flag_using);
        flag_downLoadCancel = false;
        // Acts only for a theme bean, or for a full image already on disk, and only when this cell
        // is not already in use. A network wallpaper therefore cannot be chosen until its preview
        // download has finished. Any other click only logs.
        if ((mWallPaperBean.fromtype == WallPaperBean.FromTheme || WallpaperUtil.ifFileExist(mWallPaperBean.img_url)) && !flag_using) {

            ly_alert.setVisibility(View.GONE);
            imageConner.setVisibility(View.GONE);
            setWallPaperUsing(true);
            // Set before the download below starts, so its completion commits the image instead of
            // previewing it.
            flag_using = true;

            // Clears the badge and flag_using on every other WallpaperView in the same parent, so
            // at most one cell there is marked as in use.
            if (((View) getParent()) != null) {
                View pv = (View) getParent();
                if (pv instanceof ViewGroup) {
                    ViewGroup pg = (ViewGroup) pv;
                    for (int i = 0; i < pg.getChildCount(); i++) {
                        if (pg.getChildAt(i) instanceof WallpaperView) {
                            WallpaperView item = (WallpaperView) pg.getChildAt(i);
                            if (item != this) {
                                item.setWallPaperUsing(false);
                                item.flag_using = false;
                            }
                        }
                    }
                }
            }

            if(mWallPaperBean!=null) {
                // The bean is made the manager's current default and saved before it is applied.
                WallpaperManager.getInstance().mCurrentDefaultWallPaperBean = mWallPaperBean;
                WallpaperUtil.saveWallPaperShare(mWallPaperBean);
                Log.v(TAG, "bean url" + mWallPaperBean.img_url);
                if (mWallPaperBean.fromtype == WallPaperBean.FromNetWork) {
                    // flag_using is true now, so onCompleted commits this image through
                    // setCurrentWallPaperFromPreDialog.
                    DownloadClientManager.execute(new SingleDownloadTaskRecord.Builder()
                            .url(mWallPaperBean.img_url)
                            .savePath(WallpaperUtil.getDownloadWallpaperPath(mWallPaperBean.img_url))
                            .updateSize(1024 * 100)
                            .md5(Md5Utils.getUrlMd5(mWallPaperBean.img_url))
                            .listener(downloadTaskListener)
                            .build());
                } else if (mWallPaperBean.fromtype == WallPaperBean.FromApk) {
                    TabWallpaperChecker.INSTANCE.markCurrentTabWallpaperInvalid();
                    // APK beans apply img_url as an integer resource id, while their thumbnail
                    // uses wallpaper_id.
                    WallpaperManager.getInstance().setWallPaper(getContext(),WallPaperDrawableData.newBuilder().drawable(mctx.getResources().getDrawable(Integer.parseInt(mWallPaperBean.img_url))).sourceFrom(1).build());
                    Log.v(TAG, "loading no md5");
                    WallpaperManager.getInstance().getPreWallpaperManager().setPreWallPaperBean(mWallPaperBean);
                } else if (mWallPaperBean.fromtype == WallPaperBean.FromTheme) {
                    // Unlike runnableDown, a theme id other than the two defaults uses
                    // WallpaperUtil.getWallpaper(). The default resource id covers a null result.
                    Drawable themeDefaultWallpaper = null;
                    if (TextUtils.equals(mWallPaperBean.wallpaper_id, WallPaperBean.ThemeDefault)) {
                        themeDefaultWallpaper = WallpaperUtil.getNormalLauncherDefaultWallpaper();
                    } else if (TextUtils.equals(mWallPaperBean.wallpaper_id, "DEFAULT_VENUS")) {
                        themeDefaultWallpaper = WallpaperUtil.getVenusLauncherDefaultWallpaper();
                    } else {
                        themeDefaultWallpaper = WallpaperUtil.getWallpaper();
                    }
                    if (themeDefaultWallpaper == null) {
                        themeDefaultWallpaper = WallpaperUtil.getDrawable(WallpaperUtil.getDefaultWallpaperID());
                    }

                    // The bean and drawable are recorded on the manager before setWallPaper runs.
                    WallpaperManager.getInstance().getPreWallpaperManager().setPreWallPaperBean(mWallPaperBean);
                    WallpaperManager.getInstance().mCurrentDefaultWallpaperDrawable = themeDefaultWallpaper;
                    TabWallpaperChecker.INSTANCE.markCurrentTabWallpaperInvalid();
                    WallpaperManager.getInstance().setWallPaper(getContext(),WallPaperDrawableData.newBuilder().drawable(themeDefaultWallpaper).sourceFrom(1).build());
                }
            }else if(mWallpaperDrawable!=null){
                Log.d(TAG,"setDefaultWallpaperDrawable");
                WallpaperManager.getInstance().setDefaultWallpaperDrawable(mWallpaperDrawable);
            }
            Utils.Log("wallitem click");
        } else {
            Utils.Log("wallitem click 2 getContext() =====> " + getContext());
            Utils.Log("wallitem click 2 getContext() =====> " + mctx);
        }
    }

    /**
     * The background step only hands loadedImage to the view's bitmapSmall. onPostExecute then
     * draws on the UI thread. A null image puts the default placeholder on imageView, otherwise
     * the bitmap goes to imageViewSmall.
     */
    class LoadImageTask extends AsyncTask<Void, Void, Void> {

        RoundImageView imageViewSmall;
        Bitmap loadedImage;

        @Override
        protected Void doInBackground(Void... params) {
            Rect bounds = new Rect(0, 0, (int) getContext().getResources().getDimension(R.dimen.wallpaper_width), (int) getContext().getResources().getDimension(R.dimen.wallpaper_height));

            if (loadedImage == null) {
                bitmapSmall = null;
                return null;
            }
            // bitmapSmall belongs to the view, not the task. A null loadedImage clears the bitmap
            // from an earlier task.
            bitmapSmall = loadedImage;

            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            if (bitmapSmall == null) {
                BitmapDrawable bd = (BitmapDrawable) WallpaperUtil.getDrawable(R.drawable.wallpaper_default);
                imageView.setmBackGroundBitMap(bd.getBitmap());
                imageView.invalidate();
            } else {
                imageViewSmall.setmBackGroundBitMap(bitmapSmall);
                imageViewSmall.invalidate();
            }


        }
    }

    /**
     * Ids of the inflated layout's child views, filled in by initView.
     */
    private class ResID {
        public int frame;
        public int imageId;
        public int connerId;
        public int imgusingId;
        public int layoutMsgId;
        public int progressBarId;
        public int tvMsgId;
        
    }

}
