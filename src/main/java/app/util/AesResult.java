/*
 * AES-CBC encryption and decryption of strings under a key given as text, wrapped in a result that
 * holds the IV, the output text or an error message instead of throwing. encrypt makes a 16-byte
 * IV, puts it in front of the ciphertext and Base64-encodes the whole. decrypt expects that same
 * layout: the first 16 decoded bytes are the IV and the rest is ciphertext. Both check the key
 * length first and turn any failure into a result with error set, so callers test hasError before
 * reading getText.
 */
package app.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesResult {
    /**
     * Uppercase digits used by toHex, indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    protected String iv;
    /**
     * Base64 ciphertext after encrypt, plain text after decrypt; null when the call failed.
     */
    protected String text;
    /**
     * Exception message on failure, null on success.
     */
    protected String error;

    private AesResult(String iv, String text, String error) {
        this.iv = iv;
        this.text = text;
        this.error = error;
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps the byte unsigned, so 0xAF gives 175 rather than -81; 175
            // >>> 4 is 10 ('A') and 175 & 0xF is 15 ('F'), which gives "AF".
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0xF];
        }
        return new String(out);
    }

    public static AesResult decrypt(String secretKey, String encryptedText) {
        String iv = null;

        try {
            if (!isValidKeyLength(secretKey)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }

            byte[] encrypted = Base64.decode(encryptedText, Base64.DEFAULT);
            // Bytes 0 to 15 of the decoded input are the IV, and everything after them is the
            // ciphertext passed to doFinal below.
            IvParameterSpec ivSpec = new IvParameterSpec(encrypted, 0, 16);
            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypted = cipher.doFinal(encrypted, 16, encrypted.length - 16);
            String decryptedText = new String(decrypted);

            // The reported IV is the hex of the 16 raw IV bytes.
            iv = toHex(ivSpec.getIV());

            return new AesResult(iv, decryptedText, null);
        } catch (Throwable th) {
            th.printStackTrace();
            return new AesResult(null, null, th.getMessage());
        }
    }

    public static AesResult encrypt(String secretKey, String text) {
        String iv = null;

        try {
            if (!isValidKeyLength(secretKey)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }

            SecureRandom secrand = new SecureRandom();
            // 8 random bytes become 16 hex characters, and their 16 UTF-8 bytes form the 16-byte
            // IV that AES-CBC needs.
            byte ivBuff[] = new byte[8];
            secrand.nextBytes(ivBuff);

            iv = toHex(ivBuff);
            byte[] ivBytes = iv.getBytes("UTF-8");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] results = cipher.doFinal(text.getBytes("UTF-8"));

            // The output is the IV bytes followed by the ciphertext, which is the layout decrypt
            // splits at offset 16.
            ByteBuffer buffer = ByteBuffer.allocate(ivBytes.length + results.length);
            buffer.put(ivBytes);
            buffer.put(results);

            String encryptedText = Base64.encodeToString(buffer.array(), Base64.DEFAULT);

            return new AesResult(iv, encryptedText, null);
        } catch (Throwable th) {
            th.printStackTrace();
            return new AesResult(iv, null, th.getMessage());
        }
    }

    public static boolean isValidKeyLength(String secretKey) {
        // Counts characters: a key of 16, 24 or 32 one-byte UTF-8 characters gives 128, 192 or 256
        // bits.
        return secretKey.length() == 16 || secretKey.length() == 24 || secretKey.length() == 32;
    }

    public String getText() {
        return text;
    }

    public String getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }

    @Override
    public String toString() {
        return getText();
    }
}
