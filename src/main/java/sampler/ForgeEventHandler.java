/*
 * Passes the game's Forge events on to the sampler. Server ticks fill TickTimeSampler's rings and
 * feed its tick subscribers. Client ticks drive the debug-overlay rate subscription, and render
 * events time frames in the client's SampleBuffer. Every other event goes to whatever listener
 * SamplerHub or ProfilerHub holds at that moment. Each single-listener field is read once into a
 * local before the null check, so the listener that is checked is the one that gets called.
 */
package sampler;

import java.nio.ByteBuffer;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

import sampler.api.EventRegistry;
import sampler.core.Core;

/**
 * Receives the game's events and passes them on to SamplerHub, ProfilerHub and the tick and frame
 * recorders. Registers itself on construction.
 */
public final class ForgeEventHandler
{
	
	public ForgeEventHandler()
	{
		// Only the @SubscribeEvent methods below receive events, and none of them runs until this
		// registration has happened.
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	// ------------------------ server
	
	/**
	 * Records each tick into the sampler's rings: the period from the previous tick's start to
	 * this one's, and the active time from start to end, both in ns, plus the collections run.
	 */
	@SubscribeEvent
	public void serverTick(TickEvent.ServerTickEvent event)
	{
		TickTimeSampler sampler = SamplerState.sampleHandler;
		long now = System.nanoTime();
		
		if(event.phase == TickEvent.Phase.START)
		{
			// Only the start time is kept at START, and the END phase uses it. Example: ticks
			// starting at 1,000,000 and 51,000,000 ns, with the second ending at 61,000,000, give
			// an active time of 10,000,000 and a total of 50,000,000.
			sampler.startTime = now;
			return;
		}
		
		long activeTime = now - sampler.startTime;
		long totalTime = sampler.startTime - sampler.lastNanoTime;
		// This moves the reference point to this tick's start, so the next total runs from start
		// to start.
		sampler.lastNanoTime = sampler.startTime;
		
		// The three rings and the index change together under the sampler's lock, so any reader
		// holding the same lock never sees a half-written slot.
		synchronized(sampler)
		{
			sampler.tickTimes[sampler.index] = activeTime;
			sampler.tickDurations[sampler.index] = totalTime;
			// The count is stored as a byte, so more than 255 collections in one tick wrap around.
			sampler.tickCounts[sampler.index] = (byte)GcCounts.getCollectionDelta(sampler.gcCounts);
			sampler.index = TickTimeSampler.nextIndex(sampler.index);
		}
		
		for(Object consumer : TickTimeSampler.activeTickSubscribers)
			((EventRegistry.IntegerEventConsumer)consumer).onEvent("activeTickTime", activeTime);
		for(Object consumer : TickTimeSampler.totalTickSubscribers)
			((EventRegistry.IntegerEventConsumer)consumer).onEvent("totalTickTime", totalTime);
		
		// The subscribed players get the average rate every interval ticks.
		if(sampler.index % sampler.interval == 0)
		{
			Set players = PlayerData.getTpsSubscribers();
			if(!players.isEmpty())
				TickTimeSampler.broadcastTps(players,
					(float)(1000.0 / TickTimeSampler.average(sampler.tickDurations)));
		}
		
		ServerHooks.onTick();
		
		ServerTickHook hook;
		// Runs after ServerHooks.onTick, once per completed tick.
		if((hook = SamplerHub.serverTickHook) != null)
			hook.onServerTick();
	}
	
	@SubscribeEvent
	public void worldLoad(WorldEvent.Load event)
	{
		WorldListener listener;
		if((listener = SamplerHub.worldListener) != null)
			listener.worldLoaded(event.getWorld());
	}
	
	@SubscribeEvent
	public void chunkLoad(ChunkEvent.Load event)
	{
		ChunkListener listener;
		if((listener = SamplerHub.chunkListener) != null)
			listener.chunkLoaded(event.getChunk());
	}
	
	@SubscribeEvent
	public void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event)
	{
		LoginListener listener;
		if((listener = SamplerHub.loginListener) != null)
			listener.onLogin((EntityPlayerMP)event.player);
	}
	
	@SubscribeEvent
	public void entityJoinWorld(EntityJoinWorldEvent event)
	{
		// Every registered listener is called, in list order, for entities on either side.
		for(Object listener : SamplerHub.entityJoinListeners)
			((EntityJoinListener)listener).onEntityJoin(event.getEntity());
	}
	
