/*
 * Per-player data for server players, kept in a WeakHashMap so an entry disappears once its player
 * is no longer reachable. It also holds a weak set of players subscribed to tick-rate updates.
 */
package sampler;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerData
{
	public Set permissions = Collections.emptySet();
	
	private static Map playerData;
	static
	{
		playerData = new WeakHashMap();
	}
	
	private static Set tpsSubscribers;
	static
	{
		tpsSubscribers = Collections.newSetFromMap(new WeakHashMap());
	}
	
	// -----------------------------
	
	public static synchronized PlayerData getOrCreate
		(EntityPlayerMP player, boolean createIfAbsent)
	{
		// With createIfAbsent false, an unknown player yields null and nothing is stored.
		PlayerData data = (PlayerData)playerData.get(player);
		
		if(data == null && createIfAbsent)
		{
			playerData.put(player, data = new PlayerData());
		}
		
		return data;
	}
	
	public static Set getTpsSubscribers()
	{
		// The set itself is returned, so callers must also stay on the server thread; the assert
		// checks this only when assertions are enabled.
		assert FmlMod.sideBase.isOnServerThread();
		return tpsSubscribers;
	}
	
	public static void remove(EntityPlayerMP player)
	{
		assert FmlMod.sideBase.isOnServerThread();
		
		// playerData is guarded by the class lock, matching getOrCreate. tpsSubscribers is touched only
		// on the server thread.
		synchronized(PlayerData.class)
		{
			playerData.remove(player);
		}
		tpsSubscribers.remove(player); 
	}
}
