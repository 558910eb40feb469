/*
 * Turns a string into its SHA-256 digest as 64 lowercase hex characters, two for each of the 32
 * digest bytes. The checked exception for a missing algorithm is rethrown unchecked, so callers
 * need no try block.
 */
package com.vellalia.authentication.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Utils {
    /**
     * SHA-256 of the UTF-8 bytes, as lowercase hex
     */
    public static String getSHA256(String str) {
        try {
            byte[] rs = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hashtext = new StringBuilder();
            for (byte b : rs) {
                // Masking maps each signed byte into 0–255, so every byte prints as exactly two
                // digits; for example, -1 becomes ff.
                hashtext.append(String.format("%02x", b & 0xFF));
            }
            return hashtext.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
