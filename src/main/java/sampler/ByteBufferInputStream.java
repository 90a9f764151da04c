/*
 * Adapts a ByteBuffer to an InputStream that reads from the buffer's current position and advances
 * it, so the stream and any other holder of the same buffer share one position.
 */
package sampler;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream
{

	public ByteBufferInputStream(final ByteBuffer buffer)
	{
		this.buffer = buffer;
	}

	@Override
	public final int read()
	{
		if (!this.buffer.hasRemaining())
		{
			return -1;
		}

		// Masking with 255 turns a byte such as -1 into 255, so -1 keeps meaning end of stream.
		return this.buffer.get() & 255;
	}

	@Override
	public final int read(final byte[] target, final int offset, final int length)
	{
		if (!this.buffer.hasRemaining())
		{
			return -1;
		}

		final int count = Math.min(length, this.buffer.remaining());
		this.buffer.get(target, offset, count);
		return count;
	}

	@Override
	public final long skip(final long count)
	{
		final long skipped = Math.min(count, this.buffer.remaining());
		this.buffer.position((int)(this.buffer.position() + skipped));
		return skipped;
	}

	@Override
	public final int available()
	{
		return this.buffer.remaining();
	}

	private final ByteBuffer buffer;

}
