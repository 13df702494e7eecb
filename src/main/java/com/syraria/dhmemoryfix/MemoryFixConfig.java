package com.syraria.dhmemoryfix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class MemoryFixConfig
{
	public static final String MOD_ID = "distant_horizons_memory_fix";
	/**
	 * Before load() runs this is true unless a system property overrides it. It is volatile so
	 * threads reading it after load() see the file's value.
	 */
	public static volatile boolean enabled = withOverride(true);
	private MemoryFixConfig(){}
	private static final ModConfigSpec.BooleanValue ENABLED;
	/** The loader's view of the same file and key that load() reads: general.enabled, default true. */
	public static final ModConfigSpec SPEC;
	static
	{
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder().push("general");
		ENABLED = builder.define("enabled", true);
		SPEC = builder.pop().build();
	}
	public static void load(Path configDirectory)
	{
		Path file = migrate(configDirectory);
		try
		{
			enabled = withOverride(read(file, "general", "enabled"));
		}
		catch (IOException exception)
		{
			throw new IllegalStateException("Cannot read or initialize " + file, exception);
		}
	}
	// Creates this mod's file when it is missing, and returns its path
	public static Path migrate(Path configDirectory)
	{
		Path file = configDirectory.resolve(MOD_ID + "-common.toml");
		try
		{
			if (!Files.exists(file))
			{
				// Seed the new file from the older combined optimizations config, if present
				boolean inherited = read(configDirectory.resolve("tensura_optimizations-common.toml"), "features", "distantProgressLifecycle");
				Files.createDirectories(configDirectory);
				// CREATE_NEW with the ignored FileAlreadyExistsException keeps a file that
				// appeared between the exists check and this write, rather than overwriting it.
				try{Files.write(file, Collections.singletonList("[general]\nenabled = " + inherited), StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);}
				catch (FileAlreadyExistsException ignored){}
			}
			return file;
		}
		catch (IOException exception)
		{
			throw new IllegalStateException("Cannot read or initialize " + file, exception);
		}
	}
	// Runs on the mod bus each time the loader has read the config file
	public static void onConfig(ModConfigEvent event){enabled = withOverride(ENABLED.getAsBoolean());}
	// Minimal TOML lookup of a boolean key; a missing file or key counts as true
	private static boolean read(Path file, String section, String key) throws IOException
	{
		boolean inSection = false;
		try
		{
			for (String rawLine : Files.readAllLines(file, StandardCharsets.UTF_8))
			{
				// Everything after the first '#' is dropped, including a '#' inside a value.
				String line = rawLine.split("#", 2)[0].trim();
				// Each header line resets the match, so a later section ends the one being
				// searched.
				if (line.startsWith("[")) inSection = line.equals("[" + section + "]");
				int separator = line.indexOf('=');
				if (inSection && separator >= 0 && key.equals(line.substring(0, separator).trim()))
				{
					String value = line.substring(separator + 1).trim();
					if ("true".equals(value) || "false".equals(value)) return Boolean.parseBoolean(value);
					// Only exact lowercase true or false is accepted. Anything else makes load()
					// fail with IllegalStateException.
					throw new IOException("Expected true or false for " + section + "." + key + " in " + file);
				}
			}
		}
		catch (NoSuchFileException ignored){return true;}
		return true;
	}
	// System properties take precedence over the file setting
	private static boolean withOverride(boolean configuredValue)
	{
		// The mod's own property wins, and the older property is only the fallback. Any value
		// other than "true" (case-insensitive) parses as false.
		String override = System.getProperty(MOD_ID + ".enabled", System.getProperty("tensura_optimizations.distantProgressLifecycle"));
		return override == null ? configuredValue : Boolean.parseBoolean(override);
	}
}
