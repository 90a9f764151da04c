// Stand-in for the host (Minecraft 1.12.2 / Forge): the vertex layouts the game uses. Not part of the mod.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats
{
	/** POSITION_COLOR */
	public static final VertexFormat field_181706_f = new VertexFormat("POSITION_COLOR");
}
