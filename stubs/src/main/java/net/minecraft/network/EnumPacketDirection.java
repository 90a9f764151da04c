// Stand-in for the host (Minecraft 1.12.2 / Forge): which way a packet travels. Not part of the mod.
package net.minecraft.network;

public enum EnumPacketDirection
{
	SERVERBOUND,
	CLIENTBOUND;
}
