/*
 * Keeps the status bar's user-center indicator in step with account data published by a content
 * provider. A content observer on the notify URI calls getCreditStatus, which queries the userinfo
 * URI on an IO pool, parses the credit status and the avatar URL into volatile fields, then posts
 * UPDATE_STATUS to a weak handler. The handler either publishes the state with no avatar or starts
 * a download of the avatar into the app cache. The download listener decodes the file,
 * centre-crops it to a square, scales it and masks it to a circle, then posts the drawable back so
 * the handler can publish it. The square crop stays in squareBitmap so getCurIconForPanel can
 * redraw it at other sizes.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.download.DownloadClientManager;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.impl.usercenter.UserCenterStatusbar;
import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadTask;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.utils.common.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UserCenterUtil {
    private static String TAG = "UserCenterUtil";

    /**
     * Message codes for the handler: status read, avatar ready, avatar failed or cancelled.
     */
    private static final int UPDATE_STATUS = 1;
    private static final int UPDATE_USER_LOGO = 2;
    private static final int UPDATE_USER_LOGO_FAILD = 3;

    private static UserCenterUtil instance;

    /**
     * The userinfo URI is queried for data; the notify URI below is only observed for change
     * signals.
     */
    private final  Uri CONTENT_URI_UPDATE = Uri.parse("content://com.ralsadex.usercenter.data.MyContentProvider/userinfo");
    private final  Uri CONTENT_URI_OBSEVER = Uri.parse("content://com.ralsadex.usercenter.data.MyContentProvider/notify/creditstatus");
    private final String LOGIN_FLAG = "loginflag";
    private final String LOGIN_TYPE = "logintype";
    private final String CREDIT_STATUS = "creditstatus";
    private final String ACCOUNT_INFO = "accountinfo";
    /**
     * Values are read by column name through getColumnIndex, so the order of this projection does
     * not matter.
     */
    private final String columns[] = new String[] { LOGIN_FLAG, LOGIN_TYPE, CREDIT_STATUS, ACCOUNT_INFO };
    private UserCenterObserver observer;
    private ContentResolver resolver;
    /**
     * Stays -1 until a query parses a status; the handler reads it when it publishes, not when the
     * message was sent.
     */
    public volatile int currentState = -1;
    /**
     * An empty string means there is no avatar to fetch.
     */
    private volatile String iconUrl = "";
    private String mImageCachePath;
    private WeakHandler<UserCenterUtil> mHandler;
    private Context mContext;
    /**
     * Target size of the status-bar avatar, taken from dimension resources in the constructor.
     */
    private int iconWidth;
    private int iconHight;
    /**
     * Square centre crop of the last decoded avatar; null until a decode succeeds or after
     * setSquareBitmap.
     */
    private Bitmap squareBitmap = null;

    public UserCenterUtil(Context ctx) {
        mContext = ctx;
        // The handler is created first because the observer and listener post through it.
        mHandler = new NoLeakHandler(this);
        iconWidth = (int) ctx.getResources().getDimension(R.dimen.statusbar_toast_message_width);
        iconHight = (int)ctx.getResources().getDimension(R.dimen.statusbar_toast_message_hight);

        initImageCachePath();

        resolver = ctx.getContentResolver();
        if (observer == null) {
            // new Handler() binds to the calling thread's Looper, so onChange runs on that thread;
            // constructing this on a thread without a Looper throws.
            observer = new UserCenterObserver(this, new Handler());
        }
        try {
            // notifyForDescendants is true, so changes to paths under the notify URI also fire. If
            // registration fails it is only logged, and no refresh happens unless getCreditStatus
            // is called directly.
            ctx.getContentResolver().registerContentObserver(CONTENT_URI_OBSEVER, true, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // init image cache directory
    private void initImageCachePath() {
        String mImageCache = mContext.getCacheDir() + "/icons";
        File mCacheFile = new File(mImageCache);
        try {
            if (mCacheFile != null) {
                if (!mCacheFile.exists()) {
                    mCacheFile.mkdirs();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // A mkdirs failure is ignored and the path is still used. The trailing slash lets
        // pathComponent's name be appended directly.
        mImageCachePath = mCacheFile.getAbsolutePath();
        if (mImageCachePath != null && !mImageCachePath.endsWith("/")) {
            mImageCachePath += "/";
        }
    }

    /**
     * Double-checked creation: only the first caller's Context is kept, and contexts passed on
     * later calls are ignored.
     */
    public static UserCenterUtil getInstance(Context ctx) {
        if (instance == null) {
            synchronized (UserCenterUtil.class) {
                if (instance == null) {
                    instance = new UserCenterUtil(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Holds the util weakly so that the registered observer does not keep it reachable.
     */
    private static class UserCenterObserver extends ContentObserver {

        WeakReference<UserCenterUtil> mUserCenterUtilRef;

        public UserCenterObserver(UserCenterUtil userCenterUtil, Handler handler) {
            super(handler);
            mUserCenterUtilRef = new WeakReference<UserCenterUtil>(userCenterUtil);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "--------onChange--------------");
            if (mUserCenterUtilRef == null || mUserCenterUtilRef.get() == null) {
                Logger.i(TAG, "weakRef is null or weakRef get is null");
                return;
            }
            UserCenterUtil userCenterUtil = mUserCenterUtilRef.get();
            if (userCenterUtil != null) {
                // The resolver is fetched again if it was cleared, because getCreditStatus queries
                // through it.
                if ((userCenterUtil.resolver == null) && (userCenterUtil.mContext != null)) {
                    userCenterUtil.resolver = userCenterUtil.mContext.getContentResolver();
                }
                userCenterUtil.getCreditStatus();
            }
        }

    };

    /**
     * Runs the query on the IO pool. iconUrl and currentState are built in locals starting at empty
     * and -1 and assigned at the end, so a failed query reports state -1 with no avatar. With
     * several rows, the last one wins. UPDATE_STATUS is
     * always posted at the end.
     */
    public void getCreditStatus() {
        ThreadUtils.post2IoThreadPool(new NamedRunnable("GetCredit") {

            @Override
            protected void execute() {
                String creditStatus = "";
                String accountInfo = "";
                Log.d(TAG, "getCreditStatus in...");
                String newIconUrl = "";
                int newState = -1;
                Cursor cursor = null;
                try {
                    cursor = resolver.query(CONTENT_URI_UPDATE, columns, null, null, null);
                    // With no cursor or no rows, both strings stay empty, so the parsing below
                    // yields -1 and no URL.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            creditStatus = cursor.getString(cursor.getColumnIndex(CREDIT_STATUS));
                            Log.d(TAG, "creditstatus == " + creditStatus);
                            accountInfo = cursor.getString(cursor.getColumnIndex(ACCOUNT_INFO));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "getCreditStatus Exception:" + e.getMessage());
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                // A null column value becomes "-1". An empty string is not replaced;
                // Integer.valueOf("") throws and the catch also gives -1, while "2" gives 2.
                if (creditStatus == null) {
                    creditStatus = "-1";
                }
                try {
                    newState = Integer.valueOf(creditStatus);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    newState = -1;
                }
                if (accountInfo != null) {
                    try {
                        // An empty accountInfo makes the JSONObject constructor throw, so the URL
                        // stays empty.
                        JSONObject jsonAccount = new JSONObject(accountInfo);
                        if (jsonAccount != null) {
                            // getString throws if there is no "avatarurl" key; the catch leaves
                            // newIconUrl empty.
                            newIconUrl = jsonAccount.getString("avatarurl");
                            Log.d(TAG, "userImageUrl===========>" + newIconUrl);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                }
                Log.d(TAG, "getCreditStatus creditstatus == " + creditStatus);
                // Both fields are written before the message is sent, so the handler sees this
                // run's values or newer ones.
                iconUrl = newIconUrl;
                currentState = newState;
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_STATUS));
            }
        });
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Only clears the cached square, so getCurIconForPanel returns null until another avatar is
     * decoded.
     */
    public void setSquareBitmap() {
        squareBitmap = null;
    }

    /**
     * Rescales the cached square for the caller's size and masks it to a circle. Returns a new
     * drawable on each call, or null if nothing is cached or a size is not positive.
     */
    public Drawable getCurIconForPanel(int width,int height) {
        if ((squareBitmap != null) && (width > 0) && (height > 0)) {
            Bitmap bmp = scaleBitmap(squareBitmap, width, height);
            bmp = getCroppedBitmap(bmp, width, height);
            return new BitmapDrawable(bmp);
        } else {
            return null;
        }
    }

    /**
     * Takes the largest centred square: a 300x200 image gives sideLen 200, leftTopX 50 and
     * leftTopY 0. As a side effect it stores that square in squareBitmap for later panel use.
     */
    private Bitmap dealRawBitmap(Bitmap b) {
        int bw = b.getWidth();
        int bh = b.getHeight();
        int sideLen = (bw > bh) ? bh : bw;
        int leftTopX = (bw - sideLen) / 2;
        int leftTopY = (bh - sideLen) / 2;

        Log.d(TAG, "leftTopX == " + leftTopX + "  --- leftTopY == " + leftTopY);

        squareBitmap = Bitmap.createBitmap(b, leftTopX, leftTopY, sideLen, sideLen, null, false);
        Bitmap bmp = scaleBitmap(squareBitmap, iconWidth, iconHight);
        return getCroppedBitmap(bmp, iconWidth, iconHight);
    }

    /**
     * Scales uniformly so the width becomes the smaller target side: raw 200 wide with a target of
     * 80x60 gives toWidth 60 and scale 0.3. A square input therefore comes out 60x60.
     */
    private Bitmap scaleBitmap(Bitmap raw, int dstWidth, int dstHeight) {
        int rawWidth = raw.getWidth();

        int toWidth = (dstWidth > dstHeight) ? dstHeight : dstWidth;
        Log.d(TAG, "toWidth == " + toWidth);
        float scale = (float)toWidth / rawWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Log.d(TAG, "scale == " + scale);
        return Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true);
    }

    public Bitmap getCroppedBitmap(Bitmap bmp, int width, int height) {
        // The output always has the requested size; areas outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#000000"));
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);
        int x = width / 2;
        int y = height / 2;
        Log.d(TAG, "bmp.getWidth == " + bmp.getWidth() + "  --- bmp.getHeight == " + bmp.getHeight()
                + " --- x == " + x + "  --- y == " + y);

        // The circle is centred in the output and its radius is half the bitmap's width, so it
        // matches the scaled square.
        canvas.drawCircle(x, y, bmp.getWidth()/2, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn; the black paint colour
        // serves only as the mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the bitmap: with width 80, height 60 and a 60x60 bitmap, the padding is 10 and
        // 0.
        int paddingLeft = (width - bmp.getWidth()) / 2;
        int paddingTop = (height - bmp.getHeight()) / 2;
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                new Rect(paddingLeft, paddingTop, bmp.getWidth() + paddingLeft, bmp.getHeight() + paddingTop), paint);
        return output;
    }

    /**
     * Each outcome except the empty progress callbacks posts a message, so the handler publishes
     * the status once the download ends.
     */
    DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {
        @Override
        public void onStart(DownloadTask task) {

        }

        // A missing file or a decode failure publishes the current state without an avatar, as
        // an error does.
        @Override
        public void onCompleted(DownloadTask task) {
            String savePath = task.savePath;
            String url = task.url;
            if (TextUtils.isEmpty(savePath) || !FileUtils.isExist(savePath)) {
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_LOGO_FAILD));
                return ;
            }

            // decodeFile returns null for a file it cannot decode, which leads to the failure
            // message below.
            Bitmap loadedImage = BitmapFactory.decodeFile(savePath);
            Log.d(TAG, "onLoadedSuccess url == " + url);
            if (loadedImage != null) {
                // dealRawBitmap also replaces squareBitmap, so the panel icon follows the latest
                // successful avatar.
                Bitmap b = dealRawBitmap(loadedImage);
                Drawable userLogoDrawable = new BitmapDrawable(b);
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_LOGO, userLogoDrawable));
            } else {
                Log.d(TAG, " callBack loadedImage == null");
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_LOGO_FAILD));
            }
        }

        @Override
        public void onError(DownloadTask task, int errCode) {
            Log.d(TAG, "onLoadedFail");
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_LOGO_FAILD));
        }

        @Override
        public void onCancel(DownloadTask task) {
            LogUtils.d("onLoadedCancel  ");
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_LOGO_FAILD));
        }

        @Override
        public void onDownloading(DownloadTask task) {

        }
    };

    /**
     * Names the cache file by the URL's hashCode, so a given URL always maps to the same file (for
     * example, a negative hash gives a name such as "-123"). An empty URL gives an empty name.
     */
    private String pathComponent(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int hashcode = url.hashCode();
        String name = String.valueOf(hashcode);
        Log.d(TAG, "url == " + url + " -- hashcode == " + name);
        return name;
    }

    /**
     * Handles messages posted by the query and by the download listener; the util is referenced
     * weakly through WeakHandler.
     */
    private static class NoLeakHandler extends WeakHandler<UserCenterUtil> {

        public NoLeakHandler(UserCenterUtil target) {
            super(target);
        }

        @Override
        protected void handleMessage(UserCenterUtil target, Message msg) {
            switch (msg.what) {
            case UPDATE_STATUS:
                // With no avatar URL the status is published at once; otherwise publishing waits
                // for the download listener.
                if (TextUtils.isEmpty(target.iconUrl)) {
                    UserCenterStatusbar.getInstance(target.mContext).updateUserCenterStatus(target.currentState, null);
                } else {
                    DownloadClientManager.execute(new SingleDownloadTaskRecord.Builder()
                            .url(target.iconUrl)
                            .savePath(target.mImageCachePath + target.pathComponent(target.iconUrl))
                            .updateSize(102400)
                            .listener(target.downloadTaskListener)
                            .build());
                }
                break;
            case UPDATE_USER_LOGO:
                Drawable userLogoDrawable2 = (Drawable) msg.obj;
                // The drawable was built by the listener from the downloaded file and is paired
                // with the current state.
                UserCenterStatusbar.getInstance(target.mContext).updateUserCenterStatus(target.currentState, userLogoDrawable2);
                break;
            case UPDATE_USER_LOGO_FAILD:
                UserCenterStatusbar.getInstance(target.mContext).updateUserCenterStatus(target.currentState, null);
                break;

            default:
                break;
            }
        }
    }

}
