/*
 * Client-side wrapper through which an app asks a separate mode-management service to change
 * modes, list or register modes, control mode-change sessions and interceptors, and read or set
 * boot data. Each public method validates its input, fills a Request bundle with an API code and
 * passes it to requestRemoteService, which runs on a lazily started HandlerThread. The first
 * request binds to the service, and requests arriving before onServiceConnected wait in
 * mLazyRunnable until that callback drains them. Once connected, execRemoteAPI adds the caller's
 * identity, calls the binder and hands the returned bundle to the request's listener.
 * mConnectedState, the binder and the cached service component are reset by onServiceDisconnected
 * and release().
 */
package com.ralsadex.multimodemanager.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralsadex.multimodemanager.IMMMServiceInterface;
import com.ralsadex.multimodemanager.Mode;
import com.ralsadex.multimodemanager.sdk.listener.AttachModeControlResponseListener;
import com.ralsadex.multimodemanager.sdk.listener.ChangeModeListener;
import com.ralsadex.multimodemanager.sdk.listener.GetBootDataListener;
import com.ralsadex.multimodemanager.sdk.listener.GetModeListResponseListener;
import com.ralsadex.multimodemanager.sdk.listener.ResponseListener;
import com.ralsadex.multimodemanager.sdk.utils.LogUtil;
import com.ralsadex.multimodemanager.sdk.utils.Utils;

import java.util.ArrayDeque;

public class ModeManager {
    public static final String TAG = "MMM_ModeManager";
    /** 1.设置模式管理控制接口 */
    public static final String ACTION_CHANGE_MODE = "com.ralsadex.intent.action.multimodemanager.CHANGE_MODE";
    /**
     * Each public method builds its service Intent from one of these actions through getMMSIntent.
     * changeMode uses ACTION_CHANGE_MODE and getModeList uses ACTION_GET_MODE_LIST. attach, verify
     * and modifyInterceptor use ACTION_MODE_CHANGE_CONTROL, addOrModifyMode uses
     * ACTION_INTERNAL_MODE_MANAGER, and the boot-data methods use ACTION_BOOT_DATA_MANAGER. Only
     * the Intent of the request that triggers bindService is used for binding; later requests
     * reuse the existing binder whatever their action.
     */
    public static final String ACTION_GET_MODE_LIST = "com.ralsadex.intent.action.multimodemanager.GET_MODE_LIST";
    public static final String ACTION_MODE_CHANGE_CONTROL = "com.ralsadex.intent.action.multimodemanager.MODE_CHANGE_CONTROL";
    public static final String ACTION_INTERNAL_MODE_MANAGER = "com.ralsadex.intent.action.multimodemanager.INTERNAL_MODE_MANAGER";
    public static final String ACTION_BOOT_DATA_MANAGER = "com.ralsadex.intent.action.multimodemanager.BOOT_DATA_MANAGER";
    /** 2. 模式管理广播 */
    public static final String ACTION_MODE_LIST_REFRESH = "com.ralsadex.intent.action.multimodemanager.MODE_LIST_REFRESH";
    public static final String ACTION_MODE_CHANGE_SESSION_INVALID = "com.ralsadex.intent.action.multimodemanager.MODE_CHANGE_SESSION_INVALID";
    public static final String ACTION_BOOT_DATA_CHANGE = "com.ralsadex.intent.action.multimodemanager.BOOT_DATA_CHANGE";
    /**
     * 调用MMS的API code
     */
    public static final int API_CODE_CHANGE_MODE = 1;
    /**
     * execRemoteAPI writes these under KEY_REQUEST_API so the single binder method request() knows
     * which operation to run; for example changeMode sends 1 and getBootData sends 7.
     */
    public static final int API_CODE_GET_MODE_LIST = 2;
    public static final int API_CODE_VERIFY_CHANGE_MODE = 3;
    public static final int API_CODE_CONTROL_ATTACH = 4;
    public static final int API_CODE_ADD_OR_MODIFY_MODE = 5;
    public static final int API_CODE_MODIFY_INTERCEPTOR = 6;
    public static final int API_CODE_QUERY_BOOT_DATA = 7;
    public static final int API_CODE_SET_BOOT_DATA = 8;
    /**
     * 两个模式UID，代表开机进入的场景
     */
    public static final class BootMode {
        /**
         * setBootData accepts only these two strings and reports any other value through the
         * listener with RESPONSE_CODE_FAIL_REQUEST instead of throwing.
         */
        public static final String BOOT_HOTEL = "boot_hotel";
        public static final String BOOT_LAUNCHER = "boot_launcher";
    }
    /**
     * 控制拦截器进来的模式
     */
    public static final String INTERCEPTOR_TYPE_IN = "in";
    /**
     * 控制拦截器离开的模式
     */
    public static final String INTERCEPTOR_TYPE_OUT = "out";

