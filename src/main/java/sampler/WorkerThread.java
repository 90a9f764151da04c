package sampler;

/**
 * Shutdown hook: stops the rcon server and closes its connections when the JVM exits.
 */
final class WorkerThread extends Thread
{
	WorkerThread(FmlMod mod)
	{
		// This name identifies the hook in thread dumps and log lines.
		super("sampler shutdown thread");
	}
	
	@Override
	public final void run()
	{
		ThreadShutdown.stopServer();
	}
}
