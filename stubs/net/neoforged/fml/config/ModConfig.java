// Stand-in for the loader's class of the same name (NeoForge), written for this build; not part of the mod.
package net.neoforged.fml.config;

public final class ModConfig
{
	public enum Type { COMMON }
	private ModConfig(){}
}
