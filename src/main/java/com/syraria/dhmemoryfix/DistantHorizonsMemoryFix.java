package com.syraria.dhmemoryfix;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Distant Horizons memory fix for NeoForge. Each fix is gated by the
 * Distant Horizons version and a bytecode check of its target class, so
 * unlisted upstream versions are skipped.
 */
@Mod(DistantHorizonsMemoryFix.MOD_ID)
public final class DistantHorizonsMemoryFix {
	public static final String MOD_ID = "distant_horizons_memory_fix";

	public DistantHorizonsMemoryFix(IEventBus modBus, ModContainer container) {
		// Migration runs before the spec is registered, so the config directory is already
		// migrated when NeoForge registers and later loads this config.
		MemoryFixConfig.migrate(FMLPaths.CONFIGDIR.get());
		container.registerConfig(ModConfig.Type.COMMON, MemoryFixConfig.SPEC);
		modBus.addListener(MemoryFixConfig::onConfig);
	}
}
