// Stand-in for the host (Minecraft 1.12.2 / Forge): FML's start inside the LaunchClassLoader: coremods, mod containers, then the server or the client. Not part of the mod.
package net.minecraftforge.fml.relauncher;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.LoaderState;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.discovery.ASMDataTable;
import net.minecraftforge.fml.common.event.FMLConstructionEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CoreModManager
{
	private static final Logger LOGGER = LogManager.getLogger("FML");

	public static void start(File gameDir, boolean client) throws Exception
	{
		FMLLaunchHandler.side = client ? Side.CLIENT : Side.SERVER;
		Launch.blackboard.put("fml.deobfuscatedEnvironment", false);
		LaunchClassLoader classLoader = Launch.classLoader;

		Set<String> pluginClasses = new LinkedHashSet<>();
		for (URL url : Collections.list(classLoader.getResources("META-INF/MANIFEST.MF")))
		{
			try (InputStream in = url.openStream())
			{
				String name = new Manifest(in).getMainAttributes().getValue("FMLCorePlugin");
				if (name != null)
					pluginClasses.add(name.trim());
			}
		}

		// Coremods run in manifest order here, not sorted by Forge's SortingIndex.
		for (String name : pluginClasses)
		{
			LOGGER.info("Loading coremod {}", name);
			Class<?> pluginClass = Class.forName(name, true, classLoader);
			IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) pluginClass.getDeclaredConstructor().newInstance();
			Map<String, Object> data = new HashMap<>();
			data.put("mcLocation", gameDir);
			data.put("coremodLocation", pluginClass.getProtectionDomain().getCodeSource() != null ? new File(pluginClass.getProtectionDomain().getCodeSource().getLocation().toURI()) : null);
			data.put("runtimeDeobfuscationEnabled", false);
			plugin.injectData(data);
			// Setup and access-transformer classes are never used here, whereas Forge runs and
			// registers both.
			String[] transformers = plugin.getASMTransformerClass();
			if (transformers != null)
			{
				for (String transformer : transformers)
					classLoader.registerTransformer(transformer);
			}
			String containerClass = plugin.getModContainerClass();
			if (containerClass != null)
				Loader.instance().addMod((ModContainer) Class.forName(containerClass, true, classLoader).getDeclaredConstructor().newInstance());
		}

		Loader.instance().post(new FMLConstructionEvent(new ASMDataTable()), LoaderState.ModState.CONSTRUCTED);
		Loader.instance().post(new FMLPreInitializationEvent(), LoaderState.ModState.PREINITIALIZED);

		if (client)
		{
			try
			{
				Class.forName("net.minecraft.client.Minecraft", true, classLoader).getMethod("startClient", File.class).invoke(null, gameDir);
			}
			catch (ClassNotFoundException | NoSuchMethodException e)
			{
				LOGGER.error("No client available", e);
			}
		}
		else
		{
			Object server = Class.forName("net.minecraft.server.dedicated.DedicatedServer", true, classLoader).getConstructor(File.class).newInstance(gameDir);
			server.getClass().getMethod("func_71256_s").invoke(server);
		}
	}
}
