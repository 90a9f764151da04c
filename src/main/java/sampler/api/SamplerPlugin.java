/*
 * Plugin type passed to SamplerApi.registerPlugin, exposing one load callback.
 */
package sampler.api;

public interface SamplerPlugin {
    void load();
}
