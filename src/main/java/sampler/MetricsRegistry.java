package sampler;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.launchwrapper.Launch;

public final class MetricsRegistry {

    // Counter map kept in the launch blackboard under a fixed key.
    @SuppressWarnings("unchecked")
    private static final Map<String, AtomicLong> counters =
            Optional.ofNullable(Launch.blackboard.get("fcimc9afc808c"))
                    .filter(it -> it instanceof Map)
                    .map(it -> (Map<String, AtomicLong>) it)
                    .orElseGet(() -> {
                        // Stored back under the same key so later lookups return this map instead
                        // of creating another.
                        Map<String, AtomicLong> map = new ConcurrentHashMap<>();
                        Launch.blackboard.put("fcimc9afc808c", map);
                        return map;
                    });

    /**
     * Creates and registers the counter on first use; later calls with the same name get the same
     * instance, also when two threads ask at once: the first counter stored wins.
     */
    public static AtomicLong getCounter(String name) {
        return Optional
                .ofNullable(counters.get(name))
                .orElseGet(() -> {
                    AtomicLong counter = new AtomicLong();
                    AtomicLong stored = counters.putIfAbsent(name, counter);
                    return stored != null ? stored : counter;
                });
    }
}
