/*
 * Shows a full-screen panel of tiles in a four-column grid, filled from PanelUtil's shared data
 * and rebuilt whenever that data reports a local or network change. When the pro_support integer
 * is 1 and TimeUtils gives a time, a clock row is shown. A repeating timer advances a stored time
 * by one minute and passes it through mHandle to the main thread for display. Clicking a tile runs
 * the tile's action, then its default action, then a shop-page fallback, and any success closes
 * the panel after a short delay. The panel also closes on stop or on release of the menu key, and
 * a one-time guide image holds key presses until dismissed.
 */
package com.ralsadex.cyberui.status.controlpanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.data.action.AppBlockResourceAction;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemClickListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.MyTimer;
import com.ralsadex.cyberui.middleware.util.MyTimerTask;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.controlpanel.data.adapter.PanelAdapter;
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean;
import com.ralsadex.cyberui.status.controlpanel.util.PanelUtil;
import com.ralsadex.cyberui.status.statusbar.util.TimeUtils;
import com.ralsadex.cyberui.statusbar.StatusConst;

import java.util.ArrayList;

public class PanelActivity extends Activity {
    private static final String TAG = PanelActivity.class.getSimpleName();
    private static final String MAP_KEY = "key";
    private static final String MAP_TYPE = "type";
    private static final String MAP_VALUE = "value";

    public  TclRecyclerView                mItemRecyclerView;
    private Context                        mContext                = null;
    private PanelAdapter                   mPanelAdapter           = null;
    private static final int               Item_SPAN_COUNT         = 4;

    /**
     * Holder and title of the previously selected tile, kept so that the next selection can scale
     * it back and stop its marquee.
     */
    private PanelAdapter.PanelBlockViewHolder mLastHolder          = null;
    private FontTextView                   mLastSelectedItemFontTextView = null;

    /**
     * Rows shown by the grid and indexed by click position. loadServerData appends to this list,
     * so it must be cleared before a reload or every tile repeats.
     */
    private ArrayList<PanelBlockBean>      mPanelItemDataList      = new ArrayList<PanelBlockBean>();
    private AppUtilsManager                mAppUtilsManager;

