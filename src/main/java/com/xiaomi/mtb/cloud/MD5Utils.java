package com.xiaomi.mtb.cloud;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * Returns the MD5 of the bytes as 32 lower-case hex digits, the form the cloud MD5 string is
     * compared with; null when the digest is not available.
     */
    public static String bytesToMD5(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ModemCloudController.log("bytesToMD5, " + e);
            return null;
        }
    }
}
