/*
 * Encrypts a string with an RSA public key given as Base64 X.509 data, using PKCS#1 v1.5 padding.
 * The input is split into 117-byte blocks so input of any length fits a 1024-bit key. The joined
 * ciphertext is returned as Base64.
 */
package com.vellalia.authentication.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    /*
     * 加密块大小不能大于密钥长度-11
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /*
     * 密钥长度大小是1024 / 8
     */
    private static final int MAX_DECRYPT_BLOCK = 128;
    public static String publicKey = "跟后端同样的公钥";

    private static void test() {
        try {
            String phone = "";
            PublicKey key = getPublicKey(publicKey);
            encrypt(phone, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 得到公钥
     */
    public static PublicKey getPublicKey(String publicKeyBase64) throws Exception {
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo, or generatePublic throws
        // InvalidKeySpecException.
        final byte[] keyBytes = Base64.decode(publicKeyBase64.getBytes(), Base64.DEFAULT);
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return keyFactory.generatePublic(keySpec);
    }

    /*
     * 加密
     */
    public static String encrypt(String srcStr, PublicKey key) throws Exception {
        final Cipher cipher = Cipher.getInstance("RSA" + "/" + "ECB" + "/" + "PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        int inputLen = srcStr.getBytes().length;
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段加密
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 300-byte input is cut into blocks of 117, 117 and 66 bytes; with a 1024-bit key each
        // block encrypts to 128 bytes, so 384 bytes are written. Empty input skips the loop, and
        // no block is encrypted.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(srcStr.getBytes(), offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(srcStr.getBytes(), offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();

        // Base64.DEFAULT wraps the output with line breaks every 76 characters.
        return new String(Base64.encode(encryptedData, Base64.DEFAULT));
    }

}
