package sampler;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.CompletionHandler;
import java.nio.charset.CoderResult;

final class ReadHandler implements CompletionHandler
{

	// Decodes the buffered bytes and hands every complete line to the server; returns true once a line handler asks to stop
	private static boolean decodeLines(final ChannelReader reader, final boolean endOfInput)
	{
		// Flip turns the buffer from filling to draining, and the compact at the end turns it
		// back, so undecoded trailing bytes survive to the next read.
		final ByteBuffer input = reader.inBuffer;
		input.flip();
		CharBuffer chars = reader.outChars;

		// Repeats while the decoder reports overflow, because one pass can fill the char
		// buffer before all input bytes are consumed.
		while (true)
		{
			final CoderResult result = reader.decoder.decode(input, chars, endOfInput);
			chars.flip();
			int lineStart = 0;
			final int limit = chars.limit();

			for (int index = 0; index < limit; ++index)
			{
				char current = chars.get(index);
				if (current == '\n' || current == '\r')
				{
					// Consecutive terminators such as "\r\n" produce empty spans, and these are
					// skipped rather than delivered as blank lines.
					if (index != lineStart)
					{
						chars.position(lineStart);
						chars.limit(index);
						if (ThreadShutdown.handleCommand(chars.toString(), reader))
						{
							return true;
						}

						// Restores the full limit after the line view so the scan can continue
						// over the rest of the chars.
						chars.limit(limit);
					}

					lineStart = index + 1;
				}
			}

			// A line that fills the whole char buffer moves to one twice as large; kept, the full
			// buffer would leave the decoder no room and the loop would never end.
			if (lineStart == 0 && limit == chars.capacity())
			{
				chars = reader.outChars = CharBuffer.allocate(limit << 1).put(chars);
				continue;
			}

			chars.position(lineStart);
			// At end of input, leftover text with no terminator is still handed over as a final
			// line, but only once decoding has finished.
			if (endOfInput && !result.isOverflow() && lineStart != limit)
			{
				if (ThreadShutdown.handleCommand(chars.toString(), reader))
				{
					return true;
				}
				break;
			}

			// Keeps the unterminated tail at the start of the char buffer so the next decode
			// appends to it.
			chars.compact();
			if (!result.isOverflow())
			{
				break;
			}
		}

		input.compact();
		return false;
	}

	@Override
	public final void failed(final Throwable error, final Object attachment)
	{
		final ChannelReader reader = (ChannelReader)attachment;
		// An asynchronous close is the normal result of closing the channel, so only other
		// failures are printed.
		if (!(error instanceof AsynchronousCloseException))
		{
			error.printStackTrace();
		}

		ThreadShutdown.closeConnection(reader.channel);
	}

	@Override
	public final void completed(Object value, Object attachment)
	{
		Integer bytesRead = (Integer)value;
		ChannelReader reader = (ChannelReader)attachment;

		try
		{
			// A count of -1 means the peer reached end of stream; remaining text is flushed, then
			// the channel closes unless a handler already stopped.
			if (bytesRead == -1)
			{
				if (!decodeLines(reader, true))
				{
					ThreadShutdown.closeConnection(reader.channel);
					return;
				}
			}
			else if (!decodeLines(reader, false))
			{
				// The next read is issued only after decoding, so reads for one connection never
				// overlap on the shared buffer.
				reader.channel.read(reader.inBuffer, reader, ThreadShutdown.readHandler);
			}

		}
		catch (Throwable error)
		{
			error.printStackTrace();
			ThreadShutdown.closeConnection(reader.channel);
		}
	}

	private ReadHandler()
	{
	}

	ReadHandler(final byte unused)
	{
		this();
	}

}
