// Stand-in for the host (Minecraft 1.12.2 / Forge): FML's mod loader; each mod gets its own FML event bus. Not part of the mod.
package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Loader
{
	private static final Loader instance = new Loader();

	private final List<ModContainer> mods = new ArrayList<>();
	private final Map<ModContainer, EventBus> buses = new HashMap<>();
	private final Map<ModContainer, LoaderState.ModState> states = new HashMap<>();
	private ModContainer activeContainer;
	private Throwable failure;

	public static Loader instance()
	{
		return instance;
	}

	public List<ModContainer> getModList()
	{
		return mods;
	}

	public LoaderState.ModState getModState(ModContainer selectedMod)
	{
		return states.getOrDefault(selectedMod, LoaderState.ModState.UNLOADED);
	}

	public ModContainer activeModContainer()
	{
		return activeContainer;
	}

	public void setActiveModContainer(ModContainer container)
	{
		this.activeContainer = container;
	}

	/** Host: adds a constructed container and lets it register on its own FML event bus. */
	public void addMod(ModContainer container)
	{
		EventBus bus = new EventBus((exception, context) -> failure = exception);
		mods.add(container);
		states.put(container, LoaderState.ModState.LOADED);
		if (container.registerBus(bus, new LoadController()))
			buses.put(container, bus);
	}

	/** Host: posts an FML lifecycle event to each mod, which is the active container meanwhile; a handler's failure stops loading. */
	public void post(Object event, LoaderState.ModState reached)
	{
		for (ModContainer container : mods)
		{
			EventBus bus = buses.get(container);
			if (bus == null)
				continue;
			activeContainer = container;
			bus.post(event);
			activeContainer = null;
			if (failure != null)
			{
				states.put(container, LoaderState.ModState.ERRORED);
				throw new RuntimeException("Mod " + container.getModId() + " failed on " + event.getClass().getSimpleName(), failure);
			}
			states.put(container, reached);
		}
	}
}
