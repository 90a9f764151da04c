/*
 * Holds the state of one asynchronous socket connection: a 4096-byte input buffer, a UTF-8 decoder
 * that replaces malformed bytes, a char buffer for decoded text, and an output buffer with an
 * atomic write flag. Lines written through this sink go to ThreadShutdown.sendLine together with
 * this reader.
 */
package sampler;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

final class ChannelReader implements MessageSink
{

	ChannelReader(final AsynchronousSocketChannel channel)
	{
		this.channel = channel;
	}

	@Override
	public final void write(final String line)
	{
		ThreadShutdown.sendLine(this, line);
	}

	final AsynchronousSocketChannel channel;
	final ByteBuffer                inBuffer    = ByteBuffer.allocate(4096);
	/**
	 * Not final because the read handler swaps in a buffer twice as large when one line fills it.
	 */
	CharBuffer                      outChars    = CharBuffer.allocate(1024);
	final CharsetDecoder            decoder     = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	final ByteBuffer                outBuffer   = ByteBuffer.allocate(4096);
	/**
	 * Holds the write-in-progress flag as an atomic so it can be tested and set in one step across
	 * completion threads.
	 */
	final AtomicBoolean             writing     = new AtomicBoolean();
	ByteBuffer                      spareBuffer = ByteBuffer.allocate(4096);

}
