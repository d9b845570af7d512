/*
 * Starts video preloads through the player's cache manager and decides whether a preload can still
 * serve the video that is about to play. addPreloadTask resolves the account, builds request and
 * login info, starts the preload and records it as currentTask in the task list. updatePreloadTask
 * marks which recorded task is playing. checkPreloadOpenPlayer then compares the play request
 * against currentTask by video, then account, then age, and discards stale preloads. The public
 * methods are synchronized because they share the task list and currentTask.
 */
package com.tencent.ktsdk.preload;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;
import com.tencent.ktsdk.mediaplayer.PlayExtendParamUtils;
import com.tencent.ktsdk.mediaplayer.PlayHevcUtils;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;

import java.util.ArrayList;

public class PreloadInstance implements PreloadInterface {

    /**
     * One preload started by addPreloadTask, holding the request and the resolved account so a
     * later play request can be compared against them.
     */
    private static class PreloadTask {
        public PreloadInterface.VideoInfo videoInfo;
        public PreloadInterface.AccountInfo accountInfo;
        /**
         * Wall-clock milliseconds at creation, read by isPreloadTimeout.
         */
        public long createTime;
        /**
         * Id returned by preLoadVideoById; only ids above zero are stored, and it is the key
         * passed to stopPreloadById.
         */
        public int preloadId;
        public boolean playing;//视频正在播放标志
    }

    /**
     * Tasks still tracked; clearPreloadTasks shrinks it to at most the one playing task before
     * each new preload is added.
     */
    private final ArrayList<PreloadTask> tasks = new ArrayList<PreloadTask>();

    /**
     * Stays null when the proxy factory is unavailable; addPreloadTask then refuses to preload and
     * clearPreloadTasks skips stopping.
     */
    private final ITVKCacheMgr cacheMgr;

    /**
     * Most recent preload that started with an id above zero; checkPreloadOpenPlayer compares
     * against it and nulls it when it no longer matches.
     */
    PreloadTask currentTask;

    private PreloadInstance() {
        ITVKProxyFactory proxyFactory = TVKSDKMgr.getProxyFactory();
        cacheMgr = proxyFactory == null ? null : proxyFactory.createCacheMgr();
    }

    // Keeps credentials out of the log output
    private static String maskSecret(String value) {
        // Returns "null" for a missing value so the log still shows whether the field was absent
        // or present.
        return value == null ? "null" : "***";
    }

    /**
     * Stops every tracked preload except one marked playing, then rebuilds the list with only that
     * task. If several are marked playing, the last one in the list survives and the others are
     * dropped without being stopped. Null entries are skipped and removed by the clear.
     */
    private void clearPreloadTasks() {
        PreloadTask currentPlayTask = null;
        for (int i = 0; i < tasks.size(); i++) {
            PreloadTask tmp = tasks.get(i);
            if (tmp == null) {
                continue;
            }
            if(tmp.playing){
                currentPlayTask = tmp;
                CommonLog.info("PreloadInstance","### clearPreloadTask playing preloadId:"+tmp.preloadId);
            }else{
                CommonLog.info("PreloadInstance","### clearPreloadTask close preloadId:"+tmp.preloadId);
                if(cacheMgr!=null){
                    // Stopping is skipped without a cache manager, yet the task is still dropped
                    // from the list below.
                    cacheMgr.stopPreloadById(tmp.preloadId);
                }
            }
        }
        tasks.clear();
        // The playing check is repeated so only a task flagged at the time of the rebuild is kept.
        if(currentPlayTask!=null&&currentPlayTask.playing){
            tasks.add(currentPlayTask);
        }
    }

