package com.calrefen.android.sdk;

/**
 * The SDK's log. It writes through java.util.logging under the package's name, which works on a
 * device and on a plain JVM alike; the app sets that logger's level.
 */
final class Logger {
    private static final Logger instance = new Logger();
    private final java.util.logging.Logger log = java.util.logging.Logger.getLogger("com.calrefen.android.sdk");

    static Logger getInstance() {
        return instance;
    }

    void debug(String message) {
        log.fine(message);
    }

    void info(String message) {
        log.info(message);
    }

    void warn(String message) {
        log.warning(message);
    }

    void error(String message) {
        log.severe(message);
    }
}
