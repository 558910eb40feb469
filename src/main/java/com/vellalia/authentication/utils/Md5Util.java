/*
 * Returns the MD5 of a string as 32 lowercase hex characters, or an empty string for null or empty
 * input or when MD5 is unavailable.
 */
package com.vellalia.authentication.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) return "";
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        byte[] rs = msgDigest.digest(text.getBytes());
        String hashtext = "";
        for (byte b : rs) {
            String s = Integer.toHexString(b & 0xFF);
            // Single-digit hex is left-padded, so byte 0x0A becomes 0a and every byte adds exactly
            // two characters.
            hashtext += (s.length() == 1 ? "0" : "") + s;
        }
        return hashtext;
    }
}
