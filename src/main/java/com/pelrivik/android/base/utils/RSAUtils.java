/*
 * Encrypts bytes in one RSA block with PKCS#1 v1.5 padding, using a public key given as Base64 of
 * its X.509 encoding.
 */
package com.pelrivik.android.base.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a Base64 X.509 public key.
 */
public class RSAUtils {

    /** Null when the key or the data is unusable. */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // One doFinal handles a single block, so data must be at most the key size minus 11
            // bytes, e.g. 245 bytes for a 2048-bit key; longer data throws and ends in the null
            // return.
            return cipher.doFinal(data);
        } catch (Exception e) {
            L.error("RSAUtils encrypt", e.getMessage());
            return null;
        }
    }
}
