package com.ralsadex.ff.component.core.http.api;

/** The base of the server's answers; GenericResp adds their data. */
public class Resp {
}
