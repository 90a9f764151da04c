package sampler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;

import sampler.api.Names;
import sampler.api.SamplerApi;
import sampler.api.SamplerPlugin;

/**
 * The API handed to plugins through SamplerApiDiscoverer and the launch blackboard.
 */
public final class SamplerApiImpl implements SamplerApi {

    /**
     * The consumer kind each event is fired with; other keys can't be subscribed to.
     */
    private static final Map eventTypes = new HashMap();
    static {
        // The watchdog trigger takes a generic consumer and the recover an integer one; a consumer
        // of the other kind is refused.
        eventTypes.put(Names.EVENT_ACTIVE_TICK_TIME_NS, IntegerEventConsumer.class);
        eventTypes.put(Names.EVENT_TOTAL_TICK_TIME_NS, IntegerEventConsumer.class);
        eventTypes.put(Names.EVENT_SERVER_WATCHDOG_TRIGGER, GenericEventConsumer.class);
        eventTypes.put(Names.EVENT_SERVER_WATCHDOG_RECOVER, IntegerEventConsumer.class);
    }

    /**
     * One list per event key, never replaced, so a list taken once stays current. Copy on write
     * lets the firing threads iterate while plugins subscribe.
     */
    private static final ConcurrentHashMap subscribers = new ConcurrentHashMap();

    /**
     * The live list of consumers of the event key.
     */
    static List subscribersFor(String key) {
        // computeIfAbsent makes one list per key even on concurrent first calls; any key gets a
        // list, including unknown ones from unsubscribeEvent.
        return (List) subscribers.computeIfAbsent(key, k -> new CopyOnWriteArrayList());
    }

    /**
     * False if the key has no event of this consumer's kind or the consumer is subscribed already.
     */
    @Override
    public final boolean subscribeEvent(String key, EventConsumer listener) {
        Class type = (Class) eventTypes.get(key);
        if (type == null || !type.isInstance(listener)) {
            return false;
        }
        // addIfAbsent makes a second subscription of the same consumer return false instead of
        // adding it twice.
        return ((CopyOnWriteArrayList) subscribersFor(key)).addIfAbsent(listener);
    }

    @Override
    public final boolean unsubscribeEvent(String key, EventConsumer listener) {
        // No kind check here; a consumer that isn't subscribed gives false.
        return subscribersFor(key).remove(listener);
    }

    @Override
    public final boolean subscribeIntegerEvent(String key, IntegerEventConsumer listener) {
        return subscribeEvent(key, listener);
    }

    @Override
    public final boolean subscribeFractionalEvent(String key, FractionalEventConsumer listener) {
        return subscribeEvent(key, listener);
    }

    @Override
    public final boolean subscribeStringEvent(String key, StringEventConsumer listener) {
        return subscribeEvent(key, listener);
    }

    @Override
    public final boolean subscribeGenericEvent(String key, GenericEventConsumer listener) {
        return subscribeEvent(key, listener);
    }

    @Deprecated
    @Override
    public final void registerEvent(String key, IntegerEventConsumer listener) {
        // The result is dropped, so a refused registration goes unreported.
        subscribeEvent(key, listener);
    }

    @Deprecated
    @Override
    public final boolean deregisterEvent(String key, IntegerEventConsumer listener) {
        return unsubscribeEvent(key, listener);
    }

    @Override
    public final int getApiVersion() {
        return 1;
    }

    @Override
    public final String getSamplerVersion() {
        return "1.84";
    }

    @Override
    public final String getMcVersion() {
        return "1.12";
    }

    @Override
    public final boolean isClient() {
        return SamplerState.isClient;
    }

    /**
     * Recorded like the plugins found at pre-initialization, then loaded.
     */
    @Override
    public final void registerPlugin(SamplerPlugin plugin) {
        // Added before load runs, so the plugin is already in the list during its own load.
        SamplerState.plugins.add(plugin);
        plugin.load();
    }

    @Override
    public final Future schedule(Runnable task, boolean async) {
        // Executors.callable wraps the task, so its Future yields null.
        return schedule(Executors.callable(task), async);
    }

    /**
     * An async task runs on a pool thread, any other on the game's main thread of this side: the
     * client thread on a client, the server thread on a dedicated server.
     */
    @Override
    public final Future schedule(Callable task, boolean async) {
        if (async) {
            // The common pool is shared by the whole JVM, so a task that blocks there holds a
            // thread other work needs.
            return ForkJoinPool.commonPool().submit(task);
        }
        return FmlMod.sideBase.submit(task, SamplerState.isClient);
    }

    /**
     * Counts over all dimensions, collected at each call; see Names for the keys.
     */
    @Override
    public final long getIntegerStat(String key) {
        // Stats are collected anew on each call, without per-dimension data; an unknown key throws
        // IllegalArgumentException.
        return getStat(ServerStatsCollector.collect(false).totals, key);
    }

    /**
     * The stats are counts, so this is the integer stat as a double.
     */
    @Override
    public final double getFractionalStat(String key) {
        return getIntegerStat(key);
    }

    /**
     * The ids (Integer) of the server's dimensions.
     */
    @Override
    public final Object[] getDimensions() {
        // Each call collects again, so the ids may differ between calls.
        return ServerStatsCollector.collect(true).dimensionNames.keySet().toArray();
    }

    @Override
    public final String getDimensionName(Object dimension) {
        // Null for an unknown dimension.
        return ServerStatsCollector.collect(true).dimensionNames.get(dimension);
    }

    @Override
    public final long getIntegerStat(Object dimension, String key) {
        // An unknown dimension gives a null map, which getStat reports as
        // IllegalArgumentException.
        return getStat(ServerStatsCollector.collect(true).dimensionCounts.get(dimension), key);
    }

    @Override
    public final double getFractionalStat(Object dimension, String key) {
        return getIntegerStat(dimension, key);
    }

    /**
     * Throws instead of returning 0, so a missing stat can't pass for a zero count.
     */
    private static long getStat(Map<String, Long> counts, String key) {
        Long value;
        if (counts == null || (value = counts.get(key)) == null) {
            throw new IllegalArgumentException("unknown dimension or stat: " + key);
        }
        return value;
    }
}
