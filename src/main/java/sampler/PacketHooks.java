package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.EnumConnectionState;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

/**
 * The packets command tracks the packets of new connections, per side, and the hooks its netty
 * handlers call. A PacketStats records times: the nanoseconds the pipeline took past the handler
 * that tracked each message.
 */
public final class PacketHooks extends Command {

  @Override
  public final String getName() {
    return "packets";
  }

  @Override
  public final String getUsage() {
    return "start [--log[=<file>]] [--verbose]|stop|show";
  }

  @Override
  public final Collection getTabCompletions(CommandSender sender) {
    return Arrays.asList(new String[] { "start", "show", "stop" });
  }

  /**
   * One action; the options belong to start.
   */
  @Override
  public final boolean checkArgs(List args, Map options) {
    if (!hasOnlyOptions(args, options, 1, 1, "log", "verbose")) {
      return false;
    }
    String action = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
    // && binds tighter than ||, so start may take --log and --verbose while stop and show take no
    // options.
    return action.equals("start") || (action.equals("stop") || action.equals("show")) && options.isEmpty();
  }

  @Override
  public final void execute(CommandSender sender, List args, Map options) {
    String action = ((String) args.get(0)).toLowerCase(Locale.ENGLISH);
    int side = sender.isClientSide() ? 1 : 0;
    PacketTracker tracker = trackers[side];
    if (action.equals("start")) {
      // An inactive tracker is replaced below, and its stats can no longer be shown.
      if (tracker != null && tracker.active) {
        sender.sendMessage("Packet tracking is already active.");
        return;
      }
      Writer log = null;
      File file = null;
      if (options.containsKey("log")) {
        // Without a name the log goes to a new sampler-packets file in the game directory.
        if ((file = ThreadUtil.createDumpFile((String) options.get("log"), "packets", "log")) == null) {
          sender.sendFormatted("The file %s can't be written.", options.get("log"));
          return;
        }
        try {
          // An existing file is truncated.
          log = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
          sender.sendFormatted("The file %s can't be written: %s", file, ex.getMessage());
          return;
        }
      }
      tracker = new PacketTracker(side == 1, log, options.containsKey("verbose"));
      // Marked active before its listener is added, so the first connection the listener gets is
      // recorded.
      tracker.active = true;
      trackers[side] = tracker;
      // SamplingDispatch.broadcast hands every new connection to the listener.
      Singletons.managerListeners.items.add(tracker.listener);
      sender.sendMessage(file == null ? "Packet tracking started for new connections."
          : "Packet tracking started for new connections, logging to " + file + ".");
    } else if (action.equals("stop")) {
      if (tracker == null || !tracker.active) {
        sender.sendMessage("Packet tracking isn't active.");
        return;
      }
      // The handlers stay in the pipelines but record nothing once the tracker is inactive. The
      // log isn't closed: the tracked connections still write their close lines to it, and every
      // line is flushed.
      tracker.active = false;
      Singletons.managerListeners.items.remove(tracker.listener);
      sender.sendMessage("Packet tracking stopped.");
    } else {
      if (tracker == null || tracker.idStats.isEmpty()) {
        sender.sendMessage("No connections have been tracked.");
        return;
      }
      List connections = new ArrayList(tracker.idStats.values());
      // Ascending id, which is opening order, since ids come from one counter.
      Collections.sort(connections, (first, second) -> ((PacketIdTracker) first).id - ((PacketIdTracker) second).id);
      for (Object object : connections) {
        PacketIdTracker connection = (PacketIdTracker) object;
        sender.sendFormatted("Connection %d: %d packets, %d errors, opened %.1f s ago", connection.id, connection.count,
            connection.errorCount, (System.nanoTime() - connection.startTime) / 1e9);
        // Inbound first, then by connection state and packet id.
        List stats = new ArrayList(connection.statsMap.values());
        Collections.sort(stats, (first, second) -> {
          PacketKey key1 = ((PacketStats) first).key;
          PacketKey key2 = ((PacketStats) second).key;
          if (key1.inbound != key2.inbound) {
            return key1.inbound ? -1 : 1;
          }
          return key1.state != key2.state ? key1.state.ordinal() - key2.state.ordinal() : key1.packetId - key2.packetId;
        });
        for (Object object2 : stats) {
          PacketStats stat = (PacketStats) object2;
          sender.sendFormatted("  %s: %dx, %.3f ms, %.3f ms each", describe(stat.key, tracker.clientSide), stat.count,
              stat.totalTime / 1e6, stat.totalTime / 1e6 / stat.count);
          if (stat.byName != null) {
            for (Iterator i = stat.byName.entrySet().iterator(); i.hasNext();) {
              Entry e = (Entry) i.next();
              sender.sendFormatted("    %s: %dx, %.3f ms", e.getKey(), ((TimeCounters) e.getValue()).count,
                  ((TimeCounters) e.getValue()).totalTime / 1e6);
            }
          }
        }
      }
    }
  }

