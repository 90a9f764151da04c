/*
 * Implements the report command, which starts a two-minute profiling run on a daemon thread. It
 * also holds the static helpers that ReportGenerator and ReportWriter call to turn that run into
 * report data. collectClasses, collectMods and collectPackages run on the generator thread after
 * sampling stops, while buildSnapshot walks worlds, loaded chunks, tile entities and entities and
 * is called from ReportWriter. Every class reference goes through classIndex, which fills one
 * shared NameIndex, so call trees, mod containers, tile entities and entities all point into the
 * same table.
 */
package sampler;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.API;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLModContainer;
import net.minecraftforge.fml.common.InjectedModContainer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import sampler.core.FileHasher;

public class ReportCommand extends Command {

    @Override
    public final String getName() {
        return "report";
    }

    @Override
    public final String getUsage() {
        return "[<filename>] [--download]";
    }

    @Override
    public final boolean checkArgs(List args, Map options) {
        return hasOnlyOptions(args, options, 0, 1, "download");
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) throws CommandException {
        // Download needs a permission check at PermissionLevel.Any; without it the whole command
        // fails before any file is created.
        boolean download = false;
        if (options.containsKey("download")) {
            download = true;
            if (!PermissionUtil.canUse(sender, PermissionLevel.Any)) {
                throw new CommandException("The download feature is unavailable.");
            }
        }
        // Gives an immediate error while the core is running; ReportGenerator checks again when it
        // calls start(true).
        if (SamplerState.coreInstance.isRunning()) {
            throw new CommandException("The sampler is already running.");
        }
        // A null result means the target can't be written; the first positional argument, if
        // given, is the requested file name.
        File dumpFile = ThreadUtil.createDumpFile(args.isEmpty() ? null : (String)args.get(0), "report", "srp");
        if (dumpFile != null) {
            ReportRequest request = new ReportRequest(sender, dumpFile, download, TimingsRecorder.isInstrumented());
            // Start stamps are taken here, before the daemon thread starts, so the elapsed times
            // ReportWriter computes cover the whole sampling wait and the later collection steps.
            request.startMillis = FmlMod.sideBase.currentMillis();
            request.startNanos = FmlMod.sideBase.currentNanos();
            // Runs asynchronously: this method returns at once, and all further messages to the
            // sender come from ReportGenerator or ReportWriter.
            ThreadUtil.startDaemon(new ReportGenerator(request), "sampler report generation thread");
            // The 2 matches the 120000 ms sleep in ReportGenerator (120000 / 60000 = 2 minutes).
            sender.sendFormatted("Generating report (takes %d minutes)...", 2);
        } else {
            sender.sendFormatted("The file %s can't be written.", args.isEmpty() ? "unknown" : args.get(0));
        }
    }

    // Key passed to the cipher stream that wraps the report body.
    static final byte[] KEY;
    static {
        // Allocated once as 32 bytes; ReportWriter passes this same array to AesStreams.wrap for
        // every report body.
        KEY = new byte[32];
    }

