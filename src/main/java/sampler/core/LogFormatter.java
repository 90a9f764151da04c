package sampler.core;

import java.io.PrintWriter;
import java.io.StringWriter;

final class LogFormatter {
    public static final LogFormatter INSTANCE = new LogFormatter();

    /**
     * The main line always ends with a line separator. The sub-entry and the stack trace follow on
     * further lines only when they are present, and each ends with one too.
     */
    public static CharSequence format(long timestamp, LogLevel level, NameSource source, CharSequence entry,
                                      CharSequence subEntry, Throwable throwable) {
        String mainLine = String.format("[%tT] [%s] [%s]: %s%n", timestamp, level.name(), source.getName(), entry);
        if (subEntry != null || throwable != null) {
            StringBuilder sb = new StringBuilder(mainLine);
            if (subEntry != null) {
                sb.append(subEntry);
                sb.append(System.lineSeparator());
            }
            if (throwable != null) {
                // The stack trace is rendered into memory so that the whole entry comes back as
                // one sequence.
                StringWriter writer = new StringWriter(512);
                //noinspection ThrowablePrintedToSystemOut
                try (PrintWriter wrt = new PrintWriter(writer, false)) {
                    throwable.printStackTrace(wrt);
                }
                sb.append(writer.getBuffer());
            }
            return sb;
        } else {
            return mainLine;
        }
    }
}
