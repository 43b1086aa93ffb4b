/*
 * Encrypts a string with an RSA public key supplied as Base64 text and returns the ciphertext as
 * Base64. Failures in decoding the key, building the cipher or encrypting propagate as the
 * declared checked exceptions.
 */
package com.gj.basemodule.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

	@SuppressLint({"TrulyRandom", "NewApi"})
	public static String encryptWithPublicKey(String key, String src) throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		// The key text is Base64-decoded into an X.509 SubjectPublicKeyInfo structure before the
		// public key is built.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP));
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// PKCS#1 v1.5 padding caps the input at the key length in bytes minus 11, e.g. 245 bytes
		// for a 2048-bit key; longer input throws IllegalBlockSizeException. The padding is
		// random, so the same input gives different output on each call.
		byte[] output = cipher.doFinal(src.getBytes());
		return Base64.encodeToString(output, Base64.NO_WRAP).trim();
	}

}
