/*
 * Severity levels ordered from ERROR to TRACE, later ones more verbose.
 */
package sampler.core;

public enum LogLevel {
    ERROR, WARN, INFO, DEBUG, TRACE;

    public final boolean isVerboseThan(LogLevel other) {
        return ordinal() > other.ordinal();
    }
}
