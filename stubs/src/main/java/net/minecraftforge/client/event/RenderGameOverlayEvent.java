// Stand-in for the host (Minecraft 1.12.2 / Forge): overlay render events. Not part of the mod.
package net.minecraftforge.client.event;

import java.util.ArrayList;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event
{
	/** the debug overlay's text lines, left and right */
	public static class Text extends RenderGameOverlayEvent
	{
		private final ArrayList<String> left;
		private final ArrayList<String> right;

		public Text(ArrayList<String> left, ArrayList<String> right)
		{
			this.left = left;
			this.right = right;
		}

		public ArrayList<String> getLeft()
		{
			return left;
		}

		public ArrayList<String> getRight()
		{
			return right;
		}
	}
}
