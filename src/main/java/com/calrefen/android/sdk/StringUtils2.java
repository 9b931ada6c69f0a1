package com.calrefen.android.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** The parser's string helpers, besides those of {@link StringUtils}. */
final class StringUtils2 extends StringUtils {
    /** The number in s, or 0 when it holds none. */
    static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The decoded value of a URL's query parameter, or null when the URL has none of that name. */
    static String getQueryParameter(String url, String name) {
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if ((eq < 0 ? pair : pair.substring(0, eq)).equals(name)) {
                try {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
