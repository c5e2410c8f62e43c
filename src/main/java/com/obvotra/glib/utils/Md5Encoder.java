/*
 * Computes the MD5 digest of a string and renders it as 32 uppercase hex characters.
 */
package com.obvotra.glib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */

public class Md5Encoder {
    /**
     * 方法名：getMd5(String s)
     * <p>
     * 功能说明：字符串 md5 加密
     */

    public static String getMd5(String s) {
        try {
            // 创建MD5算法令牌　
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            algorithm.update(s.getBytes());
            // 加密
            byte[] bytes = algorithm.digest();
            // 将加密后的字节数组转换成字符串
            return Mbytes2HexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get null rather than a hash if MD5 is unavailable.
            return null;
        }
    }


    private static String Mbytes2HexString(byte[] bytes) {
        StringBuffer result = new StringBuffer("");
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            int value = bytes[i];
            // Java bytes are signed, so -1 is shifted to 255 and prints as "ff".
            if (value < 0) {
                value += 256;
            }
            // Pads to two digits, e.g. 10 gives "0a" instead of "a".
            if (value < 16) {
                result.append("0");
            }
            result.append(Integer.toHexString(value));
        }
        String ss = result.toString();

        return ss.toUpperCase();
    }

}
