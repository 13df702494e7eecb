// Stand-in for the loader's class of the same name (NeoForge), written for this build; not part of the mod.
package net.neoforged.fml.loading;

public class FMLLoader
{
	private static LoadingModList loadingModList;
	public static LoadingModList getLoadingModList(){return loadingModList;}
	/** Set by the stand-in start (and tests): the mods the loader found. */
	public static void setLoadingModList(LoadingModList mods){loadingModList = mods;}
}
