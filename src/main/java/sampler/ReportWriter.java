/*
 * Final stage of a report, run through sideBase.execute: it takes the world snapshot, assembles a
 * ReportData from it and the filled ReportRequest, and writes the file. The file holds two plain
 * ints, the body length as a long, then the body. The body is written in a fixed order, deflated
 * and passed through the cipher stream into an in-memory buffer. On success the sender is told the
 * path, and with --download a PermissionUtil is started for the file; on any failure the file is
 * deleted.
 */
package sampler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.fml.common.FMLCommonHandler;
import sampler.core.AesStreams;
import sampler.core.ProfileWriter;
import sampler.core.ReportData;

final class ReportWriter implements Runnable {

    private ReportRequest request;

    ReportWriter(ReportRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            SampleBatch worldData;
            if (request.profiled) {
                TimingsRecorder recorder = TimingsRecorder.get(!request.sender.isClientSide());
                worldData = ReportCommand.buildSnapshot(request.classTable, recorder);
                // buildSnapshot has already read the timing maps, and a recorder still enabled
                // fails the report; the maps are cleared only after the snapshot holds their
                // values.
                if (recorder.enabled) {
                    throw new IllegalStateException("still running");
                }
                recorder.tileEntityTimings.clear();
                recorder.entityTimings.clear();
                recorder.chunkTimings.clear();
            } else {
                worldData = ReportCommand.buildSnapshot(request.classTable, null);
            }
            MinecraftServer server = request.sender.sender.func_184102_h();
            // Elapsed times subtract the stamps taken in ReportCommand.execute, so they span the
            // two-minute wait plus all collection work.
            ReportData report = new ReportData("1.84", "1.12", ForgeVersion.getVersion(), new Date(), request.sender.isClientSide(), FMLCommonHandler.instance().getModName(), System.getProperties(), request.jvmArgs, server != null && server.func_71279_ae(), request.serverThreadId, request.clientThreadId, FmlMod.sideBase.currentMillis() - request.startMillis, FmlMod.sideBase.currentNanos() - request.startNanos, request.tickTimes.tickDurations, request.tickTimes.tickTimes, request.tickTimes.tickCounts, request.frameTimes.wallTimes, request.frameTimes.wrUpdateTimes, request.frameTimes.otherTimes, request.frameTimes.collectionCounts, Runtime.getRuntime().availableProcessors(), request.processors, request.loadAverage, FmlMod.sideBase.getAllocatedCount(), request.serverStats, request.classTable, request.modList, request.packageList, FmlMod.sideBase.getTickCount(), worldData, SamplerState.coreInstance.intervalMicros, request.sampleSet);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(request.file)));
            Throwable suppressed = null;
            try {
                // These two ints stay outside the compressed, enciphered body, so they can be read
                // before any decoding.
                out.writeInt(1835464415);
                out.writeInt(11);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(262144);
                // Writes pass through a buffer, then the deflater, then the cipher stream, then
                // the byte buffer, so the body is compressed before it is enciphered.
                DeflaterOutputStream deflater = new DeflaterOutputStream(AesStreams.wrap(buffer, ReportCommand.KEY));
                DataOutputStream body = new DataOutputStream(new BufferedOutputStream(deflater));
                // The order of these writes is the body format: each field and each int constant
                // between groups must stay in its place, or the layout changes.
                body.writeInt(491647545);
                ReportData.write(report.samplerVersion, body);
                ReportData.write(report.minecraftVersion, body);
                ReportData.write(report.forgeVersion, body);
                body.writeLong(report.startDate.getTime());
                body.writeBoolean(report.clientSide);
                ReportData.write(report.modName, body);
                body.writeInt(1643429559);
                ReportData.write(report.systemProperties, body);
                ReportData.write(report.jvmArgs, body);
                body.writeBoolean(report.dedicatedServer);
                body.writeInt(988277320);
                // Optional values are written as a boolean presence flag, followed by the value
                // only when present; thread ids use a variable-length int.
                if (report.serverThreadId == null) {
                    body.writeBoolean(false);
                } else {
                    body.writeBoolean(true);
                    IoHelper.writeVarInt(body, report.serverThreadId);
                }
                if (report.clientThreadId == null) {
                    body.writeBoolean(false);
                } else {
                    body.writeBoolean(true);
                    IoHelper.writeVarInt(body, report.clientThreadId);
                }
                IoHelper.writeVarLong(body, report.elapsedMillis);
                IoHelper.writeVarLong(body, report.elapsedNanos);
                body.writeInt(-1144863939);
                ReportData.write(report.tickDurations, body);
                ReportData.write(report.tickTimes, body);
                body.writeBoolean(report.tickCounts != null);
                if (report.tickCounts != null) {
                    ReportData.write(report.tickCounts, body);
                }
                ReportData.write(report.frameWallTimes, body);
                ReportData.write(report.frameWrUpdateTimes, body);
                ReportData.write(report.frameOtherTimes, body);
                body.writeBoolean(report.processors != null);
                if (report.processors != null) {
                    ReportData.write(report.processors, body);
                }
                IoHelper.writeVarLong(body, report.allocatedCount);
                ReportData.write(report.frameCounts, body);
                body.writeDouble(report.loadAverage);
                ReportData.writeList(report.worlds, body);
                ReportData.write(report.nameTable, body);
                body.writeInt(18342843);
                ReportData.write(report.serverStats, body);
                body.writeInt(-438271583);
                ReportData.write(report.modList, body);
                body.writeInt(-525569318);
                ReportData.writeList(report.packageList, body);
                body.writeInt(862455407);
                ReportData.write(report.tickCount, body);
                body.writeInt(122518977);
                ReportData.write(report.availableProcessors, body);
                body.writeInt(136700093);
                body.writeInt(report.intervalMicros);
                ProfileWriter.write(body, report.sampleSet);
                body.writeInt(1902228286);
                // Closing the body flushes the buffered bytes and finishes the deflater and cipher
                // stream; only after this is buffer.size() the full payload length.
                body.close();
                // The length precedes the payload, so a reader knows how many bytes follow.
                out.writeLong(buffer.size());
                buffer.writeTo(out);
            } catch (Throwable error) {
                suppressed = error;
                throw error;
            } finally {
                if (suppressed != null) {
                    try {
                        out.close();
                    } catch (Throwable error) {
                        suppressed.addSuppressed(error);
                    }
                } else {
                    out.close();
                }
            }
            request.sender.sendFormatted("Report generated at %s.", request.file);
            // Reached only with --download, which ReportCommand has already permission-checked.
            if (request.download) {
                new PermissionUtil(request.sender, request.file).start();
            }
        } catch (Throwable e) {
            FmlMod.logger.warn("Report generation failed.", e);
            request.sender.sendFormatted("Report generation failed: %s.", e.getMessage());
            if (request.file.exists()) {
                request.file.delete();
            }
        }
    }
}
