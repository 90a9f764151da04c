// Stand-in for the host (Minecraft 1.12.2 / Forge): a coremod, named by a jar manifest's FMLCorePlugin attribute. Not part of the mod.
package net.minecraftforge.fml.relauncher;

import java.util.Map;

public interface IFMLLoadingPlugin
{
	String[] getASMTransformerClass();

	String getModContainerClass();

	String getSetupClass();

	void injectData(Map<String, Object> data);

	String getAccessTransformerClass();
}
