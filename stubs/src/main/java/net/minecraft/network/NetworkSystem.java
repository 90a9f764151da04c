// Stand-in for the host (Minecraft 1.12.2 / Forge): the server's endpoints; here only the in-VM one the client joins. Not part of the mod.
package net.minecraft.network;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.DefaultEventLoopGroup;
import io.netty.channel.local.LocalAddress;
import io.netty.channel.local.LocalServerChannel;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.NetHandlerLoginServer;

public class NetworkSystem
{
	/** SERVER_LOCAL_EVENTLOOP */
	public static final DefaultEventLoopGroup field_180232_c = new DefaultEventLoopGroup(0, r -> {
		Thread thread = new Thread(r, "Netty Local Server IO");
		thread.setDaemon(true);
		return thread;
	});

	private final MinecraftServer field_151273_d;
	/** endpoints */
	private final List<ChannelFuture> field_151274_e = Collections.synchronizedList(new ArrayList<>());
	/** networkManagers */
	private final List<NetworkManager> field_151272_f = Collections.synchronizedList(new ArrayList<>());

	public NetworkSystem(MinecraftServer server)
	{
		this.field_151273_d = server;
	}

	/** addLocalEndpoint: opens the in-VM endpoint and returns its address */
	public SocketAddress func_151270_a()
	{
		ChannelFuture future = new ServerBootstrap()
			.channel(LocalServerChannel.class)
			.childHandler(new ChannelInitializer<Channel>()
			{
				@Override
				protected void initChannel(Channel channel) throws Exception
				{
					NetworkManager manager = new NetworkManager(EnumPacketDirection.SERVERBOUND);
					NetworkManager.initChannel(channel, manager);
					NetworkSystem.this.field_151272_f.add(manager);
					manager.func_150719_a(new NetHandlerLoginServer(NetworkSystem.this.field_151273_d, manager));
				}
			})
			.group(field_180232_c)
			.localAddress(LocalAddress.ANY)
			.bind()
			.syncUninterruptibly();
		this.field_151274_e.add(future);
		return future.channel().localAddress();
	}

	/** terminateEndpoints */
	public void func_151268_b()
	{
		for (ChannelFuture future : this.field_151274_e)
			future.channel().close().syncUninterruptibly();
		this.field_151274_e.clear();
	}

	/** networkTick: forgets connections that have closed and tells their handlers */
	public void func_151269_c()
	{
		synchronized (this.field_151272_f)
		{
			this.field_151272_f.removeIf(manager -> {
				// Unlike the real tick, open connections are left alone here, so their handlers
				// are not ticked and their queues are not flushed.
				if (manager.func_179291_h() || manager.func_150724_d())
					return false;
				manager.func_179293_l();
				return true;
			});
		}
	}

	/** Waits until each open connection's event loop has run what was handed to it so far (up to the given time each). */
	public void awaitEventLoops(long millis) throws InterruptedException
	{
		List<NetworkManager> managers;
		synchronized (this.field_151272_f)
		{
			managers = new ArrayList<>(this.field_151272_f);
		}
		for (NetworkManager manager : managers)
		{
			if (manager.func_150724_d())
				manager.channel().eventLoop().submit(() -> {}).await(millis);
		}
	}

	/** Waits up to the given time until every connection has closed and its handler has been told. */
	public void awaitDisconnections(long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			boolean open = false;
			synchronized (this.field_151272_f)
			{
				for (NetworkManager manager : this.field_151272_f)
					open |= !manager.func_179291_h() && !manager.isDisconnectionHandled();
			}
			if (!open)
				return;
			Thread.sleep(10L);
		}
	}
}
