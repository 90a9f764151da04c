package sampler.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import sampler.ConnectionInfo;
import sampler.DownloadRequest;
import sampler.FileEntry;
import sampler.NameIndex;
import sampler.ProcessorInfo;
import sampler.SampleBatch;
import sampler.SamplerSnapshot;
import sampler.ServerStats;
import sampler.StackKey;
import sampler.ThreadData;
import sampler.ThreadSampleSet;
import sampler.ThreadStateSample;
import sampler.TpsSample;

/**
 * The contents of one report, as ReportWriter gathers them. ReportWriter defines the file layout
 * and writes each field through write or writeList, which use a plain binary form: DataOutputStream
 * primitives, UTF strings, arrays, lists and collections as their size followed by the elements,
 * maps as their size followed by key and value pairs, and objects field by field in declaration
 * order. A field the code may leave null is written as a presence boolean followed by the value
 * only when present.
 */
public final class ReportData {
    public final String samplerVersion;
    public final String minecraftVersion;
    public final String forgeVersion;
    public final Date startDate;
    public final boolean clientSide;
    public final String modName;
    public final Properties systemProperties;
    public final String[] jvmArgs;
    public final boolean dedicatedServer;
    /**
     * Call tree ids of the server and client threads; null when the thread is not in the trees.
     */
    public final Integer serverThreadId;
    public final Integer clientThreadId;
    public final int elapsedMillis;
    public final long elapsedNanos;
    /**
     * The server's tick ring (TickSnapshot): tick durations in ms, tick times in ms and counts.
     */
    public final double[] tickDurations;
    public final double[] tickTimes;
    public final int[] tickCounts;
    /**
     * The client's frame ring (SampleSnapshot): wall, world rendering and other times in ms, then
     * collection counts (frameCounts); all empty on a server.
     */
    public final double[] frameWallTimes;
    public final double[] frameWrUpdateTimes;
    public final double[] frameOtherTimes;
    public final int[] frameCounts;
    /**
     * One entry per processor package; null when no detection worked.
     */
    public final ProcessorInfo[] processors;
    /**
     * Bytes the client holds in GL allocations, 0 on a server.
     */
    public final int allocatedCount;
    /**
     * The available processors of the JVM.
     */
    public final int availableProcessors;
    public final double loadAverage;
    /**
     * The per-world records of the report's world walk (SampleBatch.worlds).
     */
    public final List worlds;
    public final NameIndex nameTable;
    public final ServerStats serverStats;
    public final List modList;
    public final List packageList;
    /**
     * The side's tick (or frame) counter.
     */
    public final int tickCount;
    public final int intervalMicros;
    public final ThreadSampleSet sampleSet;

    /**
     * Only the worlds list of worldData is kept.
     */
    public ReportData(String samplerVersion, String minecraftVersion, String forgeVersion, Date startDate, boolean clientSide, String modName, Properties systemProperties, String[] jvmArgs, boolean dedicatedServer, Integer serverThreadId, Integer clientThreadId, int elapsedMillis, long elapsedNanos, double[] tickDurations, double[] tickTimes, int[] tickCounts, double[] frameWallTimes, double[] frameWrUpdateTimes, double[] frameOtherTimes, int[] frameCounts, int availableProcessors, ProcessorInfo[] processors, double loadAverage, int allocatedCount, ServerStats serverStats, NameIndex nameTable, List modList, List packageList, int tickCount, SampleBatch worldData, int intervalMicros, ThreadSampleSet sampleSet) {
        this.samplerVersion = samplerVersion;
        this.minecraftVersion = minecraftVersion;
        this.forgeVersion = forgeVersion;
        this.startDate = startDate;
        this.clientSide = clientSide;
        this.modName = modName;
        this.systemProperties = systemProperties;
        this.jvmArgs = jvmArgs;
        this.dedicatedServer = dedicatedServer;
        this.serverThreadId = serverThreadId;
        this.clientThreadId = clientThreadId;
        this.elapsedMillis = elapsedMillis;
        this.elapsedNanos = elapsedNanos;
        this.tickDurations = tickDurations;
        this.tickTimes = tickTimes;
        this.tickCounts = tickCounts;
        this.frameWallTimes = frameWallTimes;
        this.frameWrUpdateTimes = frameWrUpdateTimes;
        this.frameOtherTimes = frameOtherTimes;
        this.frameCounts = frameCounts;
        this.availableProcessors = availableProcessors;
        this.processors = processors;
        this.loadAverage = loadAverage;
        this.allocatedCount = allocatedCount;
        this.serverStats = serverStats;
        this.nameTable = nameTable;
        this.modList = modList;
        this.packageList = packageList;
        this.tickCount = tickCount;
        this.worlds = worldData.worlds;
        this.intervalMicros = intervalMicros;
        this.sampleSet = sampleSet;
    }

