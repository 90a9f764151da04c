package sampler.core.lw;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

import sampler.core.Core;

/**
 * The coremod entry, loaded by the host before any mod. Its class loader holds the bundled
 * sampler/config.ini.
 */
public class Tweaker implements IFMLLoadingPlugin {
    /**
     * None: Core.init registers the transformer itself when the config enables it.
     */
    @Override
    public String[] getASMTransformerClass() {
        return new String[0];
    }

    @Override
    public String getModContainerClass() {
        // The host loads the mod container by this class name, so renaming sampler.FmlMod means
        // changing this string too.
        return "sampler.FmlMod";
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    /**
     * Initializes the core once, even if the host injects data more than once.
     */
    @Override
    public void injectData(Map<String, Object> data) {
        // The flag keeps a second injectData call from running Core.init again.
        if (!Core.initialized) {
            Core.init();
        }
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