    /**
     * Resets the playing flag on every task, then sets it on each task whose vid matches playVid
     * ignoring case, so only tasks of the current video are kept by clearPreloadTasks. An empty or
     * null playVid returns early and leaves all flags as they were.
     */
    public synchronized void updatePreloadTask(String playVid) {
        if(!TextUtils.isEmpty(playVid)){
            for (int i = 0; i < tasks.size(); i++) {
                PreloadTask tmp = tasks.get(i);
                if (tmp == null) {
                    continue;
                }
                tmp.playing = false;
                if (tmp.videoInfo != null
                        && playVid.equalsIgnoreCase(tmp.videoInfo.vid)) {
                    tmp.playing = true;
                    CommonLog.info("PreloadInstance", "### updatePreloadTask playing preloadId: "
                            + tmp.preloadId + ", preloadVid: " + tmp.videoInfo.vid);
                }
            }
        }
    }

    /**
     * Returns the preload id, or -1 when the video has no vid or there is no cache manager.
     * Earlier preloads are stopped first, so a new preload replaces any previous one except a task
     * marked playing. A returned id of zero or less is passed back but not recorded, and
     * currentTask then keeps its previous value.
     */
    public synchronized int addPreloadTask(VideoInfo videoInfo, AccountInfo accountInfo){
        int cacheId = -1;
        if(videoInfo==null||TextUtils.isEmpty(videoInfo.vid)){
            CommonLog.error("PreloadInstance","### addPreloadTask videoInfo wrong.");
        }else if(cacheMgr == null){
            CommonLog.error("PreloadInstance","### addPreloadTask mCacheMgr null.");
        }else{
            CommonLog.info("PreloadInstance","### addPreloadTask vid:"+videoInfo.vid);
            CommonLog.info("PreloadInstance","### addPreloadTask vidDef:"+videoInfo.vidDef);
            CommonLog.info("PreloadInstance","### addPreloadTask isCharge:"+videoInfo.isCharge);
            CommonLog.info("PreloadInstance","### addPreloadTask startPos:"+videoInfo.startPos);
            // Clearing happens before the new preload starts, so the new task is never among those
            // stopped.
            clearPreloadTasks();

            AccountInfo tmpAccountInfo = resolveAccountInfo(accountInfo);

            TVKPlayerVideoInfo tvkPlayerVideoInfo = new TVKPlayerVideoInfo();
            tvkPlayerVideoInfo.setVid(videoInfo.vid);
            tvkPlayerVideoInfo.setNeedCharge(videoInfo.isCharge);
            // An empty or "auto" definition (any case, e.g. "AUTO") sends defnsrc "1"; any
            // concrete definition such as "shd" sends "3".
            if(TextUtils.isEmpty(videoInfo.vidDef)
                    ||"auto".equalsIgnoreCase(videoInfo.vidDef)){
                tvkPlayerVideoInfo.addExtraRequestParamsMap("defnsrc", "1");
            }else{
                tvkPlayerVideoInfo.addExtraRequestParamsMap("defnsrc", "3");
            }
            tvkPlayerVideoInfo.addExtraRequestParamsMap("incver", PlayerUtils.getVinfoIncVer() + "");
            PlayExtendParamUtils.setPlayExtendParam(null, tvkPlayerVideoInfo);
            PlayHevcUtils.setHevcCapability(null, tvkPlayerVideoInfo);
            PlayDefinitionUtils.setDefPayParam(null, tvkPlayerVideoInfo, false, videoInfo.vidDef);
            // The HDCP flag comes from shared shell config with "0" as the default and is
            // forwarded unchanged.
            String hdcpVal = CommonShellAPI.getStringForKey("is_support_hdcp", "0");
            tvkPlayerVideoInfo.addExtraRequestParamsMap("hdcp", hdcpVal);

            TVKUserInfo userInfo = new TVKUserInfo();
            // The resolved account, not the caller's argument, is used here, so the login matches
            // what is stored on the task for later comparison.
            fillUserLoginInfo(tmpAccountInfo, userInfo);

            ITVKCacheMgr.CacheParam cacheParam = new ITVKCacheMgr.CacheParam();
            // Start and end positions bound the cached range in milliseconds.
            cacheParam.setStarTimeMS(videoInfo.startPos);
            cacheParam.setEndTimeMS(videoInfo.endPos);

            cacheId = cacheMgr.preLoadVideoById(UniSDKShell.getContext(),
                    userInfo, tvkPlayerVideoInfo,
                    videoInfo.vidDef, cacheParam, null);
            CommonLog.info("PreloadInstance","### addPreloadTask preloadId:"+cacheId);

            if(cacheId>0){
                PreloadTask preloadTask = new PreloadTask();
                preloadTask.videoInfo = videoInfo;
                preloadTask.accountInfo = tmpAccountInfo;
                preloadTask.createTime = System.currentTimeMillis();
                preloadTask.preloadId = cacheId;
                tasks.add(preloadTask);
                currentTask = preloadTask;
            }
        }
        return cacheId;
    }

