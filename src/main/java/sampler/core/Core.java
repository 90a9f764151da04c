/*
 * Bootstraps the sampler under launchwrapper. Class initialization builds the configuration from
 * bundled defaults on the classpath, overlaid with config/sampler.ini under the game directory. If
 * startup sampling is enabled, it then creates and starts a Sampler. init registers the bytecode
 * transformer only when Transformer.initFlags() returns true, and marks the core initialized in
 * either case. Because config is computed during static initialization, an I/O or parse failure
 * surfaces as a RuntimeException while the class loads.
 */
package sampler.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sampler.SamplerConfig;
import sampler.core.lw.Tweaker;

public class Core {
    public static void init() {
        if (Transformer.initFlags()) {
            Launch.classLoader.registerTransformer(Transformer.class.getName());
        }
        else {
            LOGGER.info("Transformer disabled.");
        }
        initialized = true;
    }

    /**
     * Defaults are applied to a new SamplerConfig first, so keys absent from the user file keep
     * their bundled values.
     */
    private static SamplerConfig loadConfig() {
        SamplerConfig config = new SamplerConfig();
        try {
            ConfigDocument defaults = ConfigIo.load(Tweaker.class.getClassLoader(), "sampler/config.ini");
            ConfigIo.apply(defaults, config);

            // read --gameDir from the launch arguments, falling back to the working directory
            Map blackboard = Launch.blackboard;
            // Each step is type-checked, so a missing blackboard, missing launchArgs or a
            // non-string value all fall back to null.
            String gameDirArg = blackboard != null && blackboard.get("launchArgs") instanceof Map && ((Map)blackboard.get("launchArgs")).get("--gameDir") instanceof String? (String)((Map)blackboard.get("launchArgs")).get("--gameDir") : null;
            if (gameDirArg == null) {
                gameDirArg = ".";
            }

            // if the user config file exists, apply it, carry its values into the defaults
            // and save them when they differ from the file
            Path file = Paths.get(gameDirArg, "config", "sampler.ini");
            if (Files.exists(file)) {
                ConfigDocument user = ConfigIo.load(file);
                ConfigIo.apply(user, config);
                ConfigIo.update(config, defaults);
                // The file is rewritten only when the merged document differs from what was read,
                // so an up-to-date file is left untouched.
                if (!defaults.equals(user)) {
                    ConfigIo.save(defaults, file);
                }
            }
            else {
                if (!Files.exists(file.getParent())) {
                    Files.createDirectories(file.getParent());
                }
                // With no user file, the defaults are written out unchanged and config holds only
                // bundled values.
                ConfigIo.save(defaults, file);
            }
            return config;
        }
        catch (IOException | ConfigParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Captured when the class initializes, before the config loads.
     */
    public static final long startNanos = System.nanoTime();
    public static final Logger LOGGER = LogManager.getLogger("sampler-core");

    /**
     * Assigned by the static block below, and null when startup sampling is off.
     */
    public static Sampler activeSampler;

    /**
     * Declared after LOGGER and before the static block, which reads config.sampleStartup; static
     * initializers run in textual order, so this order matters.
     */
    public static final SamplerConfig config = loadConfig();

    /**
     * Set by init after the transformer decision; false until then.
     */
    public static boolean initialized;

    static {
        if (config.sampleStartup) {
            activeSampler = Sampler.create();
            // A failed start is only logged, and activeSampler still holds the unstarted sampler.
            if (activeSampler.start(true)) {
                LOGGER.info("startup sampling started");
            }
            else {
                LOGGER.warn("startup sampling start failed");
            }
        }
        else {
            activeSampler = null;
        }
    }
}
