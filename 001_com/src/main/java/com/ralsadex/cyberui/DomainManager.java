/*
 * Fetches the list of service domains with a blocking HTTP POST that carries device and version
 * fields, and caches the list after the first non-empty reply. LoadDomainFromServer answers from
 * that cache once it is filled and otherwise fetches, reporting through DomainListener.
 * getDomainAddress reads the first cached address. The single instance is created lazily under a
 * class lock, but the cached fields are plain and unsynchronised.
 */
package com.ralsadex.cyberui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.entry.DomainBean;
import com.ralsadex.cyberui.entry.DomainList;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.HashMap;
import java.util.List;

public class DomainManager {

    private static final String TAG = "cyber.DomainManager";
    private Context mContext = null;
    private static DomainManager mDomainManager = null;

    /**
     * Set only together with a non-empty list, so every failed or empty fetch leaves it false and
     * the next load request fetches again.
     */
    private boolean mLoaded = false;
    private DomainList mDomainlist = null;

    public static synchronized DomainManager getInstance() {
        if (null == mDomainManager) {
            mDomainManager = new DomainManager();
        }

        return mDomainManager;
    }

    private DomainManager() {
    }

    /*
     *  Load the default domain name from the server
     */
    public void LoadDomainFromServer(Object args, DomainListener l) {
        if (mLoaded) {
            if (l != null) {
                if (mDomainlist != null && mDomainlist.getDomainList() != null && mDomainlist.getDomainList().size() > 0) {
                    l.onLoadingComplete(args, mDomainlist);
                } else {
                    l.onLoadingFailed();
                }
            }
        } else {
            // The request runs on the calling thread and its reply is returned directly, so this
            // call does not return until the HTTP exchange ends.
            getDomianFromServer(args, l);
        }
    }

    public String getDomainAddress() {
        return getFirstDomainAddress(mDomainlist);
    }

    /**
     * Returns null for a null list, a missing or empty entry list, or a first entry whose address
     * is the empty string; later entries are never consulted. Example: entries with addresses ""
     * and "b" give null.
     */
    public String getFirstDomainAddress(DomainList domainList) {
        if (domainList != null && domainList.getDomainList() != null) {
            List<DomainBean> lists = domainList.getDomainList();
            if (lists != null && lists.size() > 0) {
                String add = lists.get(0).getAddress();
                if ("".equals(add)) {
                    return null;
                } else {
                    return add;
                }
            }
        }

        return null;
    }

    private boolean getDomianFromServer(Object args, DomainListener l) {
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();

        params.put("dnum", platformInfo.dnum);
        // mac 作为设备标识
        params.put("mac", platformInfo.mac);

        Log.i(TAG, "areaId = " + platformInfo.areaId);

        // Example: client type "T" with area id "5" is sent as "T_5"; an empty or null area id
        // sends "T" alone.
        if (!TextUtils.isEmpty(platformInfo.areaId)) {
            params.put("client_type", platformInfo.client_type + "_" + platformInfo.areaId);
        } else {
            params.put("client_type", platformInfo.client_type);
        }

        params.put("sys_version", platformInfo.sys_version);
        params.put("app_version", platformInfo.app_version);
        // add projectid to retrieve data
        params.put("project_id", String.valueOf(platformInfo.projectid));

        try {
            final String data = HttpUtils.postHttpSync(params,
                    Const.ServerUrl.GET_DOMAIN_URL,null);

            Log.d(TAG, ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,"
                    + "getDomainListFromSever data:" + data);

            // A null reply reports failure and caches nothing.
            if (data == null) {
                l.onLoadingFailed();
                return false;
            }

            DomainList domainList = GsonFormatUtil.getResultFromJsonString(data, DomainList.class);
            if (domainList == null) {
                Log.d(TAG, "decode domainlist null ");
                l.onLoadingFailed();
                return false;
            }

            Log.d(TAG, "domainlist:" + domainList.toString());
            List<DomainBean> lists = domainList.getDomainList();
            // Only a non-empty list is cached and reported as complete. The cache is filled before
            // the listener runs, so getDomainAddress already answers from the new list inside
            // onLoadingComplete.
            if (lists != null && lists.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    Log.d(TAG, "Domain name:" + lists.get(i).getName()
                            + ",address:" + lists.get(i).getAddress());
                }

                mLoaded = true;
                mDomainlist = domainList;
                l.onLoadingComplete(args, domainList);
            } else {
                Log.d(TAG, "lists domainlist null or size less than zero");
                // An empty list reports failure, yet the method still returns true. False comes
                // only from a null reply, an unparseable reply or an exception, and
                // LoadDomainFromServer ignores the return value.
                l.onLoadingFailed();
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
            if (l != null) {
                l.onLoadingFailed();
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (l != null) {
                l.onLoadingFailed();
            }
            return false;
        }

        return true;
    }

    /**
     * Each load calls exactly one of these.
     */
    public interface DomainListener {
        void onLoadingComplete(Object args, DomainList domainList);
        void onLoadingFailed();
    }
}
