// Stand-in for the host (Minecraft 1.12.2 / Forge): a plain text chat component. Not part of the mod.
package net.minecraft.util.text;

public class TextComponentString implements ITextComponent
{
	private final String field_150267_b;

	public TextComponentString(String msg)
	{
		this.field_150267_b = msg;
	}

	@Override
	public String func_150260_c()
	{
		return field_150267_b;
	}
}
