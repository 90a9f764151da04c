/*
 * Completion handler for socket writes on a ChannelReader. A finished write compacts outBuffer to
 * drop the sent bytes and calls ThreadShutdown.flushWrites with true. A failure closes the channel
 * and prints every error except an asynchronous close.
 */
package sampler;

import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.CompletionHandler;

final class WriteHandler implements CompletionHandler
{

	@Override
	public final void failed(final Throwable error, final Object attachment)
	{
		final ChannelReader reader = (ChannelReader)attachment;
		if (!(error instanceof AsynchronousCloseException))
		{
			error.printStackTrace();
		}

		ThreadShutdown.closeConnection(reader.channel);
	}

	@Override
	public final void completed(Object value, Object attachment)
	{
		ChannelReader reader = (ChannelReader)attachment;
		reader.outBuffer.compact();
		ThreadShutdown.flushWrites(reader, true);
	}

	private WriteHandler()
	{
	}

	WriteHandler(final byte unused)
	{
		this();
	}

}
