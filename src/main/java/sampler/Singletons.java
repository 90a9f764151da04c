package sampler;

public final class Singletons
{

	/**
	 * Listeners notified with each network manager passed to
	 * SamplingDispatch.broadcast.
	 */
	public static TrackedList managerListeners;
	static
	{
		managerListeners = new TrackedList();
	}

}
