// The stand-in start, written for this build; not part of the mod. It does for this mod what NeoForge and
// Mixin do in the game: constructs both entries, loads the config, then asks the mixin plugin about each mixin.
package standin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syraria.dhmemoryfix.DistantHorizonsMemoryFix;
import com.syraria.dhmemoryfix.MemoryFixConfig;
import com.syraria.dhmemoryfix.PortEntrypoint;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.service.MixinService;

public final class StandInLoader
{
	public static void main(String[] args) throws Exception
	{
		if (args.length == 0)
		{
			System.err.println("usage: <game dir> [<installed Distant Horizons version>]");
			System.exit(2);
		}
		Config modsToml = new TomlParser().parse(resource("META-INF/neoforge.mods.toml"));
		List<Config> declaredMods = modsToml.get("mods");
		FMLPaths.setGameDirectory(Path.of(args[0]));
		List<ModInfo> mods = new ArrayList<>();
		for (Config mod : declaredMods) mods.add(new ModInfo(mod.get("modId"), mod.get("version")));
		if (args.length > 1) mods.add(new ModInfo("distanthorizons", args[1]));
		FMLLoader.setLoadingModList(new LoadingModList(mods));

		IEventBus modBus = BusBuilder.builder().build();
		ModContainer container = new ModContainer(MemoryFixConfig.MOD_ID, modBus);
		new DistantHorizonsMemoryFix(modBus, container);
		new PortEntrypoint();
		container.loadConfigs();
		System.out.println("enabled = " + MemoryFixConfig.enabled);

		for (Config mixinConfig : modsToml.<List<Config>>get("mixins"))
		{
			JsonObject json = new JsonParser().parse(resource(mixinConfig.get("config"))).getAsJsonObject();
			String mixinPackage = json.get("package").getAsString();
			IMixinConfigPlugin plugin = (IMixinConfigPlugin) Class.forName(json.get("plugin").getAsString()).getDeclaredConstructor().newInstance();
			// Only onLoad and shouldApplyMixin are called, and nothing is applied; Mixin also
			// calls the plugin's acceptTargets, getMixins and pre/post apply hooks.
			plugin.onLoad(mixinPackage);
			// Only the "mixins" array is read, whereas Mixin also applies the side-specific
			// "client" and "server" arrays.
			for (JsonElement name : json.getAsJsonArray("mixins"))
			{
				String mixin = mixinPackage + "." + name.getAsString();
				for (String target : targets(mixin))
					System.out.println(mixin + " -> " + target + ": " + (plugin.shouldApplyMixin(target, mixin) ? "applies" : "skipped"));
			}
		}
	}
	private static Reader resource(String name)
	{
		return new InputStreamReader(StandInLoader.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8);
	}
	// The targets of the mixin's @Mixin, read from its bytecode as Mixin does: the annotation is not kept at run time.
	private static List<String> targets(String mixin) throws Exception
	{
		List<String> targets = new ArrayList<>();
		for (AnnotationNode annotation : MixinService.getService().getBytecodeProvider().getClassNode(mixin).invisibleAnnotations)
			if (annotation.desc.equals(Type.getDescriptor(Mixin.class)))
				for (int i = 0; i < annotation.values.size(); i += 2)
					if (annotation.values.get(i + 1) instanceof List<?> values)
						for (Object target : values) targets.add(target instanceof Type type ? type.getClassName() : (String) target);
		return targets;
	}
}
