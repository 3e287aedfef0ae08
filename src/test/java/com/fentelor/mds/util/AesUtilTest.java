/*
 * Checks that AesUtil round trips: text encrypted with a 16-character key decrypts only with that
 * same key. A wrong key, a short key or a null key each give null rather than an exception.
 */
package com.fentelor.mds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AES helpers that write and read the Authentication.txt and Config files. */
@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {
    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptedTextDecryptsWithTheSameKeyOnly() throws Exception {
        String sealed = AesUtil.encryptAes("{user=20160302,abc}", KEY);
        assertEquals("{user=20160302,abc}", AesUtil.decryptBase64Aes(sealed, KEY));
        assertNull(AesUtil.decryptBase64Aes(sealed, "fedcba9876543210"));
    }

    @Test
    public void keysThatAreNotSixteenCharactersAreRefused() throws Exception {
        assertNull(AesUtil.encryptAes("x", "short"));
        assertNull(AesUtil.decryptBase64Aes("AAAA", null));
    }
}
