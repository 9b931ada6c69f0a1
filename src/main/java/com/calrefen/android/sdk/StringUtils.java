package com.calrefen.android.sdk;

/** String and URL helpers of the SDK. */
class StringUtils {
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
}
