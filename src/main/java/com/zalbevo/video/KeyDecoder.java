/*
 * Base64.DEFAULT accepts line breaks in the text; malformed input throws IllegalArgumentException.
 */
package com.zalbevo.video;

import android.util.Base64;

/**
 * Turns a base64 key text (as RsaEncryptor is given) into its bytes.
 */
final class KeyDecoder {

	static byte[] decode(String key) {
		return Base64.decode(key, Base64.DEFAULT);
	}
}