  /**
   * Adds the tracking handlers to a new connection's pipeline. A network pipeline carries frames,
   * tracked between the length splitter/prepender and the codec; a local one carries packets,
   * tracked in front of the packet handler.
   */
  static void attach(NetworkManager manager, PacketTracker tracker) {
    // The counter is static and never reset, so ids keep rising across both sides and every start;
    // the first is 1.
    PacketIdTracker idStats = tracker.getIdStats(connectionCounter.incrementAndGet());
    ChannelPipeline pipeline = manager.channel().pipeline();
    if (pipeline.get("splitter") != null) {
      pipeline.addAfter("splitter", "sampler_tracker_in", new InboundTrackerHandler(idStats, false));
      // Outbound messages pass the handlers from the pipeline's tail to its head, so this one sees
      // the encoder's output before the prepender.
      pipeline.addAfter("prepender", "sampler_tracker_out", new OutboundCompressionHandler(idStats, false));
    } else {
      // Both go just before packet_handler, so the order is inbound handler, outbound handler,
      // packet_handler.
      pipeline.addBefore("packet_handler", "sampler_tracker_in", new InboundTrackerHandler(idStats, true));
      pipeline.addBefore("packet_handler", "sampler_tracker_out", new OutboundCompressionHandler(idStats, true));
    }
    log(idStats, "Connection opened.");
  }

  /**
   * Whether frames in this direction are compressed. When they are, a raw handler is added on the
   * uncompressed side of the compression handler to read the packet ids.
   */
  static boolean isCompressionActive(ChannelPipeline pipeline, PacketIdTracker idStats, boolean inbound) {
    // This adds a handler under a fixed name, so it must run once per pipeline and direction;
    // netty rejects a duplicate name.
    if (pipeline.get(inbound ? "decompress" : "compress") == null) {
      return false;
    }
    if (inbound) {
      pipeline.addAfter("decompress", "sampler_raw_in", new InboundRawHandler(idStats));
    } else {
      // Outbound messages run from tail to head, so a handler before the encoder sees the
      // encoder's output.
      pipeline.addBefore("encoder", "sampler_raw_out", new OutboundRawHandler(idStats));
    }
    return true;
  }

  /**
   * Tracks an uncompressed frame, a packet id followed by the packet's data; the caller records it
   * once the pipeline has passed it on.
   */
  static PacketStats trackFrame(ChannelHandlerContext ctx, ByteBuf frame, PacketIdTracker idStats, boolean inbound,
      boolean fromCompressedFrame) {
    // With the tracker stopped nothing is tracked, and the null makes record do nothing.
    if (!idStats.tracker.active) {
      return null;
    }
    EnumConnectionState state = (EnumConnectionState) ctx.channel().attr(NetworkManager.field_150739_c).get();
    // The size counts the whole frame, id bytes included.
    int size = frame.readableBytes();
    // The slice reads the id without moving the frame's reader index.
    int packetId = new PacketBuffer(frame.slice()).func_150792_a();
    PacketStats stats = idStats.getStats(inbound, state, packetId);
    // A later compressed frame takes its connection state from lastStats.
    idStats.lastStats = stats;
    ++idStats.count;
    if (idStats.tracker.verbose) {
      log(idStats, String.format("%s, %d bytes", describe(stats.key, idStats.tracker.clientSide), size));
    }
    return stats;
  }

