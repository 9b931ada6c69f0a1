package com.calrefen.android.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** String and URL helpers of the SDK. */
final class StringUtils {
    private static final String FILE_SCHEME = "file://";

    static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    static boolean isLocalFileUrl(String url) {
        return url != null && url.startsWith(FILE_SCHEME);
    }

    /** The path of a "file://" URL. */
    static String toLocalPath(String url) {
        return url.substring(FILE_SCHEME.length());
    }

    /** The last path segment of a URL, or null when it has none. */
    static String getFileName(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return isNotEmpty(name) ? name : null;
    }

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
