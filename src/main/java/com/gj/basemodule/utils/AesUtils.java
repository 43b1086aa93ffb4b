/*
 * Encrypts and decrypts byte arrays with AES in GCM mode, writing a fresh random 12-byte IV in
 * front of each ciphertext so that decrypt can read it back. Both directions build the key from
 * raw bytes through createSecretKey, and generateKey supplies raw 128-bit keys for that.
 */
package com.gj.basemodule.utils;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static final String ALGORITHM = "AES";
    public static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    public static byte[] generateKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance(ALGORITHM);
        keyGen.init(128); // 128, 192, or 256 bits
        SecretKey secretKey = keyGen.generateKey();
        return secretKey.getEncoded();
    }

    public static Key createSecretKey(byte[] key) {
        return new SecretKeySpec(key, ALGORITHM);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Key secretKeySpec = createSecretKey(key);
        // A new random IV on every call keeps GCM from reusing an IV under one key. The 128 passed
        // below is the authentication tag length in bits.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(data);
        // The random IV goes in front of the ciphertext, where decrypt reads it back.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        // Example: 5 bytes of data give 21 encrypted bytes (5 plus a 16-byte tag), so the result
        // is 33 bytes, with the IV at 0–11 and the ciphertext from 12.
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    public static byte[] decrypt(byte[] encryptedData, byte[] key) throws Exception {
        Key secretKeySpec = createSecretKey(key);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is taken from the first 12 bytes. Input shorter than that makes the spec
        // constructor throw, and a wrong key or altered bytes make doFinal throw rather than
        // return data.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new GCMParameterSpec(128, encryptedData, 0, IV_LENGTH));
        return cipher.doFinal(encryptedData, IV_LENGTH, encryptedData.length - IV_LENGTH);
    }
}
