// Stand-in for the host (Minecraft 1.12.2 / Forge): FML's common entry for sides, the server and its lifecycle events. Not part of the mod.
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;
import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler
{
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
	private volatile MinecraftServer server;

	public static FMLCommonHandler instance()
	{
		return INSTANCE;
	}

	public Side getSide()
	{
		return FMLLaunchHandler.side();
	}

	public MinecraftServer getMinecraftServerInstance()
	{
		return server;
	}

	/** Host: called by the server as it is made. */
	public void setMinecraftServerInstance(MinecraftServer server)
	{
		this.server = server;
	}

	public String getModName()
	{
		return "fml,forge";
	}

	public EventBus bus()
	{
		return MinecraftForge.EVENT_BUS;
	}

	public void handleServerStarting(MinecraftServer server)
	{
		Loader.instance().post(new FMLServerStartingEvent(server), LoaderState.ModState.AVAILABLE);
	}

	public void handleServerStarted()
	{
		Loader.instance().post(new FMLServerStartedEvent(), LoaderState.ModState.AVAILABLE);
	}

	public void handleServerStopping()
	{
		Loader.instance().post(new FMLServerStoppingEvent(), LoaderState.ModState.AVAILABLE);
	}
}
