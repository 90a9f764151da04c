package sampler;

import net.minecraft.entity.Entity;
import net.minecraft.network.NetworkManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public class SamplingDispatch
{
	
	/**
	 * Passes the network manager to every registered listener.
	 */
	public static void broadcast(NetworkManager manager)
	{
		ManagerDispatcher dispatcher = new ManagerDispatcher(manager);
		TrackedList listeners = Singletons.managerListeners;
		
		// The synchronized wrapper does not guard iteration, so the lock is held across the loop.
		// Each listener therefore runs under that lock.
		synchronized(listeners.items)
		{
			for(Object listener : listeners.items)
			{
				// Each element must be a ManagerListener, or the cast inside accept throws
				// ClassCastException.
				dispatcher.accept(listener);
			}
		}
	}
	
	/*
	 * Perf monitoring hooks.
	 */
	
	/**
	 * Returns whether the tick time should be recorded from a world tick.
	 */
	public static boolean isSampling(World world)
	{
		// Only a remote world on a client instance counts as client-side. An integrated server's
		// worlds go to the server recorder.
		if(SamplerState.isClient && world.field_72995_K)
			return TimingsRecorder.clientInstance.enabled;
		else
			return TimingsRecorder.serverInstance.enabled;
	}
	
	/**
	 * Record the tick time of an entity.
	 */
	public static void recordEntity(Entity entity, long value)
	{
		if(SamplerState.isClient && entity.func_130014_f_().field_72995_K)
			TimingsRecorder.clientInstance.recordEntity(entity, value);
		else
			TimingsRecorder.serverInstance.recordEntity(entity, value);
	}
	
	/**
	 * Record the tick time of a tile entity.
	 */
	public static void recordTileEntity(ITickable tile, long value)
	{
		// The cast throws ClassCastException if the tile is not a TileEntity.
		TileEntity tileEntity = (TileEntity)tile;
		
		if(SamplerState.isClient && tileEntity.func_145831_w().field_72995_K)
			TimingsRecorder.clientInstance.recordTileEntity(tileEntity, value);
		else
			TimingsRecorder.serverInstance.recordTileEntity(tileEntity, value);
	}
	
	/**
	 * Record the tick time of a chunk.
	 */	
	public static void recordChunk(Chunk chunk, long value)
	{
		if(SamplerState.isClient && chunk.func_177412_p().field_72995_K)
			TimingsRecorder.clientInstance.recordChunk(chunk, value);
		else
			TimingsRecorder.serverInstance.recordChunk(chunk, value);
	}
	
	/**
	 * Record a tick time to the global list.
	 */
	public static void recordGlobal(long value)
	{
		TickTimeBuffer.record(value);
	}

}
