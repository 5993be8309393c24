package net.cyvador.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mod's log. Messages use {} placeholders; a trailing Throwable is logged with its stack trace.
 */
public class TheLastSwordLogger {
    private static final Logger LOGGER = LogManager.getLogger("cyvador");

    public static Logger getLogger() {
        return LOGGER;
    }

    public static void info(String message, Object... args) {
        LOGGER.info(message, args);
    }

    public static void warn(String message, Object... args) {
        LOGGER.warn(message, args);
    }

    public static void error(String message, Object... args) {
        LOGGER.error(message, args);
    }
}
