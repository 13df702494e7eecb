/*
 * Tests the two mixin config plugins as gates for MixinDistantProgressLifecycle on
 * DistantTargets.OWNER. Each case runs a plugin call that must return false, then inspects what
 * was logged. An empty log means an unrelated target or mixin was skipped silently, while a
 * message means a logged refusal.
 */
package com.syraria.dhmemoryfix.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.syraria.dhmemoryfix.MemoryFixConfig;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.junit.jupiter.api.Test;

class MixinGatesTest
{
	private static final String MIXIN = "com.syraria.dhmemoryfix.mixin.MixinDistantProgressLifecycle";

	// Runs a gate that must refuse, and returns what it logged (slf4j-simple writes to System.err)
	private static String refusalLog(BooleanSupplier gate)
	{
		// Captures both routes a message can take: records sent to the java.util.logging logger of
		// that name, and text printed on System.err.
		StringBuilder log = new StringBuilder();
		Handler handler = new Handler()
		{
			@Override public void publish(LogRecord record){log.append(record.getMessage());}
			@Override public void flush(){}
			@Override public void close(){}
		};
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream standardError = System.err;
		Logger.getLogger("Distant Horizons Memory Fix").addHandler(handler);
		System.setErr(new PrintStream(errors, true));
		try {assertFalse(gate.getAsBoolean());}
		finally
		{
			// Restored in finally, so a failed assertion does not leave System.err redirected or
			// the handler attached for later tests.
			System.setErr(standardError);
			Logger.getLogger("Distant Horizons Memory Fix").removeHandler(handler);
		}
		return log.append(errors).toString();
	}

	/**
	 * Sets FMLLoader's mod list to this mod plus one distanthorizons entry per version given, so
	 * no version means Distant Horizons is absent. The plugin itself is only created when the
	 * supplier runs.
	 */
	private static BooleanSupplier distantGate(String target, String mixin, String... distantHorizonsVersion)
	{
		List<ModInfo> mods = new ArrayList<>(List.of(new ModInfo(MemoryFixConfig.MOD_ID, "1.0.0")));
		for (String version : distantHorizonsVersion) mods.add(new ModInfo("distanthorizons", version));
		FMLLoader.setLoadingModList(new LoadingModList(mods));
		return () -> new DistantMixinPlugin().shouldApplyMixin(target, mixin);
	}

	@Test
	void distantMixinPluginRefusesOtherPairsUnauditedVersionsAndChangedBytecode()
	{
		// A different target or a different mixin is refused without any log line, even with an
		// audited version.
		assertEquals("", refusalLog(distantGate("com.example.Other", MIXIN, "3.3.4")));
		assertEquals("", refusalLog(distantGate(DistantTargets.OWNER, "com.example.OtherMixin", "3.3.4")));
		assertTrue(refusalLog(distantGate(DistantTargets.OWNER, MIXIN)).contains("requires audited Distant Horizons"));
		assertTrue(refusalLog(distantGate(DistantTargets.OWNER, MIXIN, "3.3.5")).contains("requires audited Distant Horizons"));
		// 3.3.4 passes the version check, so this refusal must come from the bytecode check.
		assertTrue(refusalLog(distantGate(DistantTargets.OWNER, MIXIN, "3.3.4")).contains("bytecode/fields differ"));
	}

	@Test
	void portMixinPluginReadsTheVersionConstantThenRefusesChangedBytecode()
	{
		assertEquals("", refusalLog(() -> new PortMixinPlugin().shouldApplyMixin("com.example.Other", MIXIN)));
		assertTrue(refusalLog(() -> new PortMixinPlugin().shouldApplyMixin(DistantTargets.OWNER, MIXIN)).contains("request-state bytecode changed"));
	}
}
