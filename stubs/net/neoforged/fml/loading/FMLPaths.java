// Stand-in for the loader's class of the same name (NeoForge), written for this build; not part of the mod.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths
{
	CONFIGDIR;
	private static Path gameDirectory = Path.of(".");
	/** Set by the stand-in start (and tests) before the mod is constructed. */
	public static void setGameDirectory(Path directory){gameDirectory = directory;}
	public Path get(){return gameDirectory.resolve("config");}
}
