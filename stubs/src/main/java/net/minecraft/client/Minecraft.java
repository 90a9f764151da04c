// Stand-in for the host (Minecraft 1.12.2 / Forge): the client: game loop on the client thread, its world, player, renderer and console. Not part of the mod.
package net.minecraft.client;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerLoginClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.network.EnumConnectionState;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.handshake.client.C00Handshake;
import net.minecraft.network.login.client.CPacketLoginStart;
import net.minecraft.network.play.client.CPacketChatMessage;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft
{
	private static Minecraft field_71432_P;

	/** gameDir */
	public final File field_71412_D;
	/** gameSettings */
	public GameSettings field_71474_y;
	/** player */
	public EntityPlayerSP field_71439_g;
	/** world */
	public WorldClient field_71441_e;
	/** renderGlobal */
	public RenderGlobal field_71438_f;
	/** renderViewEntity */
	private Entity field_175622_Z;
	/** isGamePaused (the stand-in has no pause menu, so it stays false) */
	private volatile boolean field_71445_n;
	/** integratedServer */
	private IntegratedServer field_71437_Z;
	/** the connection to the integrated server */
	private NetworkManager field_71453_ak;
	/** the integrated server's in-VM endpoint */
	private SocketAddress serverAddress;
	/** scheduledTasks */
	private final Queue<FutureTask<?>> field_152351_aB = new ArrayDeque<>();
	/** thread */
	private final Thread field_152352_aC;
	/** running */
	volatile boolean field_71425_J = true;
	/** the player's name */
	private final String playerName = "Player";
	/** console lines waiting for the player to join */
	private final List<String> pendingLines = new ArrayList<>();
	private long tickCount;
	private int frameCount;
	private int framesSincePrint;

	public Minecraft(File gameDir)
	{
		this.field_71412_D = gameDir;
		this.field_152352_aC = Thread.currentThread();
	}

	/** getMinecraft */
	public static Minecraft func_71410_x()
	{
		return field_71432_P;
	}

	/**
	 * Runs the client on the calling thread, which is renamed "Client thread": options, renderer,
	 * integrated server and the connection to it, then ticks and frames until `stop`.
	 */
	public static void startClient(File gameDir)
	{
		Thread.currentThread().setName("Client thread");
		Minecraft minecraft = new Minecraft(gameDir);
		field_71432_P = minecraft;
		minecraft.func_71384_a();
		minecraft.run();
	}

	/** init */
	private void func_71384_a()
	{
		this.field_71474_y = new GameSettings(this, this.field_71412_D);
		this.field_71474_y.func_74303_b();
		this.field_71438_f = new RenderGlobal(this);
		this.field_71437_Z = new IntegratedServer(this, this.field_71412_D);
		this.field_71437_Z.startIntegratedServer();
		if (!this.field_71437_Z.func_71278_l())
		{
			System.out.println("The integrated server failed to start");
			this.field_71425_J = false;
			return;
		}
		this.connectToIntegratedServer();
		Thread console = new Thread(this::readConsole, "Client console");
		console.setDaemon(true);
		console.start();
	}

	/** Joins the integrated server through an in-VM connection. */
	private void connectToIntegratedServer()
	{
		if (this.serverAddress == null)
			this.serverAddress = this.field_71437_Z.func_147137_ag().func_151270_a();
		NetworkManager manager = NetworkManager.provideLocalClient(this.serverAddress);
		manager.func_150719_a(new NetHandlerLoginClient(manager, this));
		manager.func_179290_a(new C00Handshake(this.serverAddress.toString(), 0, EnumConnectionState.LOGIN));
		manager.func_179290_a(new CPacketLoginStart(this.playerName));
		this.field_71453_ak = manager;
	}

	/**
	 * Leaves the integrated server: closes the connection, once the commands already sent have run
	 * and their replies have come back, and drops the world.
	 */
	private void disconnect()
	{
		if (this.field_71453_ak != null)
		{
			this.awaitServerReplies();
			this.field_71453_ak.func_150718_a(new TextComponentString("Quitting"));
			this.field_71453_ak.func_179293_l();
			this.field_71453_ak = null;
		}
		this.func_71403_a(null);
	}

	/**
	 * Follows the way of what was sent: out of the client's event loop, into the server's, through
	 * the server thread, back out of the server's event loop and into the client's (two seconds at
	 * most each).
	 */
	private void awaitServerReplies()
	{
		if (!this.field_71453_ak.func_150724_d() || !this.field_71437_Z.func_71278_l())
			return;
		try
		{
			this.field_71453_ak.channel().eventLoop().submit(() -> {}).await(2000L);
			this.field_71437_Z.func_147137_ag().awaitEventLoops(2000L);
			this.field_71437_Z.func_175586_a(Executors.callable(() -> {})).get(2L, TimeUnit.SECONDS);
			this.field_71437_Z.func_147137_ag().awaitEventLoops(2000L);
			this.field_71453_ak.channel().eventLoop().submit(() -> {}).await(2000L);
		}
		catch (InterruptedException | ExecutionException | TimeoutException e)
		{
			e.printStackTrace();
		}
	}

	private void run()
	{
		long tickNanos = 50_000_000L;
		long nextTick = System.nanoTime();
		long nextFrame = nextTick;
		try
		{
			while (this.field_71425_J)
			{
				this.runScheduledTasks();
				long now = System.nanoTime();
				int ticks = 0;
				while (now - nextTick >= 0 && ticks < 10)
				{
					this.func_71407_l();
					nextTick += tickNanos;
					++ticks;
				}
				if (now - nextTick > tickNanos * 10)
					nextTick = now;
				float partialTicks = 1.0F - (float) (nextTick - System.nanoTime()) / tickNanos;
				this.runFrame(Math.max(0.0F, Math.min(1.0F, partialTicks)));
				// frames are limited to the options' maxFps; the ticks that fall due meanwhile run before the next frame
				nextFrame = Math.max(nextFrame + 1_000_000_000L / Math.max(1, this.field_71474_y.field_74350_i), System.nanoTime());
				long wait;
				while ((wait = nextFrame - System.nanoTime()) > 0)
					LockSupport.parkNanos(wait);
			}
		}
		finally
		{
			this.func_71400_g();
		}
	}

	private void runScheduledTasks()
	{
		while (true)
		{
			FutureTask<?> task;
			synchronized (this.field_152351_aB)
			{
				task = this.field_152351_aB.poll();
			}
			if (task == null)
				return;
			task.run();
			try
			{
				task.get();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/** runTick: tick events around the world's tick and its entity updates. */
	public void func_71407_l()
	{
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		// The pause flag is never set in this stub, so the world always ticks; the real client
		// stops ticking it while a menu pauses a single-player game.
		if (!this.field_71445_n && this.field_71441_e != null)
		{
			this.field_71441_e.func_72835_b();
			this.field_71441_e.func_72939_s();
		}
		++this.tickCount;
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	/** One frame: render tick events around the world pass, the last world render event and the overlay. */
	private void runFrame(float partialTicks)
	{
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
		if (this.field_71441_e != null && this.field_175622_Z != null)
		{
			this.field_71438_f.updateRenderInfos(this.field_71441_e, this.field_175622_Z);
			MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
			if (this.field_71474_y.field_74330_P)
				this.renderDebugOverlay();
		}
		++this.frameCount;
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
	}

	/**
	 * The debug overlay's text, posted as RenderGameOverlayEvent.Text; the stand-in has no screen,
	 * so its lines are printed when it opens and every 100 frames while it shows.
	 */
	private void renderDebugOverlay()
	{
		ArrayList<String> left = new ArrayList<>();
		ArrayList<String> right = new ArrayList<>();
		left.add("Minecraft 1.12.2 (stand-in)");
		left.add(this.frameCount + " frames, " + this.tickCount + " ticks");
		left.add(String.format("XYZ: %.3f / %.3f / %.3f", this.field_175622_Z.field_70165_t, this.field_175622_Z.field_70163_u, this.field_175622_Z.field_70161_v));
		left.add("Dimension: " + this.field_71441_e.field_73011_w.getDimension());
		right.add("Java: " + System.getProperty("java.version"));
		right.add("Mem: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L + "/" + Runtime.getRuntime().maxMemory() / 1048576L + "MB");
		right.add("Drawn: " + Tessellator.drawCalls + " calls, " + Tessellator.verticesDrawn + " vertices");
		RenderGameOverlayEvent.Text event = new RenderGameOverlayEvent.Text(left, right);
		MinecraftForge.EVENT_BUS.post(event);
		if (this.framesSincePrint++ % 100 == 0)
		{
			for (String line : event.getLeft())
				System.out.println("[debug] " + line);
			for (String line : event.getRight())
				System.out.println("[debug] " + line);
		}
	}

	/** Reads console lines and hands them to the client thread; the end of input stops the client, as it stops a dedicated server. */
	private void readConsole()
	{
		try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				final String command = line.trim();
				if (!command.isEmpty())
					this.func_152344_a(() -> this.runConsoleLine(command));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		this.func_152344_a(() -> this.runConsoleLine("stop"));
	}

	private void runConsoleLine(String line)
	{
		switch (line)
		{
			case "debug":
				this.field_71474_y.field_74330_P = !this.field_71474_y.field_74330_P;
				this.framesSincePrint = 0;
				System.out.println("Debug overlay " + (this.field_71474_y.field_74330_P ? "on" : "off"));
				return;
			default:
				break;
		}
		if (this.field_71439_g == null && this.field_71453_ak != null && (this.field_71453_ak.func_179291_h() || this.field_71453_ak.func_150724_d()))
		{
			// lines that come while the player is joining wait for it
			this.pendingLines.add(line);
			return;
		}
		if (line.equals("stop"))
		{
			this.field_71425_J = false;
			return;
		}
		if (line.equals("reconnect"))
		{
			this.disconnect();
			this.connectToIntegratedServer();
			return;
		}
		if (this.field_71439_g == null)
		{
			System.out.println("Not connected");
			return;
		}
		// a command the client knows runs there; any other line goes to the server
		if (line.startsWith("/") && ClientCommandHandler.instance.func_71555_a().containsKey(line.substring(1).split(" ", 2)[0]))
		{
			ClientCommandHandler.instance.func_71556_a(this.field_71439_g, line);
			return;
		}
		this.field_71453_ak.func_179290_a(new CPacketChatMessage(line.startsWith("/") ? line : "/" + line));
	}

	/** shutdown: leaves the server and stops it, then saves the options. */
	public void func_71400_g()
	{
		this.field_71425_J = false;
		this.disconnect();
		if (this.field_71437_Z != null)
			this.field_71437_Z.stopIntegratedServer();
		this.field_71474_y.func_74303_b();
	}

	/** loadWorld: sets the client world (null to leave it) and the player in it. */
	public void func_71403_a(WorldClient world)
	{
		this.field_71441_e = world;
		this.field_71438_f.func_72732_a(world);
		if (world == null)
		{
			this.field_71439_g = null;
			this.field_175622_Z = null;
		}
	}

	/** Called by the play handler when the server has put the player in the world. */
	public void joinWorld(EntityPlayerSP player)
	{
		this.field_71439_g = player;
		this.field_175622_Z = player;
		this.field_71438_f.updateRenderInfos(this.field_71441_e, player);
		List<String> lines = new ArrayList<>(this.pendingLines);
		this.pendingLines.clear();
		for (String line : lines)
			this.runConsoleLine(line);
	}

	/** getRenderViewEntity */
	public Entity func_175606_aa()
	{
		return this.field_175622_Z;
	}

	/** isGamePaused */
	public boolean func_147113_T()
	{
		return this.field_71445_n;
	}

	/** isIntegratedServerRunning */
	public boolean func_71387_A()
	{
		return this.field_71437_Z != null && this.field_71437_Z.func_71278_l();
	}

	/** addScheduledTask: runs the task on the client thread, at once when called there */
	public <V> ListenableFuture<V> func_152343_a(Callable<V> callable)
	{
		if (this.func_152345_ab())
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
		synchronized (this.field_152351_aB)
		{
			this.field_152351_aB.add(task);
		}
		return task;
	}

	/** addScheduledTask */
	public ListenableFuture<Object> func_152344_a(Runnable runnable)
	{
		return this.func_152343_a(Executors.callable(runnable));
	}

	/** isCallingFromMinecraftThread */
	public boolean func_152345_ab()
	{
		return Thread.currentThread() == this.field_152352_aC;
	}
}