    /**
     * 请求调用MMS的API code
     */
    public static final String KEY_REQUEST_API = "api";
    /**
     * 请求调用MMS的员包名
     */
    public static final String KEY_PACKAGE_NAME = "pkg";
    /**
     * 请求调用MMS的员包名UID
     */
    public static final String KEY_CALLER_UID = "uid";
    /**
     * 请求调用MMS的员包名PID
     */
    public static final String KEY_CALLER_PID = "pid";
    /**
     * 请求调用MMS的模式信息
     */
    public static final String KEY_REQUEST_MODE = "mode";
    /**
     * 指定目标模式
     */
    public static final String KEY_INTENT_DEST_MODE = "dest_mode";
    public static final String KEY_INTENT_SRC_MODE = "src_mode";
    /**
     * 请求调用MMS的sessionId
     */
    public static final String KEY_REQUEST_SESSION_ID = "session_id";
    /**
     * 请求调用MMS的模式名称
     */
    public static final String KEY_REQUEST_MODE_NAME = "mode_name";
    /**
     * 请求调用MMS的模式UID
     */
    public static final String KEY_REQUEST_MODE_UID = "mode_uid";
    /**
     * Set only by the changeMode overloads that take a Context, carrying that context's
     * application package in the started Intent; bound requests identify the caller through
     * KEY_PACKAGE_NAME instead.
     */
    public static final String KEY_REQUEST_SRC_PKG = "src_pkg";
    /**
     * Filled by modifyInterceptor, which puts the UID string here and the on/off flag under
     * KEY_REQUEST_INTERCEPTOR_STATE.
     */
    public static final String KEY_REQUEST_INTERCEPTOR_UID = "interceptor_uid";
    public static final String KEY_REQUEST_INTERCEPTOR_TYPE = "interceptor_type";
    public static final String KEY_REQUEST_INTERCEPTOR_STATE = "interceptor_state";
    /**
     * 请求调用MMS的sessionId校验
     */
    public static final String KEY_REQUEST_SESSION_ALLOW = "allow";
    /**
     * 切换模式时自定义传递的数据
     */
    public static final String KEY_INTENT_EXTRA_DATA = "extra_data";
    /**
     * The shorter changeMode overloads pass true, so the app is started unless a caller passes
     * false explicitly.
     */
    public static final String KEY_START_APP = "start_app";

    /**
     * 响应信息
     */
    public static final String KEY_RESPONSE_CODE = "code";
    public static final String KEY_RESPONSE_MODE_LIST = "mode_list";

    /**
     * setBootData writes both keys into the request bundle, and a null component is sent as an
     * empty string.
     */
    public static final String KEY_BOOT_MODE = "boot_mode";
    public static final String KEY_BOOT_COMPONENT = "boot_component";

    /** Response code:请求的模式不存在 */
    public static final int RESPONSE_CODE_DEST_MODE_NOT_EXIST = 3;
    /** Response code:目标模式被禁用 */
    public static final int RESPONSE_CODE_MODE_DISABLE = 4;
    /** Response code: 操作方法没有请求, 适用于绑定并请求的操作 */
    protected static final int NO_REQUEST = 0;
    /** Response code: 成功 */
    public static final int RESPONSE_CODE_SUCCESS = 1;
    /** Response code: 相同的模式 */
    public static final int RESPONSE_CODE_SAME_MODE = 2;
    /** Response code: 请求失败 */
    public static final int RESPONSE_CODE_FAIL_REQUEST = -1;
    /** Response code: 尝试绑定远程服务失败 */
    public static final int RESPONSE_CODE_FAIL_CONNECTED = 0;

    /**
     * The service package probed by isSupportMultiModeManager, used by getMMSIntent when discovery
     * finds no service, and targeted directly by the changeMode overloads that take a Context.
     */
    private static final String DEFAULT_MMMS_PACKAGE_NAME = "com.ralsadex.ttvs";
    /**
     * A Mode whose provider package equals this value is the only kind addOrModifyMode accepts
     * with an empty mode UID.
     */
    private static final String DEFAULT_LAUNCHER_PACKAGE_NAME = "com.ralsadex.cyberui";
    private final Context mContext;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Moves from DISCONNECT to CONNECTING in bindRemoteService and to CONNECTED in
     * onServiceConnected. Bind failure, onServiceDisconnected and release() set it back to
     * DISCONNECT, which makes the next request bind again.
     */
    private int mConnectedState = CONNECTED_STATE_DISCONNECT;
    private ServiceConnection mServiceConnection;
    /**
     * Set from the IBinder in onServiceConnected and cleared on disconnect or release().
     * execRemoteAPI is only called after a check that the state is CONNECTED, which is set after
     * this field.
     */
    private IMMMServiceInterface mMMMServiceBinder;
    /**
     * Cache of the service component found by getMMSIntent; it is cleared in onServiceDisconnected
     * so the next lookup queries the PackageManager again.
     */
    private ComponentInfo mMMSComponentInfo;

