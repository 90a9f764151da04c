package sampler.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import sampler.IoHelper;
import sampler.ThreadSampleSet;
import sampler.CallTreeNode;
import sampler.ThreadNode;

public class ProfileWriter {
    public static void write(DataOutputStream dataOutputStream, ThreadSampleSet data)
            throws IOException {
        if (data == null) {
            throw new NullPointerException("Invalid result");
        }

        String magic = "nBpRoFiLeR";
        // The header is the magic bytes, type, subtype and an int. The compressed size,
        // uncompressed size and the compressed sample block follow it.
        dataOutputStream.writeBytes(magic);
        byte type = 1;
        dataOutputStream.writeByte(type);
        byte subType = 1;
        dataOutputStream.writeByte(subType);
        dataOutputStream.writeInt(1);

        ByteArrayOutputStream completeSampleData = new ByteArrayOutputStream();
        DataOutputStream sampleStream = new DataOutputStream(completeSampleData);
        writeSamples(sampleStream, data);
        sampleStream.close();
        byte[] completeData = completeSampleData.toByteArray();
        int uncompressedSize = completeData.length;
        // compress the sample data
        byte[] compressedData = IoHelper.compress(completeData);
        // write compressed size
        dataOutputStream.writeInt(compressedData.length);
        // write uncompressed size
        dataOutputStream.writeInt(uncompressedSize);
        // write the raw data
        dataOutputStream.write(compressedData);
        // write an extra int
        dataOutputStream.writeInt(0);
    }

    private static void writeSamples(DataOutputStream dataOutputStream, ThreadSampleSet data)
            throws IOException {
        long duration = data.endTime - data.startTime;
        // assume a sampling interval
        double sampleIntervalMillis = (double) duration / data.sampleCount;
        // write the number of wall times we are going to write
        dataOutputStream.writeInt(1);
        // write the first timestamp
        dataOutputStream.writeLong(data.startTime);
        // write the second timestamp
        dataOutputStream.writeLong(data.endTime);
        // always false
        dataOutputStream.writeBoolean(false);

        // Collects every signature in every tree, including the roots.
        Collection<ThreadNode> threadNodes = data.getThreadNodes();
        // collect all distinct method signatures of all threads
        Set<String> fullReferences = new HashSet<>();
        Queue<CallTreeNode> unexamined = new ArrayDeque<>();
        for (ThreadNode threadCall: threadNodes) {
            unexamined.add(threadCall.tree);
            CallTreeNode node;
            while ((node = unexamined.poll()) != null) {
                fullReferences.add(node.signature);
                unexamined.addAll(node.children.values());
            }
        }

        // write the number of full references
        dataOutputStream.writeInt(fullReferences.size());
        Map<String, Integer> methodIdMap = new HashMap<>();
        int methodIndex = 0;
        // Ids follow this iteration order, so a signature's id equals its position in the list
        // written here. Each signature must contain a '.', or substring(0, -1) throws.
        for (String fullReference: fullReferences) {
            methodIdMap.put(fullReference, methodIndex);
            methodIndex++;
            // write this as 3 strings
            // find the last position of '.'
            int lastIndex = fullReference.lastIndexOf('.');
            // write the first few chars of the string
            dataOutputStream.writeUTF(fullReference.substring(0, lastIndex));
            // write the last few chars
            dataOutputStream.writeUTF(fullReference.substring(lastIndex + 1));
            // write the empty string (empty signature)
            dataOutputStream.writeUTF("");
        }

        // write the number of thread call trees
        dataOutputStream.writeInt(data.getThreadNodes().size());

        for (ThreadNode threadNode: data.getThreadNodes()) {
            CallTreeNode root = threadNode.tree;
            dataOutputStream.writeInt(threadNode.threadId);
            dataOutputStream.writeUTF(threadNode.threadName);
            dataOutputStream.writeBoolean(false);
            // write the data size
            int nodeBytes = countBytes(root);
            // This is the byte length of this thread's node data; writeNodes must produce exactly
            // this many bytes.
            dataOutputStream.writeInt(nodeBytes);
            int startLen = dataOutputStream.size();
            writeNodes(dataOutputStream, root, sampleIntervalMillis, methodIdMap, nodeBytes);
            int endLen = dataOutputStream.size();
            // Checked only when assertions are enabled.
            assert (endLen - startLen) == nodeBytes : "expected " + nodeBytes + ", got " + (endLen - startLen);
            // node size
            dataOutputStream.writeInt(18);
            // time and cpu for thread call
            long totalTimeMicros = (long) (root.count * sampleIntervalMillis * 1000D);
            long totalTimeCpu = duration * 1000; // dummy
            // write to dos
            dataOutputStream.writeLong(totalTimeCpu);
            dataOutputStream.writeLong(totalTimeMicros);
            dataOutputStream.writeDouble(0D);
            dataOutputStream.writeDouble(0D);
            dataOutputStream.writeLong(totalTimeCpu);
            dataOutputStream.writeLong(totalTimeMicros);
            dataOutputStream.writeLong(totalTimeCpu);
            dataOutputStream.writeLong(totalTimeMicros);
            // write the number of samples
            dataOutputStream.writeLong(root.count);
            dataOutputStream.writeBoolean(true);
        }
    }

