/*
 * Runs the report pipeline on the daemon thread. It optionally turns on per-object timing, starts
 * the sampler, waits two minutes and stops it. It then fills the shared ReportRequest with the
 * sampled call trees, tick and frame data, system and JVM details, thread ids, class table, mods
 * and packages, and hands the request to ReportWriter. The recorder must be off before that
 * handoff, because ReportWriter rejects a recorder that is still enabled, so each exit path here
 * turns it off.
 */
package sampler;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;

final class ReportGenerator implements Runnable {

    private ReportRequest request;

    ReportGenerator(ReportRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        TimingsRecorder recorder = null;
        try {
            if (request.profiled) {
                // The recorder is enabled before the sampler starts and disabled after it stops,
                // so the per-object timings span the sampling window; a failed run disables it too.
                recorder = TimingsRecorder.get(!request.sender.isClientSide());
                if (recorder != null) {
                    recorder.enabled = true;
                }
            }
            // start(true) returning false means the sampler is already in use; the recorder is
            // turned off again before failing.
            if (!SamplerState.coreInstance.start(true)) {
                if (recorder != null) {
                    recorder.enabled = false;
                }
                ReportCommand.reportFailed(request, "sampler already running");
                return;
            }
            // Blocks this daemon thread for 120000 ms, the two-minute window announced by the
            // command.
            Thread.sleep(120000L);
            if (!SamplerState.coreInstance.stop()) {
                if (recorder != null) {
                    recorder.enabled = false;
                }
                ReportCommand.reportFailed(request, "sampler stop failed");
                return;
            }
            request.sampleSet = SamplerState.coreInstance.takeSnapshot(true);
            if (recorder != null) {
                recorder.enabled = false;
            }
            request.tickTimes = SamplerState.sampleHandler.snapshot();
            // Frame times are collected only for a client-side sender; a server sender gets an
            // empty SampleSnapshot, so ReportWriter can read the fields either way.
            if (request.sender.isClientSide()) {
                request.frameTimes = SamplerState.clientHandler.getSampleSnapshot();
            } else {
                request.frameTimes = new SampleSnapshot();
            }
            request.loadAverage = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
            request.serverStats = ServerStatsCollector.collect(true);
            request.processors = CpuInfo.detect();
            request.jvmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments().toArray(new String[0]);
            Integer threadId;
            Thread serverThread = FmlMod.sideBase.getServerThread();
            // If a thread is missing or was not sampled, its id stays null, which ReportWriter
            // writes as a false presence flag.
            if (serverThread != null && (threadId = request.sampleSet.findNodeId(serverThread)) != null) {
                request.serverThreadId = threadId;
            }
            Thread clientThread = FmlMod.sideBase.getMainThread();
            if (clientThread != null && (threadId = request.sampleSet.findNodeId(clientThread)) != null) {
                request.clientThreadId = threadId;
            }
            // classTable must exist before collectMods, which adds mod container classes to the
            // same index, and before ReportWriter, which adds tile entity and entity classes.
            request.classTable = ReportCommand.collectClasses(request.sampleSet.getThreadNodes());
            request.modList = new ArrayList();
            ReportCommand.collectMods(request.classTable, request.modList);
            request.packageList = ReportCommand.collectPackages();
            // The world and chunk walk in ReportWriter runs through sideBase.execute for the sender's
            // side, not on this daemon thread.
            FmlMod.sideBase.execute(new ReportWriter(request), request.sender.isClientSide());
        } catch (Throwable e) {
            // Any failure, including an interrupted sleep, turns the recorder off and deletes any
            // file at the target.
            if (recorder != null) {
                recorder.enabled = false;
            }
            FmlMod.logger.warn("Report generation failed.", e);
            request.sender.sendFormatted("Report generation failed: %s.", e.getMessage());
            if (request.file.exists()) {
                request.file.delete();
            }
        }
    }
}