    /**
     * Service Connected state
     */
    private static final int CONNECTED_STATE_DISCONNECT = 1;
    private static final int CONNECTED_STATE_CONNECTING = 2;
    private static final int CONNECTED_STATE_CONNECTED = 3;

    /**
     * Requests waiting for the connection, stored as runnables by waitServiceConnectAction and
     * drained in order by onServiceConnected. The deque also serves as the lock that keeps the
     * CONNECTING recheck in requestRemoteService from interleaving with the switch to CONNECTED.
     * The 4 is only the initial capacity; the deque grows as needed.
     */
    private final ArrayDeque<Runnable> mLazyRunnable = new ArrayDeque<>(4);

    /**
     * Rejects a null context with a RuntimeException. No binding happens here; the service is
     * bound on the first request.
     */
    public ModeManager(Context context) {
        if (context == null) {
            throw new RuntimeException("context is not null");
        }
        mContext = context;
        initServiceConnection();
    }

    /**
     * Permission name strings exposed for callers; this class itself references none of them.
     */
    public static final class permission {
        //----------Controlling interface ----------------------------------------
        public static final String CHANGE_MODE = "com.ralsadex.multimodemanager.permission.CHANGE_MODE";
        public static final String GET_MODE_LIST = "com.ralsadex.multimodemanager.permission.GET_MODE_LIST";
        public static final String MODE_CHANGE_CONTROL = "com.ralsadex.multimodemanager.permission.MODE_CHANGE_CONTROL";
        public static final String BOOT_DATA_MANAGER = "com.ralsadex.multimodemanager.permission.BOOT_DATA_MANAGER";
        public static final String INTERNAL_MODE_MANAGER = "com.ralsadex.multimodemanager.permission.INTERNAL_MODE_MANAGER";

        //----------Broadcast ----------------------------------------
        public static final String RECEIVE_MODE_CHANGE_BROADCAST = "com.ralsadex.multimodemanager.permission.RECEIVE_MODE_CHANGE_BROADCAST";

        //----------Service ----------------------------------------
        public static final String BIND_MMM_SERVICE = "com.ralsadex.multimodemanager.permission.BIND_MMM_SERVICE";
    }

    /**
     * Discovery action: getMMSIntent and isSupportMultiModeManager look for a service that handles
     * it in the default category.
     */
    public static final String ACTION_BIND_SERVICE = "com.ralsadex.intent.action.multimodemanager.BIND_SERVICE";

    /**
     * Builds a Mode only when the UID and name pass Utils.checkStringLength with limit 64, and the
     * description and provider package pass with limit 256. If any check fails it logs a warning
     * and returns null, so callers must handle a null result.
     */
    public static Mode createMode(String modeUID, String name, String description, String providerPkg) {

        if (Utils.checkStringLength(modeUID, 64)
                && Utils.checkStringLength(name, 64)
                && Utils.checkStringLength(description, 256)
                && Utils.checkStringLength(providerPkg, 256)) {

            Mode.Builder builder = new Mode.Builder(modeUID, name, providerPkg, null);
            return builder.setDescription(description).build();

        } else {
            LogUtil.w(TAG, "Mode info is too large");
            return null;
        }
    }

