// Stand-in for the host (Minecraft 1.12.2 / Forge): one end of a connection, the last handler of its netty pipeline. Not part of the mod.
package net.minecraft.network;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.DefaultEventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.local.LocalChannel;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.SocketAddress;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public class NetworkManager extends SimpleChannelInboundHandler<Packet<?>>
{
	/** The connection state of a channel, read by its packet codec. */
	public static final AttributeKey<EnumConnectionState> field_150739_c = AttributeKey.valueOf("protocol");

	/** CLIENT_LOCAL_EVENTLOOP */
	public static final DefaultEventLoopGroup CLIENT_LOCAL_EVENTLOOP = new DefaultEventLoopGroup(0, r -> {
		Thread thread = new Thread(r, "Netty Local Client IO");
		thread.setDaemon(true);
		return thread;
	});

	/** The direction of the packets this end receives. */
	private final EnumPacketDirection field_179294_g;
	/** outboundPacketsQueue: packets to write, in the order they were sent */
	private final ConcurrentLinkedQueue<InboundHandlerTuplePacketListener> field_150745_j = new ConcurrentLinkedQueue<>();
	private volatile Channel field_150746_k;
	private SocketAddress field_150743_l;
	private volatile INetHandler field_150744_m;
	private ITextComponent field_150742_o;
	private boolean field_179297_n;

	public NetworkManager(EnumPacketDirection packetDirection)
	{
		this.field_179294_g = packetDirection;
	}

	/**
	 * Sets up the pipeline of a channel for this manager: frame splitter and packet decoder inbound,
	 * frame prepender and packet encoder outbound, this manager as "packet_handler" last.
	 */
	public static void initChannel(Channel channel, NetworkManager manager)
	{
		EnumPacketDirection inbound = manager.field_179294_g;
		EnumPacketDirection outbound = inbound == EnumPacketDirection.CLIENTBOUND ? EnumPacketDirection.SERVERBOUND : EnumPacketDirection.CLIENTBOUND;
		// Real Minecraft gives in-VM channels only "packet_handler" and passes packets as objects;
		// this stub frames and encodes them too.
		channel.pipeline()
			.addLast("splitter", new NettyVarint21FrameDecoder())
			.addLast("decoder", new NettyPacketDecoder(inbound))
			.addLast("prepender", new NettyVarint21FrameEncoder())
			.addLast("encoder", new NettyPacketEncoder(outbound))
			.addLast("packet_handler", manager);
	}

	/** provideLocalClient: connects a client end to an in-VM endpoint */
	public static NetworkManager provideLocalClient(SocketAddress address)
	{
		final NetworkManager manager = new NetworkManager(EnumPacketDirection.CLIENTBOUND);
		new Bootstrap()
			.group(CLIENT_LOCAL_EVENTLOOP)
			.handler(new ChannelInitializer<Channel>()
			{
				@Override
				protected void initChannel(Channel channel) throws Exception
				{
					NetworkManager.initChannel(channel, manager);
				}
			})
			.channel(LocalChannel.class)
			.connect(address)
			.syncUninterruptibly();
		return manager;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception
	{
		super.channelActive(ctx);
		this.field_150746_k = ctx.channel();
		this.field_150743_l = this.field_150746_k.remoteAddress();
		this.func_150723_a(EnumConnectionState.HANDSHAKING);
		// Unlike the real class, activation here writes the packets queued before the channel came
		// up.
		this.flushOutboundQueue();
	}

	/** setConnectionState */
	public void func_150723_a(EnumConnectionState newState)
	{
		// The real method also turns auto-read back on; this stub only sets the state.
		this.field_150746_k.attr(field_150739_c).set(newState);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception
	{
		// The real class closes with the translated "disconnect.endOfStream" and tells the handler
		// at the next tick; this stub keeps an earlier reason and tells it at once.
		if (this.field_150742_o == null)
			this.field_150742_o = new TextComponentString("disconnect.endOfStream");
		this.func_179293_l();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception
	{
		// a write to a channel the other end has closed needs no trace
		if (!(cause instanceof ClosedChannelException))
			cause.printStackTrace();
		this.func_150718_a(new TextComponentString("Internal Exception: " + cause));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) throws Exception
	{
		if (this.field_150746_k.isOpen() && this.field_150744_m != null)
			((Packet<INetHandler>) packet).func_148833_a(this.field_150744_m);
	}

	/** setNetHandler */
	public void func_150719_a(INetHandler handler)
	{
		this.field_150744_m = handler;
	}

	/** getNetHandler */
	public INetHandler func_150729_e()
	{
		return this.field_150744_m;
	}

	/** The direction of the packets this end receives. */
	public EnumPacketDirection getDirection()
	{
		return this.field_179294_g;
	}

	public Channel channel()
	{
		return this.field_150746_k;
	}

	/** sendPacket */
	public void func_179290_a(Packet<?> packet)
	{
		this.dispatchPacket(packet, null);
	}

	/** sendPacket with listeners for the write's future */
	@SafeVarargs
	public final void func_179288_a(Packet<?> packet, GenericFutureListener<? extends Future<? super Void>> listener, GenericFutureListener<? extends Future<? super Void>>... listeners)
	{
		GenericFutureListener[] all = new GenericFutureListener[1 + (listeners == null ? 0 : listeners.length)];
		all[0] = listener;
		if (listeners != null)
			System.arraycopy(listeners, 0, all, 1, listeners.length);
		this.dispatchPacket(packet, all);
	}

	/** sendPacket with any number of listeners */
	@SafeVarargs
	public final void func_150725_a(Packet<?> packet, GenericFutureListener<? extends Future<? super Void>>... listeners)
	{
		this.dispatchPacket(packet, listeners);
	}

	/**
	 * Queues a packet and, once the channel is up, has the channel's event loop write the queue; the
	 * channel's activation writes what was queued before.
	 */
	private void dispatchPacket(Packet<?> packet, GenericFutureListener[] listeners)
	{
		this.field_150745_j.add(new InboundHandlerTuplePacketListener(packet, listeners));
		Channel channel = this.field_150746_k;
		if (channel == null)
			return;
		if (channel.eventLoop().inEventLoop())
			this.flushOutboundQueue();
		else
			channel.eventLoop().execute(this::flushOutboundQueue);
	}

	/** Writes the queued packets; runs on the channel's event loop. */
	private void flushOutboundQueue()
	{
		InboundHandlerTuplePacketListener queued;
		while ((queued = this.field_150745_j.poll()) != null)
			this.writePacket(queued.field_150774_a, queued.field_150773_b);
	}

	/** Writes a packet; a packet of another connection state switches the channel to that state first. */
	@SuppressWarnings("unchecked")
	private void writePacket(Packet<?> packet, GenericFutureListener[] listeners)
	{
		EnumConnectionState packetState = EnumConnectionState.func_150752_a(packet);
		if (packetState != null && packetState != this.field_150746_k.attr(field_150739_c).get())
			this.func_150723_a(packetState);
		ChannelFuture future = this.field_150746_k.writeAndFlush(packet);
		if (listeners != null)
		{
			for (GenericFutureListener listener : listeners)
			{
				if (listener != null)
					future.addListener(listener);
			}
		}
		// The real class fires every failed write; this stub skips failures on closed channels.
		future.addListener((ChannelFutureListener) f -> {
			// a write that fails on an open channel is the connection's error; on a closed one it is moot
			if (!f.isSuccess() && f.channel().isOpen())
				f.channel().pipeline().fireExceptionCaught(f.cause());
		});
	}

	/** getRemoteAddress */
	public SocketAddress func_74430_c()
	{
		return this.field_150743_l;
	}

	/** closeChannel */
	public void func_150718_a(ITextComponent message)
	{
		if (this.field_150746_k != null && this.field_150746_k.isOpen())
		{
			this.field_150746_k.close().awaitUninterruptibly();
			this.field_150742_o = message;
		}
	}

	/** isChannelOpen */
	public boolean func_150724_d()
	{
		return this.field_150746_k != null && this.field_150746_k.isOpen();
	}

	/** hasNoChannel */
	public boolean func_179291_h()
	{
		return this.field_150746_k == null;
	}

	/**
	 * setCompressionThreshold: a threshold of 0 or more puts "decompress" before "decoder" and
	 * "compress" before "encoder"; a negative one takes them out.
	 */
	public void func_179289_a(int threshold)
	{
		ChannelPipeline pipeline = this.field_150746_k.pipeline();
		if (threshold >= 0)
		{
			if (pipeline.get("decompress") instanceof NettyCompressionDecoder)
				((NettyCompressionDecoder) pipeline.get("decompress")).func_179303_a(threshold);
			else
				pipeline.addBefore("decoder", "decompress", new NettyCompressionDecoder(threshold));
			if (pipeline.get("compress") instanceof NettyCompressionEncoder)
				((NettyCompressionEncoder) pipeline.get("compress")).func_179299_a(threshold);
			else
				pipeline.addBefore("encoder", "compress", new NettyCompressionEncoder(threshold));
		}
		else
		{
			if (pipeline.get("decompress") instanceof NettyCompressionDecoder)
				pipeline.remove("decompress");
			if (pipeline.get("compress") instanceof NettyCompressionEncoder)
				pipeline.remove("compress");
		}
	}

	/** A packet waiting to be written, with the listeners for its write. */
	static class InboundHandlerTuplePacketListener
	{
		private final Packet<?> field_150774_a;
		private final GenericFutureListener[] field_150773_b;

		InboundHandlerTuplePacketListener(Packet<?> packet, GenericFutureListener[] listeners)
		{
			this.field_150774_a = packet;
			this.field_150773_b = listeners;
		}
	}

	/** Whether the handler has been told that the channel is gone. */
	public synchronized boolean isDisconnectionHandled()
	{
		return this.field_179297_n;
	}

	/** checkDisconnected: tells the handler once that the channel is gone */
	public void func_179293_l()
	{
		if (this.field_150746_k != null && !this.field_150746_k.isOpen())
		{
			synchronized (this)
			{
				if (this.field_179297_n)
					return;
				this.field_179297_n = true;
			}
			if (this.field_150744_m != null)
				this.field_150744_m.func_147231_a(this.field_150742_o != null ? this.field_150742_o : new TextComponentString("Disconnected"));
		}
	}
}
