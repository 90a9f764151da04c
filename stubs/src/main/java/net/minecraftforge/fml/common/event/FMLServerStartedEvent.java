// Stand-in for the host (Minecraft 1.12.2 / Forge): posted once the server has started. Not part of the mod.
package net.minecraftforge.fml.common.event;

public class FMLServerStartedEvent
{
}
