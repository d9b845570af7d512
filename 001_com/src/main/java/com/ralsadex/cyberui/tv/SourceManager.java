package com.ralsadex.cyberui.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * this class is used to get source's information
 *
 */
public class SourceManager {
    public static volatile SourceManager instance;
    private static Context mCtx;
    public static final int SOURCE_LIVE = 20;
    private HashMap<Integer, Integer> mSourceStringsIds = new HashMap<>();
    private SourceManager_Local mSourceManager_Local;
    private String mLiveAction = null;

    public static void init(Context ctx) {
        mCtx = ctx;
    }

    // Maps source type ids to their title string resources
    private void makeupResource(){
        mSourceStringsIds.put(0, R.string.SOURCMONI_TITLE);
        mSourceStringsIds.put(1, R.string.SOURCE_DIGITAL_TITLE);
        mSourceStringsIds.put(3, R.string.SOURCE_TV_TITLE);
        mSourceStringsIds.put(15, R.string.SOURCE_CATV_TITLE);
        mSourceStringsIds.put(2, R.string.SOURCE_USB_TITLE);
        mSourceStringsIds.put(11, R.string.SOURCE_HDMI1_TITLE);
        mSourceStringsIds.put(12, R.string.SOURCE_HDMI2_TITLE);
        mSourceStringsIds.put(13, R.string.SOURCE_HDMI3_TITLE);
        mSourceStringsIds.put(14, R.string.SOURCE_HDMI4_TITLE);
        mSourceStringsIds.put(10, R.string.SOURCE_HDMI_TITLE);
        mSourceStringsIds.put(5, R.string.SOURCE_AV1_TITLE);
        mSourceStringsIds.put(6, R.string.SOURCE_AV2_TITLE);
        mSourceStringsIds.put(4, R.string.SOURCE_AV_TITLE);
        mSourceStringsIds.put(7, R.string.SOURCE_YPBPR_TITLE);
        mSourceStringsIds.put(8, R.string.SOURCE_VGA_TITLE);
        mSourceStringsIds.put(9, R.string.SOURCE_FUSION_TITLE);
        mSourceManager_Local = new SourceManager_Local(ContextUtil.getApplication(),null,mSourceStringsIds);
    }


    /**
     * Register a listener for source list changes
     *
     * @param Listener listener to add
     */
    public void addSourceListChangeListener(ISourceListChangeListener Listener){
        // Does nothing while the helper has not been created, so no listener is kept for later.
        if(mSourceManager_Local!=null){
            mSourceManager_Local.addSourceListChangeListener(Listener);
        }
    }

    public static SourceManager getInstance() {
        if (null == instance) {
            synchronized (SourceManager.class) {
                if (null == instance) {
                    SourceManager manager = new SourceManager();
                    // Runs once, under the lock, right after construction, so the resource map and
                    // helper are built a single time.
                    manager.makeupResource();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Get available source list
     *
     * @return $SourceItem list
     */
    public ArrayList<SourceItem> getAllSourceList() {
        return mSourceManager_Local.getSourceList();
    }


    /**
     * Get item for specific source
     *
     * @param sourceType source type
     * @return $SourceItem
     */
    public SourceItem getSourceForType(int sourceType){
        ArrayList<SourceItem> sourceList = mSourceManager_Local.getSourceList();
        // Linear scan that returns the first item with a matching type, or null when the list has
        // none.
        for(int i=0;i<sourceList.size();i++){
            if(sourceType==sourceList.get(i).getSourceType()){
                return sourceList.get(i);
            }
        }
        return null;
    }

    /**
     * Both branches write "isLive" with commit, which writes synchronously. Any type but
     * SOURCE_LIVE clears the flag before switching. SOURCE_LIVE sets the storage source
     * asynchronously and then sets the flag.
     */
    public void clickSourceItem(int sourceType) {
        if (sourceType != SOURCE_LIVE) {
            // Uses mCtx, so init must have been called before this.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mCtx).edit();
            editor.putBoolean("isLive", false);
            editor.commit();
            mSourceManager_Local.changeSource(sourceType);
        } else {
            TVManagerLocal.getInstance(mCtx).setStorageSourceAsync();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mCtx).edit();
            editor.putBoolean("isLive", true);
            editor.commit();
        }
    }

    /**
     * Get current source
     *
     * @return $SourceItem
     */
    public SourceItem getCurrentSourceItem() {
        EnTCLInputSource inputSource = TTvCommonManager.getInstance(mCtx).getCurrentInputSource();
        return mSourceManager_Local.getCurrentSource(inputSource);
    }

    /**
     * Get source item for specific virtual source
     *
     * @param inputSource virtual source used by TVManager
     * @return $SourceItem
     */
    public SourceItem getCurrentSourceItem(EnTCLInputSource inputSource) {
        return mSourceManager_Local.getCurrentSource(inputSource);
    }

    /**
     * Get virtual source by source type
     *
     * @param sourceType source type
     * @return $EnTCLInputSource
     */
    public EnTCLInputSource getSourceType(int sourceType) {
        return mSourceManager_Local.getSourceType(sourceType);
    }
    /**
     * Get current source type
     *
     * @param inputSource virtual source used by TVManager
     * @return source type, or -1 if there is no matching source
     */
    public int getCurrentSourceType(EnTCLInputSource inputSource) {
        SourceItem source = mSourceManager_Local.getCurrentSource(inputSource);
        return null != source ? source.getSourceType() : -1;
    }

    public String getLiveAction() {
        // Reads the stored value only once. If the key is missing, it caches "default.null". Later
        // calls return the cache, so only setLiveAction changes the value in this instance.
        if (null == mLiveAction) {
            mLiveAction = PreferenceManager.getDefaultSharedPreferences(mCtx).getString("LiveAction", "default.null");
        }
        return mLiveAction;
    }

    public void setLiveAction(String liveAction) {
        // Updates the cache and the stored preference together, so getLiveAction stays consistent
        // with what is saved.
        this.mLiveAction = liveAction;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mCtx).edit();
        editor.putString("LiveAction", mLiveAction);
        editor.commit();
    }

    public void setLiveResource(boolean ifFromLive) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mCtx).edit();
        // Writes the same "isLive" key that clickSourceItem sets.
        Log.d("cyber.Moldel zb+  +isLive ===", "" + ifFromLive);
        editor.putBoolean("isLive", ifFromLive);
        editor.commit();
    }

    /**
     * Get source name
     *
     * @param Id need get source id
     * @return source name
     */
    public String getSourceName(int Id){
        return mSourceManager_Local.getSourceName(Id);
    }

    /**
     * whether one specific input source is connected
     *
     * @param Id source id
     * @return $boolean
     */
    public boolean isSourceConnected(int Id){
        return mSourceManager_Local.isSourceConnectedNew(Id);
    }
    /**
     *  change source
     *
     * @param Id change to this source
     */
    public void changeSourceTo(int Id) {
        mSourceManager_Local.changeSourceTo(Id);
    }

    public void removeSourceListChangeListener(ISourceListChangeListener Listener) {
        if(mSourceManager_Local!=null){
            mSourceManager_Local.removeSourceListChangeListener(Listener);
        }
    }
}
