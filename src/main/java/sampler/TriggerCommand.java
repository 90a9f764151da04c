/*
 * trigger command, plus the single active trigger that StartCommand, StopCommand and the trigger
 * callbacks check or clear through isTriggerActive and stopTrigger. ticktime and frametime wrap a
 * SpikeTrigger with the given millisecond threshold; login wraps an EventTrigger named "login". A
 * new trigger is refused while one is active or the sampler is already running.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The trigger command.
 */
public final class TriggerCommand extends Command {
    @Override public final String getName() { return "trigger"; }

    @Override public final String getUsage() {
        return "(((ticktime|frametime) <ms>)|login [--extraTicks=<n>]) " +
                "[--output=<dir>]";
    }

    @Override public final boolean checkArgs(
            List args, Map options) {
        // One or two positional arguments are allowed: the action, plus the duration that ticktime
        // and frametime require.
        if (!hasOnlyOptions(args, options, 1, 2, "output", "extraticks")) {
            return false;
        }
        if (args.isEmpty()) return false;
        String action = ((String)args.get(0)).toLowerCase(Locale.ENGLISH);
        if (!(action.equals("ticktime")
                || action.equals("frametime")
                || action.equals("login"))) {
            return false;
        }
        // ticktime and frametime need the duration, while login accepts one or two arguments and
        // ignores a second. For example, "frametime" alone is rejected and "ticktime 250" passes.
        return args.size() == 2 || action.equals("login");
    }

    @Override public final void execute(
            CommandSender sender, List args, Map options)
            throws CommandException {
        String action = ((String)args.get(0)).toLowerCase(Locale.ENGLISH);
        // The output option is parsed before any state check. An invalid directory therefore
        // throws even when a trigger is already active; with no option, null is passed on to the
        // triggers.
        File outputDir = options.containsKey("output") ?
                parseOutputDir((String)options.get("output")) : null;
        int duration;
        if (activeTrigger != null) {
            sender.sendMessage(
                    "A trigger is already active, use the stop command first.");
        } else if (SamplerState.coreInstance.isRunning()) {
            sender.sendMessage("The sampler is already active.");
        } else if (action.equals("ticktime") || action.equals("frametime")) {
            // Zero and negative durations are rejected with a message, and no trigger is created.
            if ((duration = parseIntArg((String)args.get(1))) <= 0) {
                sender.sendFormatted(
                        "The specified duration %d has to be greater than 0.",
                        duration);
            } else {
                if (action.equals("ticktime")) {
                    // ticktime uses a ToggleTrigger whose flag is the negation of the sender's
                    // client side; frametime uses a RepeatingTrigger.
                    activeTrigger = new ToggleTrigger(
                            ! sender.isClientSide(),
                            new SpikeTrigger(duration, outputDir));
                } else {
                    activeTrigger = new RepeatingTrigger(
                            new SpikeTrigger(duration, outputDir));
                }
                activeTrigger.start();
                sender.sendFormatted(
                        "The %s trigger has been activated " +
                        "with %d ms spike length.",
                        action, duration);
            }
        } else if (action.equals("login")) {
            // extraTicks defaults to 0 and the parsed value is passed through without a range
            // check.
            int extraTicks = 0;
            if (options.containsKey("extraticks")) {
                extraTicks = parseIntArg(
                        (String)options.get("extraticks"));
            }
            activeTrigger = new LoginTrigger(
                    extraTicks,
                    new EventTrigger("login", outputDir));
            activeTrigger.start();
            sender.sendFormatted("The %s trigger has been activated.",
                    action);
        }
    }

    private static File parseOutputDir(String path) throws CommandException {
        File file;
        try {
            file = IoHelper.resolveFile(path);
        } catch (IOException e) {
            throw new CommandException("Invalid output dir: " + path + " (" + e.getMessage() + ")");
        }
        // isDirectory is false for a missing path as well, so nonexistent directories are rejected
        // here too.
        if (!file.isDirectory()) {
            throw new CommandException("Invalid output dir: " + path + " (not a directory)");
        }
        return file;
    }

    public static boolean isTriggerActive() {
        return activeTrigger != null;
    }

    public static void stopTrigger() {
        // The volatile field is read once into a local, so the null check and stop act on the same
        // trigger even if the field changes meanwhile.
        Trigger trigger = activeTrigger;
        if (trigger != null) {
            trigger.stop();
            activeTrigger = null;
        }
    }

    /**
     * Null while no trigger is active. It is volatile so command and trigger callbacks, which may
     * run on other threads, see each other's writes.
     */
    private static volatile Trigger activeTrigger;
}
