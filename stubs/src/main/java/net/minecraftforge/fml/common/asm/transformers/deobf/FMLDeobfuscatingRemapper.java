// Stand-in for the host (Minecraft 1.12.2 / Forge): FML's name remapper; the stand-in's classes already bear their runtime names. Not part of the mod.
package net.minecraftforge.fml.common.asm.transformers.deobf;

public class FMLDeobfuscatingRemapper
{
	public static final FMLDeobfuscatingRemapper INSTANCE = new FMLDeobfuscatingRemapper();

	public String map(String typeName)
	{
		return typeName;
	}

	public String mapMethodName(String owner, String name, String desc)
	{
		return name;
	}
}
