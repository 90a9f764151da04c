/*
 * Holds a single static SamplerApi. setInstance throws once a non-null instance is stored, and
 * lookup returns null before that.
 */
package sampler.api;

public final class SamplerApiDiscoverer {
    private static SamplerApi instance;

    public static SamplerApi lookup() {
        return instance;
    }

    public static void setInstance(SamplerApi instance) {
        if (SamplerApiDiscoverer.instance != null) {
            throw new IllegalStateException();
        }
        SamplerApiDiscoverer.instance = instance;
    }
}
