// Stand-in for the host (Minecraft 1.12.2 / Forge): the server the client runs in its own process, reached through an in-VM connection. Not part of the mod.
package net.minecraft.server.integrated;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.NetworkSystem;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer
{
	/** mc */
	private final Minecraft field_71349_l;
	private final NetworkSystem field_147144_o;
	private final CountDownLatch firstTick = new CountDownLatch(1);
	private final CountDownLatch stopped = new CountDownLatch(1);
	private volatile boolean running;

	public IntegratedServer(Minecraft minecraft, File gameDir)
	{
		super(gameDir);
		this.field_71349_l = minecraft;
		this.field_147144_o = new NetworkSystem(this);
	}

	/** init: loads the worlds */
	@Override
	protected boolean func_71197_b()
	{
		this.func_71247_a();
		this.running = true;
		return true;
	}

	/** Starts the server thread and waits for its first tick. */
	public void startIntegratedServer()
	{
		this.func_71256_s();
		try
		{
			this.firstTick.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** tick: the server stands still while the client is paused */
	@Override
	public void func_71217_p()
	{
		this.firstTick.countDown();
		// Minecraft saves players and worlds when the game becomes paused; this stub does not.
		if (this.field_71349_l.func_147113_T())
			return;
		super.func_71217_p();
		this.field_147144_o.func_151269_c();
	}

	/**
	 * Ends the tick loop once the players that left have been logged out, and waits until the
	 * server has stopped.
	 */
	public void stopIntegratedServer()
	{
		try
		{
			this.field_147144_o.awaitDisconnections(2000L);
			this.func_175586_a(Executors.callable(this::func_71263_m));
			this.stopped.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@Override
	protected void func_71240_o()
	{
		this.running = false;
		this.field_147144_o.func_151268_b();
		this.firstTick.countDown();
		this.stopped.countDown();
	}

	/** getNetworkSystem */
	public NetworkSystem func_147137_ag()
	{
		return this.field_147144_o;
	}

	/** isServerRunning */
	public boolean func_71278_l()
	{
		return this.running;
	}
}
