package sampler;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import sampler.api.Names;

/**
 * Counts the loaded chunks, entities, players, tile entities and ticking tile entities of each
 * world the side object lists, the same way CountsCommand does.
 */
public final class ServerStatsCollector {

    /**
     * The stat names in the order they are counted.
     */
    private static final String[] KEYS = {Names.STAT_CHUNK_COUNT, Names.STAT_ENTITY_COUNT, Names.STAT_PLAYER_COUNT, Names.STAT_TOTAL_TILE_ENTITY_COUNT, Names.STAT_TICKING_TILE_ENTITY_COUNT};

    /**
     * Totals are always filled. With perDimension, each world's own counts and name are kept too.
     */
    public static ServerStats collect(boolean perDimension) {
        ServerStats stats = new ServerStats();
        for (String key : KEYS) {
            // Every key starts at 0 so the sum below never reads a missing total.
            stats.totals.put(key, 0L);
        }
        for (Object element : FmlMod.sideBase.getWorlds()) {
            World world = (World)element;
            long chunkCount = 0L;
            long tileEntityCount = 0L;
            // A provider the side object can't read gives no chunks, as in CountsCommand.
            Collection chunks = FmlMod.sideBase.getLoadedChunks(world);
            if (chunks != null) {
                chunkCount = chunks.size();
                for (Object chunk : chunks) {
                    // Tile entities are counted per chunk, so only those in the loaded chunks
                    // count.
                    tileEntityCount += ((Chunk)chunk).func_177434_r().size();
                }
            }
            long playerCount = 0L;
            // Players are counted among field_72996_f, so the entity count below includes them.
            for (Object entity : world.field_72996_f) {
                if (entity instanceof EntityPlayer) {
                    playerCount++;
                }
            }
            // Same order as KEYS; the loop below pairs the two by index.
            long[] values = {chunkCount, world.field_72996_f.size(), playerCount, tileEntityCount, world.field_175730_i.size()};
            Map<String, Long> counts = new LinkedHashMap<String, Long>();
            for (int i = 0; i < KEYS.length; i++) {
                counts.put(KEYS[i], values[i]);
                stats.totals.put(KEYS[i], stats.totals.get(KEYS[i]) + values[i]);
            }
            if (perDimension) {
                // Worlds with the same dimension id keep only the last one's counts and name.
                int dimension = world.field_73011_w.getDimension();
                stats.dimensionNames.put(dimension, world.field_73011_w.func_186058_p().func_186065_b());
                stats.dimensionCounts.put(dimension, counts);
            }
        }
        return stats;
    }
}
