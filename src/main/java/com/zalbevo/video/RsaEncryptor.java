/*
 * Encrypts a byte array with an RSA public key supplied as a string. The input is processed in
 * slices and the ciphertext blocks are returned concatenated.
 */
package com.zalbevo.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

public final class RsaEncryptor {

    /**
     * 使用公钥加密
     * @param text 明文
     * @param key 公钥
     * @return 加密后的密文
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] encryptWithPublicKey(byte[] text, String key) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The decoded bytes must be an X.509 public key structure, otherwise generatePublic throws
        // InvalidKeySpecException.
        final byte[] keyBytes = KeyDecoder.decode(key);
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        final PublicKey publicKey = keyFactory.generatePublic(keySpec);

        // ECB here means each slice is encrypted as a separate RSA block. PKCS#1 padding is
        // randomised, so the same input gives different output on each call.
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLength = text.length;
        // RSA with PKCS#1 v1.5 padding accepts at most the key length minus 11 bytes per block, so
        // the plaintext is fed in slices of up to 117 bytes.
        int maxLength = 117;
        int offSet = 0;
        byte[] cache;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 300 bytes give slices at offsets 0, 117 and 234 with lengths 117, 117 and 66,
        // and each slice yields one key-sized block. Empty input skips the loop and returns an
        // empty array.
        while (inputLength - offSet > 0) {
            if (inputLength - offSet > maxLength) {
                cache = cipher.doFinal(text, offSet, maxLength);
            } else {
                cache = cipher.doFinal(text, offSet, inputLength - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * maxLength;
        }
        // The parameter is reassigned to hold the result; the caller's array is not changed.
        text = out.toByteArray();
        out.close();
        return text;
    }
}
