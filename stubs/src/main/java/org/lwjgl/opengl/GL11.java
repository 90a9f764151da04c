// Stand-in for the host (Minecraft 1.12.2 / Forge): the GL device of the stand-in renderer, which draws nothing. Not part of the mod.
package org.lwjgl.opengl;

public final class GL11
{
	public static final int GL_QUADS = 0x7;
	public static final int GL_VENDOR = 0x1F00;
	public static final int GL_RENDERER = 0x1F01;
	public static final int GL_VERSION = 0x1F02;

	private GL11()
	{
	}

	/**
	 * These strings are fixed, whereas LWJGL queries the current GL context.
	 */
	public static String glGetString(int name)
	{
		switch (name)
		{
			case GL_VENDOR:
				return "Stand-in";
			case GL_RENDERER:
				return "Stand-in renderer (no device)";
			case GL_VERSION:
				return "1.1.0 Stand-in";
			default:
				return null;
		}
	}
}
