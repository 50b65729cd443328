/*
 * Encrypts text with an RSA public key given as Base64 X.509 bytes. loadPublicKey must run first,
 * and encryptWithBase64 then returns Base64 on a single line.
 */
package com.evrera.uaandroid.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a Base64 (X.509) public key; the result is Base64 too.
 */
public class RSAEncryptor {
    private PublicKey publicKey;

    public void loadPublicKey(String publicKeyBase64) throws Exception {
        // DEFAULT decoding accepts Base64 that is split across lines.
        byte[] key = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    public String encryptWithBase64(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 padding, the UTF-8 input can be at most the key size minus 11 bytes, for
        // example 245 bytes for a 2048-bit key; longer input makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
