/*
 * Reports an active period that starts when a connection appears and ends a number of ticks after
 * that connection logs in, or at once when it disconnects. start chooses client or server mode
 * from SamplerState.isClient and registers this object with the matching hubs. stop removes it
 * from the same set, using the mode saved at start. Only one connection is tracked at a time.
 * Every state change runs under this object's monitor, since the connect, login, disconnect and
 * tick callbacks all touch the same fields.
 */
package sampler;

import java.net.SocketAddress;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.network.NetHandlerLoginServer;

public class LoginTrigger extends Trigger implements ServerConnectListener, LoginListener, EntityJoinListener, ServerDisconnectListener, ServerTickHook, TickHook, ConnectListener, DisconnectListener
{

	public LoginTrigger(int holdTicks, StateCallback callback)
	{
		super(callback);
		this.holdTicks = holdTicks;
	}

	@Override
	public final synchronized void start()
	{
		this.loginMode = SamplerState.isClient;
		this.remainingTicks = 0;

		if (this.loginMode)
		{
			SamplerHub.addEntityJoinListener(this);
			ProfilerHub.setTickHook(this);
			ProfilerHub.setConnectListener(this);
			ProfilerHub.setDisconnectListener(this);
			return;
		}

		SamplerHub.setServerTickHook(this);
		SamplerHub.setServerConnectListener(this);
		SamplerHub.setLoginListener(this);
		SamplerHub.setServerDisconnectListener(this);
	}

	@Override
	public final synchronized void stop()
	{
		if (this.loginMode)
		{
			SamplerHub.removeEntityJoinListener(this);
			ProfilerHub.setTickHook(null);
			ProfilerHub.setConnectListener(null);
			ProfilerHub.setDisconnectListener(null);
		}
		else
		{
			SamplerHub.setServerTickHook(null);
			SamplerHub.setServerConnectListener(null);
			SamplerHub.setLoginListener(null);
			SamplerHub.setServerDisconnectListener(null);
		}

		this.trackedConnection = null;
	}

	@Override
	public final synchronized void onServerConnect(NetworkManager connection)
	{
		if (this.trackedConnection != null)
		{
			// Later connects are logged and ignored until the tracked one logs in or disconnects.
			FmlMod.logger.info("Trigger: Ignoring connect from {}, already tracking connect from {}.", describeConnection(connection), describeConnection(this.trackedConnection));
			return;
		}

		FmlMod.logger.info("Detected connect from {}.", describeConnection(connection));
		this.trackedConnection = connection;
		// The hold count is loaded now, but tickDown does not use it until tracking is cleared, so
		// the ticks count from login, not from connect.
		this.remainingTicks = this.holdTicks;
		this.callback.onStateChange(true);
	}

	@Override
	public final synchronized void onConnect(NetworkManager connection)
	{
		if (this.trackedConnection != null)
		{
			FmlMod.logger.info("Trigger: Ignoring connect, already tracking another connect.");
			return;
		}

		FmlMod.logger.info("Detected connect.");
		this.trackedConnection = connection;
		this.remainingTicks = this.holdTicks;
		this.callback.onStateChange(true);
	}

	@Override
	public final synchronized void onLogin(EntityPlayerMP player)
	{
		NetHandlerPlayServer netHandler;
		// The login is matched through the player's NetHandlerPlayServer and its NetworkManager;
		// if either is null, the login is ignored without a log entry.
		if ((netHandler = player.field_71135_a) == null)
		{
			return;
		}

		NetworkManager connection;
		if ((connection = netHandler.field_147371_a) == null)
		{
			return;
		}

		// Identity comparison. With nothing tracked the field is null, so every login is ignored
		// and logged against "-".
		if (this.trackedConnection != connection)
		{
			FmlMod.logger.info("Trigger: Ignoring login from {}, already tracking connect from {}.", describeConnection(connection), describeConnection(this.trackedConnection));
			return;
		}

		FmlMod.logger.info("Detected login from {}.", describeConnection(connection));
		this.finishTracking();
	}

	@Override
	public final void onEntityJoin(Entity entity)
	{
		// The filters run before the lock is taken, so joins of other entities never wait on it;
		// only a player that passes the world check ends tracking, and only in login mode.
		if (!entity.func_130014_f_().field_72995_K)
		{
			return;
		}

		if (!(entity instanceof EntityPlayer))
		{
			return;
		}

		synchronized (this)
		{
			if (this.loginMode && this.trackedConnection != null)
			{
				FmlMod.logger.info("Detected login.");
				this.finishTracking();
			}
		}
	}

	/**
	 * Callers hold the monitor. The false signal goes out here only when no hold ticks remain, as
	 * with holdTicks 0; otherwise tickDown sends it, for example 20 ticks after login for
	 * holdTicks 20.
	 */
	private void finishTracking()
	{
		this.trackedConnection = null;
		if (this.remainingTicks == 0)
		{
			this.callback.onStateChange(false);
		}
	}

	@Override
	public final synchronized void onServerDisconnect(NetworkManager connection)
	{
		if (this.trackedConnection == null)
		{
			return;
		}

		if (this.trackedConnection != connection)
		{
			FmlMod.logger.info("Trigger: Ignoring disconnect from {}, already tracking connect from {}.", describeConnection(connection), describeConnection(this.trackedConnection));
			return;
		}

		FmlMod.logger.info("Detected disconnect from {}.", describeConnection(connection));
		this.trackedConnection = null;
		// A disconnect ends the period at once, without waiting for the hold ticks, and stops
		// their countdown so it signals no second end.
		this.remainingTicks = 0;
		this.callback.onStateChange(false);
	}

	@Override
	public final synchronized void onDisconnect(NetworkManager connection)
	{
		if (this.trackedConnection == null)
		{
			return;
		}

		if (this.trackedConnection != connection)
		{
			FmlMod.logger.info("Trigger: Ignoring disconnect, already tracking another connect.");
			return;
		}

		FmlMod.logger.info("Detected disconnect.");
		this.trackedConnection = null;
		this.remainingTicks = 0;
		this.callback.onStateChange(false);
	}

	@Override
	public final void onTick()
	{
		// The assertion holds because only login mode registers the client tick hook.
		assert this.loginMode;
		this.tickDown();
	}

	@Override
	public final void onServerTick()
	{
		assert !this.loginMode;
		this.tickDown();
	}

	private synchronized void tickDown()
	{
		if (this.trackedConnection != null)
		{
			return;
		}
		// Zero means no period is pending, so idle ticks send nothing.
		if (this.remainingTicks <= 0)
		{
			return;
		}
		if (--this.remainingTicks == 0)
		{
			this.callback.onStateChange(false);
		}
	}

	/**
	 * Builds a log label by trying the login handler, then the play handler's player, then the
	 * remote address; null gives "-" and all other misses give "unknown".
	 */
	private static String describeConnection(NetworkManager connection)
	{
		if (connection == null)
		{
			return "-";
		}

		INetHandler handler;
		if ((handler = connection.func_150729_e()) instanceof NetHandlerLoginServer)
		{
			return ((NetHandlerLoginServer) handler).func_147317_d();
		}

		EntityPlayerMP player;
		if (handler instanceof NetHandlerPlayServer && (player = ((NetHandlerPlayServer) handler).field_147369_b) != null)
		{
			return player.func_70005_c_();
		}

		SocketAddress address;
		if ((address = connection.func_74430_c()) != null)
		{
			return address.toString();
		}
		return "unknown";
	}

	private NetworkManager trackedConnection;
	private boolean        loginMode;
	private final int      holdTicks;
	private int            remainingTicks;

}
