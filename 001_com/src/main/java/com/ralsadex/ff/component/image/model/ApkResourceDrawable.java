/*
 * Glide model and cache key for a drawable inside another installed app, read by
 * ApkResourceFetcher. Equality and the hash use both the package name and the resource id, and the
 * disk cache key is the UTF-8 text of toString. Two instances with the same pair therefore share
 * memory and disk cache entries.
 */
package com.ralsadex.ff.component.image.model;

import com.bumptech.glide.load.Key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

/** An image that is a drawable resource of an installed app: its package and resource id. */
public class ApkResourceDrawable implements Key {

    private final String packageName;
    private final int resId;

    public ApkResourceDrawable(String packageName, int resId) {
        this.packageName = packageName;
        this.resId = resId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResId() {
        return resId;
    }

    /** Glide caches the image under this model's text. */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(this).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets a null package name equal only another null package name.
        return o instanceof ApkResourceDrawable && resId == ((ApkResourceDrawable) o).resId
                && Objects.equals(packageName, ((ApkResourceDrawable) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, resId);
    }

    @Override
    public String toString() {
        return "apk-res://" + packageName + "/" + resId;
    }
}
