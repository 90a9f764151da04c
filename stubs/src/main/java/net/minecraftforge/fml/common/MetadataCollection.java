// Stand-in for the host (Minecraft 1.12.2 / Forge): the entries of an mcmod.info file. Not part of the mod.
package net.minecraftforge.fml.common;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MetadataCollection
{
	private final Map<String, ModMetadata> metadatas = new HashMap<>();

	/** Reads mcmod.info, a JSON array of objects with modid, name, version, ... */
	public static MetadataCollection from(InputStream inputStream, String sourceName)
	{
		MetadataCollection collection = new MetadataCollection();
		if (inputStream == null)
			return collection;
		// Only the plain array form is read; Forge also accepts an object whose modList holds the
		// array.
		for (Map<String, Object> entry : new Gson().fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), Map[].class))
		{
			ModMetadata md = new ModMetadata();
			md.modId = (String) entry.get("modid");
			md.name = (String) entry.getOrDefault("name", md.modId);
			md.version = (String) entry.getOrDefault("version", md.version);
			if (entry.get("requiredMods") instanceof java.util.List)
				md.requiredMods.addAll((java.util.List<String>) entry.get("requiredMods"));
			if (entry.get("dependencies") instanceof java.util.List)
				md.dependencies.addAll((java.util.List<String>) entry.get("dependencies"));
			collection.metadatas.put(md.modId, md);
		}
		return collection;
	}

	/** The entry for modId, or one made from the defaults ("name", "version") if the file has none. */
	public ModMetadata getMetadataForId(String modId, Map<String, Object> extraData)
	{
		ModMetadata md = metadatas.get(modId);
		if (md == null)
		{
			md = new ModMetadata();
			md.modId = modId;
			md.name = (String) extraData.getOrDefault("name", modId);
			md.version = (String) extraData.getOrDefault("version", "");
		}
		return md;
	}
}
