// Stand-in for the host (Minecraft 1.12.2 / Forge): marks a package as an API. Not part of the mod.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PACKAGE)
public @interface API
{
	String owner();

	String provides();

	String apiVersion();
}