    /**
     * These callbacks are the only place the state becomes CONNECTED and the only consumer of
     * mLazyRunnable. Queued requests therefore depend on this connection being the one passed to
     * bindService.
     */
    private void initServiceConnection() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.i(TAG, "onServiceConnected:" + name);
                mMMMServiceBinder = IMMMServiceInterface.Stub.asInterface(service);
                // The state change and the draining hold the same lock as the CONNECTING recheck
                // in requestRemoteService. A request either lands in the queue before draining
                // starts or sees CONNECTED and is re-posted to run directly.
                synchronized (mLazyRunnable) {
                    mConnectedState = CONNECTED_STATE_CONNECTED;
                    while (!mLazyRunnable.isEmpty()) {
                        Runnable runnable = mLazyRunnable.poll();
                        if (runnable != null) {
                            // Queued requests run here, on the thread that delivers
                            // onServiceConnected (the application's main thread). Their binder
                            // calls and listener callbacks happen on that thread unless the
                            // request carries its own Handler.
                            runnable.run();
                        }
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.i(TAG, "onServiceDisconnected:" + name);
                // Pending requests are dropped without a callback. Clearing the binder and the
                // cached component means the next request rediscovers the service and binds again
                // from the DISCONNECT branch.
                mLazyRunnable.clear();
                mConnectedState = CONNECTED_STATE_DISCONNECT;
                mMMMServiceBinder = null;
                mMMSComponentInfo = null;
            }
        };
    }

    /**
     * Attach a mode control session
     *
     * @param  sessionId  The session ID, an empty value is sent as ""
     *
     * @param listener   AttachModeControlResponseListener that receives the response
     */
    public void attachModeControlSession(String sessionId, AttachModeControlResponseListener listener) throws IllegalArgumentException {
        LogUtil.i(TAG, "sessionId=" + sessionId);
        // The listener check comes before the support check, so a null listener throws even where
        // the service is unsupported. An unsupported service is reported through requestFail with
        // RESPONSE_CODE_FAIL_CONNECTED.
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null,please set a valid value!!!!");
        }

        // isSupportMultiModeManager queries the PackageManager on every call; its result is not
        // cached.
        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            listener.requestFail(RESPONSE_CODE_FAIL_CONNECTED, "Multimode service not support.");
            return;
        }


        Intent intent = getMMSIntent(ACTION_MODE_CHANGE_CONTROL);
        final Request request = new Request(intent);
        request.setAPI(API_CODE_CONTROL_ATTACH);
        request.mBundle.putString(KEY_REQUEST_SESSION_ID, TextUtils.isEmpty(sessionId) ? "" : sessionId);

        if (listener != null) {
            request.mResponse = listener;
        }
        requestRemoteService(request);
    }

    /**
     * Allow or reject a mode change of the session
     * Response data: Response code is  {@link #KEY_RESPONSE_CODE}
     * {@link #RESPONSE_CODE_SUCCESS}
     *
     * @param sessionId The sessionID associated with the controller, an empty value is sent as ""
     * @param isAllow   allow or not
     * @param listener   ResponseListener that receives the response
     */
    public void verifyChangeMode(String sessionId, boolean isAllow, ResponseListener listener) throws IllegalArgumentException {
        LogUtil.i(TAG, "sessionId=" + sessionId + ",isAllow=" + isAllow);
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null,please set a valid value!!!!");
        }

        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            listener.requestFail(RESPONSE_CODE_FAIL_CONNECTED, "Multimode service not support.");
            return;
        }

        Intent intent = getMMSIntent(ACTION_MODE_CHANGE_CONTROL);
        final Request request = new Request(intent);
        // Goes to the same control binding as attachModeControlSession; the allow flag travels
        // under KEY_REQUEST_SESSION_ALLOW next to the session ID.
        request.setAPI(API_CODE_VERIFY_CHANGE_MODE);
        request.mBundle.putString(KEY_REQUEST_SESSION_ID, TextUtils.isEmpty(sessionId) ? "" : sessionId);
        request.mBundle.putBoolean(KEY_REQUEST_SESSION_ALLOW, isAllow);

        if (listener != null) {
            request.mResponse = listener;
        }
        requestRemoteService(request);

    }

    /**
     * Change target mode
     * Response data: Response code is  {@link #KEY_RESPONSE_CODE}
     * {@link #RESPONSE_CODE_SUCCESS},  {@link #RESPONSE_CODE_SAME_MODE}
     *
     * @param dstModeUID Destination mode UID
     * @param listener   ChangeModeListener that receives the response
     */
    public void changeMode(String dstModeUID, ChangeModeListener listener) throws IllegalArgumentException {
        // Delegates with no extra data and, through the next overload, with startApp set to true.
        changeMode(dstModeUID, null, listener);
    }

    /**
     * Change target mode
     * Response data: Response code is  {@link #KEY_RESPONSE_CODE}
     * {@link #RESPONSE_CODE_SUCCESS},{@link #RESPONSE_CODE_SAME_MODE}
     *
     * @param dstModeUID Destination mode UID
     * @param extraData  Custom data
     * @param listener   ChangeModeListener that receives the response
     */
    public void changeMode(String dstModeUID, Bundle extraData, ChangeModeListener listener) throws IllegalArgumentException {
        changeMode(dstModeUID, extraData, true, listener);
    }

    /**
     * Change target mode
     * Response data: Response code is  {@link #KEY_RESPONSE_CODE}
     * {@link #RESPONSE_CODE_SUCCESS},{@link #RESPONSE_CODE_SAME_MODE}
     *
     * @param dstModeUID Destination mode UID
     * @param extraData  Custom data
     * @param startApp   Whether to start the app
     * @param listener   ChangeModeListener that receives the response
     */
    public void changeMode(String dstModeUID, Bundle extraData, boolean startApp, ChangeModeListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null,please set a valid value!!!!");
        }
        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            listener.requestFail(RESPONSE_CODE_FAIL_CONNECTED, "Multimode service not support.");
            return;
        }

        // Only null is rejected, and only after the support check; an empty UID is forwarded to
        // the service as it is.
        if (dstModeUID == null) {
            throw new IllegalArgumentException("dstMode can't be null or empty!!");
        }

        Intent intent = getMMSIntent(ACTION_CHANGE_MODE);
        Request request = new Request(intent);
        request.setAPI(API_CODE_CHANGE_MODE);
        if (listener != null) {
            request.mResponse = listener;
        }
        request.mBundle.putString(KEY_REQUEST_MODE_UID, dstModeUID);
        // A null extraData is stored as a null entry under the key rather than being omitted.
        request.mBundle.putBundle(KEY_INTENT_EXTRA_DATA, extraData);
        request.mBundle.putBoolean(KEY_START_APP, startApp);
        requestRemoteService(request);
    }

    //直接启动MMS服务切换模式
    public void changeMode(Context context, String dstModeUID) throws IllegalArgumentException {
        // These Context overloads skip binding and listeners and start the service with a one-shot
        // Intent, so the caller gets no response code.
        changeMode(context, dstModeUID, null);
    }

    public void changeMode(Context context, String dstModeUID, Bundle bundle) throws IllegalArgumentException {
        changeMode(context, dstModeUID, bundle, true);
    }

    public void changeMode(Context context, String dstModeUID, Bundle bundle, boolean startApp) throws IllegalArgumentException {
        // Support is checked with the constructor's context, while the sender package and the
        // service start use the context argument. When the service is unsupported, the call
        // returns silently.
        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            return;
        }
        if (dstModeUID == null) {
            throw new IllegalArgumentException("dstMode can't be null or empty!!");
        }
        Intent intent = new Intent(ACTION_CHANGE_MODE);
        // Setting the package makes the service Intent explicit, which Android requires for
        // startService and startForegroundService.
        intent.setPackage(DEFAULT_MMMS_PACKAGE_NAME);
        intent.putExtra(KEY_REQUEST_SRC_PKG, context.getApplicationInfo().packageName);
        intent.putExtra(KEY_REQUEST_MODE_UID, dstModeUID);
        intent.putExtra(KEY_INTENT_EXTRA_DATA, bundle);
        intent.putExtra(KEY_START_APP, startApp);
        // From Android O on, a service started this way must call startForeground soon after it
        // starts; otherwise the system treats it as an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

    }

    public void getModeList(GetModeListResponseListener response) throws IllegalArgumentException {
        // Without a per-request Handler, results arrive on whichever thread runs the request: the
        // ModeManager handler thread, or the connection callback thread for requests queued while
        // binding.
        getModeList(response, false);
    }

    /**
     * Get main pages list of all modes
     * Response data: ArrayList<Mode>
     *
     * @param response   GetModeListResponseListener that receives the response
     * @param callbackOnCurrentThread Whether to deliver the result on the current thread
     */
    public void getModeList(GetModeListResponseListener response, boolean callbackOnCurrentThread) throws IllegalArgumentException {
        if (response == null) {
            throw new IllegalArgumentException("listener can't be null,please set a valid value!!!!");
        }
        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            response.requestFail(RESPONSE_CODE_FAIL_CONNECTED, "Multimode service not support.");
            return;
        }

        Intent intent = getMMSIntent(ACTION_GET_MODE_LIST);
        final Request request = new Request(intent);
        request.setAPI(API_CODE_GET_MODE_LIST);
        request.mResponse = response;
        // When true, the calling thread must have a Looper, because the Handler is built from
        // Looper.myLooper(). callbackResponse then posts the result to that Looper instead of
        // calling the listener directly.
        if (callbackOnCurrentThread) {
            request.mHandler = new Handler(Looper.myLooper());
        }
        requestRemoteService(request);
    }

    /**
     * 新添或修改一个mode
     * Response data: Response code is  {@link #KEY_RESPONSE_CODE}
     * {@link #RESPONSE_CODE_SUCCESS},{@link #RESPONSE_CODE_FAIL_REQUEST}
     *
     * @param mode     mode info
     * @param listener ResponseListener that receives the response
     */
    public void addOrModifyMode(Mode mode, ResponseListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null,please set a valid value!!!!");
        }
        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            listener.requestFail(RESPONSE_CODE_FAIL_CONNECTED, "Multimode service not support.");
            return;
        }

        // A null mode or a null home activity throws NullPointerException, and every other failed
        // check throws IllegalArgumentException. The checks run in order, so the first failure
        // decides the exception.
        if (mode == null) {
            throw new NullPointerException("mode can't be null!!");
        } else if (TextUtils.isEmpty(mode.getModeUID()) && !DEFAULT_LAUNCHER_PACKAGE_NAME.equals(mode.getProviderPackageName())) {
            throw new IllegalArgumentException("please set a valid mode uid!!");
        } else if (TextUtils.isEmpty(mode.getName())) {
            throw new IllegalArgumentException("please set a valid mode name");
        } else if (TextUtils.isEmpty(mode.getProviderPackageName())) {
            throw new IllegalArgumentException("please set a valid provider package name");
        } else if (mode.getHomeActivity() == null) {
            throw new NullPointerException("HomeActivity can't be null");
        } else if (mode.getLogoId() <= 0) {
            throw new IllegalArgumentException("logo invalid!!");
        } else if (mode.getIconStateId() <= 0 && (mode.getIconUrls() == null || mode.getIconUrls().size() <= 0)) {
            throw new IllegalArgumentException("please set a valid icon states");
        } else if (!mode.enforceValidity()) {
            throw new IllegalArgumentException("mode info invalid, maybe its too long?");
        }

        Intent intent = getMMSIntent(ACTION_INTERNAL_MODE_MANAGER);
        final Request request = new Request(intent);
        request.setAPI(API_CODE_ADD_OR_MODIFY_MODE);
        if (listener != null) {
            request.mResponse = listener;
        }
        // The Mode travels as a Parcelable inside the request bundle across the binder.
        request.mBundle.putParcelable(KEY_REQUEST_MODE, mode);
        requestRemoteService(request);
    }

    /**
     * 修改to拦截开关
     *
     * @param interceptorUID       interceptor id
     * @param state                Whether to activate
     * @param listener             callback
     */
    public void modifyInterceptor(String interceptorUID, boolean state, ResponseListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null,please set a valid value!!!!");
        }
        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            listener.requestFail(RESPONSE_CODE_FAIL_CONNECTED, "Multimode service not support.");
            return;
        }

        // Unlike changeMode, this rejects both null and empty interceptor UIDs.
        if (TextUtils.isEmpty(interceptorUID)) {
            throw new IllegalArgumentException("please set a valid interceptor uid!!");
        }
        Intent intent = getMMSIntent(ACTION_MODE_CHANGE_CONTROL);
        final Request request = new Request(intent);
        request.setAPI(API_CODE_MODIFY_INTERCEPTOR);
        if (listener != null) {
            request.mResponse = listener;
        }
        request.mBundle.putString(KEY_REQUEST_INTERCEPTOR_UID, interceptorUID);
        request.mBundle.putBoolean(KEY_REQUEST_INTERCEPTOR_STATE, state);
        requestRemoteService(request);
    }

    /**
     * 获取开机项目数据
     * Response data: Response code is  {@link #KEY_BOOT_MODE}
     * {@link BootMode#BOOT_HOTEL},  {@link BootMode#BOOT_LAUNCHER}
     * {@link #KEY_BOOT_COMPONENT} : component package name
     *
     * @param listener callback
     */
    public void getBootData(GetBootDataListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null,please set a valid value!!!!");
        }
        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            listener.requestFail(RESPONSE_CODE_FAIL_CONNECTED, "Multimode service not support.");
            return;
        }

        // The query carries no parameters beyond the caller identity that execRemoteAPI adds.
        Intent intent = getMMSIntent(ACTION_BOOT_DATA_MANAGER);
        final Request request = new Request(intent);
        request.setAPI(API_CODE_QUERY_BOOT_DATA);
        if (listener != null) {
            request.mResponse = listener;
        }
        requestRemoteService(request);
    }

    /**
     * 设置开机场景数据
     *
     * @param bootMode       开机模式
     * @param bootComponent  {@link BootMode#BOOT_LAUNCHER}该项传入包名,传null则按空字符串发送
     * @param listener       callback
     */
    public void setBootData(String bootMode, String bootComponent, ResponseListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null,please set a valid value!!!!");
        }
        if (!isSupportMultiModeManager(mContext)) {
            LogUtil.w(TAG, "Multimode service not support.");
            listener.requestFail(RESPONSE_CODE_FAIL_CONNECTED, "Multimode service not support.");
            return;
        }

        // An unknown boot mode is reported through the listener with RESPONSE_CODE_FAIL_REQUEST
        // and nothing is sent. A null bootMode also fails here, since equals on a constant string
        // never matches null.
        if (!BootMode.BOOT_HOTEL.equals(bootMode) && !BootMode.BOOT_LAUNCHER.equals(bootMode)) {
            listener.requestFail(RESPONSE_CODE_FAIL_REQUEST, "boot mode invalid");
            return;
        }
        if (bootComponent == null) {
            bootComponent = "";
        }

        Intent intent = getMMSIntent(ACTION_BOOT_DATA_MANAGER);
        final Request request = new Request(intent);
        request.setAPI(API_CODE_SET_BOOT_DATA);
        if (listener != null) {
            request.mResponse = listener;
        }
        request.mBundle.putString(KEY_BOOT_MODE, bootMode);
        request.mBundle.putString(KEY_BOOT_COMPONENT, bootComponent);
        requestRemoteService(request);
    }

    /**
     * 释放 ServiceConnection
     */
    public void release() {
        // Unbinds whenever a bind is pending or established. Setting mHandler to null makes the next
        // request create a new handler thread. quitSafely lets messages already due finish first.
        if (mConnectedState != CONNECTED_STATE_DISCONNECT && mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
        }
        // unbindService does not trigger onServiceDisconnected, so the state and binder are reset
        // here directly, and the next request binds again.
        mConnectedState = CONNECTED_STATE_DISCONNECT;
        mMMMServiceBinder = null;
        if (mHandlerThread != null) {
            mHandler = null;
            mHandlerThread.quitSafely();
        }
    }

    /**
     * Synchronized so two threads issuing their first request at once create only one
     * HandlerThread. After release() has set mHandler to null, the next call starts a fresh
     * thread.
     */
    private synchronized void initHandlerThread() {
        if (this.mHandler == null) {
            this.mHandlerThread = new HandlerThread("ModeManager");
            this.mHandlerThread.start();
            this.mHandler = new Handler(this.mHandlerThread.getLooper());
        }
    }

    /**
     * 执行具体的服务端接口
     *
     * @param request 发送给远程服务的数据
     */
    private void execRemoteAPI(final Request request) {
        LogUtil.i(TAG, "service has connected, exec remote action");
        Bundle inOptions = request.mBundle;
        // The caller identity is added to the request's own bundle, so it is sent alongside the
        // method's parameters; the UID and PID come from this process.
        inOptions.putInt(KEY_REQUEST_API, request.mRequestApi);
        inOptions.putString(KEY_PACKAGE_NAME, mContext.getPackageName());
        inOptions.putInt(KEY_CALLER_UID, android.os.Process.myUid());
        inOptions.putInt(KEY_CALLER_PID, android.os.Process.myPid());

        try {
            Bundle outOptions = new Bundle();
            LogUtil.i(TAG, "inOptions=" + inOptions + ", outOptions=" + outOptions);
            // The service writes its result into outOptions, which is read right after the call
            // returns.
            mMMMServiceBinder.request(inOptions, outOptions);
            // Setting the class loader lets parcelable classes known to this SDK be unparcelled
            // when the listener reads the bundle.
            outOptions.setClassLoader(ModeManager.class.getClassLoader());
            callbackResponse(request, outOptions);
        } catch (RemoteException e) {
            // A failed binder call reaches the listener as RESPONSE_CODE_FAIL_REQUEST (-1), which
            // differs from RESPONSE_CODE_FAIL_CONNECTED (0), used when binding fails.
            callbackResponse(request, RESPONSE_CODE_FAIL_REQUEST);
            LogUtil.e(TAG, "service has connected, exec remote action: " + e);
        }
    }

    /**
     * Handles each request by reading mConnectedState once and taking one of three paths: bind,
     * queue or execute.
     */
    private void requestRemoteService(final Request request) {
        initHandlerThread();
        // Posting puts requests in order on one thread, so state reads and bindService calls from
        // different requests never run at the same time.
        this.mHandler.post(() -> {
            int connectedState = mConnectedState;
            if (connectedState == CONNECTED_STATE_DISCONNECT) {
                // The request is queued before bindService so that onServiceConnected, which
                // arrives on another thread, finds it when draining.
                waitServiceConnectAction(request);
                LogUtil.i(TAG, "start bind service");
                // On bind failure the state goes back to DISCONNECT and the queue, including this
                // request, is emptied. The listener gets RESPONSE_CODE_FAIL_CONNECTED directly, so
                // it is called once.
                if (!bindRemoteService(request.mServerIntent)) {
                    mConnectedState = CONNECTED_STATE_DISCONNECT;
                    mLazyRunnable.clear();
                    callbackResponse(request, RESPONSE_CODE_FAIL_CONNECTED);
                } else {
                    // A NO_REQUEST request was not queued, so when it has a listener it is
                    // answered with RESPONSE_CODE_SUCCESS as soon as bindService returns true,
                    // before the connection exists.
                    if (request.mRequestApi == NO_REQUEST && request.mResponse != null) {
                        callbackResponse(request, RESPONSE_CODE_SUCCESS);
                    }
                }
            } else if (connectedState == CONNECTED_STATE_CONNECTING) {
                synchronized (mLazyRunnable) {
                    // Rechecked under the lock because onServiceConnected may have changed the
                    // state after the first read. Queuing after the drain would leave the request
                    // waiting, so it is re-posted instead and takes the branch for the new state.
                    if (mConnectedState == CONNECTED_STATE_CONNECTING) {
                        waitServiceConnectAction(request);
                        return;
                    }
                }
                requestRemoteService(request);
            } else if (connectedState == CONNECTED_STATE_CONNECTED) {
                execRemoteAPI(request);
            }
        });
    }

    /**
     * start bind MMS Service
     *
     * @param intent The intent of start service
     * @return Returns true if the binding is successful; otherwise, returns false
     */
    private boolean bindRemoteService(Intent intent) {
        // The state is set before bindService so that later posts on this thread queue instead of
        // binding a second time. BIND_AUTO_CREATE creates the service if it is not running, and
        // bindService returns false when no matching service can be bound.
        mConnectedState = CONNECTED_STATE_CONNECTING;
        LogUtil.i(TAG, "start bind service");
        boolean result = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        LogUtil.i(TAG, "bind service result=" + result);
        return result;
    }

    private void waitServiceConnectAction(final Request request) {
        // NO_REQUEST requests are never queued; they only trigger the bind.
        if (request.mRequestApi != NO_REQUEST) {
            LogUtil.i(TAG, "wait service connected");
            mLazyRunnable.add(() -> {
                // The state is checked again when the queue is drained. A runnable that runs while
                // the state is not CONNECTED reports RESPONSE_CODE_FAIL_CONNECTED instead of
                // calling the binder.
                if (mConnectedState == CONNECTED_STATE_CONNECTED) {
                    execRemoteAPI(request);
                } else {
                    LogUtil.i(TAG, "start service fail, service is not connected");
                    callbackResponse(request, RESPONSE_CODE_FAIL_CONNECTED);
                }
            });
        }
    }

    /**
     * Local outcomes are wrapped in a bundle holding only KEY_RESPONSE_CODE, so listeners read
     * them the same way as service responses. With no listener, nothing is built.
     */
    private void callbackResponse(final Request request, int code) {
        if (request.mResponse != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_RESPONSE_CODE, code);
            callbackResponse(request, bundle);
        }
    }

    private void callbackResponse(final Request request, final Bundle bundle) {
        if (request.mResponse != null) {
            if (request.mHandler != null) {
                // Posting to the request's own Handler moves the callback to the thread that asked
                // for it, as set up by getModeList.
                request.mHandler.post(() -> request.mResponse.response(bundle));
            } else {
                request.mResponse.response(bundle);
            }
        }
    }

    /**
     * Resolves the target package by querying for a service that handles ACTION_BIND_SERVICE in
     * the default category, and caches the result in mMMSComponentInfo. Only the package is set;
     * the action picks the service within that package.
     */
    private Intent getMMSIntent(String action) {
        Intent intent = new Intent(action);
        if (mMMSComponentInfo == null || TextUtils.isEmpty(mMMSComponentInfo.packageName)) {
            ComponentInfo componentInfo;
            Intent i = new Intent(ACTION_BIND_SERVICE);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            componentInfo = Utils.queryServiceInfo(mContext.getPackageManager(), i);
            // The query result is cached even when it is null. A failed lookup is therefore
            // repeated on the next call, while a found package is reused until disconnect.
            mMMSComponentInfo = componentInfo;
            if (mMMSComponentInfo != null && !TextUtils.isEmpty(mMMSComponentInfo.packageName)) {
                intent.setPackage(mMMSComponentInfo.packageName);
            } else {
                LogUtil.w(TAG, "not found MMS ComponentInfo, it used default mms package");
                // Falls back to DEFAULT_MMMS_PACKAGE_NAME so the Intent still names a package when
                // discovery fails.
                intent.setPackage(DEFAULT_MMMS_PACKAGE_NAME);
            }
        } else {
            intent.setPackage(mMMSComponentInfo.packageName);
        }
        return intent;
    }


    /**
     * Checks whether the installed MMS package is new enough and provides the bind service
     *
     * @param context context used to query the package manager
     * @return true if multimode is supported
     */
    public static boolean isSupportMultiModeManager(Context context) {
        // Returns true only when DEFAULT_MMMS_PACKAGE_NAME is installed with a version code above
        // 101026 and that package has a service for ACTION_BIND_SERVICE in the default category.
        // For example, a version code of exactly 101026 returns false without the service query.
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which is caught here, so packageInfo
            // stays null and the result is false.
            packageInfo = pm.getPackageInfo(DEFAULT_MMMS_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            int version = packageInfo.versionCode;
            LogUtil.d(TAG, "tcs version is " + version);
            if (version > 101026) {
                Intent i = new Intent(ACTION_BIND_SERVICE);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setPackage(DEFAULT_MMMS_PACKAGE_NAME);
                ComponentInfo serviceInfo = Utils.queryServiceInfo(pm, i);
                result = serviceInfo != null;
            } else {
                LogUtil.d(TAG, "tcs version<=101026, multimode not support");
            }
        } else {
            LogUtil.d(TAG, "no tcs info, multimode not support");
        }
        return result;
    }
}
