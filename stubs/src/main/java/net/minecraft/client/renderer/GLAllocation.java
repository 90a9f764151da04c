// Stand-in for the host (Minecraft 1.12.2 / Forge): display list allocation, kept as a map of list id to range length. Not part of the mod.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

public class GLAllocation
{
	private static final Map<Integer, Integer> field_74531_a = new HashMap<>();
	private static int nextList = 1;

	/** generateDisplayLists */
	public static synchronized int func_74526_a(int range)
	{
		// Ids are counted here, not taken from OpenGL.
		int id = nextList;
		nextList += range;
		field_74531_a.put(id, range);
		return id;
	}
}
