/*
 * Builds a text thread dump of the running JVM and saves it to a uniquely named file.
 * buildDumpReport snapshots all threads through ThreadMXBean, pairs each with its live Thread and
 * sorts them by name. It then writes a header with heap use, followed by one section per thread.
 * Sections are written in three passes (server thread, client thread, then all the rest), and each
 * ThreadSnapshot's dumped flag stops a thread from printing twice. writeDumpFile stores the
 * resulting string as UTF-8.
 */
package sampler;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ThreadDumpWriter {

    /**
     * Writes UTF-8 content to a new file in the dirName subdirectory of the data directory, named
     * prefix + timestamp + optional suffix + ".txt". Returns null if the directory or file can't
     * be made or the write fails.
     */
    public static Path writeDumpFile(String content, Date date, String dirName, String prefix, String suffix) {
        File dataDir = FmlMod.sideBase.getGameDirectory();

        File dir = new File(dataDir, dirName);

        // An existing directory is reused; otherwise mkdirs must succeed or no file is written.
        if (!dir.isDirectory() && !dir.mkdirs()) return null;

        String name = prefix + fileNameFormat.format(date);

        if (suffix != null) name += suffix;

        // Uses createUniqueFile's numbered fallbacks, so an existing dump with the same timestamp
        // is never overwritten.
        File file = ThreadUtil.createUniqueFile(dir, name, "txt");

        if (file == null) {
            FmlMod.logger.warn("Can't create new writable file " + name + ".txt.");

            return null;
        }

        Path path = file.toPath();

        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);

        try {
            Files.write(path, bytes);

            return path;
        } catch (IOException e) {
            FmlMod.logger.warn("thread dump write failed.", e);

            try {
                // Removes the partly written file so that a failed dump leaves no truncated report
                // behind.
                Files.deleteIfExists(path);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return null;
        }
    }

    public static String buildDumpReport(String title, String detail, Date date) {
        StringWriter stringWriter = new StringWriter(4096);

        try (PrintWriter writer = new PrintWriter(stringWriter)) {
            // Get all thread info, including locked monitors and synchronizers
            List<ThreadSnapshot> snapshots = collectThreads();

            // detail is appended directly after the thread count, so callers pass it with its own
            // leading separator, or as an empty string.
            writer.printf("%s from %s, %d threads%s.%n",
                    title, timestampFormat.format(date), snapshots.size(), detail);

            MemoryUsage heapMemUse = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();

            // Divides by 1,000,000, so 536,870,912 bytes show as 536 MB; a max of -1 (undefined)
            // shows as 0.
            writer.printf("Heap memory usage: %d / %d MB (max. %d MB).%n",
                    heapMemUse.getUsed() / 1000000, heapMemUse.getCommitted() / 1000000, heapMemUse.getMax() / 1000000);

            writer.printf("Created by %s %s (MC %s).%n", "sampler", "1.84", "1.12");

            // The dumped flag makes this order matter: the two named threads come first, then the
            // null pass prints each remaining thread in name order.
            writeThreadInfo(snapshots, "Server thread", writer);
            writeThreadInfo(snapshots, "Client thread", writer);
            writeThreadInfo(snapshots, null, writer);

            writer.println();

            return stringWriter.toString();
        }
    }

    private static List<ThreadSnapshot> collectThreads() {
        ThreadInfo[] threadInfos = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);

        // Walk up to the root thread group
        ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();

        ThreadGroup group;

        while ((group = rootGroup.getParent()) != null) {
            rootGroup = group;
        }

        Thread[] threads = null;
        // Starts at 256 but doubles before the first try, so the first array holds 512. If
        // enumerate fills the array completely, threads may have been cut off, so the loop doubles
        // again to 1024 and so on until fewer than the length fit.
        int numThreads = 0x100;

        // Grow the array until all threads fit.
        do {
            threads = new Thread[numThreads <<= 1];
        } while ((numThreads = rootGroup.enumerate(threads, true)) == threads.length);

        // Index live threads by id.
        Map<Long, Thread> threadIndex = new HashMap<>(numThreads);

        for (int i = 0; i < numThreads; i++) {
            threadIndex.put(threads[i].getId(), threads[i]);
        }

        List<ThreadSnapshot> threadList = new ArrayList<>(threadInfos.length);

        for (ThreadInfo ti : threadInfos) {
            ThreadSnapshot entry;
            // The Thread is used only for daemon and priority output. A thread that ended before
            // enumeration, or a differently named one under the same id, leaves thread null, and
            // those parts are left out.
            Thread thread = threadIndex.get(ti.getThreadId());

            // Drop the thread if its name doesn't match the ThreadInfo's.
            if (thread != null && !thread.getName().equals(ti.getThreadName()))
                thread = null;

            entry = new ThreadSnapshot(ti, thread);

            threadList.add(entry);
        }

        // Sort by thread name.
        Collections.sort(threadList, new ThreadNameComparator());

        return threadList;
    }

    /**
     * Prints every not-yet-dumped entry whose name equals name, or all of them when name is null,
     * and marks each printed entry dumped.
     */
    private static void writeThreadInfo(List<ThreadSnapshot> threads, String name, PrintWriter w) {
        for (ThreadSnapshot entry : threads) {
            ThreadInfo info = entry.threadInfo;

            if (entry.dumped) continue;

            if (name == null || name.equals(info.getThreadName())) {
                Thread thread = entry.thread;

                // The header line is the quoted name and #id, followed by " daemon" and " prio=N"
                // only when a live Thread was matched.
                w.printf("%n\"%s\" #%d%s%s%n", info.getThreadName(), info.getThreadId(),
                        (thread != null && thread.isDaemon()) ? " daemon" : "",
                        (thread != null) ? (" prio=" + thread.getPriority()) : ""
                );

                LockInfo waitLock = info.getLockInfo();
                w.printf("%s%s%n", info.getThreadState().name(), (waitLock != null) ? (" waiting on " + waitLock) : "");

                StackTraceElement[] stackTrace = info.getStackTrace();
                // The monitors are copied into a LinkedList so that matched ones can be removed
                // through the iterator while the frames are walked. Each monitor is printed once,
                // under the frame whose depth equals its locked stack depth.
                List<MonitorInfo> monitors = new LinkedList<>(Arrays.asList(info.getLockedMonitors()));

                for (int depth = 0; depth < stackTrace.length; depth++) {
                    StackTraceElement ste = stackTrace[depth];

                    w.printf("\tat %s%n", ste);

                    // Emit monitors associated with this depth
                    for (Iterator<MonitorInfo> it = monitors.iterator(); it.hasNext(); ) {
                        MonitorInfo monitor = it.next();

                        if (monitor.getLockedStackDepth() == depth) {
                            w.printf("\t- locked %s%n", monitor);

                            it.remove();
                        }
                    }
                }

                for (MonitorInfo monitor : monitors) {
                    // Monitors whose depth matched no printed frame
                    w.printf("\t- locked %s at depth %d%n", monitor, monitor.getLockedStackDepth());
                }

                LockInfo[] synchronizers = info.getLockedSynchronizers();

                // Locked ownable synchronizers are listed only when there is at least one, after
                // the stack and the monitors.
                if (synchronizers.length > 0) {
                    w.printf("%d locked synchronizers:%n", synchronizers.length);

                    for (LockInfo synchronizer : synchronizers) {
                        w.printf("\t- %s%n", synchronizer);
                    }
                }

                entry.dumped = true;
            }
        }
    }

    /**
     * Timestamp format used in dump file names.
     */
    private static final DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");

    /**
     * Timestamp format used in the report header.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
}
