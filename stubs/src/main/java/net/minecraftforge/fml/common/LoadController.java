// Stand-in for the host (Minecraft 1.12.2 / Forge): FML's load controller, handed to each mod's registerBus. Not part of the mod.
package net.minecraftforge.fml.common;

public class LoadController
{
}
