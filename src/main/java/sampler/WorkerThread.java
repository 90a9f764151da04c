package sampler;

/**
 * Shutdown hook: stops the rcon server and closes its connections when the JVM exits.
 */
final class WorkerThread extends Thread
{
	private final FmlMod mod;
	
	WorkerThread(FmlMod mod)
	{
		super("sampler shutdown thread");
		this.mod = mod;
	}
	
	@Override
	public final void run()
	{
		ThreadShutdown.stopServer();
	}
}
