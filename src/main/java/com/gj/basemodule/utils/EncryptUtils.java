package com.gj.basemodule.utils;

/**
 * Encryption of what goes to the server in secret (phone numbers, passwords).
 */
public class EncryptUtils {

    /**
     * The text encrypted with the server's RSA public key (Base64 X.509), as Base64.
     */
    public static String encrypt(String publicKey, String text) throws Exception {
        return RsaUtils.encryptWithPublicKey(publicKey, text);
    }
}
