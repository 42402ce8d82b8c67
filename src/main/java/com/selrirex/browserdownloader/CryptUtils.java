/*
 * Hashes strings to hex MD5 text; the splash screen uses the result as a preferences key.
 */
package com.selrirex.browserdownloader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, e.g. md5("") = "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a Byte as unsigned, so -1 gives ff and each byte gives exactly two
                // digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
