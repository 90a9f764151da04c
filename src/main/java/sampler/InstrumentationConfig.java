package sampler;

import sampler.core.ConfigKey;

/**
 * Instrumentation configuration.
 */
public class InstrumentationConfig {
    /**
     * Each switch is bound to the config entry named by its ConfigKey.
     */
    @ConfigKey(key = "enableGameObjectInstrumentation")
    public boolean enableGameObjectInstrumentation;

    @ConfigKey(key = "enableClientInstrumentation")
    public boolean enableClientInstrumentation;

    @ConfigKey(key = "enableNetworkInstrumentation")
    public boolean enableNetworkInstrumentation;
}