    /**
     * Walks each thread's call tree breadth-first, collecting distinct declaring class names, then
     * loads each class and registers it with its ancestors in a fresh NameIndex. The class name is
     * the signature up to its last dot, so "a.b.Foo.run" yields "a.b.Foo". Duplicates collapse in
     * the set, so each class is loaded once even if many nodes name it.
     */
    static NameIndex collectClasses(Collection nodes) {
        Set classNames = new HashSet();
        Queue nodeQueue = new ArrayDeque();
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext()) {
            ThreadNode t = (ThreadNode)iterator.next();
            assert t.tree != null;
            nodeQueue.add(t.tree);
        }
        CallTreeNode n;
        while ((n = (CallTreeNode)nodeQueue.poll()) != null) {
            classNames.add(n.signature.substring(0, n.signature.lastIndexOf('.')));
            nodeQueue.addAll(n.children.values());
        }
        final NameIndex index = new NameIndex();
        iterator = classNames.iterator();
        while (iterator.hasNext()) {
            String className = (String)iterator.next();
            try {
                // Class.forName also initializes the class; a class that can't be loaded is simply
                // left out of the index rather than failing the report.
                classIndex(index, Class.forName(className));
            } catch (ClassNotFoundException ignored) {
                // Misses whose names match these generated-class patterns are not logged; any
                // other miss is logged at debug level.
                if (!className.startsWith("sun.reflect.") && !className.contains("$$Lambda$") && !className.contains(".ASMEventHandler_")) {
                    FmlMod.logger.debug("Unavailable class: {}", className);
                }
            } catch (Throwable e) {
                FmlMod.logger.debug("{}: {}", e.getClass().getName(), e.getMessage());
            }
        }
        return index;
    }

    /**
     * Shared failure path for the generator: it logs, tells the sender, and removes any file
     * already created at the target.
     */
    static void reportFailed(ReportRequest request, String error) {
        FmlMod.logger.warn("Report generation failed: {}.", error);
        request.sender.sendFormatted("Report generation failed: %s.", error);
        if (request.file.exists()) {
            request.file.delete();
        }
    }

    /**
     * Builds one ThreadData per world, in the order getWorlds returns them. With a recorder,
     * chunk, tile entity and entity timings come from its maps; with null, every timing is -1.
     */
    static SampleBatch buildSnapshot(NameIndex nameTable, TimingsRecorder recorder) {
        final List worlds = FmlMod.sideBase.getWorlds();
        SampleBatch worldBatch = new SampleBatch(worlds.size(), recorder != null);
        Map tileEntityTimings = recorder != null ? recorder.tileEntityTimings : null;
        Map entityTimings = recorder != null ? recorder.entityTimings : null;
        Map chunkTimings = recorder != null ? recorder.chunkTimings : null;
        for (Iterator worldIterator = worlds.iterator(); worldIterator.hasNext();) {
            World world = (World)worldIterator.next();
            // The first branch reads the shared TickTimeBuffer, a WorldServer uses the server's
            // tick array for its dimension, and any other world gets null and no tick stats.
            long[] sampleTicks = world.field_72995_K ? TickTimeBuffer.getSamples() : (world instanceof WorldServer ? ((WorldServer)world).func_73046_m().worldTickTimes.get(world.field_73011_w.getDimension()) : null);
            int avgTickTime;
            int maxTickTime;
            // Average and max are scaled by 1e-3 and rounded. For samples {2000, 4000}, accu is
            // 6000, so avg = round(6000e-3 / 2) = 3 and max = round(4.0) = 4. An empty array gives
            // 0 for both, since round(NaN) is 0, while -1 marks a world with no samples at all.
            if (sampleTicks != null) {
                long accu = 0L;
                long max = 0L;
                for (long time : sampleTicks) {
                    accu += time;
                    max = Math.max(max, time);
                }
                avgTickTime = (int)Math.min(Math.round(accu * 1.0E-3 / sampleTicks.length), 0xfffffffeL);
                maxTickTime = (int)Math.min(Math.round(max * 1.0E-3), 0xfffffffeL);
            } else {
                avgTickTime = -1;
                maxTickTime = -1;
            }
            ThreadData worldData = new ThreadData(world.field_73011_w.getDimension(), world.field_73011_w.func_186058_p().func_186065_b(), avgTickTime, maxTickTime);
            // These set copies of the loaded lists act as checklists: each object found in a
            // loaded chunk is removed, and whatever remains is reported as leftovers. A size
            // mismatch means the list holds duplicates and is only logged.
            Set remainingTileEntities = new HashSet(world.field_175730_i);
            Set remainingEntities = new HashSet(world.field_72996_f);
            if (remainingTileEntities.size() != world.field_175730_i.size()) {
                FmlMod.logger.warn(String.format("World.loadedTileEntityList is inconsistent, dim: %d, size: %d, unique contents: %d, cls: %s.", world.field_73011_w.getDimension(), world.field_175730_i.size(), remainingTileEntities.size(), world.field_175730_i.getClass().getName()));
            }
            if (remainingEntities.size() != world.field_72996_f.size()) {
                FmlMod.logger.warn(String.format("World.loadedEntityList is inconsistent, dim: %d, size: %d, unique contents: %d, cls: %s.", world.field_73011_w.getDimension(), world.field_72996_f.size(), remainingEntities.size(), world.field_72996_f.getClass().getName()));
            }
            Collection chunks = FmlMod.sideBase.getLoadedChunks(world);
            for (Iterator chunkIterator = chunks.iterator(); chunkIterator.hasNext();) {
                Chunk chunk = (Chunk)chunkIterator.next();
                List tileEntities = new ArrayList();
                Iterator tileEntityIterator = chunk.func_177434_r().values().iterator();
                while (tileEntityIterator.hasNext()) {
                    TileEntity te = (TileEntity)tileEntityIterator.next();
                    // remove returns true only for an object still in the set, so a chunk object
                    // absent from the loaded list, or met a second time, is recorded with
                    // exists=false and zero timings.
                    tileEntities.add(tileEntityInfo(te, remainingTileEntities.remove(te), nameTable, tileEntityTimings));
                }
                List entities = new ArrayList();
                // The loop body assigns e and the for-update clause adds it, so each entity is
                // read before its entry is built.
                for (ClassInheritanceMultiMap slice : chunk.func_177429_s()) {
                    Entity e;
                    for (Iterator entityIterator = slice.iterator(); entityIterator.hasNext(); entities.add(entityInfo(e, remainingEntities.remove(e), nameTable, entityTimings)))
                        e = (Entity)entityIterator.next();

                }

                int chunkAvgTime;
                int chunkMaxTime;
                // Chunk timings follow the same rule as the per-object ones: -1 when there is no
                // recorder or no stats for this chunk.
                if (chunkTimings != null) {
                    TimingStats stats = (TimingStats)chunkTimings.get(chunk);
                    if (stats != null) {
                        chunkAvgTime = stats.getAverage();
                        chunkMaxTime = stats.getMaxMicros();
                    } else {
                        chunkAvgTime = -1;
                        chunkMaxTime = -1;
                    }
                } else {
                    chunkAvgTime = -1;
                    chunkMaxTime = -1;
                }
                // Arrays are sized to their lists, so a chunk with no tile entities or entities
                // still yields a snapshot with empty arrays.
                worldData.chunks.add(new SamplerSnapshot(chunk.field_76635_g, chunk.field_76647_h, (ThreadStateSample[])tileEntities.toArray(new ThreadStateSample[tileEntities.size()]), (TpsSample[])entities.toArray(new TpsSample[entities.size()]), chunkAvgTime, chunkMaxTime));
            }

            // Leftovers are objects in the loaded lists that no loaded chunk returned; they get
            // exists=true, so their timings are still looked up.
            TileEntity te;
            for (Iterator remainingTileEntityIterator = remainingTileEntities.iterator(); remainingTileEntityIterator.hasNext(); worldData.leftoverTileEntities.add(tileEntityInfo(te, true, nameTable, tileEntityTimings)))
                te = (TileEntity)remainingTileEntityIterator.next();

            Entity e;
            for (Iterator remainingEntityIterator = remainingEntities.iterator(); remainingEntityIterator.hasNext(); worldData.leftoverEntities.add(entityInfo(e, true, nameTable, entityTimings)))
                e = (Entity)remainingEntityIterator.next();

            worldBatch.worlds.add(worldData);
        }

        return worldBatch;
    }

    /**
     * Returns 0/0 when the tile entity was not in the loaded list, and -1/-1 when it was but there
     * is no recorder or no stats for it; otherwise it returns the recorder's average and max. The
     * class goes through classIndex, so it and its ancestors enter nameTable.
     */
    private static ThreadStateSample tileEntityInfo(TileEntity te, boolean exists, NameIndex nameTable, Map timingMap) {
        int avgUpdateTime;
        int maxUpdateTime;
        if (!exists) {
            avgUpdateTime = 0;
            maxUpdateTime = 0;
        } else if (timingMap != null) {
            TimingStats stats = (TimingStats)timingMap.get(te);
            if (stats != null) {
                avgUpdateTime = stats.getAverage();
                maxUpdateTime = stats.getMaxMicros();
            } else {
                avgUpdateTime = -1;
                maxUpdateTime = -1;
            }
        } else {
            avgUpdateTime = -1;
            maxUpdateTime = -1;
        }
        BlockPos pos = te.func_174877_v();
        return new ThreadStateSample(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), classIndex(nameTable, te.getClass()), exists, avgUpdateTime, maxUpdateTime);
    }

    /**
     * Uses the same timing rule as tileEntityInfo; the position comes from three entity fields
     * rather than a block position.
     */
    private static TpsSample entityInfo(Entity entity, boolean exists, NameIndex nameTable, Map timingMap) {
        int avgUpdateTime;
        int maxUpdateTime;
        if (!exists) {
            avgUpdateTime = 0;
            maxUpdateTime = 0;
        } else if (timingMap != null) {
            TimingStats stats = (TimingStats)timingMap.get(entity);
            if (stats != null) {
                avgUpdateTime = stats.getAverage();
                maxUpdateTime = stats.getMaxMicros();
            } else {
                avgUpdateTime = -1;
                maxUpdateTime = -1;
            }
        } else {
            avgUpdateTime = -1;
            maxUpdateTime = -1;
        }
        return new TpsSample(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, classIndex(nameTable, entity.getClass()), exists, avgUpdateTime, maxUpdateTime);
    }

    /**
     * Returns the 1-based index of cls, registering it first if new. The superclass and interfaces
     * are registered before it, so every StackKey refers only to smaller, already present indexes.
     * Example on an empty index: for C extends Object with no interfaces, Object is added as 1
     * with superIndex 0, then C as 2 with superIndex 1.
     */
    private static int classIndex(NameIndex index, Class cls) {
        String className = cls.getName();
        Integer classIndex = index.getIndex(className);
        if (classIndex != null) {
            return classIndex;
        }
        int superIndex;
        Class superClass = cls.getSuperclass();
        // Object and every interface have no superclass, so they store 0.
        if (superClass == null) {
            superIndex = 0;
        } else {
            superIndex = classIndex(index, superClass);
        }
        int interfaceIndexes[];
        Class interfaces[] = cls.getInterfaces();
        if (interfaces.length == 0) {
            // One shared empty array serves every class without interfaces.
            interfaceIndexes = NameIndex.EMPTY_INTS;
        } else {
            interfaceIndexes = new int[interfaces.length];
            for (int i = 0; i < interfaces.length; i++) {
                interfaceIndexes[i] = classIndex(index, interfaces[i]);
            }
        }
        StackKey key = new StackKey(className, superIndex, interfaceIndexes);
        // The recursive calls can't have registered className itself, since Java class hierarchies
        // are acyclic, so the name is still absent here.
        assert index.getIndex(key.name) == null;
        index.names.add(key);
        // indexes are 1-based, 0 stands for "no class"
        int size = index.names.size();
        // After the add, the list size equals the new entry's index; the first entry gets 1.
        index.nameToIndex.put(key.name, size);
        return size;
    }

    /**
     * Appends one DownloadRequest per loaded mod container to modList, each recording identity,
     * loader state, container class index, a type, a source file name with a hash, and owned
     * packages.
     */
    static void collectMods(NameIndex symbolTable, List modList) {
        Class spongePluginAnnotation = null;
        try {
            // Looked up by name, so this works whether or not that annotation type is on the
            // classpath; any failure leaves it null.
            Class candidate = Class.forName("org.spongepowered.api.plugin.Plugin");
            if (candidate.isAnnotation()) {
                spongePluginAnnotation = candidate;
            }
        } catch (Throwable ignored) {
            // ignore
        }
        Iterator modIterator = Loader.instance().getModList().iterator();
        while (modIterator.hasNext()) {
            ModContainer mc = (ModContainer)modIterator.next();
            DownloadRequest r = new DownloadRequest();
            r.modId = mc.getModId();
            r.name = mc.getName();
            r.version = mc.getVersion();
            r.state = Loader.instance().getModState(mc).name();
            r.classIndex = classIndex(symbolTable, mc.getClass());
            Object instance = mc.getMod();
            // Type 2 only when the plugin annotation exists and the mod instance carries it but
            // lacks @Mod; every other case, including a null instance, is type 1.
            if (spongePluginAnnotation == null || instance == null || !instance.getClass().isAnnotationPresent(spongePluginAnnotation) || instance.getClass().isAnnotationPresent(Mod.class)) {
                r.type = 1;
            } else {
                r.type = 2;
            }
            File source = mc.getSource();
            CodeSource codeSource;
            // Source fallbacks in order: the container's own source, then the code source of the
            // mod instance's class, then, for container classes other than the two named below,
            // that of the innermost wrapped container's class. A location that can't become a URI
            // leaves source null.
            if (source == null && instance != null && (codeSource = instance.getClass().getProtectionDomain().getCodeSource()) != null) {
                try {
                    source = new File(codeSource.getLocation().toURI());
                } catch (URISyntaxException ignored) {
                }
            }
            if (source == null && mc.getClass() != DummyModContainer.class && mc.getClass() != FMLModContainer.class) {
                ModContainer c = mc;
                for (; c instanceof InjectedModContainer; c = ((InjectedModContainer)c).wrappedContainer) {
                    // unwrap injected containers
                }
                if ((codeSource = c.getClass().getProtectionDomain().getCodeSource()) != null) {
                    try {
                        source = new File(codeSource.getLocation().toURI());
                    } catch (URISyntaxException ignored1) {
                    }
                }
            }
            if (source != null) {
                r.sourceName = source.getName();
                // Directories and unreadable files keep only their name; sourceHash stays unset
                // for them.
                if (source.canRead()) {
                    if (!source.isDirectory()) {
                        r.sourceHash = FileHasher.hashFile(source.toPath(), new byte[32]);
                    }
                }
            }
            // Owned packages go into a set, so repeats collapse.
            r.packages = new HashSet();
            List packages;
            packages = mc.getOwnedPackages();
            for (Iterator packageIterator = packages.iterator(); packageIterator.hasNext();) {
                r.packages.add((String)packageIterator.next());
            }
            modList.add(r);
        }
    }
    static List collectPackages() {
        List packageInfo = new ArrayList();
        for (Package p : Package.getPackages()) {
            FileEntry entry = new FileEntry();
            entry.name = p.getName();
            entry.apis = new ArrayList();
            for (Annotation annotation : p.getAnnotations()) {
                if (annotation instanceof API) {
                    API api = (API)annotation;
                    ConnectionInfo section = new ConnectionInfo();
                    section.owner = api.owner();
                    section.provides = api.provides();
                    section.apiVersion = api.apiVersion();
                    entry.apis.add(section);
                }
            }

            packageInfo.add(entry);
        }

        return packageInfo;
    }

}
