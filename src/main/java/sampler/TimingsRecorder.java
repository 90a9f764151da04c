/*
 * Collects per-object timings for tile entities, entities and chunks, with one recorder for the
 * server and one for the client. Each record call looks up the object's TimingStats, creating it
 * on first use. It then adds the time, keeps the largest value and counts the sample.
 */
package sampler;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.chunk.Chunk;

import sampler.core.Transformer;

public final class TimingsRecorder {

    static TimingsRecorder serverInstance = new TimingsRecorder();

    static TimingsRecorder clientInstance = new TimingsRecorder();

    public volatile boolean enabled;

    /**
     * These are identity maps, so distinct objects that compare equal still get separate entries.
     */
    public final Map tileEntityTimings = new IdentityHashMap();

    public final Map entityTimings = new IdentityHashMap();

    public final Map chunkTimings = new IdentityHashMap();

    public static boolean isInstrumented() {
        return Transformer.isWorldHookEnabled();
    }

    public static TimingsRecorder get(boolean server) {
        // The assertion checks, when assertions are enabled, that the world hook is active.
        assert Transformer.isWorldHookEnabled();
        return (server ? serverInstance : clientInstance);
    }

    public final void recordTileEntity(TileEntity entity, long nanos) {
        TimingStats stats = (TimingStats) tileEntityTimings.get(entity);

        if (stats == null) {
            stats = new TimingStats();
            tileEntityTimings.put(entity, stats);
        }

        // For example, samples of 3, 7 and 5 leave total 15, max 7 and count 3.
        stats.totalTime += nanos;

        if (nanos > stats.maxTime) {
            stats.maxTime = nanos;
        }

        ++stats.count;
    }

    public final void recordEntity(Entity entity, long nanos) {
        TimingStats stats = (TimingStats) entityTimings.get(entity);

        if (stats == null) {
            stats = new TimingStats();
            entityTimings.put(entity, stats);
        }

        stats.totalTime += nanos;

        if (nanos > stats.maxTime) {
            stats.maxTime = nanos;
        }

        ++stats.count;
    }

    public final void recordChunk(Chunk chunk, long nanos) {
        TimingStats stats = (TimingStats) chunkTimings.get(chunk);

        if (stats == null) {
            stats = new TimingStats();
            chunkTimings.put(chunk, stats);
        }

        stats.totalTime += nanos;

        if (nanos > stats.maxTime) {
            stats.maxTime = nanos;
        }

        ++stats.count;
    }
}
