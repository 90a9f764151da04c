// Stand-in for the host (Minecraft 1.12.2 / Forge): the shared vertex buffer and its draw call; it only counts what is drawn. Not part of the mod.
package net.minecraft.client.renderer;

public class Tessellator
{
	private static final Tessellator field_178183_a = new Tessellator();

	private final BufferBuilder field_178182_b = new BufferBuilder();

	/** Draw calls and vertices drawn so far, the stand-in's record of what was drawn. */
	public static long drawCalls;
	public static long verticesDrawn;

	/** getInstance */
	public static Tessellator func_178181_a()
	{
		return field_178183_a;
	}

	/** getBuffer */
	public BufferBuilder func_178180_c()
	{
		return this.field_178182_b;
	}

	/** draw */
	public void func_78381_a()
	{
		this.field_178182_b.func_178977_d();
		++drawCalls;
		verticesDrawn += this.field_178182_b.func_178989_h();
	}
}
