package sampler.core;

public interface LogSink
{
	/**
	 * Receives log entries. isEnabled reports whether a level would be logged.
	 */
	void log(long when, LogLevel level, NameSource source, CharSequence msg, CharSequence fmt, Throwable cause);

	boolean isEnabled(LogLevel level);
}
