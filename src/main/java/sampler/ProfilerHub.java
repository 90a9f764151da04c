package sampler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the hooks and listeners for the client's events; ForgeEventHandler calls them. Each
 * setter replaces the previous one, and null removes it.
 */
public final class ProfilerHub
{
	
	/**
	 * Volatile, so a hook set from any thread is seen by the next event that reads it.
	 */
	static volatile TickHook tickHook;
	
	/**
	 * Run once per frame, at the start of the frame.
	 */
	static volatile Runnable renderHook;
	static volatile ConnectListener connectListener;
	static volatile DisconnectListener disconnectListener;
	/**
	 * Copy on write, so a listener can be added or removed while a frame is iterating them; only
	 * RenderListener objects are added.
	 */
	static final List renderListeners = new CopyOnWriteArrayList();
	
	// ------------------------
	
	public static void setTickHook(TickHook hook)
	{
		tickHook = hook;
	}
	
	public static void setRenderHook(Runnable hook)
	{
		renderHook = hook;
	}
	
	public static void setConnectListener(ConnectListener listener)
	{
		connectListener = listener;
	}
	
	public static void setDisconnectListener(DisconnectListener listener)
	{
		disconnectListener = listener;
	}
	
	public static void addRenderListener(RenderListener listener)
	{
		renderListeners.add(listener);
	}
	
	public static void removeRenderListener(RenderListener listener)
	{
		// Removes one equal entry, so a listener added twice stays registered once.
		renderListeners.remove(listener);
	}
	
}
