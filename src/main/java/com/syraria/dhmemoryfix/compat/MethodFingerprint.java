/*
 * Reduces a compiled method to a SHA-256 hex string, so that a later build can be checked for
 * identical bytecode. of walks the instruction list and skips pseudo-instructions, which have a
 * negative opcode. It writes one line per real instruction with its opcode and operands. Branch
 * targets are written as ordinals from position rather than as label objects, so the text does not
 * depend on label identity or line-number debug info. Try/catch ranges are appended the same way,
 * and the whole text is then hashed. find locates a method by exact name and descriptor.
 */
package com.syraria.dhmemoryfix.compat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class MethodFingerprint
{
	private MethodFingerprint(){}
	// Index of the target among real instructions, ignoring labels, frames and line numbers
	private static int position(MethodNode method, AbstractInsnNode target)
	{
		// Counts only real instructions, because labels, frames and line numbers report opcode -1.
		// Example: ILOAD, label L, RETURN gives L the ordinal 1, the number of real instructions
		// before it. If the target is never reached, the total count is returned.
		int ordinal = 0;
		for (AbstractInsnNode instruction : method.instructions) if (instruction == target) return ordinal;
		else if (instruction.getOpcode() >= 0) ordinal++;
		return ordinal;
	}
	// SHA-256 hex digest of a normalized textual dump of the method's instructions and try/catch blocks
	public static String of(MethodNode method)
	{
		// Name and descriptor lead the text, so overloads with identical bodies still hash
		// differently.
		StringBuilder builder = new StringBuilder(method.name).append(method.desc).append('\n');
		for (AbstractInsnNode instruction : method.instructions)
		{
			if (instruction.getOpcode() < 0) continue;
			// The opcode is always written; instruction kinds that match none of the branches
			// below contribute only the opcode and colon.
			builder.append(instruction.getOpcode()).append(':');
			if (instruction instanceof MethodInsnNode call) builder.append(call.owner).append('.').append(call.name).append(call.desc).append(call.itf);
			else if (instruction instanceof FieldInsnNode field) builder.append(field.owner).append('.').append(field.name).append(field.desc);
			else if (instruction instanceof VarInsnNode variable) builder.append(variable.var);
			else if (instruction instanceof IntInsnNode integer) builder.append(integer.operand);
			else if (instruction instanceof TypeInsnNode type) builder.append(type.desc);
			else if (instruction instanceof LdcInsnNode constant) builder.append(constant.cst.getClass().getName()).append(':').append(constant.cst);
			else if (instruction instanceof IincInsnNode increment) builder.append(increment.var).append(':').append(increment.incr);
			else if (instruction instanceof JumpInsnNode jump) builder.append(position(method, jump.label));
			else if (instruction instanceof InvokeDynamicInsnNode dynamic)
			{
				builder.append(dynamic.name).append(dynamic.desc).append(dynamic.bsm);
				for (Object argument : dynamic.bsmArgs) builder.append('|').append(argument.getClass().getName()).append(':').append(argument);
			}
			else if (instruction instanceof TableSwitchInsnNode table)
			{
				builder.append(table.min).append(':').append(table.max).append(':').append(position(method, table.dflt));
				for (LabelNode label : table.labels) builder.append(':').append(position(method, label));
			}
			else if (instruction instanceof LookupSwitchInsnNode lookup)
			{
				// keys is a List, so its toString form, such as [1, 5], is what gets written.
				builder.append(lookup.keys).append(':').append(position(method, lookup.dflt));
				for (LabelNode label : lookup.labels) builder.append(':').append(position(method, label));
			}
			else if (instruction instanceof MultiANewArrayInsnNode array) builder.append(array.desc).append(':').append(array.dims);
			builder.append('\n');
		}
		// Handler ranges are recorded as ordinals too, followed by the caught type's internal
		// name, which is null for a catch-all handler.
		for (TryCatchBlockNode block : method.tryCatchBlocks)
			builder.append("try:").append(position(method, block.start)).append(':').append(position(method, block.end)).append(':')
					.append(position(method, block.handler)).append(':').append(block.type).append('\n');
		// SHA-256 is an algorithm every Java platform must provide, so the checked exception is
		// turned into an AssertionError.
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			// Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xff
			// stops negative bytes from sign-extending, so byte -1 gives ff; 32 bytes give 64
			// characters.
			for (byte value : digest)
			{
				hex.append(Character.forDigit((value & 0xff) >>> 4, 16));
				hex.append(Character.forDigit(value & 0x0f, 16));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException exception){throw new AssertionError(exception);}
	}
	public static MethodNode find(ClassNode type, String name, String descriptor)
	{
		// The first match wins; the result is null when no method has that exact name and
		// descriptor.
		for (MethodNode method : type.methods) if (method.name.equals(name) && method.desc.equals(descriptor)) return method;
		return null;
	}
}
