package sampler;

/**
 * Sends the request that the handshake decided on, given the server's version, once the
 * connection is up.
 */
final class SampleRequestSender implements Runnable
{
	
	private final int major;
	private final int minor;
	
	/**
	 * The server's version, passed on to the channel unchanged.
	 */
	SampleRequestSender(int major, int minor)
	{
		this.major = major;
		this.minor = minor;
	}
	
	@Override
	public void run()
	{
		FmlMod.channel.configure(major, minor);
	}
	
}
