package sampler;

/**
 * Client sampling options, created only on the client during pre-initialization.
 */
public final class SampleState
{
	
	public boolean enabled;
	
	/**
	 * The server's tick rate as it last sent it, shown in the debug overlay; NaN until set.
	 */
	public volatile float serverTps = Float.NaN;

}
