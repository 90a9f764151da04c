package sampler;

import java.util.Set;

/**
 * Static runtime state of the mod.
 */
public final class SamplerState
{

	/**
	 * The thread that pre-initialization ran on.
	 */
	static Thread mainThread;
	
	/**
	 * The thread that the server is starting on.
	 */
	static Thread serverThread;
	
	/**
	 * Fixed once when the class is first loaded, so it reflects the side the game was launched as.
	 */
	public static final boolean isClient;
	static
	{
		isClient = ThreadUtil.getSide().isClient();
	}
	
	public static TickTimeSampler sampleHandler;	
	public static sampler.core.Sampler coreInstance;
	static
	{
		// With sampleStartup the commands act on the sampler that Core started at class load.
		coreInstance = sampler.core.Core.activeSampler != null ? sampler.core.Core.activeSampler : sampler.core.Sampler.create();
	}
	
	
	public static SampleBuffer clientHandler;
	public static SampleState clientOptions;
	public static Set plugins;
	static
	{
		plugins = new sampler.core.IdentitySet();
	}
	
	static int clientTickCount;
	static long startTime;
	static long lastGcTime;

}
