package com.ralsadex.ff.component.image.model;

import android.net.Uri;

import com.bumptech.glide.load.Key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * An image URL whose content must have the MD5 digest that the URL itself names in one of its
 * query parameters (e.g. {@code http://img/a.png?md5=0cc1…}). Equal URLs are the same model.
 */
public class MD5CheckUrl implements Key {

    private final String url;
    private final String md5Key;

    private MD5CheckUrl(Builder builder) {
        this.url = builder.url;
        this.md5Key = builder.md5Key;
    }

    /** The digest the URL names, or null when it names none. */
    public String getMd5() {
        try {
            return url == null ? null : Uri.parse(url).getQueryParameter(md5Key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return url;
    }

    /** Glide caches the image under this model's text. */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(this).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MD5CheckUrl && Objects.equals(url, ((MD5CheckUrl) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }

    public static final class Builder {
        private final String url;
        private final String md5Key;

        /** {@code md5Key} is the name of the query parameter that holds the digest. */
        public Builder(String url, String md5Key) {
            this.url = url;
            this.md5Key = md5Key;
        }

        public MD5CheckUrl build() {
            return new MD5CheckUrl(this);
        }
    }
}