    /**
     * Returns false only when both infos exist, the vids are non-empty and equal ignoring case,
     * and the definitions match. A null info on either side counts as a change.
     */
    private boolean isVideoInfoChange(VideoInfo playVideoInfo, VideoInfo preloadVideoInfo){
        boolean change = true;
        if(playVideoInfo!=null&&preloadVideoInfo!=null){
            String playVid = playVideoInfo.vid;
            String playDef = playVideoInfo.vidDef;
            String preloadVid = preloadVideoInfo.vid;
            String preloadDef = preloadVideoInfo.vidDef;

            CommonLog.info("PreloadInstance","### isVideoInfoChange playVid:"+playVid);
            CommonLog.info("PreloadInstance","### isVideoInfoChange preloadVid:"+preloadVid);
            CommonLog.info("PreloadInstance","### isVideoInfoChange playDef:"+playDef);
            CommonLog.info("PreloadInstance","### isVideoInfoChange preloadDef:"+preloadDef);

            boolean isPlayPreSame = false;
            if(!TextUtils.isEmpty(playVid)&&playVid.equalsIgnoreCase(preloadVid)){
                isPlayPreSame = true;
            }
            boolean isDefPreSame = false;
            // Definitions match when equal ignoring case ("shd" vs "SHD") or when both are empty
            // (null vs ""); "" vs "auto" counts as different.
            if((!TextUtils.isEmpty(playDef)&&playDef.equalsIgnoreCase(preloadDef))
                    ||(TextUtils.isEmpty(playDef)&&TextUtils.isEmpty(preloadDef))){
                isDefPreSame = true;
            }
            if(isPlayPreSame&&isDefPreSame){
                change = false;
                CommonLog.info("PreloadInstance","### isVideoInfoChange not change.");
            }else{
                CommonLog.info("PreloadInstance","### isVideoInfoChange change.");
            }
        }else{
            CommonLog.error("PreloadInstance","### isVideoInfoChange playVideoInfo or preloadVideoInfo null.");
        }
        return change;
    }

