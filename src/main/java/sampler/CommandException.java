/*
 * Checked exception carrying a message, which can be built by String.format from a format and its
 * arguments.
 */
package sampler;

public final class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String format, Object... args) {
        this(String.format(format, args));
    }
}
