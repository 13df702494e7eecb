/*
 * Decides whether Mixin may apply the progress-lifecycle mixin, and only for that one mixin on the
 * class in DistantTargets.OWNER. shouldApplyMixin runs three checks in order. It builds a map of
 * mod ids to versions from the loading mod list and passes it to DistantTargets.supported. It then
 * reads the target's class node through Mixin's bytecode provider and passes it to
 * DistantTargets.matches. Any failed check logs why and returns false. The other plugin hooks do
 * nothing.
 */
package com.syraria.dhmemoryfix.compat;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/** Applies the progress-executor mixin only for a supported Distant Horizons version and matching target bytecode. */
public final class DistantMixinPlugin implements IMixinConfigPlugin {
	private static final Logger LOG = LoggerFactory.getLogger("Distant Horizons Memory Fix");

	/**
	 * Returning null from getMixins adds no mixins beyond those listed in the config.
	 */
	@Override public void onLoad(String mixinPackage) {}
	@Override public String getRefMapperConfig() { return null; }
	@Override public List<String> getMixins() { return null; }
	@Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
	@Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
	@Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
		// Any other target or mixin pair is refused outright, so this plugin can enable only this
		// single mixin.
		if (!DistantTargets.OWNER.equals(targetClassName)
				|| !mixinClassName.equals("com.syraria.dhmemoryfix.mixin.MixinDistantProgressLifecycle")) return false;

		LoadingModList mods = FMLLoader.getLoadingModList();

		// If the mod list is null, the support check receives an empty map.
		var versions = new HashMap<String, String>();
		if (mods != null) for (ModInfo m : mods.getMods()) versions.put(m.getModId(), m.getVersion().toString());
		if (!DistantTargets.supported(versions)) {
			LOG.info("Skipping progress-executor fix: requires audited Distant Horizons {}", DistantTargets.AUDITED_VERSION_TEXT);
			return false;
		}
		try {
			// Loading the class node can throw; the catch below turns that into a skipped fix
			// instead of a failed load.
			ClassNode node = MixinService.getService().getBytecodeProvider().getClassNode(targetClassName);
			if (!DistantTargets.matches(node)) {
				LOG.warn("Skipping progress-executor fix: lifecycle bytecode/fields differ from the audited implementation");
				return false;
			}
			LOG.info("Enabling audited Distant Horizons progress-executor fix");
			return true;
		} catch (Exception e) {
			LOG.warn("Skipping progress-executor fix: target bytecode unavailable ({})", e.toString());
			return false;
		}
	}
}
