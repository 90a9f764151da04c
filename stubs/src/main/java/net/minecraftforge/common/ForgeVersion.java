// Stand-in for the host (Minecraft 1.12.2 / Forge): Forge's version. Not part of the mod.
package net.minecraftforge.common;

public class ForgeVersion
{
	public static String getVersion()
	{
		return "14.23.5.2860";
	}
}
