/*
 * Lists the recognised causes of a chunk load, each tied to a target class name, a plain method
 * name and a srg method name, plus a priority and a tickBased flag. After all constants exist, the
 * static block groups every constant that has a target class into byClassName, keyed by that class
 * name. WorldChunkLoadListener looks up each stack frame's class in this map, compares the frame's
 * method name with both stored names, and uses priority to choose among matches. tickBased decides
 * whether the load is logged with or without a stack trace.
 */
package sampler;

import sampler.core.MultiMap;

enum ChunkLoadCause {
    /**
     * Unknown has no target class, so it never enters byClassName. Its priority of 0 is the
     * lowest, so any matching cause replaces it.
     */
    Unknown("unknown", null, null, null, 0, false),
    CpsLoad("cps load", "net.minecraft.world.gen.ChunkProviderServer", "loadChunk", "func_73158_c", 1, false),
    CpsProvide("cps provide", "net.minecraft.world.gen.ChunkProviderServer", "provideChunk", "func_73154_d", 2, false),
    GetChunk("get chunk", "net.minecraft.world.World", "getChunkFromChunkCoords", "func_72964_e", 3, false),
    GetChunkBlk("get chunk (bc)", "net.minecraft.world.World", "getChunkFromBlockCoords", "func_175726_f", 4, false),
    /**
     * GetChunkBlk and GetBlockState share priority 4, so once one is chosen, a frame of the other
     * stops the listener's scan instead of replacing it.
     */
    GetBlockState("get block state", "net.minecraft.world.World", "getBlockState", "func_180495_p", 4, false),

    RedstoneQueryDirectionalStrong("strong directional redstone query", "net.minecraft.world.World", "isBlockProvidingPowerTo", "func_72879_k", 5, false),
    RedstoneQueryStrong("strong redstone query", "net.minecraft.world.World", "getBlockPowerInput", "func_94577_B", 6, false),
    RedstoneQueryDirectionalWeak("weak directional redstone query", "net.minecraft.world.World", "getIndirectPowerLevelTo", "func_72878_l", 7, false),
    RedstoneQueryWeak("weak redstone query", "net.minecraft.world.World", "getStrongestIndirectPower", "func_94572_D", 8, false),
    RedstoneQueryDigitalWeak("weak digital redstone query", "net.minecraft.world.World", "isBlockIndirectlyGettingPowered", "func_72864_z", 8, false),

    GetTileEntity("get tileentity", "net.minecraft.world.World", "getTileEntity", "func_147438_o", 5, false),
    NeighborNotify("neighbor notify", "net.minecraft.world.World", "notifyBlockOfNeighborChange", "func_147460_e", 5, false),
    NeighborsNotify("neighbors notify", "net.minecraft.world.World", "notifyBlocksOfNeighborChange", "func_147459_d", 6, false),
    UnknownChunkCacheInit("chunk cache init", "net.minecraft.world.ChunkCache", "<init>", "<init>", 4, false),
    EntityPathFinding("entity path finding", "net.minecraft.world.World", "getEntityPathToXYZ", "func_72844_a", 5, false),
    /**
     * The priority-10 entries are the only tick-based ones, so they win over every other match and
     * are logged without a stack trace.
     */
    GrassTick("grass tick", "net.minecraft.block.BlockGrass", "updateTick", "func_149674_a", 10, true),
    FireTick("fire tick", "net.minecraft.block.BlockFire", "updateTick", "func_180650_b", 10, true),
    LoadSpawn("spawn load", "net.minecraft.server.MinecraftServer", "initialWorldChunkLoad", "func_71222_d", 10, true),
    ForgeAsync("forge async", "net.minecraftforge.common.chunkio.ChunkIOExecutor", "tick", "tick", 10, true);

    final String displayName;
    /**
     * Read only by the static block below, to build byClassName.
     */
    private String targetClassName;
    final String methodName;
    final String srgMethodName;
    final int priority;
    final boolean tickBased;

    ChunkLoadCause(String displayName, String targetClassName, String methodName, String srgMethodName, int priority, boolean tickBased) {
        this.displayName = displayName;
        this.targetClassName = targetClassName;
        this.methodName = methodName;
        this.srgMethodName = srgMethodName;
        this.priority = priority;
        this.tickBased = tickBased;
    }

    static {
        MultiMap byClassName = new MultiMap();
        for (ChunkLoadCause cause : values()) {
            if (cause.targetClassName != null) {
                // Passing true makes listFor return a list that can be added to. The listener
                // passes false and treats a null result as "no causes for this class".
                byClassName.listFor(cause.targetClassName, true).add(cause);
            }
        }
        // Runs after values() is complete, because enum constants are built before the static
        // block.
        ChunkLoadCause.byClassName = byClassName;
    }

    /**
     * Declared without an initializer. An initializer here would run after the static block and
     * overwrite the map it built.
     */
    static MultiMap byClassName;
}
