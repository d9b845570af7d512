/*
 * Carries one on-demand video info request from the caller to VodInfoProcessor. VodRequestBuilder
 * collects values through chained with-methods, and build() copies each field into a new
 * VodRequest, which exposes them only through getters. Maps are stored by reference, not copied.
 * Unset ints stay 0, and unset strings and maps stay null.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import java.util.Map;

public class VodRequest {
  private String vid;
  private String cid;
  private int clientType;
  private int flags;
  private int encryptVer;
  private int timeoutSec;
  private Map<String, String> params;
  private Map<String, String> extraParams;
  private Map<String, String> headers;
  /**
   * An empty value or "auto" keeps VodInfoProcessor from taking the offline path.
   */
  private String definition;
  private int mode;
  private String authKey;
  private int retryCount;
  /**
   * In offline mode with no local copy, 1 selects error 1401025 and any other value selects
   * 1401024. It is also forwarded to online and fallback requests.
   */
  private int spFlags;
  private String trackId;
  /**
   * Holds four strings with no logic; VodInfoProcessor hands it to
   * VideoInfoRequestParams.StreamInfo.from and FallbackRequestParams.StreamInfo.from.
   */
  public static class StreamInfo2 {
    private String primaryUrl;
    private String secondaryUrl;
    private String format;
    private String extra;
    public String  getSecondaryUrl() {
      return secondaryUrl;
    }
    public StreamInfo2(String _primaryUrl, String _secondaryUrl, String _format, String _extra) {
      primaryUrl = _primaryUrl;
      secondaryUrl = _secondaryUrl;
      format = _format;
      extra = _extra;
    }

    public String getFormat() {
      return this.format;
    }

    public String getPrimaryUrl() {
      return primaryUrl;
    }

    public String getExtra() {
      return this.extra;
    }
  }
  private StreamInfo2 streamInfo;
  private String userAgent;
  /**
   * Empty or null marks the parsed video anonymous and leaves the open id, open key and pf out of
   * fallback requests.
   */
  private String token;
  private String accessToken;
  /**
   * VodInfoProcessor reads 2 as offline (given a vid and a definition) and skips the cache lookup
   * for 1 and 3; the default 0 does neither.
   */
  private int requestType;
  private int scene;
  /**
   * When non-empty, adds a cookie part to the VideoInfoCache key; it may come from extraParams
   * through the builder.
   */
  private String cacheId;
  private String cookie;

  /**
   * Copies every builder field by plain assignment. The builder stays usable, and later with-calls
   * do not change this request, except through the shared maps.
   */
  public VodRequest(VodRequestBuilder instance) {
    vid = instance.vid;
    cid = instance.cid;
    clientType = instance.clientType;
    flags = instance.flags;
    encryptVer = instance.encryptVer;
    timeoutSec = instance.timeoutSec;
    params = instance.params;
    extraParams = instance.extraParams;
    headers = instance.headers;
    streamInfo = instance.streamInfo;
    definition = instance.definition;
    cacheId = instance.cacheId;
    cookie = instance.cookie;
    requestType = instance.requestType;

    token = instance.token;
    scene = instance.scene;
    mode = instance.mode;

    authKey = instance.authKey;
    retryCount = instance.retryCount;
    spFlags = instance.spFlags;

    trackId = instance.trackId;
    accessToken = instance.accessToken;
    userAgent = instance.userAgent;
  }

  public String getAuthKey() {
    return authKey;
  }

  public Map<String, String> getParams() {
    return params;
  }

  public Map<String, String> getHeaders() { return headers; }

  public int getFlags() {
    return flags;
  }

  public int getTimeoutSec() {
    return timeoutSec;
  }

  public int getRetryCount() {
    return retryCount;
  }

  /**
   * When the builder received a "cookie" entry, that entry was moved to cacheId and is absent
   * here.
   */
  public Map<String, String> getExtraParams() {
    return extraParams;
  }

  public String getDefinition() {
    return definition;
  }

  public String getUserAgent() {
    return userAgent;
  }

  public String getCacheId() {
    return cacheId;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public int getSpFlags() {
    return spFlags;
  }

  public StreamInfo2 getStreamInfo() {
    return streamInfo;
  }

  public int getScene() {
    return scene;
  }

  public int getMode() {
    return mode;
  }

  public int getRequestType() {
    return requestType;
  }

  public String getCookie() {
    return cookie;
  }

  public String getCid() {
    return cid;
  }

  public String getToken() {
    return token;
  }

  public String getVid() {
    return vid;
  }

  public String getTrackId() {
    return trackId;
  }
  public int getClientType() {
    return clientType;
  }
  public int getEncryptVer() {
    return encryptVer;
  }
  /**
   * Only vid is required. Each with-method sets a field and returns this so calls chain, and when
   * two calls write the same field, the later one wins.
   */
  public static class VodRequestBuilder {
    private final String vid;
    private String cid;
    private int clientType;
    private int flags;
    private int encryptVer;
    private int timeoutSec;
    private Map<String, String> params;
    private Map<String, String> extraParams;
    private Map<String, String> headers;
    private StreamInfo2 streamInfo;
    private String definition;
    private int mode;
    private int requestType;
    private String authKey;
    private int retryCount;
    private int spFlags;
    private String trackId;
    private String userAgent;


    private String token;
    private String accessToken;
    private int scene;
    private String cacheId;
    private String cookie;
    public VodRequestBuilder(String vid) {
      this.vid = vid;
    }

    public VodRequestBuilder withFlags(int flags) {
      this.flags = flags;

      return this;
    }

    public VodRequestBuilder withHeaders(Map<String, String> headers) {
      this.headers = headers;

      return this;
    }
    public VodRequestBuilder withClientType(int clientType) {
      this.clientType = clientType;

      return this;
    }
    public VodRequestBuilder withEncryptVer(int encryptVer) {
      this.encryptVer = encryptVer;

      return this;
    }

    public VodRequestBuilder withTimeoutSec(int timeoutSec) {
      this.timeoutSec = timeoutSec;

      return this;
    }

    /**
     * Shares spFlags with withNetworkType, so whichever is called last decides the value.
     */
    public VodRequestBuilder withSpFlags(int spFlags) {
      this.spFlags = spFlags;

      return this;
    }

    /** Network type 2 (Wi-Fi) sets spFlags to 1, the flag the offline check reads; others clear it. */
    public VodRequestBuilder withNetworkType(int networkType) {
      this.spFlags = networkType == 2 ? 1 : 0;

      return this;
    }

    /** The scene id goes with the scene: a non-zero id replaces it. */
    public VodRequestBuilder withSceneId(int sceneId) {
      // E.g. withScene(3) then withSceneId(0) keeps 3, while withSceneId(7) gives 7; a later
      // withScene overwrites either.
      if (sceneId != 0) {
        this.scene = sceneId;
      }

      return this;
    }

    public VodRequestBuilder withCookie(String cookie) {
      this.cookie = cookie;

      return this;
    }

    public VodRequestBuilder withCid(String cid) {
      this.cid = cid;

      return this;
    }

    public VodRequestBuilder withToken(String token) {
      this.token = token;

      return this;
    }

    public VodRequestBuilder withTrackId(String trackId) {
      this.trackId = trackId;

      return this;
    }

    public VodRequestBuilder withParams(Map<String, String> params) {
      this.params = params;

      return this;
    }

    public VodRequestBuilder withDefinition(String definition) {
      this.definition = definition;

      return this;
    }

    /**
     * Moves a "cookie" entry into cacheId and removes it from the passed map itself, so the
     * caller's map changes and must allow removal. Calling withCacheId afterwards replaces that
     * value; calling it before loses its value when a cookie entry is present.
     */
    public VodRequestBuilder withExtraParams(Map<String, String> extraParams) {
      this.extraParams = extraParams;
      if (null != extraParams && extraParams.containsKey("cookie")) {
        cacheId = this.extraParams.get("cookie");
        this.extraParams.remove("cookie");
      }

      return this;
    }

    public VodRequestBuilder withCacheId(String cacheId) {
      this.cacheId = cacheId;

      return this;
    }

    public VodRequestBuilder withAccessToken(String accessToken) {
      this.accessToken = accessToken;

      return this;
    }

    /**
     * Sets scene unconditionally, unlike withSceneId, which ignores 0.
     */
    public VodRequestBuilder withScene(int scene) {
      this.scene = scene;

      return this;
    }

    public VodRequestBuilder withMode(int mode) {
      this.mode = mode;

      return this;
    }

    public VodRequestBuilder withRequestType(int requestType) {
      this.requestType = requestType;

      return this;
    }

    public VodRequestBuilder withStreamInfo(StreamInfo2 streamInfo) {
      this.streamInfo = streamInfo;

      return this;
    }

    public VodRequestBuilder withRetryCount(int retryCount) {
      this.retryCount = retryCount;

      return this;
    }

    public VodRequestBuilder withAuthKey(String authKey) {
      this.authKey = authKey;

      return this;
    }

    /**
     * Can be called more than once; each call makes a separate request from the builder's current
     * fields.
     */
    public VodRequest build() {
      return new VodRequest(this);
    }

    public VodRequestBuilder withUserAgent(String userAgent) {
      this.userAgent = userAgent;

      return this;
    }
  }
}
