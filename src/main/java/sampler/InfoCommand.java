/*
 * Prints a diagnostic report and takes no arguments. It covers the sampler version and acquisition
 * state, a version read from the launch blackboard, the Forge and MC versions, the JVM, the OS,
 * the first CPU's model, the working directory, OpenGL strings, JVM uptime, and three hook flags
 * from Transformer. Each fact is sent as its own formatted line, and the optional lines are
 * skipped when their data is missing.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.common.ForgeVersion;

import sampler.core.Transformer;

public final class InfoCommand extends Command {

    @Override
    public final String getName() {
        return "info";
    }

    @Override
    public final Collection getTabCompletions(CommandSender sender) {
        // A single empty completion, since the command takes no arguments.
        return Arrays.asList("");
    }

    @Override
    public final boolean checkArgs(List args, Map options) {
        // Zero positional arguments allowed, minimum and maximum both 0.
        return hasOnlyOptions(args, options, 0, 0);
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) {
        sender.sendFormatted("Sampler version: %s (acq %s, state %d)",
                             "1.84",
                             SamplerState.coreInstance.isRunning() ? "active" : "inactive",
                             SamplerState.coreInstance.state.get());
        String fcVersion = (String) Launch.blackboard.get("fcVersion");
        // A missing blackboard key is reported as "not installed".
        sender.sendFormatted("FastCraft version: %s", (fcVersion == null) ? "not installed" : fcVersion);
        sender.sendFormatted("Forge version: %s", ForgeVersion.getVersion());
        sender.sendFormatted("MC version: %s", "1.12");
        sender.sendFormatted("Java: %s %s",
                             System.getProperty("java.vm.name", "unknown"),
                             System.getProperty("java.runtime.version", "unknown"));
        sender.sendFormatted("OS: %s %s %s",
                             System.getProperty("os.name", "unknown"),
                             System.getProperty("os.version", "unknown"),
                             System.getProperty("os.arch", "unknown"));
        ProcessorInfo[] processors = CpuInfo.detect();
        // Only the first detected processor is shown, and only when detect returned a non-empty
        // array whose first entry has a model name.
        if ((processors != null) && (processors.length > 0) && (processors[0].modelName != null)) {
            sender.sendFormatted("CPU: %s", processors[0].modelName);
        }
        try {
            sender.sendFormatted("Working dir: %s", new File(".").getCanonicalPath());
        }
        catch (IOException e) {
            // Failure to resolve the directory is logged, and the rest of the report still prints.
            FmlMod.logger.warn("Can't determine the working directory.", e);
        }
        String[] glInfo = FmlMod.sideBase.getGlInfo();
        // Any length other than 3 skips all three OpenGL lines.
        if (glInfo.length == 3) {
            sender.sendFormatted("OpenGL Vendor: %s", glInfo[0]);
            sender.sendFormatted("OpenGL Renderer: %s", glInfo[1]);
            sender.sendFormatted("OpenGL Version: %s", glInfo[2]);
        }
        // Worked example: an uptime of 93784123 ms gives 93784 s. That is 4 s and 1563 min, then 3
        // min and 26 h, then 2 h and 1 day, so the uptime prints as "1 days 02:03:04". With zero
        // days, the day prefix is omitted.
        int totalSeconds = (int) (ManagementFactory.getRuntimeMXBean().getUptime() / 1000L);
        int seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        int totalHours = totalMinutes / 60;
        int hours = totalHours % 24;
        int days = totalHours / 24;
        String uptime = String.format("%s%02d:%02d:%02d",
                                      days > 0 ? days + " days " : "",
                                      hours,
                                      minutes,
                                      seconds);
        sender.sendFormatted("MC uptime: %s", uptime);
        // Each hook flag prints as 1 or 0.
        sender.sendFormatted("Hook status: net:%d client:%d gameObj:%d",
                             Transformer.isNetHookEnabled() ? 1 : 0,
                             Transformer.isClientHookEnabled() ? 1 : 0,
                             Transformer.isWorldHookEnabled() ? 1 : 0);
    }
}
