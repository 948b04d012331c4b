/*
 * Computes a fixed-length MD5 digest of a string. Any exception is swallowed and yields null,
 * including the NullPointerException from a null source.
 */
package com.obsalin.image;

import java.security.MessageDigest;

public final class Md5Util {

    private Md5Util() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters; null when the digest fails.
     */
    public static String md5(String source) {
        String sign = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(source.getBytes("UTF-8"));
            // Collects two characters per byte, so 16 digest bytes give 32 characters.
            StringBuffer sb = new StringBuffer();
            for (byte b : bs) {
                // Masking makes the byte unsigned so that negative bytes do not turn into long
                // ffffff.. strings.
                int i = b & 0xff;
                // Gives one or two characters here, since i lies between 0 and 255.
                String hexString = Integer.toHexString(i);
                // Pads single digits so that every byte yields two characters, e.g. 0x0a gives
                // "0a", not "a".
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            sign = sb.toString();

        } catch (Exception e) {
        }
        return sign;
    }
}
