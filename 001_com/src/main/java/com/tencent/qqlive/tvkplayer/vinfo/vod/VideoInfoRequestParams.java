/*
 * Collects the query values and HTTP headers of one video-info request through a Builder;
 * VideoInfoRequest copies the query over its own defaults. String setters skip null, int setters
 * always write, and a later write to a key replaces an earlier one.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import java.util.HashMap;
import java.util.Map;

/** What one video-info request asks: the video, definition and the player's details, as query values. */
public class VideoInfoRequestParams {
    /**
     * Shared with the Builder, not copied. VideoInfoRequest copies the query entries with a
     * non-null value over its defaults, so a key set here, such as "guid" or "otype", replaces the
     * default. It sends headers as the request's HTTP headers.
     */
    final Map<String, String> query;
    final Map<String, String> headers;

    private VideoInfoRequestParams(Builder builder) {
        query = builder.query;
        headers = builder.headers;
    }

    /** The login of the user, sent with the request when there is one. */
    public static class StreamInfo {
        final String openId;
        final String accessToken;
        final String consumerKey;
        final String pf;

        private StreamInfo(String openId, String accessToken, String consumerKey, String pf) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.consumerKey = consumerKey;
            this.pf = pf;
        }

        public static StreamInfo from(VodRequest.StreamInfo2 info) {
            return info == null ? null
                    : new StreamInfo(info.getPrimaryUrl(), info.getSecondaryUrl(), info.getFormat(), info.getExtra());
        }
    }

    public static class Builder {
        private final Map<String, String> query = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();

        /**
         * A null vid leaves "vid" out of the query entirely.
         */
        public Builder(String vid) {
            if (vid != null) {
                query.put("vid", vid);
            }
        }

        public Builder withCid(String value) {
            if (value != null) {
                query.put("cid", value);
            }
            return this;
        }

        /**
         * Int values are written even when zero, as decimal text; for example, withFlags(0) sends
         * flags=0.
         */
        public Builder withFlags(int value) {
            query.put("flags", String.valueOf(value));
            return this;
        }

        public Builder withClientType(int value) {
            query.put("clienttype", String.valueOf(value));
            return this;
        }

        public Builder withEncryptVer(int value) {
            query.put("charge", String.valueOf(value));
            return this;
        }

        public Builder withTimeoutSec(int value) {
            query.put("timeout", String.valueOf(value));
            return this;
        }

        /**
         * Works the same as withParams: every entry is copied over keys set before it, so the
         * order of the calls decides which value is sent.
         */
        public Builder withExtraParams(Map<String, String> value) {
            if (value != null) {
                query.putAll(value);
            }
            return this;
        }

        /**
         * The only setter that fills headers; a later map replaces the values of header names
         * already given.
         */
        public Builder withHeaders(Map<String, String> value) {
            if (value != null) {
                headers.putAll(value);
            }
            return this;
        }

        public Builder withDefinition(String value) {
            if (value != null) {
                query.put("defn", value);
            }
            return this;
        }

        public Builder withRequestType(int value) {
            query.put("requesttype", String.valueOf(value));
            return this;
        }

        public Builder withMode(int value) {
            query.put("mode", String.valueOf(value));
            return this;
        }

        public Builder withCacheId(String value) {
            if (value != null) {
                query.put("cacheid", value);
            }
            return this;
        }

        public Builder withCookie(String value) {
            if (value != null) {
                query.put("cookie", value);
            }
            return this;
        }

        public Builder withRequestId(String value) {
            if (value != null) {
                query.put("requestid", value);
            }
            return this;
        }

        public Builder withToken(String value) {
            if (value != null) {
                query.put("token", value);
            }
            return this;
        }

        public Builder withAuthKey(String value) {
            if (value != null) {
                query.put("authkey", value);
            }
            return this;
        }

        public Builder withRetryCount(int value) {
            query.put("encryptver", String.valueOf(value));
            return this;
        }

        public Builder withSpFlags(int value) {
            query.put("spflags", String.valueOf(value));
            return this;
        }

        public Builder withTrackId(String value) {
            if (value != null) {
                query.put("trackid", value);
            }
            return this;
        }

        public Builder withUserAgent(String value) {
            if (value != null) {
                query.put("guid", value);
            }
            return this;
        }

        public Builder withScene(int value) {
            query.put("scene", String.valueOf(value));
            return this;
        }

        /**
         * Entries with a null value are stored here, but VideoInfoRequest skips them when it
         * builds its query, so such an entry leaves that key's default in place, or leaves the key
         * out.
         */
        public Builder withParams(Map<String, String> value) {
            if (value != null) {
                query.putAll(value);
            }
            return this;
        }

        /**
         * A null StreamInfo changes nothing. Otherwise four keys, "openid" and "pf" among them,
         * are written over any earlier value; fields that are null are later skipped by
         * VideoInfoRequest.
         */
        public Builder withStreamInfo(StreamInfo value) {
            if (value != null) {
                query.put("openid", value.openId);
                query.put("access_token", value.accessToken);
                query.put("oauth_consumer_key", value.consumerKey);
                query.put("pf", value.pf);
            }
            return this;
        }

        /**
         * The built params keep this builder's maps. with* calls made after build() still change
         * the query until VideoInfoRequest's constructor has copied it, and they change the
         * headers for as long as the request holds them.
         */
        public VideoInfoRequestParams build() {
            return new VideoInfoRequestParams(this);
        }
    }
}
