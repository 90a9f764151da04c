// Stand-in for the host (Minecraft 1.12.2 / Forge): a mod's mcmod.info entry. Not part of the mod.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModMetadata
{
	public String modId;
	public String name;
	public String version = "";
	public Set<String> requiredMods = new HashSet<>();
	public List<String> dependencies = new ArrayList<>();
}
