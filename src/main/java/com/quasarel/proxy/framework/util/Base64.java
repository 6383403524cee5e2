/*
 * Thin wrappers over the standard java.util.Base64 encoder and decoder.
 */
package com.quasarel.proxy.framework.util;

/**
 * 标准Base64（本地账号缓存文件的格式）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String str) {
        // Throws IllegalArgumentException for text that is not valid Base64.
        return java.util.Base64.getDecoder().decode(str);
    }
}