    /**
     * Writes the size, then each element through write.
     */
    public static void writeList(List list, DataOutputStream out) throws IOException {
        // The size is an int, so the reader knows how many elements follow.
        out.writeInt(list.size());
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            write(iterator.next(), out);
        }
    }

    /**
     * Writes a value of any type the report holds; the reader knows each type from its place in
     * the layout, so no type tags are written.
     */
    public static void write(Object value, DataOutputStream out) throws IOException {
        // A null value reaches the last branch and throws NullPointerException, so fields that may
        // be null go through writeOptional.
        if (value instanceof String) {
            // writeUTF uses a 2-byte length, so a string over 65535 encoded bytes throws
            // UTFDataFormatException.
            out.writeUTF((String)value);
        } else if (value instanceof Integer) {
            // A boxed Integer is written as 4 bytes, the same as an int field.
            out.writeInt((Integer)value);
        } else if (value instanceof Long) {
            out.writeLong((Long)value);
        } else if (value instanceof byte[]) {
            byte[] array = (byte[])value;
            out.writeInt(array.length);
            // The bytes follow their count raw, one per element.
            out.write(array);
        } else if (value instanceof int[]) {
            int[] array = (int[])value;
            out.writeInt(array.length);
            for (int i = 0; i < array.length; i++) {
                out.writeInt(array[i]);
            }
        } else if (value instanceof double[]) {
            double[] array = (double[])value;
            out.writeInt(array.length);
            for (int i = 0; i < array.length; i++) {
                out.writeDouble(array[i]);
            }
        } else if (value instanceof Object[]) {
            // Arrays of objects such as ProcessorInfo[] land here; each element goes through
            // write.
            Object[] array = (Object[])value;
            out.writeInt(array.length);
            for (int i = 0; i < array.length; i++) {
                write(array[i], out);
            }
        } else if (value instanceof List) {
            writeList((List)value, out);
        } else if (value instanceof Map) {
            Map map = (Map)value;
            // Pairs follow the map's iteration order, so a LinkedHashMap gives insertion order.
            out.writeInt(map.size());
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                write(entry.getKey(), out);
                write(entry.getValue(), out);
            }
        } else if (value instanceof ProcessorInfo) {
            ProcessorInfo p = (ProcessorInfo)value;
            // The fields must stay in this order; the reader has no tags to find them by.
            out.writeInt(p.physicalId);
            // vendor and modelName may be null; every other field is always written.
            writeOptional(p.vendor, out);
            out.writeInt(p.family);
            out.writeInt(p.model);
            out.writeInt(p.stepping);
            out.writeLong(p.microcode);
            writeOptional(p.modelName, out);
            out.writeLong(p.frequency);
            out.writeLong(p.cacheSize);
            out.writeInt(p.cores);
            out.writeInt(p.threads);
        } else if (value instanceof NameIndex) {
            // The 1-based class index of an entry is its position in this list plus one.
            writeList(((NameIndex)value).names, out);
        } else if (value instanceof StackKey) {
            StackKey key = (StackKey)value;
            out.writeUTF(key.name);
            out.writeInt(key.superIndex);
            write(key.interfaceIndexes, out);
        } else if (value instanceof ServerStats) {
            ServerStats stats = (ServerStats)value;
            // Totals with five keys write int 5, then five pairs of a UTF key and an 8-byte long.
            write(stats.dimensionNames, out);
            write(stats.dimensionCounts, out);
            write(stats.totals, out);
        } else if (value instanceof ThreadData) {
            ThreadData world = (ThreadData)value;
            out.writeInt(world.dimension);
            out.writeUTF(world.dimensionName);
            out.writeInt(world.avgTickTime);
            out.writeInt(world.maxTickTime);
            writeList(world.chunks, out);
            writeList(world.leftoverTileEntities, out);
            writeList(world.leftoverEntities, out);
        } else if (value instanceof SamplerSnapshot) {
            SamplerSnapshot chunk = (SamplerSnapshot)value;
            out.writeInt(chunk.chunkX);
            out.writeInt(chunk.chunkZ);
            write(chunk.tileEntities, out);
            write(chunk.entities, out);
            out.writeInt(chunk.avgTime);
            out.writeInt(chunk.maxTime);
        } else if (value instanceof ThreadStateSample) {
            ThreadStateSample tileEntity = (ThreadStateSample)value;
            // Block position as three ints; TpsSample below writes doubles instead.
            out.writeInt(tileEntity.x);
            out.writeInt(tileEntity.y);
            out.writeInt(tileEntity.z);
            out.writeInt(tileEntity.classIndex);
            // One byte, 1 or 0.
            out.writeBoolean(tileEntity.exists);
            out.writeInt(tileEntity.avgUpdateTime);
            out.writeInt(tileEntity.maxUpdateTime);
        } else if (value instanceof TpsSample) {
            TpsSample entity = (TpsSample)value;
            out.writeDouble(entity.x);
            out.writeDouble(entity.y);
            out.writeDouble(entity.z);
            out.writeInt(entity.classIndex);
            out.writeBoolean(entity.exists);
            out.writeInt(entity.avgUpdateTime);
            out.writeInt(entity.maxUpdateTime);
        } else if (value instanceof DownloadRequest) {
            DownloadRequest mod = (DownloadRequest)value;
            out.writeUTF(mod.modId);
            out.writeUTF(mod.name);
            writeOptional(mod.sourceName, out);
            // writeByte keeps only the low 8 bits of type.
            out.writeByte(mod.type);
            out.writeUTF(mod.state);
            out.writeInt(mod.classIndex);
            out.writeUTF(mod.version);
            writeOptional(mod.sourceHash, out);
            // Copied into an ArrayList so any collection of packages is written as a list.
            writeList(new ArrayList(mod.packages), out);
        } else if (value instanceof FileEntry) {
            FileEntry entry = (FileEntry)value;
            out.writeUTF(entry.name);
            writeList(entry.apis, out);
        } else if (value instanceof ConnectionInfo) {
            ConnectionInfo section = (ConnectionInfo)value;
            out.writeUTF(section.provides);
            out.writeUTF(section.owner);
            out.writeUTF(section.apiVersion);
        } else {
            // A type without a branch fails here rather than writing nothing.
            throw new IllegalArgumentException("Can't write " + value.getClass().getName());
        }
    }

    private static void writeOptional(Object value, DataOutputStream out) throws IOException {
        // A null is one false byte; the reader must read the flag before the value.
        out.writeBoolean(value != null);
        if (value != null) {
            write(value, out);
        }
    }
}
