/*
 * Round-trips text through AES with a string key and checks that each failure is reported as an
 * error on the result instead of being thrown. Each call returns an AesResult carrying either the
 * text or an error message.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesResultTest {
    /**
     * 16 characters give a 128-bit key, one of the lengths the cipher accepts.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        // The non-ASCII characters check that the text survives encoding in both directions.
        AesResult encrypted = AesResult.encrypt(KEY, "{\"email\":\"ana@example.com\",\"nome\":\"Ação\"}");
        assertFalse(encrypted.hasError());

        AesResult decrypted = AesResult.decrypt(KEY, encrypted.getText());
        assertFalse(decrypted.hasError());
        assertEquals("{\"email\":\"ana@example.com\",\"nome\":\"Ação\"}", decrypted.getText());
    }

    @Test
    public void keyOfWrongLengthReportsItsError() {
        // "short-key" has 9 characters, or 72 bits, so encryption returns an error and null text.
        AesResult encrypted = AesResult.encrypt("short-key", "texto");
        assertTrue(encrypted.hasError());
        assertNull(encrypted.getText());
        assertEquals("Secret key's length must be 128, 192 or 256 bits", encrypted.getError());

        // One extra character makes 17, or 136 bits, which decryption also rejects.
        AesResult decrypted = AesResult.decrypt("0123456789abcdef0", AesResult.encrypt(KEY, "texto").getText());
        assertTrue(decrypted.hasError());
    }

    @Test
    public void decryptWithAnotherKeyFails() {
        // A valid length but a different key must fail rather than return garbled text.
        AesResult decrypted = AesResult.decrypt("fedcba9876543210", AesResult.encrypt(KEY, "texto").getText());
        assertTrue(decrypted.hasError());
    }
}
