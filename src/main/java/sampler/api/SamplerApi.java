/*
 * Combines event subscription and statistics lookup with version and side queries, plugin
 * registration, and scheduling that can run async.
 */
package sampler.api;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface SamplerApi extends EventRegistry, StatsProvider {
    int getApiVersion();

    String getSamplerVersion();

    String getMcVersion();

    boolean isClient();

    void registerPlugin(SamplerPlugin plugin);

    Future schedule(Runnable task, boolean async);

    Future schedule(Callable task, boolean async);
}
