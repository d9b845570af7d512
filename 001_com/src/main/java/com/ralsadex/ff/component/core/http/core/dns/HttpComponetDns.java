package com.ralsadex.ff.component.core.http.core.dns;

import android.text.TextUtils;

import com.ralsadex.ff.component.utils.common.CollectionUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public abstract class HttpComponetDns implements Dns {

    /**
     * Adds getAllByName results for the value thirdPartDns returns when it is non-empty, then the system
     * lookup results. Duplicates are kept, and a failing system lookup throws.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> result = new ArrayList<>();
        String thirdPartAddress = thirdPartDns(hostname);
        if (!TextUtils.isEmpty(thirdPartAddress)) {
            result.addAll(Arrays.asList(InetAddress.getAllByName(thirdPartAddress)));
        }
        if (!CollectionUtils.isEmpty(SYSTEM.lookup(hostname))) {
            result.addAll(SYSTEM.lookup(hostname));
        }
        return result;
    }

    public abstract String thirdPartDns(String hostname);
}
