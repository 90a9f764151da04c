// Stand-in for the host (Minecraft 1.12.2 / Forge): inflates frames that were deflated past the threshold ("decompress"). Not part of the mod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.DecoderException;

import java.util.List;
import java.util.zip.Inflater;

public class NettyCompressionDecoder extends ByteToMessageDecoder
{
	private final Inflater field_179305_a = new Inflater();
	private int field_179304_b;

	public NettyCompressionDecoder(int threshold)
	{
		this.field_179304_b = threshold;
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception
	{
		if (in.readableBytes() == 0)
			return;
		PacketBuffer buf = new PacketBuffer(in);
		int size = buf.func_150792_a();
		if (size == 0)
		{
			out.add(buf.readBytes(buf.readableBytes()));
			return;
		}
		// Only the lower bound is checked here; the game's decoder also throws a DecoderException
		// for a size above the protocol maximum.
		if (size < this.field_179304_b)
			throw new DecoderException("Badly compressed packet - size of " + size + " is below server threshold of " + this.field_179304_b);
		byte[] input = new byte[buf.readableBytes()];
		buf.readBytes(input);
		this.field_179305_a.setInput(input);
		byte[] output = new byte[size];
		this.field_179305_a.inflate(output);
		this.field_179305_a.reset();
		out.add(Unpooled.wrappedBuffer(output));
	}

	/** setCompressionThreshold */
	public void func_179303_a(int threshold)
	{
		this.field_179304_b = threshold;
	}
}
