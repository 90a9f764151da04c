/*
 * Defines the heapdump command. It takes an optional file label plus compress, download and sync
 * flags, and creates the output files before starting HeapDumpTask. The task runs inline with
 * sync, otherwise on a daemon thread.
 */
package sampler;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class HeapDumpCommand extends Command {

  @Override
  public final String getName() {
    return "heapdump";
  }

  @Override
  public final String getUsage() {
    return "[<filename>] [--compress] [--download] [--sync]";
  }

  @Override
  public final boolean checkArgs(final List args, final Map flags) {
    return hasOnlyOptions(args, flags, 0, 1, "compress", "download", "sync");
  }

  @Override
  public final void execute(final CommandSender sender, final List args, final Map flags) throws CommandException {
    final boolean compress = flags.containsKey("compress");
    final boolean download = flags.containsKey("download");
    final boolean synchronous = flags.containsKey("sync");
    // The download flag is refused with a CommandException when the sender fails the permission
    // check.
    if (download && !PermissionUtil.canUse(sender, PermissionLevel.Any)) {
      throw new CommandException("download is unavailable");
    }
    final String label = args.isEmpty() ? null : (String)args.get(0);
    // With compression, the raw dump goes to a heapdump-tmp file and the .hprof.gz file receives
    // the final output.
    final File rawFile = ThreadUtil.createDumpFile(label, compress ? "heapdump-tmp" : "heapdump", "hprof");
    final File gzipFile;
    if (compress) {
      gzipFile = ThreadUtil.createDumpFile(label, "heapdump", "hprof.gz");
    } else {
      gzipFile = null;
    }
    // A null file means the target can't be created. The sender is told and nothing runs;
    // "unknown" stands in when no label was given.
    if (rawFile == null || (gzipFile == null && compress)) {
      sender.sendFormatted("The file %s can't be written.", args.isEmpty() ? "unknown" : args.get(0));
      return;
    }
    final Runnable heapDumpTask = new HeapDumpTask(sender, rawFile, gzipFile, compress, download);
    if (synchronous) {
      heapDumpTask.run();
    } else {
      ThreadUtil.startDaemon(heapDumpTask, "sampler heapdump thread");
    }
  }

}
