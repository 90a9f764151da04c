// Stand-in for the host (Minecraft 1.12.2 / Forge): knows which side was launched. Not part of the mod.
package net.minecraftforge.fml.relauncher;

public class FMLLaunchHandler
{
	static Side side = Side.SERVER;

	public static Side side()
	{
		return side;
	}
}
