package com.ralsadex.cyberui.image.glide;

/**
 * Where an image address points: the app's assets (file:///android_asset/…, which Glide reads
 * itself) or elsewhere (the network), told by the address's prefix.
 */
public enum ImageScheme {
    ASSETS("file:///android_asset/"),
    OTHER("");

    private final String prefix;

    ImageScheme(String prefix) {
        this.prefix = prefix;
    }

    public static ImageScheme ofUri(String uri) {
        if (uri != null && uri.startsWith(ASSETS.prefix)) {
            return ASSETS;
        }
        return OTHER;
    }
}
