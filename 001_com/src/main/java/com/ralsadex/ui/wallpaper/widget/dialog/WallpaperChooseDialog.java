/*
 * Shows a single shared, bottom-docked system-alert dialog holding a horizontal row of wallpaper
 * entries: two built-in theme entries, the saved network wallpaper if there is one, then entries
 * from a cached or downloaded wallpaper list. show() rebuilds the row, fades in wallPaperMengBan
 * and posts SHOW_ANIMATION_START to the main-looper handler. That message starts the slide-up,
 * whose end posts SHOW_DIALOG. SHOW_DIALOG checks the cached JSON against an MD5 kept in
 * preferences, shows its entries and starts LoadNetWallpaperFromServer, which saves the fresh list
 * and records local image files it no longer names for deletion on a later run. Cancel keys run
 * the hide animation, whose end cancels the dialog; dismiss() then reapplies a wallpaper and
 * clears the row and the bean state shared with WallpaperManager.
 */
package com.ralsadex.ui.wallpaper.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.ui.wallpaper.R;
import com.ralsadex.ui.wallpaper.TabWallpaperChecker;
import com.ralsadex.ui.wallpaper.WallpaperManager;
import com.ralsadex.ui.wallpaper.api.IDialogApi;
import com.ralsadex.ui.wallpaper.data.Constant;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import com.ralsadex.ui.wallpaper.data.entity.WallPaperBean;
import com.ralsadex.ui.wallpaper.data.entity.WallPaperListBean;
import com.ralsadex.ui.wallpaper.util.Utils;
import com.ralsadex.ui.wallpaper.util.WallpaperUtil;
import com.ralsadex.ui.wallpaper.widget.view.AccelerateDecelerateFrameInterpolator;
import com.ralsadex.ui.wallpaper.widget.view.MyHScrollerLay;
import com.ralsadex.ui.wallpaper.widget.view.WallpaperView;
import com.ralsadex.uicompat.TCLTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class WallpaperChooseDialog extends Dialog implements IDialogApi {
	private static String TAG = "WallpaperChooseDialog";
	private RelativeLayout mLinearLayout;
	private Context mCtxContext;

	/**
	 * The one instance returned by getInstance; destory() sets it to null so the next getInstance
	 * call builds a fresh dialog.
	 */
	private static WallpaperChooseDialog mStatusbarToast;
	private TCLTextView tv_Title;
	private MyHScrollerLay mLayoutWallpaper;
	private ImageView wallPaperMengBan;
	NinePatchDrawable focusDrawable;
	/**
	 * Filled by focusDrawable.getPadding in the constructor; init adds its top to the slide
	 * distance, so it must be filled before init runs.
	 */
	Rect rectNine = new Rect();
	public WallpaperManager mWallpaperManager;

	private int wallPaperid[] = new int[0];
	private int wallPaper_thumb_id[] = new int[0];

	/**
	 * Index of the focused child in mLayoutWallpaper. It is -1 until SHOW_DIALOG sets it from
	 * currentFocusView, and while it is negative dispatchKeyEvent swallows every key that is not a
	 * cancel key.
	 */
	private int currentIndex = -1;

	/**
	 * Collects the views that loadThemeWallpaer and loadNetWallPaper add to the row; dismiss
	 * clears it along with the row.
	 */
	ArrayList<WallpaperView> wallPaperViewList =new ArrayList<WallpaperView>();

	ValueAnimator mShowAnimator;
	ValueAnimator mMengBanAnimator;
	ValueAnimator mHideAnimator;
	ValueAnimator mAlphaAnimator;


	/**
	 * Saved wallpaper bean, read in show() from WallpaperUtil.getWallPaperShare(). It decides
	 * which entry is marked as in use and which list entry loadNetWallPaper skips, and the
	 * background task keeps its files. The hide animation and dismiss both set it to null.
	 */
	private WallPaperBean beanDB;
	/**
	 * Entry that should hold focus; set by loadThemeWallpaer or the network branch of show(), and
	 * refreshed from currentIndex on each non-cancel key down.
	 */
	private WallpaperView currentFocusView;

	AnimatorSet animator;
	private AnimatorSet animSet;

	/**
	 * Durations in milliseconds, passed to setDuration in init; CANCEL_KEYCOD_EMAP holds the key
	 * codes that close the dialog in dispatchKeyEvent.
	 */
	public static class ANIMATIONINFO {
		public static int TIME_ANIMATION_SHOW = 300;
		public static int TIME_ANIMATION_HIDE = 200;
		public static int TIME_TRANSLATION = 300;
		public static int TIME_MENGBAN = 375;
		public static int [] CANCEL_KEYCOD_EMAP = {KeyEvent.KEYCODE_DPAD_UP,KeyEvent.KEYCODE_BACK,KeyEvent.KEYCODE_MENU};
	}
	/**
	 * Message codes for mHandler: SHOW_ANIMATION_START starts the slide-up, and SHOW_DIALOG is
	 * sent when the slide-up ends to load the list.
	 */
	public static final int SHOW_DIALOG = 10;
	public static final int SHOW_ANIMATION_START = 11;

	private WallpaperChooseDialog(Context context, int style) {
		super(context, style);
		wallPaperViewList =new ArrayList<>() ;
		mCtxContext = context;
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.wallpaper_layout);
		mWallpaperManager = WallpaperManager.getInstance();
		mLinearLayout = (RelativeLayout) findViewById(R.id.listViewLayout);

		mLayoutWallpaper = (MyHScrollerLay) findViewById(R.id.linearlayoutWallpaper);
		wallPaperMengBan = (ImageView) findViewById(R.id.img_mengban);

		// Full width and content height, pinned to the bottom edge, as a system-alert window so it
		// can be shown over other windows.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		// The cast requires the wallpaper_focus_rect resource to be a nine-patch; its padding goes
		// into rectNine right below.
		focusDrawable = (NinePatchDrawable) WallpaperUtil.getDrawable(R.drawable.wallpaper_focus_rect); //选中边框
		focusDrawable.getPadding(rectNine);
		Utils.Log("wallpaper dialog create");
		// Runs last because the animators it builds target mLayoutWallpaper, wallPaperMengBan and
		// mLinearLayout and read rectNine.
		init();

	}

	/**
	 * Lazily builds the singleton under the class lock; the context is used only on the first
	 * call, and later calls return the existing dialog whatever context they pass.
	 */
	public static synchronized WallpaperChooseDialog getInstance(Context context) {
		if (mStatusbarToast == null) {
			mStatusbarToast = new WallpaperChooseDialog(
					context, R.style.StatusbarToast);
		}
		return mStatusbarToast;
	}

	/**
	 * Does nothing when no instance exists; otherwise dismisses it if showing and drops the shared
	 * reference.
	 */
	public static void destroyDialog() {
		if (mStatusbarToast == null) {
			return;
		}
		mStatusbarToast.destory();
	}

	@Override
	public void show() {
		Utils.Log("wallpaper dialog show");
		if (wallPaperMengBan != null) {
			wallPaperMengBan.setBackground(WallpaperUtil.getDrawable(R.drawable.wallpaper_background));
		}
		// The hide animation leaves mLinearLayout shifted down and invisible, so both are reset
		// here along with the old row.
		mLayoutWallpaper.removeAllViews();
		mLinearLayout.setVisibility(View.VISIBLE);
		mLinearLayout.setTranslationY(0.0f);
		// The dialog must be showing before the loaders run, because AddView only attaches views
		// while isShowing() is true.
		super.show();
		beanDB = WallpaperUtil.getWallPaperShare();
		loadThemeWallpaer();
		// A saved network wallpaper gets its own entry placed after the two theme entries and
		// takes focus. loadNetWallPaper later skips the list entry with the same id and URLs, so
		// that wallpaper appears once.
		if(beanDB!=null&&beanDB.fromtype == WallPaperBean.FromNetWork){
			WallpaperView currentWallpaper = new WallpaperView(getContext(), R.layout.wallpaper_item);
			currentWallpaper.setWallPaperUsing(true);
			currentWallpaper.requestFocus();
			currentWallpaper.bringToFront();
			mWallpaperManager.getPreWallpaperManager().setPreWallPaperBean(beanDB);
			currentFocusView =currentWallpaper;
			AddView(currentWallpaper);
			currentWallpaper.setWallpaperBean(beanDB);
		}
		if(currentFocusView!=null){
			currentFocusView.flag_using = true;
			currentFocusView.requestFocus();
		}
		// Starts the fade and queues the slide-up; the list itself is loaded only when the
		// slide-up ends.
		displatToastAnim();
	}

	/**
	 * Chains each view to the right of the previous one through RelativeLayout rules, using ids
	 * 1000 plus the child index. For example, the third view sees a count of 2, so it gets id
	 * 1002, RIGHT_OF 1001 and a left margin of 10. The first view gets id 1000 and a margin of 70.
	 * While the dialog is not showing, the view is not attached at all.
	 */
	private void AddView(WallpaperView wallpaperView){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 50;
		layoutParams.leftMargin = 0;
		if (isShowing()) {
			int num = mLayoutWallpaper.getChildCount();
			wallpaperView.setId(num+1000);
			if(mLayoutWallpaper.getChildCount()>0){
				layoutParams.addRule(RelativeLayout.RIGHT_OF,(num-1)+1000);
				layoutParams.leftMargin = 10;
			}else{
				layoutParams.leftMargin = 70;
			}
			mLayoutWallpaper.addView(wallpaperView,layoutParams);
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
		if (wallPaperMengBan != null) {
			wallPaperMengBan.setBackground(null);
		}
		Log.d(TAG,"=============== dismiss mDefaultWallPaperDrawable =======55============"+mWallpaperManager.mCurrentDefaultWallpaperDrawable);
		mWallpaperManager.mCurrentDefaultWallpaperDrawable = null;

		Logger.i(TAG,"current wallpaper bean:"+mWallpaperManager.mCurrentDefaultWallPaperBean);
		// A wallpaper bound to the current tab takes priority. Otherwise the default drawable is
		// reapplied only when there is no current default bean or that bean came from the network.
		if (TabWallpaperChecker.INSTANCE.getCurrentTabWallPaperBean() != null){
			WallpaperManager.getInstance().setWallPaperByTabName(getContext(),
					TabWallpaperChecker.INSTANCE.getCurrentTabWallPaperBean().getTab_name());
		} else if (mWallpaperManager.mCurrentDefaultWallPaperBean == null
				|| mWallpaperManager.mCurrentDefaultWallPaperBean.fromtype == WallPaperBean.FromNetWork) {
			WallpaperManager.getInstance().setWallPaper(getContext(),
					WallPaperDrawableData.newBuilder()
							.drawable(mWallpaperManager.getCurrentDefaultWallpaperDrawable())
							.sourceFrom(1)
							.build());
		}

		// Clears the row and the shared bean state so the next show() starts empty.
		if(wallPaperViewList!= null && mLayoutWallpaper != null) {
			mLayoutWallpaper.removeAllViews();
			wallPaperViewList.clear();
			mWallpaperManager.mCurrentDefaultWallPaperBean =null;
			beanDB = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isCancelKeyCod = false;
		// Only key-down events are filtered here; key-up events go straight to the default
		// handling at the end.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.d(TAG,"dispatchKeyEvent currentFocusView is  "+currentIndex);
			for(int i = 0;i < ANIMATIONINFO.CANCEL_KEYCOD_EMAP.length;i++){
				if(ANIMATIONINFO.CANCEL_KEYCOD_EMAP[i] == event.getKeyCode()){
					isCancelKeyCod = true;
					break;
				}
			}
			// Up, back and menu keys start the hide animation and are consumed, so the default
			// back handling does not dismiss the dialog at once.
			if(isCancelKeyCod)
			{
				Utils.Log("close windows");
				cancelToastAnim();
				return true;
			}else{

				// Key presses during the slide-up, before SHOW_DIALOG has set the index, are
				// swallowed so focus cannot move yet.
				if(currentIndex<0)
				{
					Log.d(TAG,"not yet!!!  currentIndex == -1");
					return true;
				}
				// Realigns currentFocusView with the child at currentIndex; the event then falls
				// through to the default dispatch, which performs the actual focus move.
				currentFocusView  = ((WallpaperView)mLayoutWallpaper.getChildAt(currentIndex));
				if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT){
					if(currentFocusView!=null){
						WallpaperView nextView =(WallpaperView) currentFocusView.focusSearch(View.FOCUS_LEFT);
					}
				}else if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT){
					if(currentFocusView!=null){
						WallpaperView nextView =(WallpaperView) currentFocusView.focusSearch(View.FOCUS_RIGHT);
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Works out a move for one left or right press from window positions and returns true when it
	 * handled the move itself. It reads the row's visible rectangle and the focused view's window
	 * position, steps currentIndex by one and either scrolls the row through smoothMyScrollBy or
	 * calls startAnimation. It returns false when nothing was done.
	 */
	private boolean focusViewMove(KeyEvent event){
		Rect mLayoutWallpaperRect = new Rect();
		mLayoutWallpaper.getLocalVisibleRect(mLayoutWallpaperRect);
		Log.d(TAG,"getLocalVisibleRect mLayoutWallpaper "+mLayoutWallpaperRect.left+"  "+mLayoutWallpaperRect.right+" "+mLayoutWallpaperRect.top+" "+mLayoutWallpaperRect.bottom);
		int currentFocusViewLocation[] = new int[2];
		if(currentFocusView == null){
			return false;
		}
		currentFocusView.getLocationInWindow(currentFocusViewLocation);
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			if(currentIndex < 0)
				return true;
			//不是第一个子控件


			if(currentIndex!=0){
				currentIndex--;
			}else{
				return true;
			}
			WallpaperView nextView = (WallpaperView) mLayoutWallpaper.getChildAt(currentIndex);
			if (nextView != null && nextView != currentFocusView)
			{
				int nextViewLocation[] = new int[2];
				nextView.getLocationInWindow(nextViewLocation);

				Log.d(TAG,"currentFocusView keydown 333  nextView is ===" + nextView + "  nextViewX is ===" + nextViewLocation[0]
						+"  currentFocusView is ==="+ nextViewLocation[1]);


				// A negative x means the next view starts off the left edge of the window. The row
				// is scrolled only if it is itself scrolled, meaning its visible left is greater
				// than 0.
				if(nextViewLocation[0]<0){
					if(mLayoutWallpaperRect.left > 0){
						// Negative distance for a leftward scroll; for example, next x of -300 and
						// current x of 20 give -300 - 20 - 1 = -321.
						int scrollX = nextViewLocation[0] - currentFocusViewLocation[0] -1;
						mLayoutWallpaper.smoothMyScrollBy(mHandler, nextView,scrollX);
						return true;
					}
					return false;
				}

			}
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			int count = mLayoutWallpaper.getChildCount();
			// The last index that can be reached depends on whether the last child is focusable.
			// For example, with 5 children and a non-focusable last child, index 3 is the end,
			// since 3 >= 5 - 2.
			boolean isFocusable = mLayoutWallpaper.getChildAt(count-1).isFocusable();
			if(isFocusable){
				if(currentIndex>=mLayoutWallpaper.getChildCount()-1)
				{
					//do not move ,return true!!!
					return true;
				}
			}else{
				if(currentIndex>=mLayoutWallpaper.getChildCount()-2)
				{
					//do not move ,return true!!!
					return true;
				}
			}
			currentIndex++;
			WallpaperView nextView =(WallpaperView) mLayoutWallpaper.getChildAt(currentIndex);
			if (nextView != null && nextView != currentFocusView)
			{
				int nextViewLocation[] = new int[2];
				nextView.getLocationInWindow(nextViewLocation);
				Log.d(TAG,"currentFocusView keydown 666  nextView is ===" + nextView + "  nextViewX is ===" + nextViewLocation[0]
						+"  currentFocusView is ==="+ currentFocusViewLocation[0]);
				// Scrolls when the next view's x plus 322 passes 1920. For example, a next x of
				// 1700 gives 2022, so the row scrolls by 1700 minus the current x; with a current
				// x of 1360 that is 340.
				if(nextViewLocation[0]+322>1920){
					Log.d(TAG," mLayoutScrooby right is ===== "+(nextViewLocation[0]-currentFocusViewLocation[0]));
					int scrollX = nextViewLocation[0] - currentFocusViewLocation[0];
					mLayoutWallpaper.smoothMyScrollBy(mHandler, nextView, scrollX);
					return true;
				}
				startAnimation(currentFocusViewLocation[0],nextViewLocation[0],currentFocusViewLocation[1],nextViewLocation[1]);
			}
		}
		return false;
	}

	/**
	 * Acts on the static instance rather than this one: dismisses it if it is showing, then clears
	 * the reference so getInstance creates a new dialog.
	 */
	public void destory() {
		Utils.Log("WallpaperChooseDialog destroy");
		if (mStatusbarToast != null) {
			if (mStatusbarToast.isShowing()) {
				mStatusbarToast.dismiss();
			}
		}
		mStatusbarToast = null;

	}

	private void init() {
		animator = new AnimatorSet();

		// Slide distance in pixels is the wallpaper_height dimension plus the focus frame's top
		// padding, plus 50 more below. For example, 300 + 10 + 50 gives an offset of 360.
		int choose_layoutMenuHeight = mCtxContext.getResources().getDimensionPixelSize(R.dimen.wallpaper_height) + rectNine.top;

		float startOffX = choose_layoutMenuHeight+50;
		// The slide-up moves mLayoutWallpaper, while the hide animation below moves the outer
		// mLinearLayout, over the same distance.
		mShowAnimator = ObjectAnimator.ofFloat(mLayoutWallpaper,"translationY",startOffX,0.0f);
		mShowAnimator.setDuration(ANIMATIONINFO.TIME_ANIMATION_SHOW);
		mMengBanAnimator = ObjectAnimator.ofFloat(wallPaperMengBan,"alpha",0.0f,1.0f);
		mMengBanAnimator.setDuration(ANIMATIONINFO.TIME_MENGBAN);
		mMengBanAnimator.setInterpolator(new AccelerateDecelerateFrameInterpolator());

		mShowAnimator.setInterpolator(new AccelerateDecelerateFrameInterpolator());
		mShowAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				mLayoutWallpaper.setVisibility(View.VISIBLE);
				Utils.Log("display toast anim");
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Android also calls onAnimationEnd after cancel(), so stopping a running slide-up
				// still sends SHOW_DIALOG.
				Utils.Log("display toast end");
				// show list
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		mHideAnimator = ObjectAnimator.ofFloat(mLinearLayout,"translationY",0.0f,startOffX);
		mHideAnimator.setDuration(ANIMATIONINFO.TIME_ANIMATION_HIDE);
		mHideAnimator.setInterpolator(new AccelerateInterpolator());
		mHideAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				// The shared current bean and beanDB are cleared as soon as hiding starts, before
				// dismiss runs.
				mWallpaperManager.mCurrentDefaultWallPaperBean = null;
				beanDB = null;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mLinearLayout.setVisibility(View.INVISIBLE);
				// cancel() dismisses the dialog, so the dismiss override runs and reapplies the
				// wallpaper.
				cancel();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

	}


	/**
	 * The fade starts at once, but the slide-up is queued through mHandler, so it begins on a
	 * later pass of the main looper after show() returns.
	 */
	private void displatToastAnim() {
		Utils.Log("show anim");
		mShowAnimator.cancel();
		mMengBanAnimator.cancel();
		mMengBanAnimator.start();

		mHandler.sendEmptyMessage(SHOW_ANIMATION_START);
	}
	/**
	 * Any exception from the animators is printed and swallowed; the dialog closes only when the
	 * hide animation ends.
	 */
	private void cancelToastAnim() {
		try{
			mShowAnimator.cancel();
			mMengBanAnimator.cancel();
			mHideAnimator.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Bound to the main looper so views are touched on the UI thread; smoothMyScrollBy also
	 * receives this handler.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				Logger.i(TAG,"SHOW_DIALOG ==============");
				File fPreWalperJson = new File(Constant.DIR_JSON + "wallpaperlist.json");
				if(mWallpaperManager != null){
					// Runs before the exists() check: a cached JSON whose MD5 does not match the
					// stored value is deleted here, which sends the code below down the download
					// path.
					CheckJson(fPreWalperJson.getAbsolutePath());
				}
				LoadNetWallpaperFromServer load = new LoadNetWallpaperFromServer();
				// With no cache, the task downloads the list and shows it when done (UesAtOne).
				// With a cache, the cached entries are shown now and the task only refreshes the
				// file and the cleanup set (ForNext).
				if (!fPreWalperJson.exists()) {
					load.setFlag(Stat.UesAtOne);
					load.execute();
				} else {
					WallPaperListBean preWallPaperListBean = decodeJsonNew(
							"",true);
					mWallpaperManager.getPreWallpaperManager().setPreWallperListBean(preWallPaperListBean);

					loadNetWallPaper(mWallpaperManager.getPreWallpaperManager().getPreWallperListBean());
					load.setFlag(Stat.ForNext);
					load.execute();
				}

				int[] currentFocusViewLocation = new int[2];
				if(currentFocusView == null){
					Log.d(TAG,"currentFocusView == null");
					// Returning here leaves currentIndex at -1, so dispatchKeyEvent keeps
					// swallowing navigation keys.
					return;
				}
				currentFocusView.getLocationInWindow(currentFocusViewLocation);
				Log.d(TAG, "currentFocusView333  currentFocusViewX is ===" + currentFocusViewLocation[0]+"  currentFocusViewY is ==="+ currentFocusViewLocation[1]);
				// indexOfChild returns -1 if the view is not in the row, which again blocks
				// navigation.
				currentIndex = mLayoutWallpaper.indexOfChild(currentFocusView);


				Utils.Log("ReportInfo 1");
				break;
			case SHOW_ANIMATION_START:
				mShowAnimator.start();
				break;
			case MyHScrollerLay.REQUEST_FOCUS:
				// msg.obj must hold the View to focus; a non-View would fail the cast.
				View view = (View) msg.obj;
				view.requestFocus();
				Utils.Log("msg.what == 111");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Fetches the wallpaper list on a worker thread, saves it as the cached JSON and maintains the
	 * stored set of files to delete. doInBackground returns null on every path, so onPostExecute
	 * works only from flag and the list stored in the manager.
	 */
	public class LoadNetWallpaperFromServer extends
			AsyncTask<Integer, Void, ArrayList<Object>> {
		Stat flag;

		protected void setFlag(Stat flag) {
			this.flag = flag;
		}

		@Override
		protected ArrayList<Object> doInBackground(Integer... params) {
			String recvString = mWallpaperManager
					.loadPreWallPaperListFromServer();
			WallPaperListBean recvwallPaperListBean = decodeJsonNew(recvString,false);
			if (recvwallPaperListBean == null) {
				return null;
			}
			if (flag == Stat.Buffered) {
				Log.d(TAG, "not checkUpdate.");
			}
			// save json to ROM
			FileUtils.SaveFileFromServer(Constant.DIR_JSON+"wallpaperlist.json", recvString);

			if (flag == Stat.UesAtOne) {
				mWallpaperManager.getPreWallpaperManager().setPreWallperListBean(recvwallPaperListBean);
			} else {
				// Files recorded by an earlier ForNext run; the saved wallpaper's image and
				// thumbnail are taken out of the set before the rest are deleted.
				ArrayList<String> list = getJsonChange();
				if (list != null) {
					try{
						if(beanDB!= null) {

							if (list.contains(Utils.lastPathComponent(beanDB.img_url))) {
								list.remove(Utils.lastPathComponent(beanDB.img_url));

							}
							if (list.contains(Utils.lastPathComponent(beanDB.thumbnail_url))) {
								list.remove(Utils.lastPathComponent(beanDB.thumbnail_url));
							}
						}else{
							Log.d("dabao", " beanDB == null");
						}
					WallpaperUtil.deleteFile(list);
					}catch (Exception e){
						Log.d("dabao", "clean pic exception");
					}
				}else{
					Log.d("dabao", "mWallpaperManager.getJsonChange(list) == null");
				}

				// Without a list already in the manager, no new cleanup set is computed.
				if (mWallpaperManager.getPreWallpaperManager().getPreWallperListBean() == null) {
					Log.d("dabao====WallpaperChoose doInBackground ", "current mWallpaperManager.mWallperListBean == null");
					return null;
				} else {
					List<WallPaperBean> newWallList = recvwallPaperListBean.list;
					ArrayList<String> currentLocalList = WallpaperUtil.getLocalFileList();
					if (currentLocalList == null) {
						return null;
					}

					// Holds every local file whose name matches no img_url or thumbnail_url in the
					// new list; the TreeSet keeps the names sorted and drops duplicates.
					Set<String> filterSets = new TreeSet<String>();
					for (int i = 0; i < currentLocalList.size(); i++) {
						boolean flagExist = false;
						for (int j = 0; j < newWallList.size(); j++) {
							if (currentLocalList.get(i).equals (Utils.lastPathComponent(newWallList.get(j).img_url))||
									currentLocalList.get(i).equals (Utils.lastPathComponent(newWallList.get(j).thumbnail_url))) {
								Log.d("dabao====WallpaperChoose doInBackground ", "file  exist");
								flagExist = true;
								break;
							}
						}
						Log.d("dabao == == WallpaperChoose doInBackground ", "file  flagExist  is ==== " + flagExist);
						if (!flagExist) {
							//删除
							filterSets.add(currentLocalList.get(i));
						}
					}
					// The current default network wallpaper's files are kept even if the new list
					// no longer names them.
					WallPaperBean currentDefaultBean = mWallpaperManager.mCurrentDefaultWallPaperBean;
					if(currentDefaultBean !=null&&currentDefaultBean.fromtype == WallPaperBean.FromNetWork){
						if(filterSets.contains(Utils.lastPathComponent(currentDefaultBean.img_url))){
							filterSets.remove(Utils.lastPathComponent(currentDefaultBean.img_url));
						}
						if(filterSets.contains(Utils.lastPathComponent(currentDefaultBean.thumbnail_url))){
							filterSets.remove(Utils.lastPathComponent(currentDefaultBean.thumbnail_url));
						}
					}
					// An empty result is not saved, so the set stored earlier stays in preferences
					// unchanged.
					if (filterSets.size() != 0) {
						saveJsonChange(filterSets);
						Log.d("dabao====WallpaperChoose doInBackground ", "next delete pic size == " + filterSets.size());
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {

			Log.d(TAG,"flag == "+flag);
			if (flag == Stat.Buffered) {
			}
			else if (flag == Stat.UesAtOne) {
				if(mWallpaperManager.getPreWallpaperManager().getPreWallperListBean()!=null){
					loadNetWallPaper(mWallpaperManager.getPreWallpaperManager().getPreWallperListBean());
				}

			}
		}
		
		
	}
	public enum Stat {
		Buffered, UesAtOne, ForNext
	}

	/**
	 * Builds the two built-in theme entries, ThemeDefault and "DEFAULT_VENUS", reusing beanDB for
	 * whichever one it matches. A null bean, or a theme bean with the ThemeDefault id or an empty
	 * id, marks the ThemeDefault entry as in use. A venus id marks the other. Any other bean
	 * leaves both unmarked and currentFocusView unchanged. The marked entry's bean becomes the
	 * manager's pre-wallpaper bean.
	 */
	private void loadThemeWallpaer() {
		Log.v(TAG, "loadThemeWallpaer");
		Logger.i(TAG, "loadThemeWallpaper venus launcher: false");
		WallpaperView themeWallpaper = new WallpaperView(mCtxContext, R.layout.wallpaper_item);
		WallpaperView venusWallpaper = new WallpaperView(mCtxContext, R.layout.wallpaper_item);
		WallPaperBean themeWallpaperBean = new WallPaperBean();
		themeWallpaperBean.fromtype = WallPaperBean.FromTheme;
		WallPaperBean venusWallpaperBean = new WallPaperBean();
		venusWallpaperBean.fromtype = WallPaperBean.FromTheme;
		Logger.i(TAG,"sp wallpaper bean: "+beanDB);
		if(beanDB!=null&&beanDB.fromtype == WallPaperBean.FromTheme&&TextUtils.equals(beanDB.wallpaper_id,WallPaperBean.ThemeDefault)){
			themeWallpaperBean = beanDB;
		}else{
			themeWallpaperBean.img_url = WallPaperBean.ThemeDefault;
			themeWallpaperBean.thumbnail_url = WallPaperBean.ThemeDefault;
			themeWallpaperBean.wallpaper_id = WallPaperBean.ThemeDefault;
		}
		if(beanDB!=null&&beanDB.fromtype == WallPaperBean.FromTheme&&TextUtils.equals(beanDB.wallpaper_id,"DEFAULT_VENUS")){
			venusWallpaperBean = beanDB;
		}else {
			venusWallpaperBean.img_url = "DEFAULT_VENUS";
			venusWallpaperBean.thumbnail_url = "DEFAULT_VENUS";
			venusWallpaperBean.wallpaper_id = "DEFAULT_VENUS";
		}

		if(beanDB == null) {
			themeWallpaper.setWallPaperUsing(true);
			currentFocusView = themeWallpaper;
		}else if(beanDB.fromtype == WallPaperBean.FromTheme&&(TextUtils.equals(beanDB.wallpaper_id,WallPaperBean.ThemeDefault)||TextUtils.isEmpty(beanDB.wallpaper_id))){
			themeWallpaper.setWallPaperUsing(true);
			currentFocusView = themeWallpaper;
		}else if(beanDB.fromtype == WallPaperBean.FromTheme&&TextUtils.equals(beanDB.wallpaper_id,"DEFAULT_VENUS")){
			venusWallpaper.setWallPaperUsing(true);
			currentFocusView = venusWallpaper;
		}

		if(currentFocusView == venusWallpaper){
			mWallpaperManager.getPreWallpaperManager().setPreWallPaperBean(venusWallpaperBean);
		}else if(currentFocusView== themeWallpaper){
			mWallpaperManager.getPreWallpaperManager().setPreWallPaperBean(themeWallpaperBean);
		}

		themeWallpaper.setWallpaperBean(themeWallpaperBean);
		venusWallpaper.setWallpaperBean(venusWallpaperBean);

		// Both views are added in order, so ThemeDefault gets id 1000 and venus gets id 1001.
		if (isShowing()) {
            AddView(themeWallpaper);
            AddView(venusWallpaper);
            wallPaperViewList.add(themeWallpaper);
            wallPaperViewList.add(venusWallpaper);
		}
	}
	/**
	 * Adds one entry per list bean only when error_code is 1000 and the list is non-null, skipping
	 * the bean equal to beanDB on id, image and thumbnail URL. Views are created even while the
	 * dialog is hidden but attached only while it shows. The focused entry then takes focus again
	 * and is brought to front.
	 */
	public void loadNetWallPaper(WallPaperListBean wallPaperListBean) {
		Logger.i(TAG,"loadNetWallPaper ...listBean"+wallPaperListBean);
		if (wallPaperListBean != null && mLayoutWallpaper != null && wallPaperListBean.error_code == 1000
				&& wallPaperListBean.list != null) {
			for (int i = 0; i < wallPaperListBean.list.size(); i++) {
				Logger.i(TAG,"create server wallpaper ...listBean.lists.get(i).wallpaper_id."+wallPaperListBean.list.get(i).wallpaper_id);
				if (beanDB != null
						&& beanDB.wallpaper_id.equals(wallPaperListBean.list.get(i).wallpaper_id)
						&& beanDB.img_url.equals(wallPaperListBean.list.get(i).img_url)
						&& beanDB.thumbnail_url.equals(wallPaperListBean.list.get(i).thumbnail_url)) {
					//存在则不创建了
				} else {
					WallpaperView iv = new WallpaperView(getContext(), R.layout.wallpaper_item);
					if (isShowing()) {
                        AddView(iv);
                        wallPaperViewList.add(iv);
					}
					iv.setWallpaperBean(wallPaperListBean.list.get(i));
				}
			}
			if(currentFocusView!=null) {
				currentFocusView.requestFocus();
				currentFocusView.bringToFront();
			}
		}
	}
	/**
	 * Marks as in use each row entry whose img_url equals the bean's, ignoring case. When the bean
	 * is a theme bean, every theme entry is marked, so both built-in entries light up together.
	 * Views whose bean has a null img_url would throw here.
	 */
	public void refreshUI(WallPaperBean bean){
		Utils.Log("create default wallpaper end....");
		int num = mLayoutWallpaper.getChildCount();
			for (int i = 0; i < num; i++) {
				WallpaperView wallpaperView = ((WallpaperView)mLayoutWallpaper.getChildAt(i));
				WallPaperBean temp = wallpaperView.getWallPaperBean();
				if (temp.img_url.equalsIgnoreCase(bean.img_url)||(bean.fromtype == WallPaperBean.FromTheme&&temp.fromtype == WallPaperBean.FromTheme)) {
					wallpaperView.setWallPaperUsing(true);
				} else{
					wallpaperView.setWallPaperUsing(false);
				}
			}
		WallpaperManager.getInstance().getPreWallpaperManager().setPreWallPaperBean(bean);
	}
    /**
     * Returns true only when the file exists and its lower-cased MD5 equals the value stored under
     * "wallpaper", ignoring case. A missing file returns false with nothing deleted. A mismatch or
     * an exception clears the WallPaper share, deletes the JSON and removes the app's
     * files/WallPaper/ directory, then returns false.
     */
    public boolean CheckJson(String path) {
        try {
            File json = new File(path);
            if (!json.exists()) {
                //first,json exists?
				Log.v(TAG, "wallpaper json not exists");
                return false;
            }
            String md5_json = Md5Utils.md5Sum(path).toLowerCase();
            String md5_sp = "";
            Log.i("dabao", "md5_wallpaper:" + md5_json);
            //second,sp exists?
            md5_sp = SpUtl.readTemplateSP(ContextUtil.getContext(), "wallpaper", "");
            if (md5_json != null && md5_sp != null && md5_json.equalsIgnoreCase(md5_sp)) {
                //all right
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //other
        try {
            WallpaperUtil.clearWallPaperShare("WallPaper");
            FileUtils.delete(path);
            String dir = "/WallPaper/";
			// Builds the app's internal files path from the data directory and package name,
			// ending in /WallPaper/.
			String path2 = Environment.getDataDirectory().getPath() + "/data/" + ContextUtil.getContext().getPackageName()+"/files"+dir;
            File file_wallpaper = new File(path2);
            FileUtils.deleteFile(file_wallpaper);
        }catch (Exception e){
            e.printStackTrace();
        }

		return false;
    }
	/**
	 * Parses either the given string or, when local is true, the cached file, which must first
	 * pass CheckJson. A missing file parses an empty string. It returns null on any exception, on
	 * an empty list, or when no entry survives the filter.
	 */
	protected WallPaperListBean decodeJsonNew(String recvStringJson,boolean local) {
		try {
			String mRecvStringJson = recvStringJson;
			if(local){
				String DIR_JSON_ = Constant.DIR_JSON+"wallpaperlist.json";
				File mfilejsonpath = new File(DIR_JSON_);
				if(mfilejsonpath.exists()){
					if(!CheckJson(DIR_JSON_))
					{
						mRecvStringJson ="";
						return null;
					}
					else {
						mRecvStringJson = FileUtils.readLocalFile(mfilejsonpath);
					}
				}else{
					mRecvStringJson ="";
				}
			}
			// Drops a leading byte order mark, which would otherwise make the JSON parse fail.
			if(mRecvStringJson != null && mRecvStringJson.startsWith("\ufeff")){
				mRecvStringJson = mRecvStringJson.substring(1);
			}

			Utils.Log("decode "+mRecvStringJson);
			WallPaperListBean wallPaperListBean = GsonFormatUtil.getResultFromJsonString(mRecvStringJson,WallPaperListBean.class);

			if (wallPaperListBean == null) {
				Utils.Log("decode wallPaperListBean.lists  null ");
				return null;
			} else if (wallPaperListBean.list == null
					|| wallPaperListBean.list.size() == 0) {
				Utils.Log("decode wallPaperListBean.lists   " + wallPaperListBean.list.isEmpty() + wallPaperListBean.list.size());
				return null;
			} else {
				// Entries are read from the listTemp copy while being removed from the original
				// list; removing by index from the list being walked would skip the entry after
				// each removal. For example, [A, B with empty img, C] leaves [A, C].
				List<WallPaperBean> listTemp = new ArrayList<WallPaperBean>();
				int size = wallPaperListBean.list.size();
				WallPaperBean wallPaperBeanTemp ;
				for (int i = 0; i < size; i++) {
					wallPaperBeanTemp = new WallPaperBean();
					wallPaperBeanTemp = wallPaperListBean.list.get(i);
					listTemp.add(wallPaperBeanTemp);
				}

				for (int i = 0; i < size; i++) {
					wallPaperBeanTemp = listTemp.get(i);
					if(TextUtils.isEmpty(wallPaperBeanTemp.img_url)||
							TextUtils.isEmpty(wallPaperBeanTemp.thumbnail_url)||
							TextUtils.isEmpty(wallPaperBeanTemp.wallpaper_id)){
						wallPaperListBean.list.remove(wallPaperBeanTemp);
					}
				}

				if (wallPaperListBean.list == null
						|| wallPaperListBean.list.size() == 0) {
					return null;
				} else {
					Utils.Log("decode wallPaperListBean.lists size is "
							+ wallPaperListBean.list.size());
					Utils.Log("decode listTemp size is " + listTemp.size());
					return wallPaperListBean;
				}
			}

		} catch (Exception e) {
			Utils.Log(e.toString());
			return null;
		}
	}
	/**
	 * Returns an ArrayList copy of the stored set, or null if none was saved; the caller removes
	 * items from it, and the set returned by SharedPreferences must not be modified.
	 */
	public ArrayList<String> getJsonChange() {
		HashMap<String, ?> map = new HashMap<String, Object>();
		ArrayList<String> list = null;
		Set<String> temp = ContextUtil.getContext().getSharedPreferences(
				"WallPaper_JSON",
				android.content.Context.MODE_PRIVATE).getStringSet(
						"wallpaper_change_list", null);
		if(temp == null) return null;
		list = new ArrayList<String>(temp);
		return list;
	}
	/**
	 * Replaces the stored set; commit() writes synchronously, which suits its caller on the worker
	 * thread.
	 */
	public void saveJsonChange(Set<String> list) {
		SharedPreferences mChangeJsonSharedPreferences  = ContextUtil.getContext().getSharedPreferences(
				"WallPaper_JSON",
				android.content.Context.MODE_PRIVATE);
		if(list ==  null) return;
		mChangeJsonSharedPreferences.edit()
			.putStringSet(
					"wallpaper_change_list",
					list)
			.commit();
	}

	@Override
	public void destroy_() {
		destory();
	}

	@Override
	public void show_() {
		show();
	}

	private void startAnimation(int currentViewX,int nextViewX,int currentViewY,int nextViewY){
	}

}
