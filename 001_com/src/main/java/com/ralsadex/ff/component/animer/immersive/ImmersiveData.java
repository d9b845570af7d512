/*
 * Holds the background, particle and foreground urls of one poster and keeps only urls that
 * contain "md5=". Each kept url gets a key from MD5Util.getUrlMd5. The kept urls are joined into
 * one string, and that string's hash identifies the whole data set.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.text.TextUtils;

public class ImmersiveData {
    private String bgUrl;
    private String bgMd5;

    private String[] fgUrl;
    private String[] fgMd5;

    private String particleUrl;
    private String particleMd5;

    private String fullString;

    public ImmersiveData(String bgUrl, String particleUrl, String[] fgUrl) {
        if (!TextUtils.isEmpty(bgUrl) && checkUrl(bgUrl)) {
            this.bgUrl = bgUrl;
        }
        if (!TextUtils.isEmpty(particleUrl) && checkUrl(particleUrl)) {
            this.particleUrl = particleUrl;
        }
        // An empty array passes the check, so fgUrl becomes an empty array while fgMd5 stays null.
        if (fgUrl != null) {
            // Foreground urls are only accepted if every one of them carries an md5
            boolean check = true;
            for (String tempFgUrl : fgUrl) {
                if (!checkUrl(tempFgUrl)) {
                    check = false;
                    break;
                }
            }
            if (check) {
                this.fgUrl = fgUrl;
            }
        }

        // The order is background, then particle, then foreground. Example: background "a?md5=1",
        // no particle and foreground {"b?md5=2"} give "a?md5=1b?md5=2".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(this.bgUrl)) {
            bgMd5 = MD5Util.getUrlMd5(this.bgUrl);
            stringBuilder.append(this.bgUrl);
        }
        if (!TextUtils.isEmpty(this.particleUrl)) {
            particleMd5 = MD5Util.getUrlMd5(this.particleUrl);
            stringBuilder.append(this.particleUrl);
        }
        if (this.fgUrl != null && this.fgUrl.length != 0) {
            fgMd5 = new String[this.fgUrl.length];
            for (int i = 0; i < fgMd5.length; i++) {
                fgMd5[i] = MD5Util.getUrlMd5(this.fgUrl[i]);
                stringBuilder.append(this.fgUrl[i]);
            }
        }

        fullString = stringBuilder.toString();

    }

    private boolean checkUrl(String url) {
        return url.contains("md5=");
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getParticleUrl() {
        return particleUrl;
    }

    public String[] getFgUrl() {
        return fgUrl;
    }

    public String getBgMd5() {
        return bgMd5;
    }

    public String getParticleMd5() {
        return particleMd5;
    }

    public String[] getFgMd5() {
        return fgMd5;
    }

    @Override
    public int hashCode() {
        // Equal url sets give equal hashes, and ImmersiveDownloader uses this hash as the name of
        // the cache folder.
        return fullString.hashCode();
    }
}
