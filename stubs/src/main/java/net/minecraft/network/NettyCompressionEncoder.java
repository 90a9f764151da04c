// Stand-in for the host (Minecraft 1.12.2 / Forge): deflates frames of at least the threshold's size ("compress"). Not part of the mod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.zip.Deflater;

public class NettyCompressionEncoder extends MessageToByteEncoder<ByteBuf>
{
	private final byte[] field_179302_a = new byte[8192];
	private final Deflater field_179300_b = new Deflater();
	private int field_179301_c;

	public NettyCompressionEncoder(int threshold)
	{
		this.field_179301_c = threshold;
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception
	{
		int size = msg.readableBytes();
		PacketBuffer buf = new PacketBuffer(out);
		if (size < this.field_179301_c)
		{
			buf.func_150787_b(0);
			buf.writeBytes(msg);
			return;
		}
		byte[] input = new byte[size];
		msg.readBytes(input);
		buf.func_150787_b(size);
		this.field_179300_b.setInput(input, 0, size);
		this.field_179300_b.finish();
		while (!this.field_179300_b.finished())
		{
			int n = this.field_179300_b.deflate(this.field_179302_a);
			buf.writeBytes(this.field_179302_a, 0, n);
		}
		this.field_179300_b.reset();
	}

	/** setCompressionThreshold */
	public void func_179299_a(int threshold)
	{
		this.field_179301_c = threshold;
	}
}
