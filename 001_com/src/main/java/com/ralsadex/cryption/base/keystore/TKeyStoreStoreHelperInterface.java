package com.ralsadex.cryption.base.keystore;

/** A customer's own key store, handed to the SDK through TSecuritySDK.setStoreInterface. */
public interface TKeyStoreStoreHelperInterface {
}
