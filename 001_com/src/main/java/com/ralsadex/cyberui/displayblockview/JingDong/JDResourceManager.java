/*
 * Loads the signed-in user's smart-home devices through JDSmartSDK and hands them out to display
 * blocks. Public calls post one of two runnables onto a single worker thread: one fetches login
 * state and the other fetches tab data, and neither is posted while the worker thread reports it
 * pending. SDK callbacks then update mLoginResult and mCards and notify registered login and
 * device listeners. A first login or a uid change triggers a forced card reload, and a logout
 * drops the cards. Cards are bound to blocks by id through pickupCard.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jd.tv.smarthelper.JDSmartSDK;
import com.jd.tv.smarthelper.bean.LoginResult;
import com.jd.tv.smarthelper.interf.IConnect;
import com.jd.tv.smarthelper.interf.IResult;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class JDResourceManager {
    /**
     * Created lazily in getInstance; isInit reports whether it exists yet without creating it.
     */
    private static JDResourceManager instance;
    private String TAG = "cyber.JDResourceManager";
    private Context mContext = null;
    /**
     * The last login result seen by the login callback. It is null until the first callback and is
     * compared against the next result to detect a user change.
     */
    private LoginResult mLoginResult = null;
    /**
     * Cards merged from every device category of the last load; null until cards first arrive and
     * set back to null on logout. On a first load this becomes the parsed list of the first
     * category, which later loads clear and refill in place.
     */
    private List<Card> mCards = null;
    /**
     * Created on first registration; callers receive this shared list order when notified.
     */
    private List<DevicesCallback> mDevicesCallbacks = null;
    private List<LoginCallback> mLoginCallbacks = null;
    /**
     * Created once on the worker thread on first run and reused for every later SDK request.
     */
    private IResult<LoginResult> mLoginObserver = null;
    private IResult<String> mSmartTabDataResult = null;

    private MyWorkerThread myWorkerThread = null;
    private NoLeakHandler mHandler = null;
    /**
     * Passed to the SDK on init; it only logs the connection state.
     */
    private IConnect mIConnect = new IConnect() {
        @Override
        public void callBack(boolean isConnect) {
            Log.v(TAG, "isConnect: " + isConnect);
        }
    };

    private JDResourceManager() {
        mContext = ContextUtil.getContext();
        myWorkerThread = new MyWorkerThread("JDResourceManager");
    }

    /**
     * Double-checked creation of the singleton on the first call.
     */
    public static JDResourceManager getInstance() {
        if (instance == null) {
            synchronized (JDResourceManager.class) {
                if (instance == null) {
                    instance = new JDResourceManager();
                }
            }
        }
        return instance;
    }

    public static boolean isInit() {
        return instance != null;
    }

    /**
     * Initialises the SDK only when it is not already connected, so both runnables can safely call
     * this before every request. Controlled mode is switched off before init.
     */
    private void initSDK() {
        boolean sdkEable = JDSmartSDK.getInstance().isConnect();
        if (sdkEable) {
            Log.v(TAG, "sdk has init");
        } else {
            Log.v(TAG, "initSDK");
            JDSmartSDK.getInstance().isEnableControlled = false;
            JDSmartSDK.getInstance().init(mContext,mIConnect);
        }
    }

    /**
     * Runs on the worker thread: it ensures the SDK is up, then asks it for login data. The
     * callback first notifies login listeners, then acts only when MainApi reports a JD device
     * column. On login it reloads cards; on logout it clears them, reports false to
     * MainApi.checkColumnsTabBeanAdded and cancels any pending tab-data request.
     */
    private Runnable mGetLoginRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v(TAG, "mGetLoginRunnable run");
            initSDK();
            if (mLoginObserver == null) {
                mLoginObserver = new IResult<LoginResult>() {

                    @Override
                    public void callBack(LoginResult mloginResult) {
                        Log.v(TAG, "getLoginData over,mlogin: " + mloginResult);
                        if (mloginResult != null) {
                            Log.v(TAG, "getLoginData login:" + mloginResult.isLogin());
                            notifyLogninState(mloginResult);
                            final boolean isHomeBlockEnable = CA.of(MainApi.class).hasJDDeviceColunmn();
                            if (isHomeBlockEnable) {
                                if (mloginResult.isLogin()) {
                                    String nUid = mloginResult.getuId();
                                    Log.v(TAG, "uid: " + nUid);
                                    // Reload when this is the first result ever, even with a null
                                    // uid, or when the uid differs, ignoring case. For example, a
                                    // previous uid "a" and a new uid "b" reload; "A" after "a"
                                    // does not; a null uid after an earlier result does not.
                                    if (mLoginResult == null || (nUid != null && !nUid.equalsIgnoreCase(mLoginResult.getuId()))) {
                                        Log.v(TAG, "getCards by login");
                                        getCards(true);
                                    }
                                } else {
                                    mCards = null;
                                    CA.of(MainApi.class).checkColumnsTabBeanAdded(false);
                                    if (myWorkerThread != null) {
                                        myWorkerThread.removePost(mGetSmartTabDataRunnable);
                                    }
                                }
                            }else {
                                Log.v(TAG, "not hasJDDeviceColunmn");
                            }
                            // Stored after the checks above so that the uid comparison sees the
                            // previous login.
                            mLoginResult = mloginResult;
                        }
                    }

                };
            }
            JDSmartSDK.getInstance().getLoginData(mLoginObserver);
        }
    };

    /**
     * Runs on the worker thread and requests tab data from the SDK. The callback unwraps the
     * nested response, rebuilds mCards from every device column and notifies device listeners.
     */
    private Runnable mGetSmartTabDataRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v(TAG, "mGetSmartTabDataRunnable run");
            initSDK();
            if (mSmartTabDataResult == null) {
                mSmartTabDataResult = new IResult<String>() {

                    @Override
                    public void callBack(String data) {
                        Log.v(TAG, "getSmartTabData over,datas: " + data);
                        if (data == null) {
                            return;
                        }
                        try {
                            JSONObject jsonOjbect = new JSONObject(data);
                            JSONObject result = jsonOjbect.optJSONObject("jd_smart_open_iot_tencent_smartByPin_response");
                            // Each level must report success: the outer code must be 0, then the
                            // inner code must be the string "200". Any other value only logs which
                            // check failed and leaves mCards as it was.
                            if (result != null && result.optInt("code", -1) == 0) {
                                JSONObject innerResutl = result.optJSONObject("result");

                                if (innerResutl != null && "200".equals(innerResutl.optString("code"))) {
                                    String normalData = innerResutl.optString("data");
                                    if (normalData != null) {
                                        // The inner data arrives as a string with escaped quotes.
                                        // Replacing each backslash-quote pair with a plain quote
                                        // lets it be parsed as JSON into InnerData.
                                        normalData = normalData.replace("\\\"", "\"");
                                        Log.v(TAG, "normalData: " + normalData);
                                        InnerData resultdata = GsonFormatUtil.getResultFromJsonString(normalData, InnerData.class);
                                        if (resultdata != null && resultdata.getData() != null) {
                                            // Cleared in place before refilling. A response with
                                            // no device cards therefore leaves mCards empty and
                                            // sends no notification.
                                            if (mCards != null) {
                                                mCards.clear();
                                            }
                                            Iterator iColData = resultdata.getData().iterator();

                                            while (iColData.hasNext()) {
                                                ColumnResource fdata = (ColumnResource) iColData.next();

                                                if (fdata != null && fdata.getType() == ColumnResource.TYPE_DEVICE_CARD && fdata.getItems() != null) {
                                                    Log.v(TAG, "device list");
                                                    Iterator iDRData = fdata.getItems().iterator();

                                                    while (iDRData.hasNext()) {
                                                        DeviceResource DRdata = (DeviceResource) iDRData.next();
                                                        if (DRdata != null && DRdata.getCards() != null) {
                                                            // One action bean per category is shared by all of
                                                            // that category's cards. Its behavior is "activity",
                                                            // and its action and URI come from the category.
                                                            BlockActionBean mActionBean = new BlockActionBean();
                                                            mActionBean.setAction(DRdata.getAction());
                                                            mActionBean.setBehavior("activity");
                                                            mActionBean.setUri(DRdata.getUri());
                                                            Iterator iCard = DRdata.getCards().iterator();
                                                            while (iCard.hasNext()) {
                                                                Card fCard = (Card) iCard.next();
                                                                Log.v(TAG, "card,Product_id:" + fCard.getProduct_id()+",Cardname: " + fCard.getCardname() + ",state:" + fCard.getState()
                                                                        + ",Roomname:" + fCard.getRoomname());
                                                                fCard.setActionurl(mActionBean);
                                                            }
                                                            // The first category's own list becomes mCards, and
                                                            // later categories are appended to it.
                                                            if (mCards == null) {
                                                                mCards = DRdata.getCards();
                                                            } else {
                                                                mCards.addAll(DRdata.getCards());
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                            // Listeners and MainApi hear only about a non-empty
                                            // result.
                                            if (mCards != null && mCards.size() > 0) {
                                                notifyDevicesLoaded();
                                                CA.of(MainApi.class).checkColumnsTabBeanAdded(true);
                                            }
                                        } else {
                                            Log.v(TAG, "check error4");
                                        }
                                    } else {
                                        Log.v(TAG, "check error3");
                                    }
                                } else {
                                    Log.v(TAG, "check error2");
                                }
                            } else {
                                Log.v(TAG, "check error1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                };
            }
            JDSmartSDK.getInstance().getSmartTabData(mSmartTabDataResult);
        }
    };

    public static class NoLeakHandler extends WeakHandler<JDResourceManager> {

        public NoLeakHandler(JDResourceManager t) {
            this(null, t);
        }

        public NoLeakHandler(Looper looper, JDResourceManager t) {
            super(looper, t);
        }

        @Override
        protected void handleMessage(JDResourceManager t, Message msg) {

        }
    }

    /**
     * Ignores null and already registered callbacks; the list is created on first use.
     */
    public void registerLoginCallback(LoginCallback callback) {
        if (callback == null) {
            return;
        }

        if (mLoginCallbacks == null) {
            mLoginCallbacks = new ArrayList<>();
        }

        if (!mLoginCallbacks.contains(callback))
            mLoginCallbacks.add(callback);
    }

    /**
     * Removes the callback if present; a callback that is not registered is a no-op.
     */
    public void unregisterLoginCallback(LoginCallback callback) {
        if (mLoginCallbacks == null) {
            return;
        }

        if (mLoginCallbacks.contains(callback))
            mLoginCallbacks.remove(callback);
    }

    public void registerDevicesCallback(DevicesCallback callback) {
        if (callback == null) {
            return;
        }

        if (mDevicesCallbacks == null) {
            mDevicesCallbacks = new ArrayList<>();
        }

        if (!mDevicesCallbacks.contains(callback))
            mDevicesCallbacks.add(callback);
    }

    public void unregisterDevicesCallback(DevicesCallback callback) {
        if (mDevicesCallbacks == null) {
            return;
        }

        if (mDevicesCallbacks.contains(callback))
            mDevicesCallbacks.remove(callback);
    }

    /**
     * True when a login result has been seen or at least one login listener is registered.
     */
    public boolean needForceupdateLoginResult() {
        return ((mLoginResult != null) || (mLoginCallbacks != null && mLoginCallbacks.size() > 0)) ? true : false;
    }

    /**
     * True when cards are held, a device listener is registered, or the last login result is
     * logged in.
     */
    public boolean needForceupdateCards() {
        return ((mCards != null && mCards.size() > 0) || (mDevicesCallbacks != null && mDevicesCallbacks.size() > 0) || ((mLoginResult != null) && mLoginResult.isLogin())) ? true : false;
    }

    public LoginResult getLoginState() {
        return getLoginState(false);
    }

    public LoginResult getLoginState(boolean forceUpdate) {
        return getLoginState(forceUpdate, 0);
    }

    /**
     * Posts the login runnable when no result is cached or forceUpdate is set, unless
     * myWorkerThread.hasThead reports it already; a positive delay uses postDelayed. It returns
     * the cached value at once, which is null before the first callback. Fresh results arrive
     * later through LoginCallback.
     */
    public LoginResult getLoginState(boolean forceUpdate, int timeDelay) {
        Log.v(TAG, "getLoginState,isForce:" + forceUpdate);
        if ((mLoginResult == null || forceUpdate) && !myWorkerThread.hasThead(mGetLoginRunnable)) {
            Log.v(TAG, "post mGetLoginRunnable");
            if(timeDelay>0) {
                myWorkerThread.postDelayed(mGetLoginRunnable,timeDelay);
            }else {
                myWorkerThread.post(mGetLoginRunnable);
            }
        }
        return mLoginResult;
    }

    /**
     * Uses the same rule for tab data: it posts only when not already reported by hasThead, and
     * delays only when timeDelay is above zero.
     */
    private void getSmartTabData(int timeDelay) {
        if (!myWorkerThread.hasThead(mGetSmartTabDataRunnable)) {
            Log.v(TAG, "post mGetSmartTabDataRunnable");
            if(timeDelay>0) {
                myWorkerThread.postDelayed(mGetSmartTabDataRunnable,timeDelay);
            }else {
                myWorkerThread.post(mGetSmartTabDataRunnable);
            }
        }
    }

    public boolean hasCards() {
        return (mCards != null && !mCards.isEmpty()) ? true : false;
    }

    public List<Card> getCards() {
        return getCards(false);
    }

    public List<Card> getCards(boolean forceUpdate) {
        return getCards(forceUpdate, 0);
    }

    /**
     * Posts a reload when nothing is cached or forceUpdate is set, then returns the current list
     * at once. The caller gets null before the first load and the live list afterwards, which
     * later loads clear and refill.
     */
    public List<Card> getCards(boolean forceUpdate, int timeDelay) {
        Log.v(TAG, "getCards,isForce: " + forceUpdate);
        if (mCards == null || forceUpdate) {
            getSmartTabData(timeDelay);
        }
        return mCards;
    }

    /**
     * If cards are missing or empty, this starts a load and returns null; a registered
     * DevicesCallback then receives the card once loading finishes.
     */
    public Card getCard(int blockID) {
        Log.v(TAG, "getCard, blockID: " + blockID);
        if (mCards == null || mCards.isEmpty()) {
            getSmartTabData(0);
            return null;
        } else {
            return pickupCard(blockID);
        }
    }

    /**
     * Returns the first card in list order that is either bound to blockID or unbound, and binds
     * it to blockID. For example, with cards A(-1) and B(5), asking for 5 returns A and binds it,
     * leaving both A and B at 5. It returns null when every card is bound to other blocks.
     */
    private Card pickupCard(int blockID) {
        if (mCards == null) {
            return null;
        }
        Iterator iCard = mCards.iterator();
        while (iCard.hasNext()) {
            Card fCard = (Card) iCard.next();
            if (fCard != null && (fCard.getBlockId() == blockID || fCard.getBlockId() < 0)) {
                fCard.setBlockId(blockID);
                return fCard;
            }
        }
        return null;
    }

    /**
     * Unbinds every card, so later pickupCard calls assign cards afresh from the start of the
     * list.
     */
    public void cleanBlockIDs() {
        if (mCards == null) {
            return;
        }
        Iterator iCard = mCards.iterator();
        while (iCard.hasNext()) {
            Card fCard = (Card) iCard.next();
            if (fCard != null) {
                fCard.setBlockId(-1);
            }
        }
    }

    /**
     * Calls each non-null login listener with the new result, in registration order.
     */
    private void notifyLogninState(LoginResult mLoginResult) {
        Log.v(TAG, "notifyLogninState");
        if (mLoginCallbacks != null) {
            Log.v(TAG, "mLoginCallbacks.Size: " + mLoginCallbacks.size());

            Iterator iLogin = mLoginCallbacks.iterator();
            while (iLogin.hasNext()) {
                LoginCallback fCallback = (LoginCallback) iLogin.next();
                if (fCallback != null) {
                    Log.v(TAG, "onLoginStateChanged");
                    fCallback.onLoginStateChanged(mLoginResult);
                }
            }
        }
    }

    /**
     * For each non-null listener, it binds a card through pickupCard using that listener's block
     * id and passes it on. The listener receives null when no card is unbound or already bound to
     * that id.
     */
    private void notifyDevicesLoaded() {
        Log.v(TAG, "notifyHomedevicesLoaded");
        if (mDevicesCallbacks != null) {
            Log.v(TAG, "mDevicesCallbacks.Size: " + mDevicesCallbacks.size());

            Iterator iDevices = mDevicesCallbacks.iterator();
            while (iDevices.hasNext()) {
                DevicesCallback fCallback = (DevicesCallback) iDevices.next();
                Log.v(TAG, "callback.getBlockID: " + (fCallback != null ? fCallback.getBlockID() : "null"));
                if (fCallback != null) {
                    Card fCard = pickupCard(fCallback.getBlockID());
                    if (fCard != null) {
                        Log.v(TAG, "onDeviceResourceChanged, getBlockId: " + fCallback.getBlockID());
                    }
                    fCallback.onDeviceResourceChanged(fCard);
                }

            }
        }
    }


}
