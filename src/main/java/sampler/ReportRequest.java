/*
 * Carries one report's inputs and intermediate results from ReportCommand through ReportGenerator
 * to ReportWriter. The four final fields come from the command, and the rest are filled by the
 * generator before it hands the request on.
 */
package sampler;

import java.io.File;
import java.util.List;

final class ReportRequest {

    final CommandSender sender;
    final File file;
    final boolean download;
    final boolean profiled;

    /**
     * Start stamps set by ReportCommand.execute; ReportWriter subtracts them from current values
     * to get the elapsed times.
     */
    int startMillis;
    long startNanos;
    ThreadSampleSet sampleSet;
    TickSnapshot tickTimes;
    SampleSnapshot frameTimes;
    ServerStats serverStats;
    double loadAverage;
    ProcessorInfo[] processors;
    String[] jvmArgs;
    Integer serverThreadId;
    Integer clientThreadId;
    NameIndex classTable;

    List modList;
    List packageList;

    ReportRequest(CommandSender sender, File file, boolean download, boolean profiled) {
        this.sender = sender;
        this.file = file;
        this.download = download;
        this.profiled = profiled;
    }
}
