/*
 * Sampling worker for a Sampler. It waits on the owner's monitor until state is 1, then repeatedly
 * records every thread's stack into a call tree per thread id in owner.tree. It reports back
 * through workerState (0 idle, 1 sampling, 2 exited) and calls notifyAll after each change, so
 * that callers waiting in start, stop and takeSnapshot wake up.
 */
package sampler.core;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import sampler.CallTreeNode;
import sampler.ThreadNode;

final class SamplerThread extends Thread {
    private Sampler owner;

    SamplerThread(Sampler owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Random rnd = ThreadLocalRandom.current();
            sampling:
            while (true) {
                try {
                    // Reported idle before notifying, so a stop or snapshot waiting for
                    // workerState to leave 1 can go on.
                    owner.workerState.set(0);
                    synchronized (owner) {
                        owner.notifyAll();
                        while (owner.state.get() != 1) {
                            if (owner.state.get() == 3) { //destroyed
                                break sampling;
                            }
                            // The timed wait rechecks state every second even if a notify is
                            // missed.
                            owner.wait(1000);
                        }

                        owner.workerState.set(1);
                        // A pending reset is applied under the monitor before sampling, so the
                        // tree is never cleared in the middle of a sample.
                        if (owner.resetRequested.compareAndSet(true, false)) {
                            owner.clearData();
                        }
                        owner.notifyAll();
                    }

                    // The start time is set only when no samples exist, so resuming after a stop
                    // keeps the earlier start.
                    if (owner.sampleCount == 0) {
                        owner.startTimeMillis = System.currentTimeMillis();
                    }
                    long before = System.nanoTime();
                    while (owner.state.get() == 1) {
                        //experimental measurement to see how much slower (in relative terms) we are than expected
                        //(a sample more than twice the interval after the one before counts as delayed)
                        long now = System.nanoTime();
                        // With intervalMicros 10000, the threshold is 20,000,000 ns.
                        if (now - before > (owner.intervalMicros << 1) * 1000L) {
                            owner.delayCount++;
                        }
                        before = now;

                        for (Map.Entry<Thread, StackTraceElement[]> entry: Thread.getAllStackTraces().entrySet()) {
                            long id = entry.getKey().getId();
                            StackTraceElement[] stack = entry.getValue();
                            if (stack.length == 0) {
                                continue;
                            }
                            ThreadNode threadNode = (ThreadNode) owner.tree.get(id);
                            if (threadNode == null) {
                                // A thread seen for the first time gets a tree rooted at its
                                // outermost frame, named as the thread is named now.
                                threadNode = new ThreadNode(owner.nextNodeId.getAndIncrement(),
                                        entry.getKey().getName(), new CallTreeNode(stack[stack.length - 1]));
                                threadNode.owner = id;

                                owner.tree.put(id, threadNode);
                            }
                            CallTreeNode node = threadNode.tree;
                            // Walks from caller to callee, counting each node it passes, so a
                            // node's count includes its children's.
                            for (int i = stack.length - 2; i >= 0; i--) {
                                StackTraceElement t = stack[i];

                                node.increment();
                                String signature = CallTreeNode.describe(t);

                                CallTreeNode existing = node.children.get(signature);
                                if (existing == null) {
                                    existing = new CallTreeNode(signature);
                                    node.children.put(signature, existing);
                                }
                                node = existing;
                            }
                            node.increment();
                        }

                        owner.sampleCount++;

                        // random interval in [minIntervalMicros, 2 * intervalMicros - minIntervalMicros), in nanos
                        long sleepNanos = 1000L * (owner.minIntervalMicros
                                + rnd.nextInt((owner.intervalMicros - owner.minIntervalMicros) << 1));

                        // subtract the time spent sampling
                        // before was set at the start of this sample, so this is the time spent
                        // sampling.
                        long samplingNanos = System.nanoTime() - before;
                        // With defaults 10000 and 5000, nextInt(10000) gives 5000 to 14999 µs;
                        // intervalMicros must exceed minIntervalMicros for a positive bound.
                        sleepNanos = sleepNanos - samplingNanos;

                        if (sleepNanos > 0) {
                            // Split into millis and nano remainder: 7,300,000 ns becomes 7 ms plus
                            // 300,000 ns.
                            Thread.sleep(sleepNanos / 1000000, (int) (sleepNanos % 1000000));
                        }
                    }
                } catch (InterruptedException ignore) {
                }

                // Runs after every sampling run, whether it ended by a state change or by the
                // interrupt that stop() sends.
                owner.endTimeMillis = System.currentTimeMillis();
            }
            int exitState = owner.state.get();
            if (exitState != 3) {
                Core.LOGGER.warn("Sampler thread exited from state {}.", exitState);
            }
        } catch (Throwable ex) {
            Core.LOGGER.error("Sampler thread exception", ex);
        } finally {
            // Set on every exit path, so that wait loops in start and stop end.
            owner.workerState.set(2);
            synchronized (owner) {
                owner.notifyAll();
            }
        }
    }
}