    /**
     * Returns false when the play account is the same login as the preload account. No login type
     * on either side counts as unchanged whatever the other fields hold. A login type present on
     * one side only, or different types, counts as a change. For the same type, qq compares openId
     * and accessToken, while vu, wx and ph compare vuserid and vuSession. Any other type stays a
     * change.
     */
    private boolean isUserInfoChange(AccountInfo playAccountInfo, AccountInfo preloadAccountInfo){

        String playKtLogin = null;
        String playVuserId = null;
        String playVuSession = null;
        String playOpenId = null;
        String playAccessToken = null;

        String preloadKtLogin = null;
        String preloadVuserId = null;
        String preloadVuSession = null;
        String preloadOpenId = null;
        String preloadAccessToken = null;

        boolean change = true;
        if(playAccountInfo!=null){
            playKtLogin = playAccountInfo.ktLogin;
            playVuserId = playAccountInfo.vuserid;
            playVuSession = playAccountInfo.vuSession;
            playOpenId = playAccountInfo.openId;
            playAccessToken = playAccountInfo.accessToken;
        }

        CommonLog.info("PreloadInstance","### isUserInfoChange ktLoginPlay:"+playKtLogin);
        CommonLog.info("PreloadInstance","### isUserInfoChange vuseridPlay:"+playVuserId);
        CommonLog.info("PreloadInstance","### isUserInfoChange vuSessionPlay:"+maskSecret(playVuSession));
        CommonLog.info("PreloadInstance","### isUserInfoChange openIdPlay:"+playOpenId);
        CommonLog.info("PreloadInstance","### isUserInfoChange accessTokenPlay:"+maskSecret(playAccessToken));

        if(preloadAccountInfo!=null){
            preloadKtLogin = preloadAccountInfo.ktLogin;
            preloadVuserId = preloadAccountInfo.vuserid;
            preloadVuSession = preloadAccountInfo.vuSession;
            preloadOpenId = preloadAccountInfo.openId;
            preloadAccessToken = preloadAccountInfo.accessToken;
        }

        CommonLog.info("PreloadInstance","### isUserInfoChange ktLoginPreload:"+preloadKtLogin);
        CommonLog.info("PreloadInstance","### isUserInfoChange vuseridPreload:"+preloadVuserId);
        CommonLog.info("PreloadInstance","### isUserInfoChange vuSessionPreload:"+maskSecret(preloadVuSession));
        CommonLog.info("PreloadInstance","### isUserInfoChange openIdPreload:"+preloadOpenId);
        CommonLog.info("PreloadInstance","### isUserInfoChange accessTokenPreload:"+maskSecret(preloadAccessToken));

        // A null account gives all-null fields, so two null accounts land here and count as
        // unchanged.
        if(TextUtils.isEmpty(playKtLogin)
                &&TextUtils.isEmpty(preloadKtLogin)){
            change = false;
        }else if(TextUtils.isEmpty(playKtLogin)
                &&!TextUtils.isEmpty(preloadKtLogin)){
            CommonLog.info("PreloadInstance","### isUserInfoChange change1.");
        }else if(!TextUtils.isEmpty(playKtLogin)
                &&TextUtils.isEmpty(preloadKtLogin)){
            CommonLog.info("PreloadInstance","### isUserInfoChange change2.");
        }else if(!playKtLogin.equalsIgnoreCase(preloadKtLogin)){
            CommonLog.info("PreloadInstance","### isUserInfoChange change3.");
        }else{
            // Example: both "qq" with openId "a", tokens "t" on each side gives no change; a token
            // that differs or is empty on the play side gives a change, unless all four values are
            // empty.
            if("qq".equalsIgnoreCase(playKtLogin)){
                boolean openIdSame = false;
                if(!TextUtils.isEmpty(playOpenId)&&playOpenId.equalsIgnoreCase(preloadOpenId)
                        &&!TextUtils.isEmpty(playAccessToken)&&playAccessToken.equalsIgnoreCase(preloadAccessToken)){
                    openIdSame = true;
                }
                boolean openIdNotExist = false;
                if(TextUtils.isEmpty(playOpenId)&&TextUtils.isEmpty(preloadOpenId)
                        &&TextUtils.isEmpty(playAccessToken)&&TextUtils.isEmpty(preloadAccessToken)){
                    openIdNotExist = true;
                }
                if(openIdSame||openIdNotExist){
                    change = false;
                    CommonLog.info("PreloadInstance","### isUserInfoChange openid and accessToken not change.");
                }
            }else if("vu".equalsIgnoreCase(playKtLogin)
                    ||"wx".equalsIgnoreCase(playKtLogin)
                    ||"ph".equalsIgnoreCase(playKtLogin)){
                boolean vuidSame = false;
                if(!TextUtils.isEmpty(playVuserId)&&playVuserId.equalsIgnoreCase(preloadVuserId)
                        &&!TextUtils.isEmpty(playVuSession)&&playVuSession.equalsIgnoreCase(preloadVuSession)){
                    vuidSame = true;
                }
                boolean vuidNotExist = false;
                if(TextUtils.isEmpty(playVuserId)&&TextUtils.isEmpty(preloadVuserId)
                        &&TextUtils.isEmpty(playVuSession)&&TextUtils.isEmpty(preloadVuSession)){
                    vuidNotExist = true;
                }
                if(vuidSame||vuidNotExist){
                    change = false;
                    CommonLog.info("PreloadInstance","### isUserInfoChange vuserid and vuSession not change.");
                }
            }
            if(change){
                CommonLog.info("PreloadInstance","### isUserInfoChange change.");
            }
        }
        return change;
    }

