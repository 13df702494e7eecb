/*
 * Mixin config plugin that gates the fix when the target class loads. For the one target class,
 * shouldApplyMixin reads the version constant from the target mod's ModInfo bytecode and requires
 * that version to be audited. It then requires DistantTargets.matches on the target's own
 * bytecode. Each refusal is logged with its reason, and the remaining plugin hooks do nothing.
 */
package com.syraria.dhmemoryfix.compat;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.MixinService;

public final class PortMixinPlugin implements IMixinConfigPlugin
{
	private static final Logger LOG = Logger.getLogger("Distant Horizons Memory Fix");
	private static final String MOD_INFO = "com.seibel.distanthorizons.coreapi.ModInfo";
	@Override public void onLoad(String mixinPackage){}
	@Override public String getRefMapperConfig(){return null;}
	// Apply only to an audited DH release whose target bytecode still matches the recorded fingerprints
	@Override public boolean shouldApplyMixin(String targetClassName, String mixinClassName)
	{
		if (!DistantTargets.OWNER.equals(targetClassName)) return false;
		IClassBytecodeProvider bytecode = MixinService.getService().getBytecodeProvider();
		ClassNode info;
		try
		{
			// Fetched as a ClassNode from the bytecode provider, so ModInfo is inspected without
			// being loaded.
			info = bytecode.getClassNode(MOD_INFO);
			// Only a VERSION field with a String constant value counts; if none is found or it is
			// not audited, the loop falls through to the skip message.
			for (FieldNode field : info.fields)
				if ("VERSION".equals(field.name) && field.value instanceof String version && DistantTargets.supportedVersion(version))
		{
			if (DistantTargets.matches(bytecode.getClassNode(targetClassName)))
			{
				LOG.info("Applying DH " + version + " progress executor fix");
				return true;
			}
			LOG.warning("Skipping DH fix because the request-state bytecode changed");
			return false;
		}
			LOG.info("Skipping DH fix because the installed release is not " + DistantTargets.AUDITED_VERSION_TEXT);
			return false;
		}
		catch (ClassNotFoundException exception)
		{
			// Thrown when the target mod or its classes are absent; the fix then simply does not
			// apply.
			LOG.info("Skipping DH fix because its target is unavailable: " + exception.getMessage());
			return false;
		}
		catch (IOException exception)
		{
			LOG.log(Level.WARNING, "Cannot inspect Distant Horizons bytecode", exception);
			return false;
		}
	}
	@Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets){}
	/**
	 * Null adds no mixins beyond those listed in the mixin config.
	 */
	@Override public List<String> getMixins(){return null;}
	@Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo){}
	@Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo){}
}
