/*
 * Client-side version of the proxy queries in CommonProxy, answered from the running client game,
 * mostly through Minecraft.func_71410_x(). Most methods first call isClientThread, which compares
 * the current thread with SamplerState.mainThread. When called from any other thread, they fall
 * back to the server-side behaviour in CommonProxy. Client-only work asked for off that thread,
 * such as chat messages, is queued to the client through submit. Some values come from private
 * game fields reached by reflection.
 */
package sampler;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

public class ClientProxy extends CommonProxy
{
	
	/**
	 * The explicitly singleplayer entity.
	 */
	@Override
	public final EntityPlayer getPlayer()
	{
		return Minecraft.func_71410_x().field_71439_g;
	}

	/**
	 * The explicitly singleplayer world.
	 */
	@Override
	public final World getWorld()
	{
		return Minecraft.func_71410_x().field_71441_e;
	}
	
	@Override
	public final void sendMessage(ITextComponent message)
	{
		// The player is read on the calling thread. If the call comes from another thread, the
		// MessageTask carries that same player to the client thread, queued by execute with client
		// set to true.
		EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
		if(isClientThread())
			player.func_145747_a(message);
		else
			execute(new MessageTask(this, player, message), true);
	}
	
	@Override
	public final World getWorldByDimension(int id)
	{
		if(isClientThread())
		{
			World world = Minecraft.func_71410_x().field_71441_e;
			// Only one client world exists, so a query for any other dimension, or one made with
			// no world loaded, yields null rather than a server world.
			return world != null && world.field_73011_w.getDimension() == id
				? world : null;
		}
		else
			return super.getWorldByDimension(id);
	}
	
	@Override
	public final List getWorlds()
	{
		if(isClientThread())
		{
			WorldClient client = Minecraft.func_71410_x().field_71441_e;
			return client == null
				? Collections.emptyList()
				: Collections.singletonList(client);
		}
		else
			return super.getWorlds();
	}
	
	@Override
	public final Collection getLoadedChunks(World world)
	{
		// Client chunk providers keep their chunks in a private map; any other provider is handled
		// by CommonProxy.
		if(world.func_72863_F() instanceof ChunkProviderClient)
		{
			try
			{
				Field chunkMapping;
				try
				{
					// The first field name is tried, then the second if the first is missing. Any
					// failure, including a missing second name, is rethrown wrapped in a
					// RuntimeException.
					chunkMapping = ChunkProviderClient.class.getDeclaredField("field_73236_b");
				}
				catch(NoSuchFieldException e)
				{
					chunkMapping = ChunkProviderClient.class.getDeclaredField("chunkMapping");
				}
				chunkMapping.setAccessible(true);
				return ((Long2ObjectMap)ReflectionUtils.getFieldValue(chunkMapping, world.func_72863_F())).values();
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		else
			return super.getLoadedChunks(world);
	}
	
	@Override
	public final int getTickCount()
	{
		// On the client thread the count is the client's own counter in SamplerState, not the
		// server's.
		if(isClientThread())
			return SamplerState.clientTickCount;
		else
			return super.getTickCount();
	}
	
	@Override
	public final long getStartTime()
	{
		return SamplerState.startTime;
	}
	
	@Override
	public final Thread getMainThread()
	{
		return SamplerState.mainThread;
	}
	
	@Override
	public final Thread getServerThread()
	{
		return SamplerState.serverThread;
	}
	
	@Override
	public final boolean isClientThread()
	{
		return Thread.currentThread() == SamplerState.mainThread;
	}

	@Override
	public final Future submit(Callable task, boolean client)
	{
		// On the client thread the task runs at once through submitNow, so the returned Future is
		// already done. From other threads it is handed to the client with func_152343_a.
		if(client)
			return isClientThread() ? submitNow(task) : Minecraft.func_71410_x()
				.func_152343_a(task);
		else
			return super.submit(task, false);
	}
	
	/**
	 * Sums the values of the first static Map field of GLAllocation.
	 */
	@Override
	public final int getAllocatedCount()
	{
		try
		{
			// Only a field whose declared type is exactly Map matches. For values 4 and 16 the
			// result is 20. If no field matches, or reflection or an Integer cast fails, the
			// result is -1.
			for(Field field : GLAllocation.class.getDeclaredFields())
				if(field.getType() == Map.class)
				{
					field.setAccessible(true);
					Map map = (Map)field.get(null); // static field
					int allocated = 0;
					for(Object length : map.values())
						allocated += (Integer)length;
					return allocated;
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return -1;

	}
	
	@Override
	public final Map getSettings() 
	{
		Map settingsMap = new LinkedHashMap();
		
		// The options file field is found by its File type. Its current value is kept so the
		// finally block can put it back.
		Field optionsFileField = ReflectionUtils.findFieldByType(GameSettings.class, File.class);
		GameSettings settings = Minecraft.func_71410_x().field_71474_y; 
		File optionsFile = (File) ReflectionUtils.getFieldValue(optionsFileField, settings);
		File tempFile = null;
		BufferedReader in = null; 
	
		try
		{
			tempFile = File.createTempFile("fctmp", "txt");
			// The settings are pointed at a temporary file before func_74303_b is called, and that
			// file's lines are read back below.
			ReflectionUtils.setFieldValue(optionsFileField, settings, tempFile);
			settings.func_74303_b();
			in = new BufferedReader(new FileReader(tempFile));
			String line;

			while ((line = in.readLine()) != null)
			{
				int colonIdx = line.indexOf(':');
				
				if(colonIdx != -1)
				{
					// Each line is split at its first colon and both sides are trimmed: "a: b:c"
					// gives key "a" and value "b:c". Lines with no colon are skipped. A repeated
					// key keeps its first position in the LinkedHashMap but takes the later value.
					String key = line.substring(0, colonIdx).trim();
					String value = line.substring(colonIdx + 1).trim();
					settingsMap.put(key, value);
				}
			}		
		}
		catch(IOException e) {
			// On an I/O failure the trace is printed, and whatever lines were already read are
			// still returned.
			e.printStackTrace();
		}
		finally
		{
			// The original file is restored first so the settings are not left pointing at the
			// temporary file, which is deleted just below.
			ReflectionUtils.setFieldValue(optionsFileField, settings, optionsFile);
			try
			{
				if(in != null)
					in.close();
			}
			catch(IOException e)
			{
				// ignore
			}
			if(tempFile != null && tempFile.exists())
				tempFile.delete();
		}
		
		return settingsMap;
	}

	/**
	 * The game directory.
	 */
	@Override
	public final File getGameDirectory() 
	{
		return Minecraft.func_71410_x().field_71412_D;
	}

	@Override
	public final String[] getGlInfo()
	{
		// GL strings are read only on the client thread; any other thread gets CommonProxy's empty
		// array.
		if(isClientThread())
			return new String[] {
				GL11.glGetString(GL11.GL_VENDOR),
                GL11.glGetString(GL11.GL_RENDERER),
                GL11.glGetString(GL11.GL_VERSION)
			};
		else
			return super.getGlInfo();
	}

	@Override
	public final String getLanguage() 
	{
		// Locale.ENGLISH keeps the lower-casing independent of the JVM's default locale.
		return Minecraft.func_71410_x().field_71474_y.field_74363_ab.toLowerCase(Locale.ENGLISH);
	}
	
	@Override
	public final boolean isIntegratedServer()
	{
		return Minecraft.func_71410_x().func_147113_T();
	}


}
