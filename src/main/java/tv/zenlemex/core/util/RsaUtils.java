/*
 * Encrypts text with an RSA public key given as Base64 X.509 bytes, using PKCS#1 v1.5 padding, and
 * returns the ciphertext as unwrapped Base64. Every public method funnels into rsaEncryptWith,
 * which turns any key-parsing or cipher exception into a null result.
 */
package tv.zenlemex.core.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密 工具类
 */
public class RsaUtils {

    public static final  String PUBLIC_KEY_LABEL = "public key";

    public static String rsaEncrypt(String content) {
        // getBytes runs before the try in rsaEncryptWith, so a null content throws
        // NullPointerException instead of returning null; encryptWithPublicKey behaves the same
        // way.
        byte [] temp = content.getBytes();
        return  rsaEncryptWith(PUBLIC_KEY_LABEL, temp);
    }

    /**
     * Encrypts with the given public key (Base64 X.509); null on any failure.
     */
    public static String encryptWithPublicKey(String publicKey, String content) {
        return rsaEncryptWith(publicKey, content.getBytes());
    }

    /**
     * The key to encrypt with: the given one, or the built-in key when it is empty.
     */
    public static String buildKey(String key) {
        // A null key is treated the same as an empty one.
        return key == null || key.isEmpty() ? PUBLIC_KEY_LABEL : key;
    }

    /**
     * Takes content first and key second, the reverse order of encryptWithPublicKey.
     */
    public static String encrypt(String content, String key) {
        return encryptWithPublicKey(key, content);
    }

    private static String rsaEncryptWith(String publicKey, byte[] data) {
        try {
            PublicKey pubKey = loadPublicKey(publicKey);

            // 加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // PKCS#1 v1.5 caps the plaintext at the key size in bytes minus 11, which is 245 bytes
            // for a 2048-bit key; longer data makes doFinal throw, and the method returns null.
            byte[] cipherData = cipher.doFinal(data);

            return Base64.encodeToString(cipherData, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static PublicKey loadPublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKeyMI = null;
        // A string that is not Base64, or whose bytes are not an X.509 public key, throws here,
        // and rsaEncryptWith turns that into null.
        byte[] buffer = Base64.decode(publicKey, Base64.NO_WRAP);
        publicKeyMI = keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
        return  publicKeyMI;
    }




}
