/*
 * Server-side implementation of the proxy queries, and the base class that ClientProxy overrides.
 * Worlds, chunks and tick counts come from the running Minecraft server through FMLCommonHandler
 * and DimensionManager. Work submitted with client set to false runs on the server thread, which
 * is looked up from SamplerState. Methods with no server meaning either return fixed defaults or
 * throw UnsupportedOperationException.
 */
package sampler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * Contains side-specific methods.
 * Instantiated by name during pre-initialization.
 */
public class CommonProxy
{

	/**
	 * The single player on the client; unsupported on the server side.
	 */
	public EntityPlayer getPlayer()
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * The single world on the client; unsupported on the server side.
	 */
	public World getWorld()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Sends a message to the only possible audience.
	 */
	public void sendMessage(ITextComponent message)
	{
		throw new UnsupportedOperationException();
	}
	
	public World getWorldByDimension(int id)
	{
		return DimensionManager.getWorld(id);
	}
	
	public List getWorlds()
	{
		// The server's world array is copied into a new list, so changes to that list don't reach
		// the array.
		WorldServer[] array =
			FMLCommonHandler.instance()
				.getMinecraftServerInstance().field_71305_c;
		List list = new ArrayList(array.length);
		for(WorldServer world : array)
			list.add(world);
		return list;
	}
	
	public Collection getLoadedChunks(World world)
	{
		// Any chunk provider that is not a ChunkProviderServer yields null, not an empty
		// collection.
		if(world.func_72863_F() instanceof ChunkProviderServer)
			return ((ChunkProviderServer)world.func_72863_F()).func_189548_a();
		else
			return null;
	}
	
	public int getTickCount()
	{
		return FMLCommonHandler.instance().getMinecraftServerInstance().func_71259_af();
	}
	
	public long getStartTime()
	{
		return 0L;
	}
	
	public Thread getMainThread()
	{
		return null;
	}
	
	public Thread getServerThread()
	{
		// Before the server starts, serverThread is null and the thread from pre-initialization
		// stands in for it.
		Thread thread = SamplerState.serverThread;
		if(thread != null)
			return thread;
		else
			return SamplerState.mainThread;
	}
	
	public boolean isClientThread()
	{
		return false;
	}
	
	public final boolean isOnServerThread()
	{
		return Thread.currentThread() == getServerThread();
	}
	
	public final void execute(Runnable task, boolean client)
	{
		// The Runnable is wrapped as a Callable that returns null, and the resulting Future is
		// dropped.
		submit(Executors.callable(task), client);
	}

	public Future submit(Callable task, boolean client)
	{
		if(!client)
		{
			// On the server thread the task runs now; otherwise it is queued on the server with
			// func_175586_a. Asking for the client side here throws IllegalStateException.
			if(isOnServerThread())
				return submitNow(task);
			else
				return FMLCommonHandler.instance()
					.getMinecraftServerInstance().func_175586_a(task);
		}
		else
			throw new IllegalStateException("not applicable serverside");
	}
	
	protected static Future submitNow(Callable task)
	{
		// The task runs synchronously on the caller's thread. FutureTask catches anything it
		// throws and rethrows it, wrapped, from get.
		FutureTask futureTask = new FutureTask(task);
		futureTask.run();
		return futureTask;
	}
	
	public int getAllocatedCount()
	{
		return 0;
	}
	
	public Map getSettings()
	{
		// Two reflection lookups by type: first the dedicated server's PropertyManager field, then
		// that manager's Properties field.
		Object serverProperties =
			ReflectionUtils.getFieldValue(ReflectionUtils.findFieldByType
				(ReflectionUtils.forName("net.minecraft.server.dedicated.DedicatedServer"),
				 ReflectionUtils.forName("net.minecraft.server.dedicated.PropertyManager")),
				 FMLCommonHandler.instance().getMinecraftServerInstance());
		
		Properties p = (Properties)ReflectionUtils.getFieldValue(ReflectionUtils.findFieldByType
			(ReflectionUtils.forName("net.minecraft.server.dedicated.PropertyManager"),
			 Properties.class), serverProperties);
		Map map = new HashMap(p.size());
		
		for(Map.Entry entry : p.entrySet())
		{
			// Every key and value is cast to String, so a non-String entry throws
			// ClassCastException.
			map.put((String)entry.getKey(), (String)entry.getValue());
	    }
		
		return map;
	}
	
	public File getGameDirectory()
	{
		// This path is relative to the process's working directory.
		return new File(".");
	}
	
	public String[] getGlInfo()
	{
		return new String[0];
	}
	
	public String getLanguage()
	{
		return "en_us";
	} 
	
	public boolean isIntegratedServer()
	{
		return false;
	}
	
	public int currentMillis()
	{
		return (int)System.currentTimeMillis();
	}
	
	public long currentNanos()
	{
		return System.nanoTime();
	}
	
}
