package sampler;

/**
 * Client sampling options, created only on the client during pre-initialization.
 */
public final class SampleState
{
	
	public boolean enabled;
	
	/**
	 * Client-side sampling rate, NaN until set.
	 */
	public volatile float sampleRate = Float.NaN;

}
