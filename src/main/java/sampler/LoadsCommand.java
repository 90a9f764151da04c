/*
 * "show" creates one WorldChunkLoadListener and installs it as both the world and the chunk
 * listener in SamplerHub. "hide" clears both listeners and drops the instance. The listener field
 * is what records whether logging is currently on.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Toggles logging of world and chunk loads through a single listener. isClientEnabled returns false.
 */
public final class LoadsCommand extends Command {

    @Override
    public final String getName() {
        return "loads";
    }

    @Override
    public final String getUsage() {
        return "show|hide";
    }

    @Override
    public final Collection getTabCompletions(CommandSender sender) {
        return Arrays.asList(new String[] { "show", "hide" });
    }

    @Override
    public final boolean isClientEnabled() {
        return false;
    }

    @Override
    public final boolean checkArgs(List args, Map options) {
        if (!hasOnlyOptions(args, options, 1, 1)) {
            return false;
        }

        String mode;
        // Exactly one argument, matched case-insensitively against show and hide.
        if (!(mode = ((String) args.get(0)).toLowerCase(Locale.ENGLISH)).equals("show") && !mode.equals("hide")) {
            return false;
        }

        return true;
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) {
        String mode = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
        // A repeated "show" while already showing, or "hide" while hidden, changes nothing and
        // sends no message.
        if (mode.equals("show") && (this.listener == null)) {
            SamplerHub.setWorldListener(this.listener = new WorldChunkLoadListener());
            SamplerHub.setChunkListener(this.listener);
            sender.sendMessage("Showing World+Chunk loads.");
            return;
        }
        if (mode.equals("hide") && (this.listener != null)) {
            SamplerHub.setWorldListener(null);
            SamplerHub.setChunkListener(null);
            sender.sendMessage("Hiding World+Chunk loads.");
            this.listener = null;
            return;
        }
    }

    /**
     * Non-null exactly while this command instance has logging switched on.
     */
    private WorldChunkLoadListener listener;
}