	@SubscribeEvent
	public void serverConnection(FMLNetworkEvent.ServerConnectionFromClientEvent event)
	{
		ServerConnectListener listener;
		if((listener = SamplerHub.serverConnectListener) != null)
			listener.onServerConnect(event.getManager());
	}
	
	@SubscribeEvent
	public void serverDisconnection(FMLNetworkEvent.ServerDisconnectionFromClientEvent event)
	{
		ServerDisconnectListener listener;
		if((listener = SamplerHub.serverDisconnectListener) != null)
			listener.onServerDisconnect(event.getManager());
	}
	
	// ------------------------ client
	
	@SubscribeEvent
	public void clientTick(TickEvent.ClientTickEvent event)
	{
		// Only the END phase counts, so clientTickCount rises by one per tick.
		if(event.phase != TickEvent.Phase.END)
			return;
		
		SamplerState.clientTickCount++;
		Minecraft mc = Minecraft.func_71410_x();
		
		// The player exists once the client has joined the game, after the handshake.
		SampleRequestSender request;
		if((request = SamplerHub.pendingRequest) != null && mc.field_71439_g != null)
		{
			// The request is cleared before it runs, so it runs only once, even if it throws.
			SamplerHub.pendingRequest = null;
			request.run();
		}
		
		// The server sends its tick rate (packet 5) while subscribed (packet 2), which lasts as
		// long as the debug overlay shows. The server's state reset (packet 4) clears enabled, so
		// the subscription is renewed then.
		SampleState options = SamplerState.clientOptions;
		// Being connected needs both a channel state other than 0 and a player.
		boolean connected = FmlMod.channel.state != 0 && mc.field_71439_g != null;
		boolean show = Core.config.showDebugTickRate && connected && mc.field_71474_y.field_74330_P;
		// A packet is sent only when the wanted state changes. Example: opening the overlay turns
		// enabled from false to true and sends byte 2. Closing it sends byte 3 and sets the rate
		// to NaN, so overlayText stops showing an old rate.
		if(show != options.enabled)
		{
			options.enabled = show;
			if(!show)
				options.serverTps = Float.NaN;
			// On disconnect, enabled still turns false, but nothing is sent.
			if(connected)
				FmlMod.channel.channel.sendToServer(FmlMod.channel.bufferToPacket
					(ByteBuffer.wrap(new byte[] { (byte)(show ? 2 : 3) })));
		}
		
		TickHook hook;
		if((hook = ProfilerHub.tickHook) != null)
			hook.onTick();
	}
	
	@SubscribeEvent
	public void renderTick(TickEvent.RenderTickEvent event)
	{
		if(event.phase == TickEvent.Phase.START)
		{
			// The previous frame is closed before the render hook runs, so the hook's time counts
			// toward the new frame.
			SamplerState.clientHandler.frameStarted();
			Runnable hook;
			if((hook = ProfilerHub.renderHook) != null)
				hook.run();
		}
	}
	
	@SubscribeEvent
	public void renderWorldLast(RenderWorldLastEvent event)
	{
		// This timestamp ends the world part of the current frame. A frame that never reaches this
		// point records 0 for that part.
		SamplerState.clientHandler.worldRendered();
		for(Object listener : ProfilerHub.renderListeners)
			((RenderListener)listener).onRender(event.getPartialTicks());
	}
	
	@SubscribeEvent
	public void overlayText(RenderGameOverlayEvent.Text event)
	{
		SampleState options = SamplerState.clientOptions;
		float rate;
		// NaN means no rate has arrived yet, or the rate was cleared. The rate is shown to one
		// decimal, so 19.96 prints as "20.0".
		if(options.enabled && !Float.isNaN(rate = options.serverTps))
			event.getLeft().add(String.format("Server TPS: %.1f", rate));
	}
	
	@SubscribeEvent
	public void clientConnected(FMLNetworkEvent.ClientConnectedToServerEvent event)
	{
		ConnectListener listener;
		if((listener = ProfilerHub.connectListener) != null)
			listener.onConnect(event.getManager());
	}
	
	@SubscribeEvent
	public void clientDisconnected(FMLNetworkEvent.ClientDisconnectionFromServerEvent event)
	{
		DisconnectListener listener;
		if((listener = ProfilerHub.disconnectListener) != null)
			listener.onDisconnect(event.getManager());
	}
	
}
