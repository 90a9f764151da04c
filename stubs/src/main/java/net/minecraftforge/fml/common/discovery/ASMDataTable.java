// Stand-in for the host (Minecraft 1.12.2 / Forge): the annotation data FML harvested from the mods' classes. Not part of the mod.
package net.minecraftforge.fml.common.discovery;

public class ASMDataTable
{
}
