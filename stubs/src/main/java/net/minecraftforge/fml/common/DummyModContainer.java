// Stand-in for the host (Minecraft 1.12.2 / Forge): a mod container made from plain metadata. Not part of the mod.
package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Reads id, name and version from the metadata; every other member returns null, false or an empty
 * collection.
 */
public class DummyModContainer implements ModContainer
{
	private final ModMetadata md;

	public DummyModContainer(ModMetadata md)
	{
		this.md = md;
	}

	@Override
	public String getModId()
	{
		return md.modId;
	}

	@Override
	public String getName()
	{
		return md.name;
	}

	@Override
	public String getVersion()
	{
		return md.version;
	}

	@Override
	public File getSource()
	{
		return null;
	}

	@Override
	public ModMetadata getMetadata()
	{
		return md;
	}

	@Override
	public Set getRequirements()
	{
		return Collections.emptySet();
	}

	@Override
	public List getDependencies()
	{
		return Collections.emptyList();
	}

	@Override
	public boolean registerBus(EventBus bus, LoadController controller)
	{
		return false;
	}

	@Override
	public Object getMod()
	{
		return null;
	}

	@Override
	public boolean matches(Object mod)
	{
		return false;
	}

	@Override
	public Certificate getSigningCertificate()
	{
		return null;
	}

	@Override
	public List<String> getOwnedPackages()
	{
		return Collections.emptyList();
	}
}
