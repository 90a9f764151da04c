// Stand-in for the host (Minecraft 1.12.2 / Forge): launchwrapper's class transformer. Not part of the mod.
package net.minecraft.launchwrapper;

public interface IClassTransformer
{
	byte[] transform(String name, String transformedName, byte[] basicClass);
}