  /**
   * Tracks a compressed frame: its uncompressed length, then the data. Frames don't show their
   * packet id before inflating, so they are counted under id -1 with the connection state of the
   * latest tracked packet.
   */
  static PacketStats trackCompressedFrame(ByteBuf frame, PacketIdTracker idStats, boolean inbound) {
    if (!idStats.tracker.active) {
      return null;
    }
    int size = frame.readableBytes();
    ByteBuf data = frame.slice();
    // Reading the length advances the slice, so data then holds only the payload: a 10-byte frame
    // with a 1-byte zero length gives 9.
    int dataSize = new PacketBuffer(data).func_150792_a();
    // A length of 0 marks data below the compression threshold, sent uncompressed.
    if (dataSize == 0) {
      dataSize = data.readableBytes();
    }
    // Unlike the other trackers, this changes neither count nor lastStats.
    PacketStats stats = idStats.getStats(inbound, idStats.lastStats.key.state, -1);
    if (idStats.tracker.verbose) {
      log(idStats, String.format("%s, %d bytes (%d uncompressed)", describe(stats.key, idStats.tracker.clientSide),
          size, dataSize));
    }
    return stats;
  }

  /**
   * Tracks a packet of a local connection. Such packets are never serialized, so they are counted
   * and timed by id and by class.
   */
  static PacketStats track(Packet packet, PacketIdTracker idStats, boolean inbound) {
    if (!idStats.tracker.active) {
      return null;
    }
    PacketStats stats;
    try {
      EnumConnectionState state = EnumConnectionState.func_150752_a(packet);
      stats = idStats.getStats(inbound, state, state.func_179246_a(idStats.tracker.directionOf(inbound), packet));
    } catch (Exception ex) {
      // An unregistered packet has no state or id.
      ++idStats.errorCount;
      return null;
    }
    idStats.lastStats = stats;
    ++idStats.count;
    if (idStats.tracker.verbose) {
      log(idStats, String.format("%s %s", stats.key, packet.getClass().getName()));
    }
    return stats;
  }

  /**
   * Records a message a hook tracked (stats null if it tracked none) with the nanoseconds since
   * startTime: inbound, its decompression, decoding and handling; outbound, its compression, framing
   * and write. A packet is recorded by class too.
   */
  static void record(PacketStats stats, Object msg, long startTime) {
    if (stats == null) {
      return;
    }
    long time = System.nanoTime() - startTime;
    stats.record(time, time);
    // Only packet objects from local connections are also recorded by class; frames arrive as
    // ByteBufs.
    if (msg instanceof Packet) {
      stats.addSample(msg.getClass().getName(), time, time);
    }
  }

  // direction, state, id and name of a packet, or direction and state of compressed frames
  private static String describe(PacketKey key, boolean clientSide) {
    // Id -1 marks the compressed-frame stats from trackCompressedFrame.
    if (key.packetId == -1) {
      return String.format("%c %c compressed frames", key.inbound ? 'I' : 'O', stateLetters.get(key.state));
    }
    return key + " " + key.getPacketName(clientSide);
  }

  // a line in the tracker's log file, if it has one
  private static void log(PacketIdTracker idStats, String message) {
    Writer log = idStats.tracker.log;
    if (log == null) {
      return;
    }
    // The writer is shared by every connection of the tracker.
    synchronized (log) {
      try {
        // %tT.%<tL prints hours:minutes:seconds.milliseconds, the %< reusing the same time
        // argument, followed by the connection id.
        log.write(String.format("[%tT.%<tL][%d] %s%n", Long.valueOf(System.currentTimeMillis()),
            Integer.valueOf(idStats.id), message));
        // Each line is flushed at once, so the file is complete while the writer stays open.
        log.flush();
      } catch (IOException ex) {
        // A failed write is logged and dropped, so tracking goes on.
        FmlMod.logger.warn("Packet tracker log write failed.", ex);
      }
    }
  }

  /**
   * The letter PacketKey shows for each connection state: H, P, S, L.
   */
  static final Map stateLetters = new EnumMap(EnumConnectionState.class);
  static {
    for (EnumConnectionState state : EnumConnectionState.values()) {
      stateLetters.put(state, Character.valueOf(state.name().charAt(0)));
    }
  }

  /**
   * Static, so shared by every tracker and every instance of this command.
   */
  private static final AtomicInteger connectionCounter = new AtomicInteger();
  /**
   * The server's tracker at 0, the client's at 1; kept after stop for show.
   */
  private final PacketTracker[] trackers = new PacketTracker[2];
}
