// Stand-in for the host (Minecraft 1.12.2 / Forge): launchwrapper's transforming class loader. Not part of the mod.
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LaunchClassLoader extends URLClassLoader
{
	/**
	 * This list is fixed here, while launchwrapper's loader also excludes java., sun. and
	 * org.lwjgl., lets mods add exclusions, and keeps separate transformer exclusions whose
	 * classes skip the transformers.
	 */
	private static final String[] DELEGATED = { "net.minecraft.launchwrapper.", "org.apache.logging." };

	private final List<IClassTransformer> transformers = new CopyOnWriteArrayList<>();

	public LaunchClassLoader(URL[] sources)
	{
		// java.*, javax.*, jdk.*, sun.* come from the platform loader
		super(sources, ClassLoader.getPlatformClassLoader());
	}

	public void registerTransformer(String transformerClassName)
	{
		try
		{
			transformers.add((IClassTransformer) loadClass(transformerClassName).getDeclaredConstructor().newInstance());
			org.apache.logging.log4j.LogManager.getLogger("LaunchWrapper").info("Registered transformer {}", transformerClassName);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException("Failed to register transformer " + transformerClassName, e);
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		for (String prefix : DELEGATED)
		{
			if (name.startsWith(prefix))
				return Launch.class.getClassLoader().loadClass(name);
		}
		return super.loadClass(name, resolve);
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException
	{
		String path = name.replace('.', '/') + ".class";
		URL url = findResource(path);
		if (url == null)
			throw new ClassNotFoundException(name);
		byte[] bytes;
		try (InputStream in = url.openStream())
		{
			bytes = in.readAllBytes();
			// the class path root the class comes from (a jar or a folder)
			String s = url.toString();
			URL root = new URL(s.startsWith("jar:") ? s.substring(4, s.indexOf("!/")) : s.substring(0, s.length() - path.length()));
			for (IClassTransformer transformer : transformers)
				bytes = transformer.transform(name, name, bytes);
			return defineClass(name, bytes, 0, bytes.length, new CodeSource(root, (CodeSigner[]) null));
		}
		catch (IOException e)
		{
			throw new ClassNotFoundException(name, e);
		}
	}
}
