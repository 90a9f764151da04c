// Stand-in for the host (Minecraft 1.12.2 / Forge): the handler a connection hands its packets to. Not part of the mod.
package net.minecraft.network;

import net.minecraft.util.text.ITextComponent;

public interface INetHandler
{
	/** onDisconnect */
	void func_147231_a(ITextComponent reason);
}
