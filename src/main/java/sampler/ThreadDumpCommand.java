/*
 * threaddump command. It builds one text report of the JVM's threads, titled "Thread dump" and
 * stamped with the current date. With --download it sends the UTF-8 bytes through a PermissionUtil
 * under a ".txt" name. Otherwise it writes the bytes to a dump file chosen by
 * ThreadUtil.createDumpFile.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * The threaddump command.
 */
public final class ThreadDumpCommand extends Command {
    @Override public final String getName() { return "threaddump"; }
    @Override public final String getUsage() { return "[<filename>] [--download]"; }

    @Override public final boolean checkArgs(
            List args, Map options) {
        return hasOnlyOptions(args, options, 0, 1, "download");
    }

    @Override public final void execute(
            CommandSender sender, List args, Map options)
            throws CommandException {
        boolean download = options.containsKey("download");
        // The permission check runs before the report is built, so a refused download costs
        // nothing.
        if (download && ! PermissionUtil.canUse(sender, PermissionLevel.Any)) {
            throw new CommandException("download is unavailable");
        }
        String dump = ThreadDumpWriter.buildDumpReport(
                    "Thread dump", "", new Date());
        if (download) {
            sender.sendMessage("Thread dump successfully created.");
            // getBaseName drops any directory and extension, so "logs/dump.log" becomes
            // "dump.txt".
            String fileName = args.isEmpty() ? "threaddump.txt" :
                    FilenameUtils.getBaseName((String)args.get(0)) + ".txt";
            new PermissionUtil(sender, fileName, dump.getBytes(StandardCharsets.UTF_8)).start();
        } else {
            // Without a name argument, null is passed and createDumpFile picks the name from the
            // "threaddump" prefix and "txt" extension. A null result means no file was available.
            File file = ThreadUtil.createDumpFile(
                args.isEmpty() ? null : ((String)args.get(0)), "threaddump", "txt");
            if (file == null) {
                sender.sendFormatted(
                        "The file %s can't be written.",
                        args.isEmpty() ? "(unknown)" : args.get(0));
                return;
            }
            try {
                // Files.write creates the file or truncates an existing one. An IOException is
                // logged and reported, and no success message is sent.
                Files.write(file.toPath(), dump.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                FmlMod.logger.warn("thread dump write failed.", e);
                sender.sendMessage("Thread dump creation failed.");
                return;
            }
            sender.sendFormatted("Thread dump successfully created at %s.", file);
        }
    }
}
