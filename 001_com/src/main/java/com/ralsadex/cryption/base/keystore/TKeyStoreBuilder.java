package com.ralsadex.cryption.base.keystore;

import com.ralsadex.cryption.base.BaseBuilder;

/**
 * The builder of the key store's de-obfuscator. Keys that the app keeps obfuscated stay hidden
 * here: the obfuscator decodes nothing and gives no key.
 */
public class TKeyStoreBuilder extends BaseBuilder {
    public Obfuscator obfuscator() {
        return new Obfuscator();
    }

    public static class Obfuscator {
        /** No key is revealed: null. */
        public String decode(String obfuscated) {
            return null;
        }
    }
}
