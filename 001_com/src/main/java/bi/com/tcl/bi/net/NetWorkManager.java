/*
 * Batches report messages in a queue and posts them as JSON to a report server. A post happens
 * when the queue passes a count or byte limit, when a caller asks for an immediate send, or on a
 * repeating timer. The queue and timer are created lazily on the first add or send call. Each post
 * pairs a basic-info JSON, whose time placeholder is filled at send time, with the message array.
 * The server reply is parsed into success or failure for an optional callback.
 */
package bi.com.tcl.bi.net;

import android.content.Context;
import android.text.TextUtils;

import bi.com.tcl.bi.BILog;
import bi.com.tcl.bi.Const;
import bi.com.tcl.bi.DataReport;
import bi.com.tcl.bi.DeviceUtils;
import bi.com.tcl.bi.ReportCallBack;
import bi.com.tcl.bi.Utils;
import bi.com.tcl.bi.http.BasicPostRequest;
import bi.com.tcl.bi.http.HTTPServer;
import bi.com.tcl.bi.http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkManager {

    /**
     * Basic-info JSON template sent with every post; its bi_currentTimeOnly placeholder is
     * replaced with the send time in milliseconds.
     */
    private String baseMessage;
    /**
     * Host prefix for regular reports; getUrl appends a platform-specific path.
     */
    private String baseUrl;
    private Timer mTimer;
    private MyTimerTask mTimerTask;
    private IMsgQueue iMsgQueue;
    private Context mContext;


    public NetWorkManager(Context context, String subMessage, String host, ExecutorService
            executorService) {
        BILog.i("init NetWorkManager");

        mContext = context;
        baseMessage = subMessage;
        baseUrl = host;
        // Hands the executor to the shared HTTPServer instance before any request is made.
        HTTPServer.getInstance().init(executorService);

    }

    /**
     * Guards init so the queue and timer are built once, on the first add or send rather than in
     * the constructor.
     */
    private boolean ifInitTimer = false;

    private void initNetThread() {
        if (!ifInitTimer) {
            init();
            ifInitTimer = true;
        }
    }


    private void init() {
        iMsgQueue = new MessageQueue();
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        // The first timer flush fires one second after init, then every PEROID_NETWORK_TIME
        // milliseconds.
        mTimer.schedule(mTimerTask, 1000, Const.PEROID_NETWORK_TIME);
    }


    public synchronized void addToQueue(String msg) {
        initNetThread();
        if (iMsgQueue == null) {
            return;
        }
        iMsgQueue.addQueue(msg);
        // Passes the queue's serialized size plus the basic-info size, which approximates the
        // payload length, together with the message count.
        ifMatchConditionToReport(iMsgQueue.getQueueByteSize() + baseMessage
                .getBytes().length, iMsgQueue.getQueueList().size());
    }

    /**
     * Count is checked before size. A flush happens when more than NETWORK_SEND_MIN_COUNTS
     * messages are queued, or otherwise when the combined byte length exceeds NETWORK_SEND_SIZE.
     * For example, with a count limit of 10 the eleventh message triggers a flush.
     */
    private void ifMatchConditionToReport(int length, int size) {
        if (size > Const
                .NETWORK_SEND_MIN_COUNTS) {
            sendQueueMsg();
            // After a threshold flush the timer is replaced, so the next periodic flush waits a
            // full period instead of firing soon after; a cancelled Timer cannot accept new tasks,
            // hence the new instance.
            mTimer.cancel();
            mTimer = new Timer();
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, Const
                    .PEROID_NETWORK_TIME, Const
                    .PEROID_NETWORK_TIME);
        } else if (length > Const.NETWORK_SEND_SIZE) {
            sendQueueMsg();
            mTimer.cancel();
            mTimer = new Timer();
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, Const
                    .PEROID_NETWORK_TIME, Const
                    .PEROID_NETWORK_TIME);
        }
    }

    /**
     * Adds the message if it is non-empty, then flushes the whole queue and restarts the periodic
     * timer; an empty message still forces a flush of whatever is queued.
     */
    public synchronized void addToQueueRightNow(String msg) {
        initNetThread();
        if (!TextUtils.isEmpty(msg)) {
            iMsgQueue.addQueue(msg);
        }
        sendQueueMsg();
        mTimer.cancel();
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        mTimer.schedule(mTimerTask, Const
                .PEROID_NETWORK_TIME, Const
                .PEROID_NETWORK_TIME);
    }


    /**
     * Posts one message alone to the error report URL without a callback, bypassing the queue; the
     * queue is still initialized as a side effect.
     */
    public void sendErrorMsg(String msg) {
        initNetThread();
        BILog.i("sendErrorMsg()");

        List<String> list = new ArrayList<>();
        list.add(msg);
        sendMsgToServer(list, getErrorReportUrl(), null);
    }

    private synchronized void sendQueueMsg() {
        if (iMsgQueue == null) {
            return;
        }
        // The payload string is built synchronously inside sendMsgToServer, so clearing the queue
        // afterwards does not change the request.
        sendMsgToServer(iMsgQueue.getQueueList(), getUrl(), null);
        iMsgQueue.removeQueueData();
    }


    /**
     * Sends one message at once to the regular report URL without queuing, and reports the server
     * outcome to reportCallBack.
     */
    public void sendMsgWithCallBack(String msg, final ReportCallBack reportCallBack) {
        initNetThread();
        List<String> list = new ArrayList<>();
        list.add(msg);
        sendMsgToServer(list, getUrl(), reportCallBack);
    }


    /**
     * Empty lists, or a basic-info or data string that fails the JSON checks, are dropped without
     * any request or callback.
     */
    private void sendMsgToServer(List<String> list, String url, final ReportCallBack reportCallBack) {

        if (list == null || list.size() == 0) {
            return;
        }
        JSONArray jsonArray = new JSONArray(list);


        // Filling the placeholder here gives each post its own timestamp.
        String basic = baseMessage.replace("bi_currentTimeOnly", String.valueOf(System .currentTimeMillis()));
        String data = jsonArray.toString();


        boolean goodJson = Utils.isGoodJson(basic);
        boolean goodJsonArray = Utils.isGoodJsonArray(data);
        if (!goodJson || !goodJsonArray) {
            return;
        }

        // The server receives two named parameters: basicInfo holds the object and dataInfo holds
        // the array of message strings.
        Map<String, String> map = new HashMap<>();
        map.put("basicInfo", basic);
        map.put("dataInfo", data);

        BasicPostRequest postRequest = new BasicPostRequest(url, map, new
                HttpResponseHandler() {

                    @Override
                    public void onResponse(int code, String responseStr) {
                        BILog.i("onResponse " + code + " " + responseStr);
                        // HTTP 200 counts as success only if the body's returnCode is also 200.
                        // Any other HTTP code passes the raw body to onFail, and a body that fails
                        // to parse also passes the raw body to onFail.
                        if (code == 200) {

                            try {
                                JSONObject jsonObject = new JSONObject(responseStr);
                                String returnCode = jsonObject.getString("returnCode");
                                String returnMessage = jsonObject.getString("returnMessage");
                                if (Integer.valueOf(returnCode) != 200) {
                                    if (reportCallBack != null) {
                                        reportCallBack.onFail(returnMessage);
                                    }
                                } else {
                                    if (reportCallBack != null) {
                                        reportCallBack.onSuccess(returnMessage);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (reportCallBack != null) {
                                    reportCallBack.onFail(responseStr);
                                }
                            }
                        } else {
                            if (reportCallBack != null) {
                                reportCallBack.onFail(responseStr);
                            }
                        }
                    }

                }
        );
        HTTPServer.getInstance().doRequest(postRequest);
    }

    /**
     * Returns an empty string for any reportMode other than 0 or 1.
     */
    private String getErrorReportUrl() {
        String tmpUrl = "";

        // reportMode: 0 = regular, 1 = debug
        if (DataReport.reportMode == 0) {
            tmpUrl = Const.ERROR_URL_REGULAR_HOST + "/report" + "/custom";
        } else if (DataReport.reportMode == 1) {
            tmpUrl = Const.ERROR_URL_DEBUG_HOST + "/report" + "/custom";
        }

        return tmpUrl;
    }

    /**
     * Pad and Phone each get their own endpoint; any other platform value, including null, falls
     * back to /report/custom on baseUrl.
     */
    private String getUrl() {
        String devicePlatForm = DeviceUtils.getDevicePlatForm(mContext);

        String urlAppend;

        if ("Pad".equals(devicePlatForm)) {
            urlAppend = "/report/custom_pad";
        } else if ("Phone".equals(devicePlatForm)) {
            urlAppend = "/report/custom_phone";
        } else {
            urlAppend = "/report/custom";
        }
        return baseUrl + urlAppend;
    }


    /**
     * Runs on the Timer's own thread; flushes are synchronized with callers adding messages.
     */
    private class MyTimerTask extends TimerTask {

        /**
         * Each tick flushes whatever is queued; an empty queue produces no request because
         * sendMsgToServer returns early.
         */
        @Override
        public void run() {
            sendQueueMsg();
        }
    }

}
