/*
 * Keeps cookies in an in-memory map keyed by host name, handing OkHttp the stored list for a host
 * and merging new cookies into it.
 */
package com.ralsadex.commonupdate.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
	private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

	@Override
	public List<Cookie> loadForRequest(HttpUrl httpUrl) {
		List<Cookie> cookies = cookieStore.get(httpUrl.host());
		return cookies != null ? cookies : new ArrayList<Cookie>();
	}

	@Override
	public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
		// Old cookies survive unless a new one matches on name, domain and path; new ones are then
		// appended, so a resent cookie replaces the old one.
		List<Cookie> cookies = new ArrayList<>();
		List<Cookie> previous = cookieStore.get(httpUrl.host());
		if (previous != null) {
			for (Cookie old : previous) {
				boolean replaced = false;
				for (Cookie fresh : list) {
					if (fresh.name().equals(old.name()) && fresh.domain().equals(old.domain())
							&& fresh.path().equals(old.path())) {
						replaced = true;
						break;
					}
				}
				if (!replaced) {
					cookies.add(old);
				}
			}
		}
		cookies.addAll(list);
		cookieStore.put(httpUrl.host(), cookies);
	}
}
