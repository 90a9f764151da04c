package sampler;

import sampler.core.ConfigKey;

/**
 * Generic configuration data.
 */
public class SamplerConfig {
    /**
     * Each field is bound to the config entry named by its ConfigKey.
     */
    @ConfigKey(key = "showDebugTickRate")
    public boolean showDebugTickRate;

    @ConfigKey(key = "showDebugGraph")
    public boolean showDebugGraph;

    /**
     * TpsSubcommand reads this to decide whether its permission level drops to 0.
     */
    @ConfigKey(key = "restrictTickRateInfo")
    public boolean restrictTickRateInfo;

    @ConfigKey(key = "registerTpsCommand")
    public boolean registerTpsCommand;

    @ConfigKey(key = "enableDownloads")
    public boolean enableDownloads;

    @ConfigKey(key = "sampleStartup")
    public boolean sampleStartup;

    @ConfigKey(key = "enableRcon")
    public boolean enableRcon;

    /**
     * This nests the instrumentation switches under the "base edits" key.
     */
    @ConfigKey(key = "base edits")
    public final InstrumentationConfig baseEdits = new InstrumentationConfig();
}
