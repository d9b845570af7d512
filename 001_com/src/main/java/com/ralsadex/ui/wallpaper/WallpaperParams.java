/*
 * Carries the four configuration strings that WallPaperApiImpl.initialize copies into Constant.
 * The nested Builder collects them through chainable with- methods. build copies them into a new
 * instance, so any field left unset stays null, and because these fields are public they can be
 * changed after build.
 */
package com.ralsadex.ui.wallpaper;

public class WallpaperParams {

    public String tabPapperUrl;
    public String jsonDir;
    public String prePaperUrl;
    public String publicKey;

    public static final class Builder {

        public String tabPapperUrl;
        public String jsonDir;
        public String prePaperUrl;
        public String publicKey;

        public Builder() {
        }

        public Builder withPrePaperUrl(String val){
            prePaperUrl = val;
            return this;
        }

        public Builder withPublicKey(String val){
            publicKey = val;
            return this;
        }

        public Builder withJsonDir(String val){
            jsonDir = val;
            return this;
        }

        public Builder withTabPapperUrl(String val) {
            tabPapperUrl = val;
            return this;
        }

        public WallpaperParams build() {
            WallpaperParams wallpaperParams = new WallpaperParams();
            wallpaperParams.tabPapperUrl = this.tabPapperUrl;
            wallpaperParams.publicKey = this.publicKey;
            wallpaperParams.prePaperUrl = this.prePaperUrl;
            wallpaperParams.jsonDir = this.jsonDir;

            return wallpaperParams;
        }
    }
}
