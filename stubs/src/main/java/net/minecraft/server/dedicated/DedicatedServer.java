// Stand-in for the host (Minecraft 1.12.2 / Forge): the dedicated server with its console. Not part of the mod.
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DedicatedServer extends MinecraftServer
{
	private static final Logger LOGGER = LogManager.getLogger();
	private PropertyManager settings;

	public DedicatedServer(File gameDir)
	{
		super(gameDir);
	}

	@Override
	protected boolean func_71197_b()
	{
		// each console line runs as a command on the server thread; end of input stops the server
		Thread console = new Thread("Server console handler")
		{
			@Override
			public void run()
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				try
				{
					String line;
					while ((line = reader.readLine()) != null)
					{
						String command = line;
						if (!command.trim().isEmpty())
							func_175586_a(() -> func_71187_D().func_71556_a(DedicatedServer.this, command));
					}
				}
				catch (IOException e)
				{
					LOGGER.error("Exception handling console input", e);
				}
				// Minecraft's console thread only exits at end of input, and the server keeps
				// running.
				func_175586_a(Executors.callable(DedicatedServer.this::func_71263_m));
			}
		};
		console.setDaemon(true);
		console.start();
		LOGGER.info("Starting minecraft server version 1.12.2");
		settings = new PropertyManager(new File(gameDir, "server.properties"));
		func_71247_a();
		return true;
	}

	@Override
	public boolean func_71279_ae()
	{
		return true;
	}

	@Override
	protected void func_71240_o()
	{
		System.exit(0);
	}
}
