/*
 * Test plugin that, only when the sampler.test.tickEvents property is set, subscribes to tick and
 * watchdog events and prints lines for ServerTicksTest to match. Watchdog events print as they
 * arrive. Total-tick events add to a running count and sum, and every 20th one prints that batch,
 * resets it, and prints the stat counts for the server and for each dimension.
 */
package sampler;

import sampler.api.EventRegistry;
import sampler.api.Names;
import sampler.api.SamplerApi;
import sampler.api.SamplerApiDiscoverer;
import sampler.api.SamplerPlugin;

/**
 * A plugin for ServerTicksTest. With -Dsampler.test.tickEvents it subscribes to the API's events
 * and prints what it gets: the watchdog's events as they come, and every 20 ticks the tick events
 * counted and the StatsProvider's counts.
 */
public final class TickEventsPlugin implements SamplerPlugin
{
	
	private SamplerApi api;
	/**
	 * Counters of the current batch; active events are counted through their own callback but
	 * reported and reset with the total ones.
	 */
	private int activeCount;
	private int totalCount;
	private long totalSum;
	
	@Override
	public void load()
	{
		// Without the property the plugin subscribes to nothing and api stays null.
		if(System.getProperty("sampler.test.tickEvents") == null)
			return;
		api = SamplerApiDiscoverer.lookup();
		EventRegistry.IntegerEventConsumer active = (key, value) -> activeCount++;
		EventRegistry.IntegerEventConsumer total = this::totalTickTime;
		EventRegistry.IntegerEventConsumer recover = (key, value) -> System.out.println("TickEventsPlugin " + key + ": " + value + " ms");
		EventRegistry.GenericEventConsumer trigger = (key, args) -> System.out.println("TickEventsPlugin " + key + ": dump " + args[0] + ", " + args[1] + " ms, " + args[2].toString().lines().findFirst().get());
		// Prints each subscribe call's boolean result, including three calls expected to fail.
		System.out.println("TickEventsPlugin subscribed: "
			+ api.subscribeIntegerEvent(Names.EVENT_ACTIVE_TICK_TIME_NS, active) + " "
			+ api.subscribeIntegerEvent(Names.EVENT_TOTAL_TICK_TIME_NS, total) + " "
			+ api.subscribeGenericEvent(Names.EVENT_SERVER_WATCHDOG_TRIGGER, trigger) + " "
			+ api.subscribeIntegerEvent(Names.EVENT_SERVER_WATCHDOG_RECOVER, recover)
			+ ", again " + api.subscribeIntegerEvent(Names.EVENT_ACTIVE_TICK_TIME_NS, active)
			+ ", wrong kind " + api.subscribeIntegerEvent(Names.EVENT_SERVER_WATCHDOG_TRIGGER, recover)
			+ ", unknown " + api.subscribeIntegerEvent("tickTime", recover));
	}
	
	private void totalTickTime(String key, long value)
	{
		totalSum += value;
		// Only the 20th event of a batch goes on to print and reset it.
		if(++totalCount < 20)
			return;
		System.out.printf("TickEventsPlugin %d activeTickTime, %d totalTickTime, %d ns%n", activeCount, totalCount, totalSum);
		activeCount = totalCount = 0;
		totalSum = 0;
		System.out.println("TickEventsPlugin stats: " + counts(null));
		for(Object dimension : api.getDimensions())
			System.out.println("TickEventsPlugin " + api.getDimensionName(dimension) + " (" + dimension + "): " + counts(dimension));
	}
	
	/** In the order `sampler counts` prints them, then the players. */
	private String counts(Object dimension)
	{
		String[] keys = { Names.STAT_CHUNK_COUNT, Names.STAT_TOTAL_TILE_ENTITY_COUNT, Names.STAT_TICKING_TILE_ENTITY_COUNT, Names.STAT_ENTITY_COUNT, Names.STAT_PLAYER_COUNT };
		String[] names = { "chunks", "tes", "ticking tes", "entities", "players" };
		StringBuilder text = new StringBuilder();
		for(int i = 0; i < keys.length; i++)
			text.append(i == 0 ? "" : ", ").append(dimension == null ? api.getIntegerStat(keys[i]) : api.getIntegerStat(dimension, keys[i])).append(' ').append(names[i]);
		return text.toString();
	}
	
}
