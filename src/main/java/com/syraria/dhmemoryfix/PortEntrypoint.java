/*
 * Loader-constructed entry point that only loads this mod's config from the loader's config
 * directory.
 */
package com.syraria.dhmemoryfix;

import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

@Mod(MemoryFixConfig.MOD_ID)
public final class PortEntrypoint
{
	public PortEntrypoint(){MemoryFixConfig.load(FMLPaths.CONFIGDIR.get());}
}
