package sampler.core;

public final class ConfigParseException extends Exception {
    /**
     * Prefixes the message with the source line number.
     */
    ConfigParseException(int line, String message) {
        super("Line " + line + ": " + message);
    }
}
