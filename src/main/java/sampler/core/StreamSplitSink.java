/*
 * Log sink that splits output by level: entries more verbose than stderrLevel go to stdout and the
 * rest go to stderr. isEnabled drops anything more verbose than stdoutLevel.
 */
package sampler.core;

public final class StreamSplitSink implements LogSink {
    private final LogLevel stdoutLevel;
    private final LogLevel stderrLevel;

    public StreamSplitSink(LogLevel stdoutLevel, LogLevel stderrLevel) {
        // stdout INFO with stderr WARN passes; stderr DEBUG with stdout INFO is rejected.
        if (stderrLevel.isVerboseThan(stdoutLevel)) {
            throw new IllegalArgumentException("stderr level needs to be higher than stdout");
        }
        this.stdoutLevel = stdoutLevel;
        this.stderrLevel = stderrLevel;
    }

    @Override
    public final void log(long timestamp, LogLevel level, NameSource source, CharSequence entry,
                          CharSequence subEntry, Throwable throwable) {
        CharSequence result = LogFormatter.format(timestamp, level, source, entry, subEntry, throwable);
        if (level.isVerboseThan(stderrLevel)) {
            System.out.print(result);
        } else {
            System.err.print(result);
        }
    }

    @Override
    public final boolean isEnabled(LogLevel level) {
        return !level.isVerboseThan(stdoutLevel);
    }
}
