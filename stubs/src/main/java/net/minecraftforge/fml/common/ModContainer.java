// Stand-in for the host (Minecraft 1.12.2 / Forge): a loaded mod as FML sees it. Not part of the mod.
package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Set;

public interface ModContainer
{
	String getModId();

	String getName();

	String getVersion();

	File getSource();

	ModMetadata getMetadata();

	Set getRequirements();

	List getDependencies();

	/** Hooks the mod's handlers to its FML event bus; false if the mod takes no FML events. */
	boolean registerBus(EventBus bus, LoadController controller);

	Object getMod();

	boolean matches(Object mod);

	Certificate getSigningCertificate();

	List<String> getOwnedPackages();
}
