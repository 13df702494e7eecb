/*
 * Pins down the rules of MethodFingerprint and DistantTargets. The small method branching serves
 * as sample bytecode: ASM reads it back from this test's own class file, then each check edits a
 * copy in place to show which changes move the hash. The version and class-shape checks are tested
 * on their own.
 */
package com.syraria.dhmemoryfix.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodNode;

class FingerprintRulesTest
{
	/**
	 * Fingerprint subject: its one conditional jump and two constant returns give the edits below
	 * something to change.
	 */
	static int branching(int value)
	{
		if (value > 0) return 1;
		return 2;
	}

	private static ClassNode read(String className, int flags) throws IOException
	{
		ClassNode node = new ClassNode();
		new ClassReader(className).accept(node, flags);
		return node;
	}

	private static MethodNode branchingMethod(int flags) throws IOException
	{
		return MethodFingerprint.find(read(FingerprintRulesTest.class.getName(), flags), "branching", "(I)I");
	}

	@Test
	void fingerprintHashesInstructionsJumpTargetsAndSignatureOnly() throws IOException
	{
		String hash = MethodFingerprint.of(branchingMethod(0));
		// The hash must stay the same with debug info and frames skipped, so line numbers, local
		// names and frames are not part of it.
		assertEquals(hash, MethodFingerprint.of(branchingMethod(ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES)));

		MethodNode changed = branchingMethod(0);
		AbstractInsnNode firstReturnValue = changed.instructions.get(0);
		while (firstReturnValue.getOpcode() != Opcodes.ICONST_1) firstReturnValue = firstReturnValue.getNext();
		changed.instructions.set(firstReturnValue, new InsnNode(Opcodes.ICONST_3));
		assertNotEquals(hash, MethodFingerprint.of(changed));

		MethodNode jumped = branchingMethod(0);
		LabelNode earlier = new LabelNode();
		// Every jump is pointed at a new label at the very start, so the jump target is the only
		// change to the real instructions.
		jumped.instructions.insert(earlier);
		for (AbstractInsnNode instruction : jumped.instructions) if (instruction instanceof JumpInsnNode jump) jump.label = earlier;
		assertNotEquals(hash, MethodFingerprint.of(jumped));

		MethodNode renamed = branchingMethod(0);
		// Renaming alone must change the hash, because the method's name is hashed along with its
		// code.
		renamed.name = "other";
		assertNotEquals(hash, MethodFingerprint.of(renamed));

		assertNull(MethodFingerprint.find(read(FingerprintRulesTest.class.getName(), 0), "branching", "(J)I"));
	}

	@Test
	void onlyAuditedReleasesAreSupported()
	{
		assertTrue(DistantTargets.supportedVersion("3.3.3"));
		assertTrue(DistantTargets.supportedVersion("3.3.4"));
		// Only exact audited releases pass: an audited number with a pre-release tag is refused,
		// and so is a missing version.
		assertFalse(DistantTargets.supportedVersion("3.3.4-beta"));
		assertFalse(DistantTargets.supportedVersion(null));
	}

	@Test
	void matchesStopsAtAnotherOwnerOrAMissingField() throws IOException
	{
		// No bytecode here hashes to the audited fingerprints, so null members show where the check stopped.
		ClassNode otherOwner = read(DistantTargets.OWNER, 0);
		otherOwner.name = "com/example/Other";
		otherOwner.fields = null;
		assertFalse(DistantTargets.matches(otherOwner));

		ClassNode missingField = read(DistantTargets.OWNER, 0);
		// Keeps the real owner name but drops progressUpdateThreadRunning, so only the field check
		// can refuse.
		missingField.fields.removeIf(field -> field.name.equals("progressUpdateThreadRunning"));
		missingField.methods = null;
		assertFalse(DistantTargets.matches(missingField));
	}
}
