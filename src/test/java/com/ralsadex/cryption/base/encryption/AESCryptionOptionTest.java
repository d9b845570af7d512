/*
 * Tests AESCryptionOption objects built by AESCryptionBuilder, forcing Build.VERSION.SDK_INT
 * through reflection to take the below-API-23 path.
 */
package com.ralsadex.cryption.base.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import javax.crypto.spec.SecretKeySpec;

/**
 * Below API 23 with no key given, encryption gives no result rather than the plain text; a failed
 * encryption throws rather than giving an empty cipher text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AESCryptionOptionTest {
    /**
     * Captured when the test instance is built, before any test changes the field, so tearDown can
     * restore the real level.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void tearDown() {
        // Without restoring it, later tests in the same process would still see the forced level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void encryptionBelowApi23WithoutKeyDoesNotGiveThePlainText() {
        // LOLLIPOP is level 21, below 23.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
        AESCryptionOption option = new AESCryptionBuilder().encryption();

        // The byte-array overload signals no result with null, and the String overload with an
        // empty string.
        assertNull(option.doFinal("account=42".getBytes()));
        assertEquals("", option.doFinal("account=42"));
    }

    @Test
    public void encryptionWithAKeyOfAnUnsupportedSizeFails() {
        // A 5-byte key is not one of AES's 16-, 24- or 32-byte sizes, so the cipher cannot work
        // with it.
        AESCryptionOption option = new AESCryptionBuilder().setKey(new SecretKeySpec(new byte[5], "AES")).encryption();

        assertThrows(IllegalStateException.class, () -> option.doFinal("account=42"));
    }
}
