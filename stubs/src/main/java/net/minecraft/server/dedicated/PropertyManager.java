// Stand-in for the host (Minecraft 1.12.2 / Forge): server.properties. Not part of the mod.
package net.minecraft.server.dedicated;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertyManager
{
	private static final Logger LOGGER = LogManager.getLogger();
	private final Properties field_73672_b = new Properties();
	private final File field_73673_c;

	public PropertyManager(File propertiesFile)
	{
		this.field_73673_c = propertiesFile;
		if (propertiesFile.exists())
		{
			try (InputStream in = new FileInputStream(propertiesFile))
			{
				field_73672_b.load(in);
			}
			catch (IOException e)
			{
				LOGGER.warn("Failed to load " + propertiesFile, e);
			}
		}
		else
		{
			LOGGER.warn(propertiesFile + " does not exist");
			LOGGER.info("Generating new properties file");
			// Writes five fixed defaults at once, where Minecraft saves an empty file here and
			// adds each setting with its default when it is first read.
			field_73672_b.setProperty("level-name", "world");
			field_73672_b.setProperty("motd", "A Minecraft Server");
			field_73672_b.setProperty("server-port", "25565");
			field_73672_b.setProperty("max-players", "20");
			field_73672_b.setProperty("view-distance", "10");
			func_73668_b();
		}
	}

	/** saveProperties */
	public void func_73668_b()
	{
		try (OutputStream out = new FileOutputStream(field_73673_c))
		{
			field_73672_b.store(out, "Minecraft server properties");
		}
		catch (IOException e)
		{
			LOGGER.warn("Failed to save " + field_73673_c, e);
		}
	}
}
