/*
 * Encrypts text with AES-GCM under a key given as a hex string and returns Base64 of the 12-byte
 * IV followed by the ciphertext and tag. The static block registers the SunJCE provider first,
 * since encrypt requests it by name.
 */
package com.vellalia.authentication.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.sun.crypto.provider.SunJCE;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    static {
        try {
            // Without this provider Cipher.getInstance(..., "SunJCE") throws
            // NoSuchProviderException, which encrypt rethrows as RuntimeException.
            Security.addProvider(new SunJCE());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("system.out", "--------->>>>>>>>>>Security.addProvider Exception: " + e.getMessage());
        }
    }

    /* Encrypted By AES/GCM, output is Base64(iv + cipher text) */
    @SuppressLint("NewApi")
    public static String encrypt(final String plainText, final String apiKey) {
        try {
            // The decoded bytes must form an AES key size of 16, 24 or 32 bytes (32, 48 or 64 hex
            // characters), or init fails and surfaces as RuntimeException.
            byte[] bytes = hexToByteArray(apiKey);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
            SecretKey secretKey = new SecretKeySpec(bytes, "AES");

            // generated Initialization Vector
            byte[] iv = new byte[12];
            // A fresh random IV on each call makes equal inputs encrypt differently, and the IV is
            // prepended to the output so it travels with the ciphertext.
            new SecureRandom().nextBytes(iv);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            // doFinal appends the 16-byte tag: a 10-byte input gives 26 bytes, plus 12 bytes of IV
            // makes 38, which Base64 turns into 52 characters.
            byte[] cryptoText = cipher.doFinal(plainText.getBytes());
            ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + cryptoText.length);
            byteBuffer.put(iv);
            byteBuffer.put(cryptoText);
            byte[] cipherMessage = byteBuffer.array();
            return Base64.getEncoder().encodeToString(cipherMessage);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /* Hex string to bytes */
    static byte[] hexToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits becomes one byte; for example "1F" gives (1<<4)+15 = 31. An
            // odd-length string throws StringIndexOutOfBoundsException on the last pair.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
