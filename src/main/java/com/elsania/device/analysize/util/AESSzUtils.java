/*
 * Encrypts text for the screening server and decrypts card codes with one fixed AES key. Both
 * directions build a fresh Cipher on each call, so calls on different threads share no cipher
 * state, and encrypt writes Base64 without line breaks.
 */
package com.elsania.device.analysize.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with Base64 text. The screening server holds the same key: the login
 * password, the login time and the password pair are sent encrypted, and a student card's code
 * may carry the card number encrypted.
 */
public class AESSzUtils {

    public static final String KEY = "EyoAzhkgbNxnTue8";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    public static String encrypt(String content) throws Exception {
        // The text goes in as UTF-8 bytes; unlike decryptGetStuCard, any cipher failure is thrown
        // to the caller.
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The card number inside an encrypted card code, or "" when the code is not encrypted with
     * the key (then it is taken as the plain card number).
     */
    public static String decryptGetStuCard(String content) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
