/*
 * Encrypts text with an RSA public key given as Base64 X.509 text and returns Base64 cipher text.
 * buildKey strips the PEM header, footer and white space so that parsePublicKey can decode the
 * rest. encrypt parses the key and calls encryptWithPublicKey, which encodes the text as UTF-8. It
 * then passes the bytes to doCipherInBlocks in pieces small enough for PKCS#1 v1.5 padding.
 * Failures reach the caller as RuntimeExceptions with the cause attached.
 */
package com.lormedex.calridex.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密工具
 */
public class RsaUtils {

    public static final String RSA_ALGORITHM = "RSA";
    public static final String charsetName = "UTF-8";

    public static RSAPublicKey parsePublicKey (String publicKey) throws
            NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory factory = KeyFactory.getInstance(RSA_ALGORITHM);
        // Malformed Base64 throws IllegalArgumentException, which encrypt wraps together with the
        // key-spec errors.
        byte[] publicKeyEncoded = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyEncoded);
        // The cast holds because an RSA KeyFactory produces RSAPublicKey objects.
        return (RSAPublicKey) factory.generatePublic(keySpec);
    }

    /**
     * 公钥加密
     */
    public static String encryptWithPublicKey (String source, RSAPublicKey key) {
        try {
            // In this mode each block is encrypted on its own with the same key, with no chaining
            // between blocks.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); //1、获取Cipher实例
            cipher.init(Cipher.ENCRYPT_MODE, key); //2、初始化密码器，第一个参数为加密(Cipher.ENCRYPT_MODE)或者解密(Cipher.DECRYPT_MODE)操作，第二个参数为使用的KEY
            // The block size comes from the modulus bit length: a 2048-bit key gives 256-byte
            // output blocks from at most 245 input bytes.
            byte[] encrypt = doCipherInBlocks(cipher, Cipher.ENCRYPT_MODE,
                    source.getBytes(charsetName), key.getModulus().bitLength()); //3、分段执行加密操作
            // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline, so
            // the receiver must accept them.
            return Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException("加密数据时发生异常", e);
        }
    }

    /**
     * The public key text as parsePublicKey reads it: the PEM header and footer lines and all
     * white space taken out.
     */
    public static String buildKey (String key) {
        if (key == null) {
            return "";
        }
        // Example: a PEM block with its two marker lines and a line break every 64 characters
        // becomes one unbroken Base64 line; a null key gives empty text instead of a
        // NullPointerException.
        return key.replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").replaceAll("\\s", "");
    }

    /**
     * 公钥加密, with the key given as its Base64 text; a key that can't be read fails as in
     * encryptWithPublicKey.
     */
    public static String encrypt (String source, String publicKey) {
        try {
            return encryptWithPublicKey(source, parsePublicKey(publicKey));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalArgumentException e) {
            throw new RuntimeException("加密数据时发生异常", e);
        }
    }

    /**
     * 分段执行加解密操作
     *
     * @param cipher  密码器
     * @param mode    加解密模式
     * @param datas   传入密码器的数据
     * @param keySize 密钥位数
     */
    private static byte[] doCipherInBlocks (Cipher cipher, int mode, byte[] datas,
            int keySize) {
        int blockSize = 0;
        // PKCS#1 v1.5 padding takes 11 bytes per block, so an encryption block carries keySize/8 -
        // 11 input bytes; a decryption block is one whole cipher block.
        if (mode == Cipher.DECRYPT_MODE) {
            //解密时每块为密钥字节数, 如512位RSA为64个字节
            blockSize = keySize / 8;
        } else {
            //512位RSA最多加密53个字节
            blockSize = keySize / 8 - 11;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();//初始化流
        int offSet = 0;
        byte[] buff;
        int i = 0;
        try {
            // Example with a 1024-bit key: blockSize is 117, so 300 bytes go in as 117, 117 and
            // 66, and each doFinal gives 128 bytes, 384 in all. Empty input skips the loop and
            // returns an empty array.
            while (datas.length > offSet) {
                if (datas.length - offSet > blockSize) {
                    buff = cipher.doFinal(datas, offSet, blockSize);
                } else {
                    buff = cipher.doFinal(datas, offSet, datas.length - offSet);
                }
                out.write(buff, 0, buff.length);
                i++;
                // The offset is recomputed from the count of blocks done, which equals adding
                // blockSize each pass.
                offSet = i * blockSize;
            }
        } catch (Exception e) {
            throw new RuntimeException("加解密阀值为[" + blockSize + "]的数据时发生异常", e);
        }
        byte[] resultDatas = out.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultDatas;
    }

}
