package sampler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts of what the server has loaded, keyed by the stat names of sampler.api.Names: chunks,
 * entities, players, tile entities and ticking tile entities. Filled by ServerStatsCollector.
 */
public final class ServerStats {
    /**
     * Dimension id to the dimension's name, in the server's world order. Empty unless collected
     * per dimension.
     */
    public final Map<Integer, String> dimensionNames = new LinkedHashMap<Integer, String>();
    /**
     * Dimension id to that dimension's counts (stat name to count). Empty unless collected per
     * dimension.
     */
    public final Map<Integer, Map<String, Long>> dimensionCounts = new LinkedHashMap<Integer, Map<String, Long>>();
    /**
     * Stat name to the count summed over all dimensions. Always holds every stat name.
     */
    public final Map<String, Long> totals = new LinkedHashMap<String, Long>();
}
