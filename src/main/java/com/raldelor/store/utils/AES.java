/*
 * Encrypts text with AES under a key fixed in the code and returns Base64 text; a private routine
 * decrypts raw cipher bytes under a given key.
 */
package com.raldelor.store.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * Null or empty input is returned as is; any exception prints its stack trace and yields null.
     */
    public static  String encrypt(String ss) {
        if (TextUtils.isEmpty(ss)) {
            return ss;
        } else {
            byte[] result;
            try {
                result = AES.encrypt("YOUR_AES_KEY_16B", ss);
                return new String(Base64.encode(result, Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    //加密
    private static byte[] encrypt(String key, String content) throws  Exception {
        // The key's bytes in the default charset become the AES key, so they must come to 16, 24
        // or 32 bytes or init throws.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES/ECB/PKCS5Padding");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(cipher.ENCRYPT_MODE, keySpec);      //设置为加密模式
        return cipher.doFinal(content.getBytes("UTF-8"));
    }
    //解密
    private byte[] decrypt(byte[] content, String key) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES/ECB/PKCS5Padding");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(content);
    }
}
