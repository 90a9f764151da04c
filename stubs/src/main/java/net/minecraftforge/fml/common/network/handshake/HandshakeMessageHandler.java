// Stand-in for the host (Minecraft 1.12.2 / Forge): the handshake step that asks each mod to accept the other side's mod list. Not part of the mod.
package net.minecraftforge.fml.common.network.handshake;

import java.lang.reflect.Method;
import java.util.Map;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.network.NetworkCheckHandler;
import net.minecraftforge.fml.relauncher.Side;

public class HandshakeMessageHandler
{
	/** Calls every loaded mod's @NetworkCheckHandler with the remote mod list (mod id to version); true if all accept. */
	public static boolean checkModList(Map<String, String> mods, Side side)
	{
		boolean accepted = true;
		for (ModContainer container : Loader.instance().getModList())
		{
			Object mod = container.getMod();
			if (mod == null)
				continue;
			for (Method method : mod.getClass().getMethods())
			{
				// Mods without @NetworkCheckHandler always accept here, whereas Forge checks their
				// declared version range.
				if (!method.isAnnotationPresent(NetworkCheckHandler.class))
					continue;
				try
				{
					accepted &= (Boolean) method.invoke(mod, mods, side);
				}
				catch (ReflectiveOperationException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		return accepted;
	}
}
