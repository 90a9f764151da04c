package sampler;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Random;
import java.util.Set;
import java.util.zip.Checksum;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.FMLNetworkEvent.ClientCustomPacketEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent.ServerCustomPacketEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/**
 * Both sides share the "sampler" channel. The first payload byte of every packet is a tag that
 * selects the handler.
 */
public final class NetworkChannel
{
	private final String channelName;
	public final FMLEventChannel channel;
	int serverMajor;
	int serverMinor;

	public int state;

	public NetworkChannel()
	{
		super();
		this.channelName = "sampler";
		this.channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(this.channelName);
		// Registering this instance lets the @SubscribeEvent methods below receive the channel's
		// packets.
		this.channel.register(this);
	}

	public final void configure(int major, int minor)
	{
		this.serverMajor = major;
		this.serverMinor = minor;
		// Stays 0 until the server replies with tag 4.
		this.state = 0;

		// A major of 0 sends no handshake. Otherwise tag 1 with value 2 goes out: the server
		// starts the socket sampler for any value above 0 and answers with tag 4 for values above
		// 1.
		if (this.serverMajor != 0)
		{
			byte[] data = new byte[2];
			data[0] = 1;
			data[1] = 2;
			this.channel.sendToServer(this.toPacket(data));
		}
	}

	public final int sendRequest(EntityPlayerMP player, String request, boolean withChecksum)
	{
		int session;
		// Zero is reserved to mean "not sent", so draw again until the id is non-zero.
		while (true)
		{
			Random rnd = new Random();
			if ((session = rnd.nextInt()) != 0) {
				break;
			}
		}

		// submit request
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(buffer);
			data.write(1);
			if (withChecksum)
			{
				// With a checksum an extra 1 byte sits between the tag and the session id, so the
				// layout differs by one byte.
				data.write(1);
			}
			data.writeInt(session);
			// writeUTF fails for requests above 65535 encoded bytes; that IOException is wrapped
			// below.
			data.writeUTF(request);
			data.close();

			FMLProxyPacket packet = this.toPacket(buffer.toByteArray());
			if (!sendPacket(packet, player, null))
			{
				// player is no longer connected
				session = 0;
			}
		}
		catch (IOException exc)
		{
			throw new RuntimeException(exc);
		}

