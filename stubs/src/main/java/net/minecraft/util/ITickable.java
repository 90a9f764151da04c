// Stand-in for the host (Minecraft 1.12.2 / Forge): something that is updated once per tick. Not part of the mod.
package net.minecraft.util;

public interface ITickable {
	void func_73660_a();
}
