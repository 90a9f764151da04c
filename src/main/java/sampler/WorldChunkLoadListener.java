/*
 * Logs world and chunk loads, skipping those where the world's field_72995_K is set. For a chunk
 * load it captures the current stack and scans it from the newest frame outward, matching frames
 * against ChunkLoadCause.byClassName, and picks a cause by priority. Tick-based causes are logged
 * as one line. Other causes are logged with the frames that follow the cause's last matched frame,
 * up to the server's update method.
 */
package sampler;

import java.util.List;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

import org.apache.logging.log4j.message.StringFormattedMessage;

public final class WorldChunkLoadListener implements ChunkListener, WorldListener {

    @Override
    public final void worldLoaded(World world) {
        if (world.field_72995_K) {
            return;
        }
        // The new Throwable makes the log include the stack that led to the world load.
        FmlMod.logger.info(new StringFormattedMessage("World load detected, dim %d.", new Object[] { world.field_73011_w.getDimension() }), new Throwable());
    }

    @Override
    public final void chunkLoaded(Chunk chunk) {
        if (chunk.func_177412_p().field_72995_K) {
            return;
        }
        StackTraceElement[] stackElems = new Throwable().getStackTrace();
        // Unknown with start index 0 is kept when no frame matches, so the whole stack is printed.
        ChunkLoadCause chunkLoadCause = ChunkLoadCause.Unknown;
        int chunkLoadCauseStartIndex = 0;
        outer: for (int i = 0; i < stackElems.length; ++i) {
            StackTraceElement stackElem = stackElems[i];
            // Passing false returns null for classes with no causes, which are skipped.
            List possibleCauses = ChunkLoadCause.byClassName.listFor(stackElem.getClassName(), false);
            if (possibleCauses == null) {
                continue;
            }
            for (ChunkLoadCause possibleCause : (List<ChunkLoadCause>) possibleCauses) {
                // A frame matches when its method name equals either stored name.
                if (!possibleCause.methodName.equals(stackElem.getMethodName()) && !possibleCause.srgMethodName.equals(stackElem.getMethodName())) {
                    continue;
                }
                // a higher priority cause replaces the current one; an equal one only continues the same cause's frames
                if ((possibleCause.priority >= chunkLoadCause.priority) && ((possibleCause.priority != chunkLoadCause.priority) || ((possibleCause == chunkLoadCause) && (i == chunkLoadCauseStartIndex)))) {
                    chunkLoadCause = possibleCause;
                    // The start index points just past the matched frame. The same cause can
                    // extend only if it also matches that very next frame, for example in a
                    // recursive call.
                    chunkLoadCauseStartIndex = i + 1;
                    continue outer;
                }
                // A lower-priority match, or an equal-priority match that does not continue the
                // current cause, ends the scan.
                break outer;
            }
        }

        // Tick-based causes are logged without a stack trace.
        if (chunkLoadCause.tickBased) {
            FmlMod.logger.info(String.format("Chunk load detected, cause: %s, dim %d, pos %d/%d.",
                                           new Object[] { chunkLoadCause.displayName, chunk.func_177412_p().field_73011_w.getDimension(), chunk.field_76635_g, chunk.field_76647_h }));
            return;
        }

        StringBuilder stackTraceSb = new StringBuilder();
        for (int i = chunkLoadCauseStartIndex; i < stackElems.length; ++i) {
            StackTraceElement stackElem = stackElems[i];
            // Stops at the server's update method, so frames below the tick loop are left out.
            if ((stackElem.getClassName().equals("net.minecraft.server.MinecraftServer")) && ((stackElem.getMethodName().equals("updateTimeLightAndEntities")) || stackElem.getMethodName().equals("func_71190_q"))) {
                break;
            }
            // Separators go only between frames, so the trace has no trailing newline.
            if (stackTraceSb.length() > 0) {
                stackTraceSb.append(System.lineSeparator());
            }
            stackTraceSb.append("\tat ").append(stackElem.toString());
        }
        FmlMod.logger.info(String.format("Chunk load detected, cause: %s, dim %d, pos %d/%d.%n%s",
                                       new Object[] { chunkLoadCause.displayName, chunk.func_177412_p().field_73011_w.getDimension(), chunk.field_76635_g, chunk.field_76647_h,
                                                     stackTraceSb.toString() }));
    }
}
