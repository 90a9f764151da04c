// Stand-in for the host (Minecraft 1.12.2 / Forge): launchwrapper's entry point. Not part of the mod.
package net.minecraft.launchwrapper;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Launch
{
	public static Map<String, Object> blackboard = new HashMap<>();
	public static LaunchClassLoader classLoader;

	public static void main(String[] args) throws Exception
	{
		String gameDir = ".";
		boolean client = false;
		for (int i = 0; i < args.length; i++)
		{
			// Only --gameDir and --client are read, unlike launchwrapper, whose Launch loads the
			// tweakers named by --tweakClass; this stub starts FML directly below.
			if (args[i].equals("--gameDir") && i + 1 < args.length)
				gameDir = args[++i];
			else if (args[i].equals("--client"))
				client = true;
		}
		Map<String, String> launchArgs = new HashMap<>();
		launchArgs.put("--gameDir", gameDir);
		blackboard.put("launchArgs", launchArgs);

		String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[paths.length];
		for (int i = 0; i < paths.length; i++)
			urls[i] = new File(paths[i]).toURI().toURL();
		classLoader = new LaunchClassLoader(urls);
		Thread.currentThread().setContextClassLoader(classLoader);

		// FML's start runs inside the LaunchClassLoader
		Class.forName("net.minecraftforge.fml.relauncher.CoreModManager", true, classLoader)
			.getMethod("start", File.class, boolean.class).invoke(null, new File(gameDir), client);
	}
}
