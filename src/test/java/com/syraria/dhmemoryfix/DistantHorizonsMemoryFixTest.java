/*
 * Checks that the old tensura_optimizations switch distantProgressLifecycle = false carries over
 * once the loader loads the config. After that load, the switch must be off and the mod's own
 * common file must say enabled = false.
 */
package com.syraria.dhmemoryfix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DistantHorizonsMemoryFixTest
{
	@Test
	void legacySwitchIsMigratedAndAppliedWhenTheLoaderLoadsTheConfig(@TempDir Path gameDirectory) throws Exception
	{
		FMLPaths.setGameDirectory(gameDirectory);
		Path config = Files.createDirectories(FMLPaths.CONFIGDIR.get());
		Files.writeString(config.resolve("tensura_optimizations-common.toml"), "[features]\ndistantProgressLifecycle = false\n");
		IEventBus modBus = BusBuilder.builder().build();
		ModContainer container = new ModContainer(MemoryFixConfig.MOD_ID, modBus);
		// Set to true first, so only the config load can make the first assertion pass.
		MemoryFixConfig.enabled = true;

		new DistantHorizonsMemoryFix(modBus, container);
		// Must run after construction, because the container only reads configs that were
		// registered before this call.
		container.loadConfigs();

		assertFalse(MemoryFixConfig.enabled);
		assertTrue(Files.readString(config.resolve("distant_horizons_memory_fix-common.toml")).contains("enabled = false"));
	}
}
