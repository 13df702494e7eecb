/*
 * Tests how constructing PortEntrypoint sets MemoryFixConfig.enabled from the mod's common config
 * file and two system properties. Each case writes or deletes the file under a temporary game
 * directory, constructs the entry and compares the switch. Properties are cleared after each test
 * so they cannot leak into the next one.
 */
package com.syraria.dhmemoryfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryFixConfigTest
{
	@TempDir Path gameDirectory;

	// Writes the mod's config file (or leaves none), constructs the entry and checks the switch it set
	private void assertStartSets(boolean expected, String content) throws IOException
	{
		FMLPaths.setGameDirectory(gameDirectory);
		Path file = Files.createDirectories(FMLPaths.CONFIGDIR.get()).resolve("distant_horizons_memory_fix-common.toml");
		if (content == null) Files.deleteIfExists(file);
		else Files.writeString(file, content);
		// Flipped to the opposite value first, so an entry that leaves the switch untouched fails
		// the check.
		MemoryFixConfig.enabled = !expected;
		new PortEntrypoint();
		assertEquals(expected, MemoryFixConfig.enabled);
	}

	@AfterEach
	void clearProperties()
	{
		System.clearProperty("distant_horizons_memory_fix.enabled");
		System.clearProperty("tensura_optimizations.distantProgressLifecycle");
	}

	@Test
	void readsGeneralEnabledOnly() throws IOException
	{
		assertStartSets(true, null);
		// With no file present, a file holding only the default is expected to be written.
		assertEquals("[general]\nenabled = true\n", Files.readString(FMLPaths.CONFIGDIR.get().resolve("distant_horizons_memory_fix-common.toml")));
		assertStartSets(true, "[general]\nother = false\n");
		assertStartSets(false, "[general]\nenabled = false # switched off\n");
		// Expected true: an enabled key under another table does not count, and only the key
		// directly under [general] is read.
		assertStartSets(true, "[general]\n[other]\nenabled = false\n");
		// A value that is not a boolean must stop construction with IllegalStateException instead
		// of falling back to the default.
		assertThrows(IllegalStateException.class, () -> assertStartSets(false, "[general]\nenabled = yes\n"));
	}

	@Test
	void ownPropertyWinsOverLegacyPropertyWhichWinsOverTheFile() throws IOException
	{
		System.setProperty("tensura_optimizations.distantProgressLifecycle", "true");
		assertStartSets(true, "[general]\nenabled = false\n");
		System.setProperty("distant_horizons_memory_fix.enabled", "false");
		assertStartSets(false, "[general]\nenabled = true\n");
	}
}
