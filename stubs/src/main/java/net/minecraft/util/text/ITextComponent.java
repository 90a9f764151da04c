// Stand-in for the host (Minecraft 1.12.2 / Forge): a chat text component. Not part of the mod.
package net.minecraft.util.text;

public interface ITextComponent
{
	/** getUnformattedText */
	String func_150260_c();
}
