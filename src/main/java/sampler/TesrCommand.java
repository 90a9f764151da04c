/*
 * Client-only tesr command. info counts tile entities from TesrOutlines. show registers one shared
 * TesrOutlines as a render listener, and hide removes it. The single static outlines field makes
 * repeated show or hide calls do nothing and send no message.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The tesr command.
 */
public final class TesrCommand extends Command {
    @Override public final String getName() { return "tesr"; }
    @Override public final String getUsage() { return "info|show|hide"; }

    @Override public final Collection getTabCompletions(CommandSender sender) {
        return Arrays.asList("info", "show", "hide");
    }

    @Override public final boolean isServerEnabled() { return false; }

    @Override public final boolean checkArgs(
            List args, Map options) {
        // Exactly one positional argument and no named options; the word is matched
        // case-insensitively.
        if (!hasOnlyOptions(args, options, 1, 1)) return false;
        String action = ((String)args.get(0)).toLowerCase(Locale.ENGLISH);
        if (!(action.equals("info") || action.equals("show") || action.equals("hide"))) return false;
        return true;
    }

    @Override public final void execute(
            CommandSender sender, List args, Map options) {
        String action = ((String)args.get(0)).toLowerCase(Locale.ENGLISH);
        if (action.equals("info")) {
            // A throwaway instance is used only to reach TesrOutlines' static accessors.
            TesrOutlines instance = new TesrOutlines();
            int normalCount = 0;
            // The normal count adds up the tile entities from every compiled chunk. The global
            // count is the size of the separate set, and the visible count is after filtering.
            for (Object info : instance.getRenderInfos()) {
                normalCount += instance.getCompiledChunk(info).func_178485_b().size();
            }
            int globalCount = instance.getTileEntitySet().size();
            sender.sendFormatted("%d tesrs, %d visible, %d normal, %d global.", normalCount + globalCount, instance.getVisibleTileEntities().size(), normalCount, globalCount);
        } else if (action.equals("show") && TesrCommand.outlines == null) {
            TesrOutlines tesrOutlines = (TesrOutlines)(TesrCommand.outlines = new TesrOutlines());
            ProfilerHub.addRenderListener(tesrOutlines);
            sender.sendMessage("Showing TESR outlines (red=culling size, blue=block size).");
        } else if (action.equals("hide") && TesrCommand.outlines != null) {
            TesrOutlines tesrOutlines = (TesrOutlines)TesrCommand.outlines;
            ProfilerHub.removeRenderListener(tesrOutlines);
            sender.sendMessage("Hiding TESR outlines.");
            TesrCommand.outlines = null;
        }
    }
    /**
     * Holds the registered TesrOutlines while outlines are shown, and null otherwise. It is
     * static, so it is shared by every TesrCommand instance.
     */
    private static Object outlines;
}
