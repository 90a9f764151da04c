// Stand-in for the host (Minecraft 1.12.2 / Forge): the protocol states and their packet ids. Not part of the mod.
package net.minecraft.network;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.handshake.client.C00Handshake;
import net.minecraft.network.login.client.CPacketLoginStart;
import net.minecraft.network.login.server.SPacketEnableCompression;
import net.minecraft.network.login.server.SPacketLoginSuccess;
import net.minecraft.network.play.client.CPacketChatMessage;
import net.minecraft.network.play.client.CPacketCustomPayload;
import net.minecraft.network.play.server.SPacketChat;
import net.minecraft.network.play.server.SPacketChunkData;
import net.minecraft.network.play.server.SPacketCustomPayload;
import net.minecraft.network.play.server.SPacketJoinGame;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

public enum EnumConnectionState
{
	HANDSHAKING(-1)
	{
		{
			this.register(EnumPacketDirection.SERVERBOUND, 0x00, C00Handshake.class);
		}
	},
	PLAY(0)
	{
		{
			this.register(EnumPacketDirection.CLIENTBOUND, 0x0F, SPacketChat.class);
			this.register(EnumPacketDirection.CLIENTBOUND, 0x18, SPacketCustomPayload.class);
			this.register(EnumPacketDirection.CLIENTBOUND, 0x20, SPacketChunkData.class);
			this.register(EnumPacketDirection.CLIENTBOUND, 0x23, SPacketJoinGame.class);
			this.register(EnumPacketDirection.CLIENTBOUND, 0x2F, SPacketPlayerPosLook.class);
			this.register(EnumPacketDirection.SERVERBOUND, 0x02, CPacketChatMessage.class);
			this.register(EnumPacketDirection.SERVERBOUND, 0x09, CPacketCustomPayload.class);
			// a mod channel's packet goes out as the custom payload it is written like
			this.registerOutbound(EnumPacketDirection.CLIENTBOUND, 0x18, FMLProxyPacket.class);
			this.registerOutbound(EnumPacketDirection.SERVERBOUND, 0x09, FMLProxyPacket.class);
		}
	},
	/**
	 * STATUS registers no packets in this stub, so every status-state id gives null from
	 * func_179244_a and every status packet is unregistered for the encoder; the game's status
	 * state registers its server-query and ping packets.
	 */
	STATUS(1),
	LOGIN(2)
	{
		{
			this.register(EnumPacketDirection.CLIENTBOUND, 0x02, SPacketLoginSuccess.class);
			this.register(EnumPacketDirection.CLIENTBOUND, 0x03, SPacketEnableCompression.class);
			this.register(EnumPacketDirection.SERVERBOUND, 0x00, CPacketLoginStart.class);
		}
	};

	private final int field_150762_h;
	private final Map<EnumPacketDirection, Map<Integer, Class<? extends Packet<?>>>> field_179247_h = new EnumMap<>(EnumPacketDirection.class);
	private final Map<EnumPacketDirection, Map<Class<?>, Integer>> idsByClass = new EnumMap<>(EnumPacketDirection.class);

	EnumConnectionState(int id)
	{
		this.field_150762_h = id;
		for (EnumPacketDirection direction : EnumPacketDirection.values())
		{
			this.field_179247_h.put(direction, new HashMap<>());
			this.idsByClass.put(direction, new HashMap<>());
		}
	}

	/**
	 * A second registration under the same id or class overwrites the earlier entry here without a
	 * word; the game's registration throws an IllegalArgumentException for a packet class that is
	 * already known.
	 */
	protected void register(EnumPacketDirection direction, int id, Class<? extends Packet<?>> packetClass)
	{
		this.field_179247_h.get(direction).put(id, packetClass);
		this.idsByClass.get(direction).put(packetClass, id);
	}

	/** A packet class that is written under an id but read back as the class registered for it. */
	protected void registerOutbound(EnumPacketDirection direction, int id, Class<? extends Packet<?>> packetClass)
	{
		this.idsByClass.get(direction).put(packetClass, id);
	}

	/** getId */
	public int func_150759_c()
	{
		return this.field_150762_h;
	}

	/** getPacketId: the id of the packet's class in this state, or null */
	public Integer func_179246_a(EnumPacketDirection direction, Packet<?> packet) throws Exception
	{
		return this.idsByClass.get(direction).get(packet.getClass());
	}

	/** getPacket: a new empty packet for the id, or null */
	public Packet<?> func_179244_a(EnumPacketDirection direction, int packetId) throws InstantiationException, IllegalAccessException
	{
		Class<? extends Packet<?>> packetClass = this.field_179247_h.get(direction).get(packetId);
		if (packetClass == null)
			return null;
		try
		{
			return packetClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new InstantiationException(e.toString());
		}
	}

	/** getById */
	public static EnumConnectionState func_150760_a(int stateId)
	{
		for (EnumConnectionState state : values())
		{
			if (state.field_150762_h == stateId)
				return state;
		}
		return null;
	}

	/** getFromPacket */
	public static EnumConnectionState func_150752_a(Packet<?> packet)
	{
		for (EnumConnectionState state : values())
		{
			for (Map<Class<?>, Integer> ids : state.idsByClass.values())
			{
				if (ids.containsKey(packet.getClass()))
					return state;
			}
		}
		return null;
	}
}