    /**
     * Returns true when the preload is 20 minutes old or older, when createTime is zero or less,
     * or when the clock reads at or before createTime.
     */
    private boolean isPreloadTimeout(long preloadCreateTime){
        long playTime = System.currentTimeMillis();

        CommonLog.info("PreloadInstance","### isPreloadTimeout playTime:"+playTime);
        CommonLog.info("PreloadInstance","### isPreloadTimeout preloadTime:"+preloadCreateTime);

        final long maxTimeout = 20*60;//unit is second,预加载只能20分钟内有效
        boolean timeout = true;
        if(preloadCreateTime>0&&playTime-preloadCreateTime>0
                &&(playTime-preloadCreateTime)/1000<maxTimeout){
            timeout = false;
            CommonLog.info("PreloadInstance","### isPreloadTimeout not timeout");
        }else{
            CommonLog.info("PreloadInstance","### isPreloadTimeout timeout.");
        }
        return timeout;
    }

    /**
     * Checks run in order video, account, age and stop at the first change, so later checks and
     * their logging run only when earlier ones pass. On a change, clearPreloadTasks stops every
     * task not marked playing and currentTask is dropped, so a second call reports no task. With
     * no change, the preload stays in place for the player to use.
     */
    public synchronized void checkPreloadOpenPlayer(VideoInfo playVideoInfo, AccountInfo playAccountInfo){
        if(currentTask==null
                ||currentTask.videoInfo==null){
            CommonLog.info("PreloadInstance","### no preload task to check.");
        }else{
            boolean change = false;
            // check change
            if(isVideoInfoChange(playVideoInfo, currentTask.videoInfo)){
                change = true;
            } else if(isUserInfoChange(playAccountInfo, currentTask.accountInfo)){
                change = true;
            } else if(isPreloadTimeout(currentTask.createTime)){
                change = true;
            }
            if(change){
                clearPreloadTasks();
                currentTask = null;
            }else{
                CommonLog.info("PreloadInstance","### checkPreloadOpenPlayer use preload.");
            }
        }
    }