    /**
     * Set after the first real finish, so later calls from onStop, the menu key or a delayed
     * doFinish post do nothing.
     */
    private boolean                        hashCallfinish          = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate() in ... ");
        super.onCreate(savedInstanceState);
        ImageLoaderUtil.initImageLoader(getApplicationContext());
        // Slides the panel in from the top; onNewIntent repeats this when the activity is brought
        // back.
        overridePendingTransition(R.anim.in_from_top, 0);
        setContentView(R.layout.controlpanel);
        RelativeLayout controlPanelLayout = findViewById(R.id.panel);
        controlPanelLayout.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.controlpanelbg));

        FrameLayout portraitController = findViewById(R.id.grid_and_focus);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)portraitController.getLayoutParams();
        layoutParams.topMargin = (int) ResourceManager.getInstance().getDimen(R.dimen.panel_control_top_margin);
        layoutParams.bottomMargin = (int) ResourceManager.getInstance().getDimen(R.dimen.panel_control_bottom_margin);
        layoutParams.leftMargin = (int) ResourceManager.getInstance().getDimen(R.dimen.panel_control_left_margin);
        layoutParams.rightMargin = (int) ResourceManager.getInstance().getDimen(R.dimen.panel_control_right_margin);

        // The clock row appears only when pro_support is 1 and TimeUtils returns a non-zero time;
        // otherwise it stays hidden and no timer starts.
        if (ResourceManager.getInstance().getInt(R.integer.pro_support) == 1) {
            time = TimeUtils.getPanelStandardUTCTime();
            if (time != 0) {
                LinearLayout panel_time = findViewById(R.id.panel_time);
                panel_time.setVisibility(View.VISIBLE);

                item_time = findViewById(R.id.item_time);
                item_date = findViewById(R.id.item_date);
                item_week = findViewById(R.id.item_week);

                String mtime = TimeUtils.formatTimeHhss(time);
                String mdate = TimeUtils.formatData(time);
                String mweek = TimeUtils.formatWeek(time);

                item_time.setText(mtime);
                item_date.setText(mdate);
                item_week.setText(mweek);

                String ss = TimeUtils.formatSs(time);
                // Seconds left until the next whole minute, used as the first timer delay so the
                // display changes on the minute. For example, a time whose seconds read 45 gives
                // |60 - 45| = 15, so the first tick comes 15 s later and later ticks every 60 s.
                int remain_time = Math.abs(60 - Integer.parseInt(ss));

                initTimer(remain_time);
            }
        }

        // mContext must be set before initRecycleView, which builds its shade ImageViews from it.
        mContext = this;
        initRecycleView();
        // After the listeners are in place, the list is filled once directly from whatever
        // PanelUtil already holds; later changes arrive through those listeners.
        loadLocalData();
        loadServerData();
        updateData();
        // Sends a BI report each time the activity is created, with the template id and the
        // current content provider name.
        CA.of(IReportApi.class).getBIReportApi()
                .formatParamsAndReport("3JXUBFZ8B6", 3, StatusConst.templateid + "", "", VodCpManager.getInstance().getCurrentCpName());
    }

    private FontTextView item_time         = null;
    private FontTextView item_date         = null;
    private FontTextView item_week         = null;
    private long         time              = 0L;
    /**
     * Message code for clock updates on mHandle.
     */
    private final int    UPDATE_TIME       = 2;
    /**
     * Clock timer period in milliseconds, one minute.
     */
    private final int    UPDATE_FREQUENCE  = 60 * 1000;

    private MyTimer             mTimer     = null;
    private MyTimerTask        mTimerTask = null;

    /**
     * Starts or restarts the clock timer. The argument is a first delay in seconds, turned into
     * milliseconds on the next line. Any earlier timer and task are cancelled first, so only one
     * task ever advances time.
     */
    private void initTimer(int date) {
        date  *= 1000;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        mTimer = new MyTimer();
        mTimerTask = new MyTimerTask() {
            @Override
            public void run() {
                Message msg = mHandle.obtainMessage(UPDATE_TIME);
                // Adds one minute per tick instead of reading a clock, so the shown time stays on
                // the minute boundary chosen in onCreate.
                time  += 60*1000;
                // The new value travels inside the message, so the handler formats the value of
                // this exact tick.
                msg.obj = time;
                mHandle.sendMessage(msg);
            }
        };

        mTimer.schedule(mTimerTask,date,UPDATE_FREQUENCE);
    }

    /**
     * Bound to the main looper, so the clock text views change on the UI thread whatever thread
     * runs the timer task. It also runs the delayed finish from doFinish and the posted list
     * rebuilds.
     */
    Handler mHandle = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Only clock messages are handled here; every other message goes straight to the base
            // class.
            if (msg.what == UPDATE_TIME) {
                Long localDate = (Long) msg.obj;
                Log.d(TAG, " time == " + localDate);
                String mtime = TimeUtils.formatTimeHhss(localDate);
                String mdate = TimeUtils.formatData(localDate);
                String mweek = TimeUtils.formatWeek(localDate);

                item_time.setText(mtime);
                item_date.setText(mdate);
                item_week.setText(mweek);
            }

            super.handleMessage(msg);
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        Log.v(TAG, "onNewIntent() in ... ");
        // Replays the slide-in animation when the running panel receives a new intent.
        overridePendingTransition(R.anim.in_from_top, 0);
        super.onNewIntent(intent);
    }

    @Override
    public void finish() {
        Log.v(TAG, "finish() in ... ");
        // finish is reached from several places, and this guard keeps the timer teardown and exit
        // animation to a single run.
        if (hashCallfinish) {
            return;
        }

        // The timer is stopped before finishing, so no more clock messages are queued for the
        // closing activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        super.finish();
        hashCallfinish = true;
        // Detaches the selection listener, so no tile scaling or marquee change runs while the
        // activity closes.
        mItemRecyclerView.setOnItemSelectedListener(null);
        // Must follow super.finish to replace the closing animation with the slide-out to the top.
        overridePendingTransition(0, R.anim.out_from_top);
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy() in ... \n\r");
        // PanelUtil is a shared instance. Clearing both listeners stops its later data changes
        // from posting list rebuilds for this destroyed activity.
        PanelUtil panelUtil = PanelUtil.getInstance(getApplicationContext());
        panelUtil.setPanelLocalDataChangeListener(null);
        panelUtil.setPanelNetDataChangeListener(null);
        // Drops pending clock updates, any delayed finish and any list rebuild still queued.
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause() in ... ");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume() in ... ");
        super.onResume();
        // Runs on every resume, but the guide shows only until its flag has been stored once.
        dealIntroduction();
    }

    @Override
    protected void onStart() {
        Log.v(TAG, "onStart() in ... ");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop() in ... ");
        super.onStop();
        // The panel never stays in the background: once it stops, it closes.
        finish();
    }

    private ImageView introductionView;
    private Drawable tip = null;
    /**
     * Shows the guide image the first time the panel is resumed. "panel_introductory" reads as "0"
     * when absent and is set to "1" with a synchronous commit before the image is shown, so the
     * guide appears at most once.
     */
    private void dealIntroduction() {
        SharedPreferences sp    = mContext.getSharedPreferences(
                "statusbarintroduction", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String introductory = sp.getString("panel_introductory", "0");
        Log.i(TAG, "introductory == " + introductory);
        if (introductory.equalsIgnoreCase("0")) {
            editor.putString("panel_introductory", "1");
            editor.commit();
            introductionView = (ImageView)findViewById(R.id.guidView);
            tip = ResourceManager.getInstance().getDrawable(
                    R.drawable.panel_introduction);

            // The image is sized from resources before it becomes visible; dispatchKeyEvent hides
            // it later.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) introductionView.getLayoutParams();
            lp.width = (int) ResourceManager.getInstance().getDimen(R.dimen.panelactivity_introducation_width);
            lp.height = (int) ResourceManager.getInstance().getDimen(R.dimen.panelactivity_introducation_height);
            introductionView.setLayoutParams(lp);
            introductionView.setBackground(tip);
            introductionView.requestLayout();
            introductionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Key handling runs in this order: a focus sound for any D-pad press, then the guide screen,
     * then the menu key, then normal dispatch to the grid.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v(TAG, "dispatchKeyEvent() in ... ");
        final int keycode = event.getKeyCode();
        final int keyaction = event.getAction();
        Log.d(TAG,"keycode=="+keycode+"==="+"keyaction"+keyaction);
        Log.d(TAG,"introductionView..."+introductionView);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {//不关心抬起key
            switch (event.getKeyCode()) {
                // The sound plays for each D-pad press, even one the guide then consumes.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mItemRecyclerView != null)
                        mItemRecyclerView.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(View.FOCUS_DOWN));
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mItemRecyclerView != null)
                        mItemRecyclerView.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(View.FOCUS_LEFT));
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mItemRecyclerView != null)
                        mItemRecyclerView.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(View.FOCUS_RIGHT));
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mItemRecyclerView != null)
                        mItemRecyclerView.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(View.FOCUS_UP));
                    break;
                default:
                    break;
            }
        }

        // While the guide is shown, every key press is consumed, so the grid cannot move behind
        // it. Only the release of Enter, D-pad centre or Back dismisses it; any other release
        // continues below.
        if(introductionView != null && introductionView.getVisibility() == View.VISIBLE ){
            if (keyaction == KeyEvent.ACTION_DOWN){
                return true;

            } else if (keyaction == KeyEvent.ACTION_UP) {
                if (keycode == KeyEvent.KEYCODE_ENTER || keycode == KeyEvent.KEYCODE_DPAD_CENTER  ||keycode == KeyEvent.KEYCODE_BACK )  {
                    introductionView.setVisibility(View.GONE);
                    // The guide bitmap is recycled on dismiss. The cast and the recycle are
                    // wrapped, so a drawable of another type only prints a stack trace.
                    try {
                        if (tip != null) {
                            Bitmap bm = ((BitmapDrawable)tip).getBitmap();
                            if (bm != null && !bm.isRecycled()) {
                                Log.d("IntroductionDialog","...isRecycled..."+bm.isRecycled());
                                bm.recycle();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG,"VISIBLE...");
                    return true;
                }
            }
        }

        // when menu key up, finish active
        if (keyaction == KeyEvent.ACTION_UP) {
            // Releasing the menu key closes the panel; the event is still passed on to super
            // below.
            if (keycode == KeyEvent.KEYCODE_MENU) {
                 finish();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed() in ... ");
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }


    /**
     * Builds the four-column vertical grid, its edge shades, and its selection and click
     * listeners. The adapter stays empty until updateData hands it the list.
     */
    private void initRecycleView() {
        mItemRecyclerView = (TclRecyclerView) findViewById(R.id.panel_recycler_view);
        mItemRecyclerView.setHasFixedSize(true);
        GridLayoutManager paramLayoutManager = new GridLayoutManager(this, Item_SPAN_COUNT);
        paramLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mItemRecyclerView.setLayoutManager(paramLayoutManager);
        mPanelAdapter = new PanelAdapter();
        mItemRecyclerView.setAdapter(mPanelAdapter);
        mItemRecyclerView.setItemViewCacheSize(8);
        int densDpi = getResources().getDisplayMetrics().densityDpi;
        Log.v(TAG, "-----  ------------ densDpi = " + densDpi);
        // Selection starts at the first tile.
        mItemRecyclerView.setSelectedAdapterPosition(0);
        mItemRecyclerView.setIsRollWithElastic(false);
        mItemRecyclerView.setEnableRebound(false);

        ImageView up = new ImageView(mContext);
        ImageView down = new ImageView(mContext);
        // Top and bottom fade masks are added only when pro_support is 0, the case where no clock
        // row is shown.
        if (ResourceManager.getInstance().getInt(R.integer.pro_support ) == 0 ) {
            up.setBackgroundResource(R.drawable.controlpanelupmask);
            down.setBackgroundResource(R.drawable.controlpaneldownmask);

            mItemRecyclerView.setShade(up, down ,0.5f);
        }

        mItemRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(TclRecyclerView parent, RecyclerView.ViewHolder itemView, int position, long id, Rect focusRect) {
                if (itemView != null && itemView.itemView != null) {
                    // Returns the previous title to an end ellipsis before the new title starts
                    // scrolling.
                    if (mLastSelectedItemFontTextView != null) {
                        mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    mLastSelectedItemFontTextView = ((PanelAdapter.PanelBlockViewHolder) itemView).name;
                    mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // A TextView marquee only runs while the view is selected.
                    mLastSelectedItemFontTextView.setSelected(true);
                    // The previous holder is scaled back before the new one is enlarged, so at
                    // most one tile shows the focused scale.
                    if (mLastHolder != null) {
                        mLastHolder.normalScale();
                    }
                    mLastHolder = (PanelAdapter.PanelBlockViewHolder) itemView;
                    mLastHolder.focusScale();
                }
            }

            @Override
            public void onNothingSelected(TclRecyclerView parent) {
                if (mLastSelectedItemFontTextView != null) {
                    mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });

        mItemRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(TclRecyclerView parent, RecyclerView.ViewHolder itemView, int position, long id) {
                if (itemView != null && itemView.itemView != null) {
                    // The shrink animation runs on the selection frame and the clicked tile before
                    // the tile's action starts.
                    AnimationUtil.startShrinkAnim(mItemRecyclerView.getSelectedRectView(), itemView.itemView);
                }

                // A click on a tile other than the selected one moves the selection there first.
                if(position != mItemRecyclerView.getSelectedAdapterPosition()){
                    mItemRecyclerView.setSelectedAdapterPosition(position);
                }
                // The position indexes mPanelItemDataList directly, so this list must match the
                // adapter's rows.
                onClickView(mPanelItemDataList.get(position));
            }
        });

    }

    /**
     * Entry point for tile clicks. A null bean is ignored, and any exception thrown by the tile's
     * actions is printed, leaving the panel open.
     */
    public void onClickView(PanelBlockBean mBean) {
        if (mBean == null) {
            return;
        }

        try {
            Log.d("devlog--", "mBean.getResId()=" + mBean.getResId());
            doItemOnClick(mBean,"launcher_panel");
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Closes the panel 300 ms later through mHandle; if the activity is destroyed first, onDestroy
     * removes this post.
     */
    private void doFinish() {
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * Tries the bean's own action, then its default action only if the first did not handle the
     * click. Either success sends a BI click report and schedules doFinish. For example, if
     * action.onClick returns false and the default returns true, one report is sent and the panel
     * closes after 300 ms. If both return false, nothing is reported and the shop-page fallback
     * below runs.
     */
    protected void doItemOnClick(PanelBlockBean bean, String place) {
        if (bean == null) {
            return;
        }
        BlockResourceAction action = bean.getAction(getApplicationContext());
        BlockResourceAction The_default_action = bean.getDefaultAction(getApplicationContext());
        boolean canFinish = false;
        boolean has_processed = false;
        if (action != null) {
            has_processed = action.onClick(place);
            if (has_processed) {
                CA.of(IReportApi.class).getBIReportApi()
                        .formatParamsAndReport("3JXUBITA28", 5, StatusConst.templateid+"", bean.getResId()+"", bean.getTitle(), "", "");
                canFinish = true;
            }
        }

        if (!has_processed) {
            if (The_default_action != null) {
                has_processed = The_default_action.onClick(place);
                if (has_processed ) {
                    CA.of(IReportApi.class).getBIReportApi()
                            .formatParamsAndReport("3JXUBITA28", 5, StatusConst.templateid+"", bean.getResId()+"", bean.getTitle(), "", "");
                    canFinish = true;
                }
            }
        }

        if (canFinish) {
            doFinish();
        }

        // neither action handled the click: fall back to the app's shop page
        if (!has_processed) {
            // The default action is preferred for the shop page; the primary action is used only
            // when the default one is not an AppBlockResourceAction. The panel closes only if
            // gotoShopPage returns true.
            if (The_default_action instanceof AppBlockResourceAction) {
                // AppUtilsManager is created on first use and reused for later clicks.
                if (mAppUtilsManager == null) {
                    mAppUtilsManager = new AppUtilsManager();
                }
                if(mAppUtilsManager.gotoShopPage(The_default_action,place)){
                    doFinish();
                }
            } else if (action instanceof AppBlockResourceAction) {
                if (mAppUtilsManager == null) {
                    mAppUtilsManager = new AppUtilsManager();
                }
                if(mAppUtilsManager.gotoShopPage(action,place)){
                    doFinish();
                }
            }
        }
    }

    /**
     * Appends PanelUtil's current data to the shown list and returns whether it had any; callers
     * ignore the result. A null or empty source leaves the list unchanged.
     */
    private boolean loadServerData() {
        boolean result = false;
        ArrayList<PanelBlockBean> mServerData = PanelUtil.getInstance(mContext.getApplicationContext()).getData();
        if (mServerData != null && mServerData.size() > 0) {
            mPanelItemDataList.addAll(mServerData);
            result = true;
        }
        return result;
    }

    private void updateData() {
        // The adapter gets the same list object every time, and notifyDataSetChanged rebinds all
        // rows.
        mPanelAdapter.setPanelData(mPanelItemDataList);
        mPanelAdapter.notifyDataSetChanged();
        // The list turns focusable in a post once it has tiles; then it takes the focus (from a
        // tile that the window gave it before), as its keys are its own.
        mItemRecyclerView.post(mItemRecyclerView::requestFocus);
    }

    /**
     * Loads the panel's saved tiles, then the server's, and shows the list again each time it
     * changes (posted, so that it always follows loadServerData in onCreate).
     */
    private void loadLocalData(){
        PanelUtil panelUtil = PanelUtil.getInstance(mContext.getApplicationContext());
        // The list is cleared first because loadServerData appends; without the clear, each change
        // would repeat every tile.
        PanelUtil.PanelNetDataChangeListener listener = data -> mHandle.post(() -> {
            mPanelItemDataList.clear();
            loadServerData();
            updateData();
        });
        // The local listener takes the network listener's method by method reference, so both
        // routes run the same rebuild.
        panelUtil.setPanelLocalDataChangeListener(listener::panelNetDataChanged);
        panelUtil.setPanelNetDataChangeListener(listener);
        // Reading starts only after both listeners are in place.
        panelUtil.getLocalFileByIO();
    }

}
