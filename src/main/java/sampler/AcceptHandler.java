/*
 * Completion handler for accepts on ThreadShutdown.serverChannel. Each accepted channel is added
 * to ThreadShutdown.connections and gets a read with a new ChannelReader. A failed accept stops
 * the server.
 */
package sampler;

import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;

final class AcceptHandler implements CompletionHandler {
    @Override public final void failed(Throwable e, Object att) {
        if (!(e instanceof AsynchronousCloseException)) e.printStackTrace();
        ThreadShutdown.stopServer();
    }

    @Override public final void completed(Object result, Object att) {
        AsynchronousSocketChannel channel = (AsynchronousSocketChannel) result;
        // The next accept is queued before this connection is set up, so the server keeps
        // accepting.
        ThreadShutdown.serverChannel.accept(null, this);
        synchronized (ThreadShutdown.class) {
            ThreadShutdown.connections.add(channel);
        }
        ChannelReader reader = new ChannelReader(channel);
        channel.read(reader.inBuffer, reader, ThreadShutdown.readHandler);
    }
}
