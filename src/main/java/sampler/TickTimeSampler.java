/*
 * Keeps the last 2048 tick samples in ring buffers of times, durations and counts, stepped with
 * nextIndex. snapshot copies the rings under the object's lock and scales them by 1e-6. The static
 * minimum, maximum and average helpers scan a whole ring. Players can subscribe to tick-rate
 * updates, which broadcastTps sends as small packets.
 */
package sampler;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

import sampler.core.Core;

public final class TickTimeSampler {

    private static final int TICK_SAMPLE_COUNT = 2048;

    /**
     * Mask for the ring size: 2048 is a power of two, so (2047 + 1) & 0x7ff wraps to 0.
     */
    private static final int TICK_SAMPLE_MASK = 0x7ff;

    public final long[] tickTimes = new long[TICK_SAMPLE_COUNT];

    public final long[] tickDurations = new long[TICK_SAMPLE_COUNT];

    final byte[] tickCounts = new byte[TICK_SAMPLE_COUNT];

    int index = 0;

    int interval = 5;

    long lastNanoTime;

    long startTime;

    final long[] gcCounts;

    static final List activeTickSubscribers = SamplerApiImpl.subscribersFor("activeTickTime");

    static final List totalTickSubscribers = SamplerApiImpl.subscribersFor("totalTickTime");

    public TickTimeSampler() {
        // Until a slot is overwritten, its duration counts as 50,000,000 (50 ms after scaling), so
        // the statistics see that value for slots not yet written.
        Arrays.fill(tickDurations, 50000000L);
        lastNanoTime = System.nanoTime();
        gcCounts = GcCounts.getCollectionCounts();
    }

    public final TickSnapshot snapshot() {
        final double[] times = new double[TICK_SAMPLE_COUNT];
        final double[] durations = new double[TICK_SAMPLE_COUNT];
        final int[] counts = new int[TICK_SAMPLE_COUNT];

        synchronized (this) {
            int index = this.index;

            // Reading starts at the current index and wraps, so with index 5 the output runs
            // through slots 5..2047 and then 0..4.
            for (int i = 0; i < TICK_SAMPLE_COUNT; i++) {
                durations[i] = tickDurations[index] * 1e-6;
                times[i] = tickTimes[index] * 1e-6;
                // The mask reads the byte as unsigned, so a stored -1 becomes 255.
                counts[i] = tickCounts[index] & 0xff;
                index = nextIndex(index);
            }
        }

        return new TickSnapshot(durations, times, counts, (byte) 0);
    }

    public final double latestSample(long[] samples) {
        // Adding 2048 - 2 before nextIndex gives index - 1 modulo 2048; for example, index 0 reads
        // slot 2047.
        return samples[nextIndex(index + TICK_SAMPLE_COUNT - 2)] * 1e-6;
    }

    public static double minimum(long[] samples) {
        long minValue = Long.MAX_VALUE;

        // All 2048 slots are scanned, whether or not they have been written.
        for (int i = 0; i < TICK_SAMPLE_COUNT; i++) {
            final long value = samples[i];

            if (value < minValue) {
                minValue = value;
            }
        }

        return minValue * 1e-6;
    }

    public static double maximum(long[] samples) {
        long maxValue = 0L;

        for (int i = 0; i < TICK_SAMPLE_COUNT; i++) {
            final long value = samples[i];

            if (value > maxValue) {
                maxValue = value;
            }
        }

        return maxValue * 1e-6;
    }

    public static double average(long[] samples) {
        long sum = 0L;

        for (int i = 0; i < TICK_SAMPLE_COUNT; i++) {
            sum += samples[i];
        }

        return sum * 1e-6 / TICK_SAMPLE_COUNT;
    }

    static int nextIndex(int index) {
        return (index + 1) & TICK_SAMPLE_MASK;
    }

    public static void addPlayer(EntityPlayerMP player) {
        PlayerData.getTpsSubscribers().add(player);
    }

    public static void removePlayer(EntityPlayerMP player) {
        PlayerData.getTpsSubscribers().remove(player);
    }

    static void broadcastTps(Set players, float tps) {
        final NetworkChannel channel = FmlMod.channel;
        final boolean requirePermission = Core.config.restrictTickRateInfo;

        for (Object obj: players) {
            final EntityPlayerMP player = (EntityPlayerMP) obj;

            // With restrictTickRateInfo set, only players who hold level 4 for "tps" receive the
            // update.
            if (requirePermission && !player.func_70003_b(4, "tps")) {
                continue;
            }

            // packet id 5 followed by the tps value
            final ByteBuffer buffer = ByteBuffer.allocate(5);
            buffer.put((byte) 5);
            buffer.putFloat(tps);
            // flip sets the limit to the 5 written bytes and rewinds the buffer for reading.
            buffer.flip();
            final FMLProxyPacket packet = channel.bufferToPacket(buffer);
            NetworkChannel.sendPacket(packet, player, null);
        }
    }
}