		return session;
	}

	public final int sendStream(EntityPlayerMP player, int session, InputStream data, Checksum crc, int len, GenericFutureListener afterSend)
	{
		try
		{
			byte[] buff = new byte[4096];
			// 9 header bytes (tag, session int, length int) plus up to 32000 payload bytes. A len
			// above 32000 overflows the buffer and throws.
			ByteBuffer packet = ByteBuffer.allocate(32009);
			packet.put((byte) 2); // tag
			packet.putInt(session);
			packet.putInt(0);     // payload length placeholder
			int cb = 0;

			// read data inside packet buffer and compute crc
			while (len > 0)
			{
				int read = data.read(buff, 0, Math.min(buff.length, len));
				if (read == -1)
					break;
				packet.put(buff, 0, read);
				crc.update(buff, 0, read);
				len -= read;
				cb += read;
			}

			// finalize packet
			packet.putInt(5, cb);
			packet.flip();

			// Returns -1 when nothing was read, 0 when not sent, otherwise the byte count. The crc
			// has already consumed the bytes even when the send fails.
			if (cb <= 0)
			{
				// no data was read
				return -1;
			}

			if (!sendPacket(bufferToPacket(packet), player, afterSend))
			{
				// player is no longer connected
				cb = 0;
			}

			return cb;
		}
		catch (Throwable exc)
		{
			// Rethrows the original exception unwrapped, checked ones included.
			throw sneakyThrow(exc);
		}
	}

	@SubscribeEvent
	public final void onClientPacket(ClientCustomPacketEvent event)
	{
		ByteBufInputStream data = null;

		try
		{
			data = new ByteBufInputStream(event.getPacket().payload());
			int packetType = data.readUnsignedByte();

			switch (packetType)
			{
				case 1:
				case 2:
				case 3:
					// Tags 1 to 3 reach the transfer handler as 0 to 2. Unknown tags are ignored.
					FileTransferHandler.handlePacket(this, packetType - 1, data);
					break;

				case 4:
					// A new server state invalidates the last TPS reading and disables the client
					// options until re-enabled.
					this.state = data.readUnsignedByte();
					SamplerState.clientOptions.serverTps = Float.NaN;
					SamplerState.clientOptions.enabled = false;
					break;

				case 5:
					SamplerState.clientOptions.serverTps = data.readFloat();
					break;
			}
		}
		catch (Exception exc)
		{
			// Packet errors are only logged so a bad payload cannot break the connection handler.
			FmlMod.logger.warn("exception during packet processing", exc);
		}
		finally
		{
			if (data != null)
			{
				try
				{
					data.close();
				}
				catch (IOException ex)
				{
					// ignore at all
				}
			}
		}
	}

	/**
	 * Tag 0 grants the legacy set; tag 1 grants the current set.
	 */
	static final Set legacyDownloadPermissions = EnumSet.of(PermissionLevel.EmbeddedOld);
	static final Set downloadPermissions = EnumSet.of(PermissionLevel.Embedded, PermissionLevel.TcpSocket);

	@SubscribeEvent
	public final void onServerPacket(ServerCustomPacketEvent event)
	{
		ByteBufInputStream data = null;
		EntityPlayerMP player = ((NetHandlerPlayServer) event.getHandler()).field_147369_b;

		try
		{
			data = new ByteBufInputStream(event.getPacket().payload());
			int packetType = data.readUnsignedByte();

			switch (packetType)
			{
				case 0:
					// Work is deferred through sideBase with the same false flag that
					// handleCommand passes for server-side commands.
					FmlMod.sideBase.execute(new StartLegacySamplerTask(this, player), false);
					break;

				case 1:
					// The client's configure sends 2 here, which both starts the sampler and
					// requests the reply below.
					int cb = data.readUnsignedByte();

					if (cb > 0)
					{
						FmlMod.sideBase.execute(new StartSocketSamplerTask(this, player), false);
					}

					if (cb > 1)
					{
						byte[] outData = new byte[2];
						// Reply tag 4 carrying state 2, which the client stores in state.
						outData[0] = 4;
						outData[1] = 2;
						sendPacket(this.toPacket(outData), player, null);
					}
					break;

				case 2:
					FmlMod.sideBase.execute(new EnableRecordingTask(this, player), false);
					break;

				case 3:
					FmlMod.sideBase.execute(new DisableRecordingTask(this, player), false);
					break;
			}
		}
		catch (Exception exc)
		{
			FmlMod.logger.warn("exception during packet processing", exc);
		}
		finally
		{
			if (data != null)
			{
				try
				{
					data.close();
				}
				catch (IOException ix)
				{
					// ignore
				}
			}
		}
	}

	private FMLProxyPacket toPacket(byte[] data)
	{
		return new FMLProxyPacket(new net.minecraft.network.PacketBuffer(Unpooled.wrappedBuffer(data)), channelName);
	}

	public final FMLProxyPacket bufferToPacket(ByteBuffer data)
	{
		return new FMLProxyPacket(new net.minecraft.network.PacketBuffer(Unpooled.wrappedBuffer(data)), channelName);
	}

	/**
	 * Returns false when the player has no handler, no manager, or the manager check fails.
	 * Callers treat false as disconnected.
	 */
	public static boolean sendPacket(Packet packetIn, EntityPlayerMP player, final GenericFutureListener listener)
	{
		NetHandlerPlayServer netHandler = player.field_71135_a;
		if (netHandler == null)
			return false;
		NetworkManager netManager = netHandler.field_147371_a;
		if (netManager == null)
			return false;
		if (!netManager.func_150724_d())
			return false;

		if (listener == null)
			netManager.func_179290_a(packetIn);
		else
			netManager.func_179288_a(packetIn, listener, null);

		return true;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast to T is erased, so any Throwable escapes undeclared. The return type
		// lets callers write throw.
		throw (T) thrown;
	}
}
