// Stand-in for the host (Minecraft 1.12.2 / Forge): holds Forge's main event bus. Not part of the mod.
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge
{
	public static final EventBus EVENT_BUS = new EventBus();
}