    /**
     * When ConfigCounter.count equals 1, the caller's account is ignored and a fresh AccountInfo
     * is built from the primary account, copying only the fields its login type uses. Otherwise
     * the caller's account is returned as is, which may be null.
     */
    private AccountInfo resolveAccountInfo(AccountInfo accountInfo){
        AccountInfo tmpAccountInfo = accountInfo;
        if(ConfigCounter.count == 1) {
            VipChargeInterface.AccountInfo vipAccountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
            tmpAccountInfo = new AccountInfo();
            // A kt_login other than qq, vu, wx or ph leaves every field null, which
            // isUserInfoChange treats as no login.
            if("qq".equalsIgnoreCase(vipAccountInfo.kt_login)){
                tmpAccountInfo.ktLogin = "qq";
                tmpAccountInfo.openId = vipAccountInfo.open_id;
                tmpAccountInfo.accessToken = vipAccountInfo.access_token;
            }else if("vu".equalsIgnoreCase(vipAccountInfo.kt_login)){
                tmpAccountInfo.ktLogin = "vu";
                tmpAccountInfo.vuserid = vipAccountInfo.vuserid;
                tmpAccountInfo.vuSession = vipAccountInfo.vusession;
            }else if("wx".equalsIgnoreCase(vipAccountInfo.kt_login)){
                tmpAccountInfo.ktLogin = "wx";
                tmpAccountInfo.vuserid = vipAccountInfo.vuserid;
                tmpAccountInfo.vuSession = vipAccountInfo.vusession;
                tmpAccountInfo.openId = vipAccountInfo.open_id;
                tmpAccountInfo.accessToken = vipAccountInfo.access_token;
            }else if("ph".equalsIgnoreCase(vipAccountInfo.kt_login)){
                tmpAccountInfo.ktLogin = "ph";
                tmpAccountInfo.vuserid = vipAccountInfo.vuserid;
                tmpAccountInfo.vuSession = vipAccountInfo.vusession;
            }
            CommonLog.info("PreloadInstance","### addPreloadTask1 ktLogin:"+tmpAccountInfo.ktLogin);
            CommonLog.info("PreloadInstance","### addPreloadTask1 openId:"+tmpAccountInfo.openId);
            CommonLog.info("PreloadInstance","### addPreloadTask1 accessToken:"+maskSecret(tmpAccountInfo.accessToken));
            CommonLog.info("PreloadInstance","### addPreloadTask1 vuserid:"+tmpAccountInfo.vuserid);
            CommonLog.info("PreloadInstance","### addPreloadTask1 vuSession:"+maskSecret(tmpAccountInfo.vuSession));
        } else if(accountInfo!=null){
            CommonLog.info("PreloadInstance","### addPreloadTask ktLogin:"+accountInfo.ktLogin);
            CommonLog.info("PreloadInstance","### addPreloadTask openId:"+accountInfo.openId);
            CommonLog.info("PreloadInstance","### addPreloadTask accessToken:"+maskSecret(accountInfo.accessToken));
            CommonLog.info("PreloadInstance","### addPreloadTask vuserid:"+accountInfo.vuserid);
            CommonLog.info("PreloadInstance","### addPreloadTask vuSession:"+maskSecret(accountInfo.vuSession));
        }
        return tmpAccountInfo;
    }

    /**
     * Sets the login type and a cookie of the form "vuserid=...;vusession=..." on the player user
     * info. A null account leaves the user info as created. StringBuilder writes null fields as
     * the text "null".
     */
    private void fillUserLoginInfo(AccountInfo accountInfo, TVKUserInfo tvkUserInfo) {
        if (accountInfo == null || tvkUserInfo == null) {
            return;
        }
        StringBuilder cookie = new StringBuilder();
        // Unlike the other comparisons, which ignore case, this one is case-sensitive, so "QQ" or
        // "WX" reach the OTHERS branch below.
        if (TextUtils.equals("qq", accountInfo.ktLogin)) {
            tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_QQ);
            // QQ login also passes openId and accessToken through setOpenApi with the configured
            // QQ app id, besides the cookie.
            tvkUserInfo.setOpenApi(accountInfo.openId, accountInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
            cookie.append("vuserid=").append(accountInfo.vuserid);
            cookie.append(";vusession=").append(accountInfo.vuSession);
            tvkUserInfo.setLoginCookie(cookie.toString());
        } else if (TextUtils.equals("wx", accountInfo.ktLogin)) {
            tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_WX);
            cookie.append("vuserid=").append(accountInfo.vuserid);
            cookie.append(";vusession=").append(accountInfo.vuSession);
            // The WeChat cookie carries openid, the QQ app id and access_token alongside the video
            // user fields.
            cookie.append(";main_login=wx");
            cookie.append(";openid=").append(accountInfo.openId);
            cookie.append(";appid=").append(UniSDKShell.getInitConfig().getQQAppId());
            cookie.append(";access_token=").append(accountInfo.accessToken);
            tvkUserInfo.setLoginCookie(cookie.toString());
        } else {
            // Every login type other than exact "qq" or "wx", including vu, ph and none, is sent
            // as main_login=vu.
            tvkUserInfo.setLoginType(TVKUserInfo.LoginType.OTHERS);
            cookie.append("vuserid=").append(accountInfo.vuserid);
            cookie.append(";vusession=").append(accountInfo.vuSession);
            cookie.append(";main_login=vu");
            tvkUserInfo.setLoginCookie(cookie.toString());
        }
    }

}
