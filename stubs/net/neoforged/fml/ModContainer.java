// Stand-in for the loader's class of the same name (NeoForge), written for this build; not part of the mod.
package net.neoforged.fml;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;

public class ModContainer
{
	private final String modId;
	private final IEventBus modBus;
	private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
	public ModContainer(String modId, IEventBus modBus)
	{
		this.modId = modId;
		this.modBus = modBus;
	}
	public void registerConfig(ModConfig.Type type, IConfigSpec spec){configs.put(type, spec);}
	/**
	 * The loader's side, run after the mod is constructed: reads each registered config from
	 * {@code <config dir>/<modid>-<type>.toml} into its spec and posts ModConfigEvent.Loading.
	 */
	public void loadConfigs() throws IOException
	{
		for (Map.Entry<ModConfig.Type, IConfigSpec> config : configs.entrySet())
		{
			Path file = FMLPaths.CONFIGDIR.get().resolve(modId + "-" + config.getKey().name().toLowerCase(Locale.ROOT) + ".toml");
			if (Files.exists(file))
				try (var reader = Files.newBufferedReader(file)){config.getValue().load(new TomlParser().parse(reader));}
			else config.getValue().load(Config.inMemory());
			modBus.post(new ModConfigEvent.Loading());
		}
	}
}
