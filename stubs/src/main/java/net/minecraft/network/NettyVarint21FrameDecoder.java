// Stand-in for the host (Minecraft 1.12.2 / Forge): splits the inbound stream into var-int length framed packets ("splitter"). Not part of the mod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class NettyVarint21FrameDecoder extends ByteToMessageDecoder
{
	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception
	{
		in.markReaderIndex();
		int length = 0;
		for (int i = 0; i < 3; ++i)
		{
			if (!in.isReadable())
			{
				in.resetReaderIndex();
				return;
			}
			byte b = in.readByte();
			length |= (b & 0x7F) << i * 7;
			if (b >= 0)
			{
				if (in.readableBytes() < length)
				{
					in.resetReaderIndex();
					return;
				}
				out.add(in.readBytes(length));
				return;
			}
		}
		throw new CorruptedFrameException("length wider than 21-bit");
	}
}
