/*
 * Turns text into UTF-8 bytes and then Base64 for sending to the server.
 */
package com.oa8000.android.util;

import java.nio.charset.StandardCharsets;

/**
 * 与服务端交换内容用的编码
 */
public class OaBaseTools {

    /**
     * 内容按UTF-8转成Base64文本后发送给服务端
     */
    public static String encodeBase64StringForCS(String content) {
        if (content == null) {
            // Null content is sent as an empty string, not as an error.
            return "";
        }
        return Base64.encodeBytes(content.getBytes(StandardCharsets.UTF_8));
    }
}
