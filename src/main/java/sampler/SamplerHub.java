package sampler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the hooks and listeners for the server's events; ForgeEventHandler calls them. Each
 * setter replaces the previous one, and null removes it.
 */
public final class SamplerHub
{
	
	static volatile ServerTickHook serverTickHook;
	static volatile ServerConnectListener serverConnectListener;
	static volatile LoginListener loginListener;
	static volatile ServerDisconnectListener serverDisconnectListener;
	static volatile WorldListener worldListener;
	static volatile ChunkListener chunkListener;
	
	/**
	 * Entity joins are seen on both sides, so several listeners may be registered at once.
	 */
	static final List entityJoinListeners = new CopyOnWriteArrayList();
	
	/**
	 * Set in the handshake, run on the client thread once the client is in the game.
	 */
	static volatile SampleRequestSender pendingRequest;
	
	// ------------------------
	
	/**
	 * Called once the dedicated server has started: the next tick period is measured from here,
	 * not from pre-initialization.
	 */
	public static void start()
	{
		// Otherwise the first tick period would span the whole start-up.
		SamplerState.sampleHandler.lastNanoTime = System.nanoTime();
	}
	
	/**
	 * Queues the request until the connection to the server is up.
	 */
	public static void send(SampleRequestSender request)
	{
		// Only the last request is kept; a second send before the connection replaces the first.
		pendingRequest = request;
	}
	
	public static void setServerTickHook(ServerTickHook hook)
	{
		serverTickHook = hook;
	}
	
	public static void setServerConnectListener(ServerConnectListener listener)
	{
		serverConnectListener = listener;
	}
	
	public static void setLoginListener(LoginListener listener)
	{
		loginListener = listener;
	}
	
	public static void setServerDisconnectListener(ServerDisconnectListener listener)
	{
		serverDisconnectListener = listener;
	}
	
	public static void addEntityJoinListener(EntityJoinListener listener)
	{
		// Duplicates are kept: a listener added twice is called twice and needs two removes.
		entityJoinListeners.add(listener);
	}
	
	public static void removeEntityJoinListener(EntityJoinListener listener)
	{
		entityJoinListeners.remove(listener);
	}
	
	public static void setWorldListener(WorldListener listener)
	{
		worldListener = listener;
	}
	
	public static void setChunkListener(ChunkListener listener)
	{
		chunkListener = listener;
	}
	
}
