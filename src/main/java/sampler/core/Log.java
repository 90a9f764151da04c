package sampler.core;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logging for code that may run before the mod container has its own logger.
 */
public final class Log {
    public static final Logger logger = LogManager.getLogger("sampler");

    /**
     * Logs the formatted message as a warning.
     */
    public static void log(Logger logger, String format, Object... args) {
        // Always at warn level, and the message is built even when warnings are off.
        logger.warn(String.format(format, args));
    }
}
