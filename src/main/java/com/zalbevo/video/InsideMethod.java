/*
 * Builds the request form body. The MD5 of the key's UTF-8 bytes gives a 16-byte AES-128 key. The
 * parameters are encrypted with it and Base64-encoded without line breaks, and both key and data
 * are URL-encoded.
 */
package com.zalbevo.video;

import android.content.Context;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request body's encoding: the parameters AES-encrypted (AES/ECB/PKCS5Padding) with the md5 of
 * the key, sent as "key=<key>&data=<base64>" so the server can read them back.
 */
final class InsideMethod {

	static String encryptByAES(Context context, String key, String params) {
		try {
			byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			String data = Base64.encodeToString(cipher.doFinal(params.getBytes("UTF-8")), Base64.NO_WRAP);
			return "key=" + URLEncoder.encode(key, "UTF-8") + "&data=" + URLEncoder.encode(data, "UTF-8");
		} catch (Exception e) {
			// Any failure, including a null key or null params, gives an empty body instead of an
			// exception.
			return "";
		}
	}
}
