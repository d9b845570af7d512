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
		cookieStore.put(httpUrl.host(), list);
	}
}
