/*
 * Reads statistics by string key, either globally or for one dimension object from getDimensions.
 */
package sampler.api;

public interface StatsProvider {
    long getIntegerStat(String key);

    double getFractionalStat(String key);

    Object[] getDimensions();

    String getDimensionName(Object dimension);

    long getIntegerStat(Object dimension, String key);

    double getFractionalStat(Object dimension, String key);
}
