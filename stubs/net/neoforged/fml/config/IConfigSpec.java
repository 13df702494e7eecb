// Stand-in for the loader's class of the same name (NeoForge), written for this build; not part of the mod.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec
{
	/** Takes the values read from the config file; a missing or mistyped value keeps its default. */
	void load(UnmodifiableConfig config);
}
