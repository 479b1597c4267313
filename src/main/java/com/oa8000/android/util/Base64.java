/*
 * Wraps the Android Base64 codec. Encoding produces a single line with no line breaks.
 */
package com.oa8000.android.util;

import java.io.IOException;

/**
 * Base64编码、解码
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * @throws IOException 不是 Base64 文本时
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Decoding uses DEFAULT mode, which accepts wrapped text; a malformed string comes
            // back as an IOException instead.
            throw new IOException(e);
        }
    }
}
