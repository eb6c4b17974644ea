/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as lowercase hex text. encrypt turns the UTF-8 bytes of the input into ciphertext and then into
 * hex with bytesToHex. decrypt runs the reverse path through hexToBytes. Both return null for
 * empty input or on any failure.
 */
package com.kk.sdk.basic.instrue;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiCrypter {

    public static String encrypt(String input, String key, String iv) {
        byte[] crypted = null;
        String newstr=null;
        // Null or empty input returns null before the key or iv is read.
        if (input == null || input.length() == 0) {
            return null;
        }
        try {
            IvParameterSpec ivps = new IvParameterSpec(iv.getBytes());

            SecretKeySpec skspec = new SecretKeySpec(key.getBytes(), "AES");

            //使用CBC模式，需要一个向量iv
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key bytes must have a length AES accepts and the iv must be one block long;
            // otherwise init throws and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, skspec, ivps);
            crypted = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
           newstr=bytesToHex(crypted);
        } catch (Exception e) {
            e.getMessage();
        }
        return newstr;
    }

    /**
     * 解密
     */
    public static String decrypt(String input, String key, String iv)  {
        byte[] crypted = null;
        if (input == null || input.length() == 0) {
            return null;
        }
        SecretKeySpec skspec = null;
        Cipher cipher = null;
        IvParameterSpec ivps = null;
        try {
            ivps = new IvParameterSpec(iv.getBytes());
            skspec = new SecretKeySpec(key.getBytes(), "AES");
            //使用CBC模式，需要一个向量iv
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //选择解密器
            cipher.init(Cipher.DECRYPT_MODE, skspec, ivps);
            //先把十六进制字符串转成字节，再对密文进行解密
            crypted = cipher.doFinal(hexToBytes(input));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The plaintext is decoded with the platform default charset.
        return new String(crypted);
    }

    public static String bytesToHex(byte[] b) {
        if (b == null) {
            return null;
        }
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Pads single-digit values so each byte always takes two characters; for example, 0x0A
            // becomes 0a and 0xFF becomes ff, giving 0aff.
            if ((b[i] & 0xFF) < 0x10) {
                ret += "0";
                ret += Integer.toHexString(b[i] & 0xFF);
            } else {
                ret += Integer.toHexString(b[i] & 0xFF);
            }
        }

        return ret;
    }

    public static byte[] hexToBytes(String s) {
        if (s == null) {
            return null;
        }
        if (s.length() < 2) {
            return null;
        }
        // Each pair of characters becomes one byte and an odd trailing character is dropped, so
        // 0af gives the single byte 0x0A; non-hex text makes parseInt throw.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }
}
