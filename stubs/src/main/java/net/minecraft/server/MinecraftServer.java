// Stand-in for the host (Minecraft 1.12.2 / Forge): the server with its worlds and its 20-per-second tick loop. Not part of the mod.
package net.minecraft.server;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Hashtable;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MinecraftServer implements ICommandSender, Runnable
{
	private static final Logger LOGGER = LogManager.getLogger();
	protected final File gameDir;
	/** worlds: dimensions 0, -1, 1 */
	public WorldServer[] field_71305_c = new WorldServer[0];
	/** per dimension, the nanoseconds of its last 100 ticks */
	public Hashtable<Integer, long[]> worldTickTimes = new Hashtable<>();
	private final CommandHandler commandManager = new ServerCommandManager();
	private final Queue<FutureTask<?>> futureTaskQueue = new ArrayDeque<>();
	private Thread serverThread;
	private volatile boolean serverRunning = true;
	private int tickCounter;

	protected MinecraftServer(File gameDir)
	{
		this.gameDir = gameDir;
		FMLCommonHandler.instance().setMinecraftServerInstance(this);
	}

	/** init: loads the settings and the worlds */
	protected abstract boolean func_71197_b() throws Exception;

	/** loadAllWorlds */
	protected void func_71247_a()
	{
		int[] dimensions = { 0, -1, 1 };
		File saveFolder = new File(gameDir, "world");
		WorldServer[] worlds = new WorldServer[dimensions.length];
		for (int i = 0; i < dimensions.length; i++)
		{
			worldTickTimes.put(dimensions[i], new long[100]);
			worlds[i] = new WorldServer(this, dimensions[i], dimensions[i] == 0 ? saveFolder : new File(saveFolder, "DIM" + dimensions[i]));
		}
		field_71305_c = worlds;
	}

	/** startServerThread */
	public void func_71256_s()
	{
		serverThread = new Thread(this, "Server thread");
		serverThread.start();
	}

	@Override
	public void run()
	{
		try
		{
			if (func_71197_b())
			{
				FMLCommonHandler.instance().handleServerStarting(this);
				FMLCommonHandler.instance().handleServerStarted();
				LOGGER.info("Done");
				long nextTick = System.nanoTime();
				while (serverRunning)
				{
					func_71217_p();
					nextTick += 50_000_000L;
					long wait = nextTick - System.nanoTime();
					if (wait > 0)
						LockSupport.parkNanos(wait);
					else if (wait < -2_000_000_000L)
					{
						LOGGER.warn("Can't keep up! Skipping {} ms", -wait / 1_000_000L);
						nextTick = System.nanoTime();
					}
				}
				FMLCommonHandler.instance().handleServerStopping();
			}
		}
		catch (Throwable t)
		{
			LOGGER.error("Encountered an unexpected exception", t);
		}
		finally
		{
			LOGGER.info("Stopping server");
			// Only calls the exit hook, where Minecraft first stops the server and saves its
			// worlds.
			func_71240_o();
		}
	}

	/** tick */
	public void func_71217_p()
	{
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		func_71190_q();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
		// The counter rises after the worlds tick, where Minecraft raises it before, so this stub
		// puts each world's time one slot lower in worldTickTimes.
		++tickCounter;
	}

	private FutureTask<?> pollTask()
	{
		synchronized (futureTaskQueue)
		{
			return futureTaskQueue.poll();
		}
	}

	/** updateTimeLightAndEntities */
	public void func_71190_q()
	{
		// scheduled tasks and console commands run within the tick, between its start and end events
		FutureTask<?> task;
		while ((task = pollTask()) != null)
		{
			try
			{
				task.run();
				task.get();
			}
			catch (ExecutionException | InterruptedException e)
			{
				LOGGER.fatal("Error executing task", e);
			}
		}
		for (WorldServer world : field_71305_c)
		{
			long start = System.nanoTime();
			world.func_72835_b();
			world.func_72939_s();
			worldTickTimes.get(world.field_73011_w.getDimension())[tickCounter % 100] = System.nanoTime() - start;
		}
	}

	/** callFromMainThread: runs at once on the server thread, else at the start of the next tick */
	public <V> ListenableFuture<V> func_175586_a(Callable<V> callable)
	{
		// Runs the callable at once only on the server thread, where Minecraft also does so once
		// the server has stopped; this stub queues it, and a task queued after the loop ends never
		// runs.
		if (Thread.currentThread() == serverThread)
		{
			try
			{
				return Futures.immediateFuture(callable.call());
			}
			catch (Exception e)
			{
				return Futures.immediateFailedFuture(e);
			}
		}
		ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
		synchronized (futureTaskQueue)
		{
			futureTaskQueue.add(task);
		}
		return task;
	}

	/** initiateShutdown */
	public void func_71263_m()
	{
		serverRunning = false;
	}

	/** systemExitNow */
	protected void func_71240_o()
	{
	}

	/** getTickCounter */
	public int func_71259_af()
	{
		return tickCounter;
	}

	/** isDedicatedServer */
	public boolean func_71279_ae()
	{
		return false;
	}

	/** getCommandManager */
	public CommandHandler func_71187_D()
	{
		return commandManager;
	}

	// the console as a command sender

	@Override
	public String func_70005_c_()
	{
		return "Server";
	}

	@Override
	public void func_145747_a(ITextComponent component)
	{
		// Prints to standard output, where Minecraft's server logs the text through its logger.
		System.out.println(component.func_150260_c());
	}

	@Override
	public boolean func_70003_b(int permLevel, String commandName)
	{
		return true;
	}

	@Override
	public World func_130014_f_()
	{
		return field_71305_c[0];
	}

	@Override
	public MinecraftServer func_184102_h()
	{
		return this;
	}
}
