/*
 * Accepts timestamped log entries by level and source, and reports enabled levels.
 */
package sampler.core;

public interface LogSink
{
	void log(long timestamp, LogLevel level, NameSource source, CharSequence entry, CharSequence subEntry, Throwable throwable);

	boolean isEnabled(LogLevel level);
}
