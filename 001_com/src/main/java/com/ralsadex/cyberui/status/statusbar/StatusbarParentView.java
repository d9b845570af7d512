/*
 * Shows a horizontal row of status icons inside a RelativeLayout and publishes itself through a
 * static instance. Construction creates an inner LinearLayout, creates and initialises the
 * individual status components, and adds those whose shown flag is set. Components enter and leave
 * the row through addState and removeState, which put each type at a fixed position and then make
 * children visible again. Attaching and detaching connect the SIM component to an operator text
 * view in the parent layout. Key-up events are checked against three key sequences, which open a
 * platform info dialog with editable client type and dnum properties, or an error log dialog.
 */
package com.ralsadex.cyberui.status.statusbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.tclwidget.TCLAlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.controlpanel.util.ClienttypeReplacementTransformation;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_U;
import com.ralsadex.cyberui.status.statusbar.base.StatusBarController;
import com.ralsadex.cyberui.status.statusbar.impl.bluetooth.BluetoothStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.camera.CameraStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.eth.EthWifiStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.message.MessageStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.multi.MultiStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.sim.SimStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.soundbox.SoundBoxStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.time.TimeStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.usb.UsbStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.usercenter.UserCenterStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.weather.WeatherStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.wifi.WifiAPStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.wifi.WirelessAudioStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.woofer.WooferStatusBar;
import com.ralsadex.cyberui.status.statusbar.widget.view.ArrowView;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.uicompat.TCLTextView;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class StatusbarParentView extends RelativeLayout implements
        StatusBarController {
    private final String TAG = "StatusbarParentView";
    /**
     * Assigned at the end of init, so it holds the most recently constructed view, and it stays
     * null until one has been built.
     */
    public static StatusbarParentView instance;
    protected BluetoothStatusBar mBluetoothStatusBar;
    protected SimStatusBar mSimStatusBar;
    protected WirelessAudioStatusbar mWirelessAudioStatusbar;
    protected SoundBoxStatusbar mSoundBoxStatusbar;
    protected UsbStatusbar mUsbStatusbar;
    protected CameraStatusbar mCameraStatusbar;
    protected MessageStatusbar mMessageStatusbar;
    protected EthWifiStatusBar mEthWifiStatusBar;
    protected WifiAPStatusBar mWifiApStatusBar;
    protected WeatherStatusbar mWearther;
    protected WooferStatusBar mWooferStatusBar;
    private TimeStatusbar mTimeStatusbar;
    private UserCenterStatusbar mUserCenterStatusbar;

    protected Context mContext;
    public LinearLayout statusGroup;
    private ValueAnimator mValueAnimator;
    View mFocusView=null;
    private final int AINIMATION_TIME=3000;
    private boolean isActivityResume = false;
    /**
     * Running horizontal position that adjustFocusViewLocation adds item widths to before it moves
     * mFocusView.
     */
    private float preFocusX=0;

    /**
     * Target of CurrentFocusStartApp; removeState only logs its index.
     */
    StatItemView_F lastFocusView=null;
    private StatItemView_F nowFocusView=null;

    // Key sequence that opens the base info dialog
    private ArrayList<Integer> mKeylist_info = new ArrayList<Integer>() {{
        add(KeyEvent.KEYCODE_1);
        add(KeyEvent.KEYCODE_9);
        add(KeyEvent.KEYCODE_4);
        add(KeyEvent.KEYCODE_9);
    }};
    /**
     * Index of the next expected key in the sequence. It wraps to 0 through a modulo when the
     * sequence completes, and reaching 0 again is the trigger.
     */
    private int mKeyIndex_info = 0;
    /**
     * Fields initialise in declaration order, so the list above is already filled when this runs,
     * giving 4.
     */
    private int mKeyNum_info = mKeylist_info.size();

    // Alternative key sequence that opens the base info dialog
    private ArrayList<Integer> mKeylist_menu_info = new ArrayList<Integer>(){{
        add(KeyEvent.KEYCODE_DPAD_RIGHT);
        add(KeyEvent.KEYCODE_DPAD_UP);
        add(KeyEvent.KEYCODE_DPAD_RIGHT);
        add(KeyEvent.KEYCODE_DPAD_UP);
        add(KeyEvent.KEYCODE_DPAD_RIGHT);
        add(KeyEvent.KEYCODE_DPAD_UP);
    }};
    private int mKeyIndex_menu_info = 0;
    /**
     * Six keys: right and up, alternating three times.
     */
    private int mKeyNum_menu_info = mKeylist_menu_info.size();

    // Key sequence that shows the error log dialog
    private ArrayList<Integer> mKeylist_update = new ArrayList<Integer>() {{
        add(KeyEvent.KEYCODE_1);
        add(KeyEvent.KEYCODE_9);
        add(KeyEvent.KEYCODE_5);
        add(KeyEvent.KEYCODE_0);
    }};
    private int mKeyIndex_update = 0;
    /**
     * Four keys; this sequence shares its first two keys with mKeylist_info, so those keys advance
     * both matchers.
     */
    private int mKeyNum_update = mKeylist_update.size();
    /**
     * Returns whichever view last ran init, or null if none has.
     */
    public static synchronized StatusbarParentView getInstance() {
        return instance;
    }

    public StatusbarParentView(Context context) {
        this(context, null);
    }

    public StatusbarParentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. initAttributes runs before init, so a subclass can read
     * attributes before the components are built.
     */
    public StatusbarParentView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initAttributes(context, attrs);
        init();

    }

    /**
     * Empty hook for subclasses. It runs inside the superclass constructor, so a subclass's own
     * field initialisers have not run yet when it is called.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {

    }

    private void init() {
        statusGroup = new LinearLayout(mContext);
        statusGroup.setVerticalGravity(Gravity.CENTER_VERTICAL);
        statusGroup.setOrientation(LinearLayout.HORIZONTAL);
        // statusGroup must exist before buildFunctionStatusBar runs, because addState inserts into
        // it.
        this.addView(statusGroup);

        buildFunctionStatusBar();

        // Set last, so instance is published only after the initial components have been added.
        instance = this;
    }

    /**
     * Some components are shared objects obtained through getInstance. Ethernet/Wi-Fi, Bluetooth,
     * Wi-Fi AP and SIM are created here with this view as their controller. Time, weather and user
     * center are initialised but not added by this method.
     */
    protected void buildFunctionStatusBar() {
        mCameraStatusbar = CameraStatusbar.getInstance(mContext);
        mTimeStatusbar = TimeStatusbar.getInstance(mContext);
        mTimeStatusbar.init();
        mWearther = WeatherStatusbar.getInstance(mContext);
        mWearther.init();
        mUsbStatusbar = UsbStatusbar.getInstance(mContext);
        mEthWifiStatusBar = new EthWifiStatusBar(mContext, this);
        mMessageStatusbar = MessageStatusbar.getInstance(mContext);
        mUserCenterStatusbar = UserCenterStatusbar.getInstance(mContext);
        mUserCenterStatusbar.init();

        mSoundBoxStatusbar = SoundBoxStatusbar.getInstance(mContext);

        mWirelessAudioStatusbar = WirelessAudioStatusbar.getInstance(mContext);
        mBluetoothStatusBar = new BluetoothStatusBar(mContext, this);
        mWifiApStatusBar = new WifiAPStatusBar(mContext, this);
        mSimStatusBar = new SimStatusBar(mContext,this);
        mWooferStatusBar = WooferStatusBar.getInstance(mContext);
        // These init calls run only after every component has been created.
        mMessageStatusbar.init();
        mUsbStatusbar.init();
        mCameraStatusbar.init();
        mEthWifiStatusBar.init();
        mSoundBoxStatusbar.init();
        mWirelessAudioStatusbar.init();
        mBluetoothStatusBar.init();
        mWifiApStatusBar.init();
        mWooferStatusBar.init();
        // Only these five are added here, each only when getShownFlag is true. The order matters
        // because addStateImpl places items relative to the children already present. Example with
        // the first three shown: soundbox goes to index 0 giving [S]; USB goes to the soundbox's
        // index giving [U,S]; camera goes to min(1,2)=1 giving [U,C,S].
        if (mSoundBoxStatusbar.getShownFlag()) {
            addState(mSoundBoxStatusbar);
        }
        if (mUsbStatusbar.getShownFlag()) {
            addState(mUsbStatusbar);
        }
        if (mCameraStatusbar.getShownFlag()) {
            addState(mCameraStatusbar);
        }

        if (mWirelessAudioStatusbar.getShownFlag()) {
            addState(mWirelessAudioStatusbar);
        }
        if (mWooferStatusBar.getShownFlag()) {
            addState(mWooferStatusBar);
        }

    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The SIM component needs the operator view from the parent layout, which can only be
        // reached after attaching. It is initialised only when it is not already in the group.
        if(!isAdded(mSimStatusBar)){
            TCLTextView sim_operator = findSimOperator();
            mSimStatusBar.init(sim_operator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Released on every detach, which pairs with the init done on attach.
        mSimStatusBar.release();
    }

    /**
     * Looks the operator view up by id among the parent's descendants. findViewById returns null
     * if the parent has no such view.
     */
    private TCLTextView findSimOperator() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        return  viewGroup.findViewById(R.id.tv_sim_operator);
    }

    /**
     * Unregisters the broadcast receivers of four components only; the other components are not
     * touched here.
     */
    public void onStatusBarPause(){
        mCameraStatusbar.unregisterBroadcastReceiver(mContext);
        mTimeStatusbar.unregisterBroadcastReceiver(mContext);
        mUsbStatusbar.unregisterBroadcastReceiver(mContext);
        mEthWifiStatusBar.unregisterBroadcastReceiver(mContext);
    }

    /**
     * A view can have only one parent, so it is first detached from any current parent. If that
     * parent was statusGroup, the later removeState finds no child and does nothing. Any exception
     * is printed and swallowed.
     */
    @Override
    public void addState(View view) {
        try {
            if(view.getParent()!=null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            removeState(view);
            addStateImpl(view);
            if(mValueAnimator!=null && mValueAnimator.isRunning()){
                // A running animator is cancelled before the children are made visible again.
                mValueAnimator.cancel();;
            }
            updateViews();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Picks the insertion index from the view's runtime type. Types not listed fall to the last
     * branch and go to the front.
     */
    protected void addStateImpl(View view) {

        if (view instanceof TimeStatusbar) {
            Log.d(TAG, "add timeStatusbar");
            statusGroup.addView(view);
        }else if (view instanceof WeatherStatusbar) {
            Log.d(TAG, "add weatherStatusbar");
            // With the time bar present, weather goes just before the last child. Example: [A,B,T]
            // has count 3, so the index is 2 and the result is [A,B,W,T].
            int timeindex = statusGroup.indexOfChild(mTimeStatusbar);
            if(timeindex != -1) {
                statusGroup.addView(view, statusGroup.getChildCount() - 1);
            } else {
                statusGroup.addView(view);
            }
        }else if (view instanceof SoundBoxStatusbar) {
            statusGroup.addView(view, 0);
        } else if (view instanceof UsbStatusbar) {
            Log.d(TAG, "add UsbStatusbar");
            // USB goes directly in front of the soundbox when that is present, otherwise at the
            // front.
            int index = 0;
            int soundBoxIndex = statusGroup
                    .indexOfChild(mSoundBoxStatusbar);
            if (soundBoxIndex != -1) {
                index = soundBoxIndex;
            }
            statusGroup.addView(view, index);
        }else if (view instanceof ArrowView) {
            Log.d(TAG, "add ArrowView");
            statusGroup.addView(view, 0);

        }else if (view instanceof CameraStatusbar) {
            Log.d(TAG, "add CameraStatusbar");
            Log.d(TAG, "this....getCount-----"+statusGroup.getChildCount());
            // Math.min keeps the index valid for an empty group: count 0 gives index 0; otherwise
            // the camera takes the second position.
            statusGroup.addView(view, Math.min(1, statusGroup.getChildCount()));
        }else if (view instanceof MultiStatusbar) {
            Log.d(TAG, "add MultiStatusbar");
            // Fixed index 1. In an empty group addView throws, which addState catches and prints.
            statusGroup.addView(view, 1);
        } else {
            statusGroup.addView(view, 0);
        }

    }

    @Override
    public void removeState(View view) {
        if (view != null) {
            // Acts only when the view is a direct child of statusGroup. indexLast is computed only
            // for the log.
            int tmp = statusGroup.indexOfChild(view);
            if (tmp >= 0) {
                int indexLast = statusGroup.indexOfChild(lastFocusView);
                Log.d(TAG,"removeStatu --- tmp == "+tmp + " --- indexLast == "+indexLast);
                statusGroup.removeView(view);
                if(mValueAnimator!=null && mValueAnimator.isRunning()){
                    mValueAnimator.cancel();;
                }
                updateViews();
            }
        }
    }

    @Override
    public boolean isAdded(View view) {
        // indexOfChild returns -1 for anything that is not a direct child of statusGroup.
        return statusGroup.indexOfChild(view) == -1 ? false : true;
    }
    /**
     * The loop starts at 1, so child 0 keeps its current visibility; children are only ever made
     * visible here.
     */
    private void updateViews() {
        Log.d(TAG, " updateViews ---> gone");
        int count = statusGroup.getChildCount();
        for (int i = 1; i < count; i++) {
            View child = statusGroup.getChildAt(i);
            setViewVisiable(child, View.VISIBLE);
        }
    }

    /**
     * Returns true only when the visibility actually changed, and false for null or a value that
     * already matches.
     */
    private boolean setViewVisiable(View view, int visiable) {
        boolean bVaild = true;
        if(view == null){
            return false;
        }
        if(view.getVisibility()!=visiable){
            view.setVisibility(visiable);
            bVaild = true;
        }else{
            bVaild=false;
        }
        return bVaild;
    }

    /**
     * describtion is a signed multiplier on the item's width. Example: preFocusX 100, width 60,
     * direction -1 gives 40. StatItemView_F uses getStatusWidth and StatItemView_U uses
     * getIconWidth; any other type leaves the position unchanged.
     */
    private void adjustFocusViewLocation(View targetView, int describtion){
        Log.d(TAG, "adjustFocusViewLocation ---> diretion == "+describtion);
        if(targetView instanceof StatItemView_F){
            float tmp = ((StatItemView_F)targetView).getStatusWidth();
            preFocusX =preFocusX + tmp * describtion;
        }else if(targetView instanceof StatItemView_U){
            float tmp = ((StatItemView_U)targetView).getIconWidth();
            preFocusX = preFocusX + tmp * describtion;
        }
        mFocusView.setX(preFocusX);

    }

    /**
     * Does nothing when no focus item has been recorded.
     */
    public void CurrentFocusStartApp() {
        if(lastFocusView!=null)
        lastFocusView.startApp();
    }

    /**
     * Same loop as updateViews: child 0 is excluded.
     */
    private void setAllChildrenVisible(){
        int count = statusGroup.getChildCount();
        for(int i=1;i<count;i++){
            View child = statusGroup.getChildAt(i);
            setViewVisiable(child, View.VISIBLE);
        }
    }


    /**
     * isActivityResume is only logged. The camera is notified only after it reports being
     * initialised, and onPause mirrors this with false.
     */
    public void onResume() {
        Log.d(TAG, "onResume --- isActivityResume == " + isActivityResume);

        if (CameraStatusbar.isInit())
            CameraStatusbar.getInstance(mContext).onMainActivityStateChanged(true);
    }

    public void onPause() {
        if (CameraStatusbar.isInit())
            CameraStatusbar.getInstance(mContext).onMainActivityStateChanged(false);
    }

    /**
     * Builds a multi-line text from PlatformInfo and shows it in a dialog with fields for client
     * type and dnum. Any exception while building the dialog is printed and no dialog appears.
     */
    private void showBaseInfo() {
        try {
            PlatformInfo instance = PlatformInfo.getInstance();

            String vercode = instance.version;

            String vername = instance.version_name;

            String client_type = instance.client_type;

            String model_name = instance.model_name;

            String mac = instance.mac;

            String dnum = instance.dnum;

            String areaId = instance.areaId;
            // A non-empty areaId is joined with an underscore, e.g. client_type "ABC" and areaId
            // "12" give "ABC_12".
            if (!StringUtils.isEmpty(areaId)) {
                client_type += "_" + areaId;
            }

            // Labels for the system version and dnum lines
            String sys_version = "";
            String showVerCode = "";
            // Without a context or resources the labels stay empty, and those lines read " =
            // value".
            if (mContext != null && mContext.getResources() != null) {
                sys_version = mContext.getResources().getString(R.string.debug_sysvercode);
                showVerCode = mContext.getResources().getString(R.string.debug_dnum_info);
            }

            String msg = "waterfallui \n vercode = " + vercode + ";\n vername = " + vername
                    + "; \nclient_type = " + client_type + "; \n设备型号 = " + model_name
                    + "; \nmac = " + mac + "; \n" + sys_version + " = " + instance.sys_version + "; \n" + showVerCode + " = " + dnum + ";\n";
            try {
                // Extra text from MainApi is appended when it is non-empty. A failure there is
                // printed and the dialog still shows.
                if (!TextUtils.isEmpty(CA.of(MainApi.class).getShowBaseInfo()))
                    msg += CA.of(MainApi.class).getShowBaseInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final TCLAlertDialog loadDialog = TCLAlertDialog.makeNoTitle(getContext(), 0);
            loadDialog.setContentView(R.layout.baseinfo);
            TCLTextView text = (TCLTextView) loadDialog.findViewById(R.id.textinfo);
            text.setText(msg);

            final EditText clienttypetext = (EditText) loadDialog.findViewById(R.id.clienttypetext);
            clienttypetext.setTransformationMethod(new ClienttypeReplacementTransformation());
            // Both fields are prefilled from persisted system properties; an empty property leaves
            // its field blank.
            String client_info = MSystemProperties.getInstance().get("persist.sys.cyberui.clienttype", "");
            if (client_info != null && !"".equals(client_info)) {
                clienttypetext.setText(client_info);
            }

            clienttypetext.setOnFocusChangeListener(mOnFocusChangeListener);

            final EditText dnumtext = (EditText) loadDialog.findViewById(R.id.dnumtext);
            String dnum_info = MSystemProperties.getInstance().get("persist.sys.cyberui.dnum", "");
            if (dnum_info != null && !"".equals(dnum_info)) {
                dnumtext.setText(dnum_info);
            }

            dnumtext.setOnFocusChangeListener(mOnFocusChangeListener);

            TCLTextView clearbtn = (TCLTextView) loadDialog.findViewById(R.id.clearbtn);
            clearbtn.setOnFocusChangeListener(mOnFocusChangeListener);
            // Clear empties both fields and both properties but leaves the dialog open.
            clearbtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        clienttypetext.setText("");
                        MSystemProperties.getInstance().set("persist.sys.cyberui.clienttype", "");
                        dnumtext.setText("");
                        MSystemProperties.getInstance().set("persist.sys.cyberui.dnum", "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            TCLTextView okbtn = (TCLTextView) loadDialog.findViewById(R.id.okbtn);
            okbtn.setOnFocusChangeListener(mOnFocusChangeListener);
            okbtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // Client type is trimmed, uppercased, and every em dash, underscore or
                        // space is replaced by a hyphen: " ab_c d " becomes "AB-C-D". Empty input
                        // leaves the property unchanged.
                        if (clienttypetext != null && clienttypetext.getText() != null) {
                            String client_msg = clienttypetext.getText().toString();
                            if (client_msg != null && !"".equals(client_msg)) {
                                client_msg = client_msg.trim();
                                client_msg = client_msg.toUpperCase();

                                String inputStr = client_msg.replaceAll("(?:—|_| )", "-");
                                MSystemProperties.getInstance().set("persist.sys.cyberui.clienttype", inputStr);
                            }
                        }

                        // dnum is stored exactly as typed, and only when it is non-empty.
                        if (dnumtext != null && dnumtext.getText() != null) {
                            String dnum_msg = dnumtext.getText().toString();
                            if (dnum_msg != null && !"".equals(dnum_msg)) {
                                MSystemProperties.getInstance().set("persist.sys.cyberui.dnum", dnum_msg);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismisses even when setting a property threw, because the catch above only
                    // prints.
                    loadDialog.dismiss();
                }
            });

            TCLTextView backbtn = (TCLTextView) loadDialog.findViewById(R.id.backbtn);
            backbtn.setOnFocusChangeListener(mOnFocusChangeListener);
            backbtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadDialog.dismiss();
                }
            });

            TCLTextView updatebtn = (TCLTextView) loadDialog.findViewById(R.id.updatebtn);
            updatebtn.setOnFocusChangeListener(mOnFocusChangeListener);
            updatebtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setPackage limits delivery to this app's own package; the extras ask for a
                    // refresh with progress shown.
                    Intent intent = new Intent("com.android.tcl.messagebox.MessageforThird");
                    intent.setPackage(getContext().getPackageName());
                    intent.putExtra("CyberUIRefresh", "true");
                    intent.putExtra("showProgress", true);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // Also deliver to receivers of apps in the background
                    if (Build.VERSION.SDK_INT >= 26)
                        intent.addFlags(0x01000000);
                    mContext.sendBroadcast(intent);
                    loadDialog.dismiss();
                }
            });

            // The initial focus is on the back button.
            backbtn.requestFocus();

            loadDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the buttons and both text fields. Buttons turn red when focused and black
     * otherwise; text fields get the border drawable when focused and white otherwise.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.getId() == R.id.clearbtn || v.getId() == R.id.okbtn
                        || v.getId() == R.id.backbtn || v.getId() == R.id.updatebtn) {
                    v.setBackgroundColor(Color.RED);
                } else {
                    v.setBackgroundResource(R.drawable.textview_border);
                }

            } else {
                if (v.getId() == R.id.clearbtn || v.getId() == R.id.okbtn
                        || v.getId() == R.id.backbtn || v.getId() == R.id.updatebtn) {
                    v.setBackgroundColor(Color.BLACK);
                } else {
                    v.setBackgroundColor(Color.WHITE);
                }
            }
        }
    };

    /**
     * Three independent matchers advance on matching keys. A wrong key resets a matcher to 0 but
     * is not rechecked as a first key. Example: 1,1,9,4,9 fails the info sequence, because the
     * second 1 resets the index and then 9 does not match the first key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == mKeylist_info.get(mKeyIndex_info)) {
            mKeyIndex_info = (mKeyIndex_info + 1) % mKeyNum_info;

            if (mKeyIndex_info == 0) {
                showBaseInfo();
            }

        } else {
            mKeyIndex_info = 0;
        }

        // The D-pad sequence opens the same base info dialog.
        if (keyCode == mKeylist_menu_info.get(mKeyIndex_menu_info)) {
            mKeyIndex_menu_info = (mKeyIndex_menu_info + 1) % mKeyNum_menu_info;

            if (mKeyIndex_menu_info == 0) {
                showBaseInfo();
            }

        } else {
            mKeyIndex_menu_info = 0;
        }
        // Completing this sequence shows platform details plus the error log text.
        if (keyCode == mKeylist_update.get(mKeyIndex_update)) {
            mKeyIndex_update = (mKeyIndex_update + 1) % mKeyNum_update;

            if (mKeyIndex_update == 0) {
                try {
                    PlatformInfo instance = PlatformInfo.getInstance();

                    String vercode = instance.version;

                    String vername = instance.version_name;

                    String client_type = instance.client_type;

                    String model_name = instance.model_name;

                    String mac = instance.mac;

                    String dnum = instance.dnum;

                    String msg = "waterfallui \n vercode = " + vercode + ";\n vername = " + vername
                            + "; \nclient_type = " + client_type + "; \n设备型号 = " + model_name
                            + "; \nmac = " + mac + "; \ndnum = " + dnum + ";\n";

                    String erroMsg = "";
                    try {
                        // Reads the whole log into a buffer sized by the file length. A missing
                        // file gives a fixed message instead, and a read failure leaves the text
                        // empty.
                        File log = new File("/data/data/com.ralsadex.cyberui/err_msg.txt");
                        if (log.exists()) {
                            FileReader fileReader = new FileReader(log);
                            char[] buffer = new char[(int) log.length()];
                            fileReader.read(buffer);
                            erroMsg = new String(buffer);
                            fileReader.close();
                        } else
                            erroMsg = "Sorry,err_msg.txt doesn't exitst!";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Nothing is appended when the log text is empty.
                    if (!StringUtils.isEmpty(erroMsg)) {
                        msg += erroMsg;
                    }

                    // Dialog without buttons whose only content is a text view: 30px white text on
                    // black with 20px padding.
                    final TCLAlertDialog errorDialog = TCLAlertDialog.makeNoButton(getContext(), 0);
                    TCLTextView text = new TCLTextView(mContext);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
                    text.setTextColor(Color.WHITE);
                    text.setText(msg);
                    text.setBackgroundColor(Color.BLACK);
                    text.setPadding(20, 20, 20, 20);
                    errorDialog.setContentView(text, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    errorDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mKeyIndex_update = 0;
        }
        // Always passes the key on to the superclass and returns its result, so keys used in the
        // sequences still get normal handling.
        return super.onKeyUp(keyCode, event);
    }
}
