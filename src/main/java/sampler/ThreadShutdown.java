package sampler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Line-based command server on loopback port 46819. Accepted channels are tracked in connections.
 */
public class ThreadShutdown
{
	/**
	 * serverChannel and connections are guarded by the class lock.
	 */
	static AsynchronousServerSocketChannel serverChannel;
	static final List connections = new ArrayList();
	static final ReadHandler readHandler = new ReadHandler((byte) 0);
	private static final WriteHandler writeHandler = new WriteHandler((byte) 0);

	public static synchronized void startServer() {
		// Starting twice throws; call stopServer first.
		if (serverChannel != null)
		{
			throw new IllegalStateException();
		}

		try
		{
			serverChannel = AsynchronousServerSocketChannel.open();
			// Binding to the loopback address accepts only connections from this machine.
			serverChannel.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 46819));
			serverChannel.accept(null, new AcceptHandler());
		}
		catch (Throwable exc)
		{
			exc.printStackTrace();
			// Clears a half-opened channel so a later start can retry.
			stopServer();
		}
	}

	public static synchronized void stopServer()
	{
		if (serverChannel != null)
		{
			IoHelper.closeQuietly(serverChannel);
			serverChannel = null;
		}

		for (AsynchronousSocketChannel connection : (List<AsynchronousSocketChannel>) connections) {
			IoHelper.closeQuietly(connection);
		}
		connections.clear();
	}

	/**
	 * Returns true only when the connection was closed. An empty command is ignored with no reply.
	 */
	static boolean handleCommand(String command, ChannelReader reader) {
		if (command.length() == 0) {
			return false;
		}
		int index = command.indexOf(' ');
		if (index == -1) index = command.length();

		switch (command.substring(0, index)) {
			case "exit":
			case "quit": {
				// close the connection
				closeConnection(reader.channel);
				return true;
			}

			case "help": {
				sendLine(reader, "Commands: help, exit, quit, sync, async.");
				break;
			}

			case "sync":
			case "async": {
				// "sync" and "async" differ in their first letter.
				boolean sync = command.charAt(0) != 'a';

				// Nothing usable after the verb. For example "sync " has length 5 and index 4, so
				// it prints usage.
				if (index >= command.length() - 1) {
					sendLine(reader, "Usage: " + command.substring(0, index) + " <mc cmd> [args...]");
					break;
				}

				int prefixEnd = command.indexOf(' ', index + 1);
				if (prefixEnd == -1) prefixEnd = command.length();
				String name = command.substring(index + 1, prefixEnd);

				// decide on which side the command is executed
				MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
				// "csampler" always prefers the client. Other names run client-side only when the
				// client knows them and the server does not.
				boolean clientSide =
					FMLCommonHandler.instance().getSide() == Side.CLIENT &&
					ClientCommandHandler.instance.func_71555_a().containsKey(name) &&
					(name.equals("csampler") || server == null || !server.func_71187_D().func_71555_a().containsKey(name));
				RconCommandSender sender = new RconCommandSender(clientSide, reader);
				String execCommand = command.substring(index + 1);

				// Sync commands are deferred through sideBase; async ones run at once on the
				// calling thread.
				if (sync) {
					if (clientSide || server != null) {
						FmlMod.sideBase.execute(new DeferredRunnable(execCommand, name, clientSide, sender), clientSide);
					} else {
						sendLine(reader, "The server is unavailable for command execution.");
					}
				} else {
					runCommand(execCommand, name, clientSide, sender);
				}

				break;
			}

			default: {
				sendLine(reader, "Unknown command, use help to see all commands.");
			}
		}

		return false;
	}

	static void runCommand(String command, String name, boolean clientSide, RconCommandSender sender) {
		try
		{
			if (clientSide) {
				ClientCommandHandler.instance.func_71556_a(sender, command);
			} else {
				MinecraftServer server = sender.func_184102_h();
				if (server != null) {
					server.func_71187_D().func_71556_a(sender, command);
				} else if (name.equals("sampler")) {
					// process preparsed command to avoid redundant name lookup
					if (name.length() >= command.length() - 1) {
						sender.sendText("Usage: sampler <subcmd> [args...]");
						return;
					}
					int subEnd = command.indexOf(' ', name.length() + 1);
					if (subEnd == -1) subEnd = command.length();
					String subName = command.substring(name.length() + 1, subEnd);
					Command subcommand = CommandRegistry.getInstance().getCommand(subName);
					ArrayList<String> argList = new ArrayList();
					Map<String, String> argMap = new HashMap();
					if (subEnd < command.length() - 1) {
						String argv = command.substring(subEnd + 1);
						SamplerCommand.parseArgs(StringUtil.splitArgs(argv), 0, argList, argMap);
					}
					subcommand.execute(new CommandSender(sender), argList, argMap);
				} else {
					sender.sendText("The server is unavailable for command execution.");
				}
			}
		}
		catch (Throwable exc)
		{
			exc.printStackTrace();
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			exc.printStackTrace(printWriter);
			printWriter.flush();
			// The full stack trace goes back to the connection as text.
			sender.sendText("Command execution failed:" + System.lineSeparator() + stringWriter.toString());
		}
	}

	static void sendLine(ChannelReader reader, String command) {
		// Empty text sends nothing. Anything else is sent ending in a newline.
		if (command.isEmpty()) return;
		if (command.charAt(command.length() - 1) != '\n') {
			command = command.concat(System.lineSeparator());
		}
		enqueue(reader, StandardCharsets.UTF_8.encode(command));
	}

	/**
	 * spareBuffer is kept in write mode, so its position is the number of pending bytes.
	 */
	private static void enqueue(ChannelReader reader, ByteBuffer data) {
		synchronized (reader) {
			if (reader.spareBuffer.remaining() < data.remaining()) {
				// extend spare buffer
				ByteBuffer newBuffer = ByteBuffer.allocate(
					Math.max(reader.spareBuffer.position() + data.remaining(), reader.spareBuffer.capacity() << 1));
				reader.spareBuffer.flip();
				newBuffer.put(reader.spareBuffer);
				reader.spareBuffer = newBuffer;
			}
			reader.spareBuffer.put(data);
		}

		flushWrites(reader, false);
	}

	static void flushWrites(ChannelReader reader, boolean additional) {
		// additional is true when the caller already holds the writing flag. Otherwise the flag
		// must be won first.
		while (additional || reader.writing.compareAndSet(false, true)) {
			// transfer from spare buffer -> out buffer
			synchronized (reader) {
				int transfer = Math.min(reader.outBuffer.remaining(), reader.spareBuffer.position());
				if (transfer > 0) {
					reader.spareBuffer.flip();
					int originalLimit = reader.spareBuffer.limit();
					// Caps the copy at the room left in outBuffer. compact then keeps the unsent
					// remainder at the start.
					reader.spareBuffer.limit(transfer);
					reader.outBuffer.put(reader.spareBuffer);
					reader.spareBuffer.limit(originalLimit);
					reader.spareBuffer.compact();
				}
			}

			if (reader.outBuffer.position() == 0) {
				// no data written to the buffer
				reader.writing.set(false);
				// prevent race condition
				boolean retry;
				synchronized (reader) {
					// Data enqueued after the transfer but before the flag cleared would otherwise
					// sit unsent.
					retry = reader.spareBuffer.position() > 0;
				}
				if (retry) {
					additional = false;
					continue;
				} else {
					break;
				}
			} else {
				reader.outBuffer.flip();
				// Only one write per channel is outstanding. The flag stays set and the write
				// handler continues from here.
				reader.channel.write(reader.outBuffer, reader, writeHandler);
				return;
			}
		}
	}

	static void closeConnection(AsynchronousSocketChannel channel) {
		IoHelper.closeQuietly(channel);
		// The class lock matches stopServer's iteration over connections.
		synchronized (ThreadShutdown.class) {
			connections.remove(channel);
		}
	}
}
