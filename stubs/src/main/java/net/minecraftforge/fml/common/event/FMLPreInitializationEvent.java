// Stand-in for the host (Minecraft 1.12.2 / Forge): FML's pre-initialization event. Not part of the mod.
package net.minecraftforge.fml.common.event;

public class FMLPreInitializationEvent
{
}