    /**
     * Each node record is 18 bytes: 2 for the id, 4 for the count, 5 for the total time, 5 for the
     * net time and 2 for the child count. Every node except the root has one child address, so 3
     * nodes with 3-byte addresses take 3*18 + 2*3 = 60 bytes.
     */
    private static int countBytes(CallTreeNode root) {
        int nodeCount = 0;
        Queue<CallTreeNode> unexamined = new ArrayDeque<>();
        unexamined.add(root);
        CallTreeNode current;
        while ((current = unexamined.poll()) != null) {
            nodeCount++;
            unexamined.addAll(current.children.values());
        }
        // 18 fixed bytes per node plus 3 bytes per child address
        int total = nodeCount * 18 + 3 * (nodeCount - 1);
        // Past 0xFFFFFF a 3-byte address cannot hold every offset. Each address then grows to 4
        // bytes, adding one byte per non-root node.
        if (total > 0xFFFFFF) {
            total += nodeCount - 1;
        }
        return total;
    }

    /**
     * Writes the nodes breadth-first. A child's address is the byte offset of its record from the
     * start of the node data. Because records are written in queue order, that offset equals the
     * summed sizes of all records queued before it.
     */
    private static void writeNodes(DataOutputStream dos,
                                   CallTreeNode root,
                                   double intervalMillis,
                                   Map<String, Integer> methodIdMap,
                                   int nodeByteCount)
            throws IOException {
        assert root != null;

        Queue<CallTreeNode> unexamined = new ArrayDeque<>();
        unexamined.add(root);
        // This must match the choice made in countBytes, or the written length differs from
        // nodeByteCount.
        int numBytesForChildStartAddress = (nodeByteCount <= 0xFFFFFF) ? 3 : 4;
        // This is the offset of the first record after the root, e.g. 18 + 2*3 = 24 for a root
        // with two children.
        int childOffset = 18 + root.children.size() * numBytesForChildStartAddress;
        CallTreeNode current;
        while ((current = unexamined.poll()) != null) {
            Integer methodId = methodIdMap.get(current.signature);
            if (methodId == null) {
                throw new IllegalStateException("can't find id for " + current.signature);
            }
            dos.writeShort(methodId);
            // select out the number of calls
            dos.writeInt((int) current.count);
            // select out the total time in called methods
            long totalTimeInMicros = (long) (intervalMillis * current.count * 1000D);
            writeTime(dos, totalTimeInMicros);
            // calculate the net time
            long numberOfSamples = 0;
            for (CallTreeNode childNode: current.children.values()) {
                numberOfSamples += childNode.count;
            }
            // This holds because the worker increments each node on the path, so the net time is
            // never negative.
            assert !(numberOfSamples > current.count);
            long netTimeInMicros = (long) (intervalMillis * (current.count - numberOfSamples) * 1000D);
            // write out the net time
            writeTime(dos, netTimeInMicros);
            // write out the number of children
            dos.writeShort(current.children.size());
            for (CallTreeNode childNode: current.children.values()) {
                // write out the offset of the first child
                if (numBytesForChildStartAddress == 3) {
                    assert childOffset <= 0xFFFFFF;
                    dos.write(childOffset >>> 16);
                    dos.write(childOffset >>> 8);
                    dos.write(childOffset);
                } else {
                    // high mode (4 bytes)
                    dos.writeInt(childOffset);
                }
                // increment the childOffset
                childOffset += 18 + childNode.children.size() * numBytesForChildStartAddress;

                // add it to the unexamined queue
                unexamined.add(childNode);
            }
        }
    }

    /**
     * Writes the low 40 bits big-endian. write(int) keeps only the low 8 bits of its argument, so
     * times must stay below 2^40.
     */
    private static void writeTime(DataOutputStream dos, long time) throws IOException {
        // select out the time (5 bytes only)
        dos.write((int) (time >>> 32));
        dos.write((int) (time >>> 24));
        dos.write((int) (time >>> 16));
        dos.write((int) (time >>> 8));
        dos.write((int) time);
    }
}
