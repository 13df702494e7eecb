/*
 * Describes the single class the fix patches and decides whether an installed copy is exactly the
 * build that was checked. A version string must be in the audited set, and the class bytecode must
 * carry two specific fields and three methods whose MethodFingerprint digests equal the recorded
 * ones. PortMixinPlugin calls supportedVersion and matches before it lets the mixin apply.
 */
package com.syraria.dhmemoryfix.compat;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public final class DistantTargets
{
	/**
	 * Dotted binary name; matches converts it to the slash-separated form that ASM stores in
	 * ClassNode.name.
	 */
	public static final String OWNER = "com.seibel.distanthorizons.core.generation.queues.AbstractLodRequestState";
	/**
	 * Immutable triple of method name, JVM descriptor and expected SHA-256 hex digest as produced
	 * by MethodFingerprint.of.
	 */
	public static final class Target
	{
		private final String method, descriptor, fingerprint;
		private Target(String method, String descriptor, String fingerprint)
		{
			this.method = method;
			this.descriptor = descriptor;
			this.fingerprint = fingerprint;
		}
		public String method(){return method;}
		public String descriptor(){return descriptor;}
		public String fingerprint(){return fingerprint;}
	}
	/**
	 * Every entry must be present with its exact digest, so one missing or altered method makes
	 * matches return false and keeps the fix off.
	 */
	public static final List<Target> METHODS = Collections.unmodifiableList(Arrays.asList(
		new Target("closeAsync", "(Z)Ljava/util/concurrent/CompletableFuture;", "e58ac145b0b3808ea968ace8746fb8a769849f03904597a721dc1d3f7e7a9846"),
		new Target("<init>", "(Lcom/seibel/distanthorizons/core/level/IDhLevel;Lcom/seibel/distanthorizons/core/generation/queues/IFullDataSourceRetrievalQueue;)V", "4894633310a8f3958ff2f6726796a858ad9fc1d37b8276df25bdd41357323774"),
		new Target("startProgressUpdateThread", "()V", "309e03b00aca9b380ca842bb46223f4237dc7c96f6b917562d9720cc3a93b925")));
	public static final Set<String> AUDITED_VERSIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("3.3.3", "3.3.4")));
	public static final String AUDITED_VERSION_TEXT = "3.3.3 or 3.3.4";
	private DistantTargets(){}
	/**
	 * Null-safe exact string match, so "3.3.3" passes but "3.3.3-beta" or "3.3" does not.
	 */
	public static boolean supportedVersion(String distantHorizonsVersion)
	{
		return distantHorizonsVersion != null && AUDITED_VERSIONS.contains(distantHorizonsVersion);
	}
	/**
	 * Reads the version under the key distanthorizons; a missing key gives null and therefore
	 * false.
	 */
	public static boolean supported(Map<String, String> metadata){return supportedVersion(metadata.get("distanthorizons"));}
	// True only if the class has the expected fields and every targeted method hashes to the audited fingerprint
	public static boolean matches(ClassNode node)
	{
		if (!OWNER.replace('.', '/').equals(node.name)) return false;
		if (!hasField(node, "progressUpdaterThread", "Ljava/util/concurrent/ThreadPoolExecutor;")
				|| !hasField(node, "progressUpdateThreadRunning", "Z")) return false;
		for (Target target : METHODS)
		{
			MethodNode method = MethodFingerprint.find(node, target.method, target.descriptor);
			if (method == null || !target.fingerprint.equals(MethodFingerprint.of(method))) return false;
		}
		return true;
	}
	/**
	 * Both name and type descriptor must match, so a renamed or retyped field fails the check.
	 */
	private static boolean hasField(ClassNode node, String name, String descriptor)
	{
		return node.fields.stream().anyMatch(field -> field.name.equals(name) && field.desc.equals(descriptor));
	}
}
