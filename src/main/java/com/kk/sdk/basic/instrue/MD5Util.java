/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.kk.sdk.basic.instrue;

import java.security.MessageDigest;

public class MD5Util {
    public static String toMd5(String str) {
        try {
            // Uses the platform default charset; a null str throws here, the exception is caught,
            // and the method returns null.
            byte[] temp = str.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(temp);
            byte[] tempDigest = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : tempDigest) {
                int value = b & 0xFF;
                String s = Integer.toHexString(value);
                // Keeps two digits per byte, so 0x07 becomes 07.
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
