/*
 * Rewrites the bytecode of six game classes with the ASM tree API so they call the sampling hooks:
 * a call when a network channel becomes active, a timer around the client's world tick, and
 * branches that send entity, tile and chunk ticks to timed copies of their methods. initFlags must
 * run before transform, since each patch runs only while its flag is set. The copies named
 * update_instr and chunktick_instr are added by patchUpdateEntities and patchChunkTicks, and
 * injectWorldCheck inserts the isSampling branch that calls them. Local slots and frames are
 * rewritten by hand through addLocalVariable, because the classes are written without recomputing
 * maxima or frames.
 */
package sampler.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.objectweb.asm.util.CheckClassAdapter;

import sampler.InstrumentationConfig;

/**
 * Rewrites selected game classes to call the sampler.SamplingDispatch hooks. When a patch step fails, the class
 * is still returned, possibly with earlier steps applied, and the matching hook flag is cleared so
 * the hook reports as disabled.
 */
public class Transformer
	implements IClassTransformer
{
	/**
	 * Reads the three hook switches from the instrumentation config and returns true when at least
	 * one is on, so a false result means no class needs patching.
	 */
	public static boolean initFlags()
	{
		InstrumentationConfig cfg = Core.config.baseEdits;

		netHookEnabled = cfg.enableNetworkInstrumentation;
		// The client hook patches Minecraft.runTick, so it stays off on the server side whatever
		// the config says.
		clientHookEnabled = FMLLaunchHandler.side().isClient() && cfg.enableClientInstrumentation;
		worldHookEnabled = cfg.enableGameObjectInstrumentation;

		return netHookEnabled || clientHookEnabled || worldHookEnabled;
	}

	@Override
	public byte[] transform(String name, String transformedName, byte[] basicClass)
	{
		switch(transformedName) {
			case "net.minecraft.network.NetworkManager": {
				ClassNode cn = new ClassNode(Opcodes.ASM5);
				new ClassReader(basicClass).accept(cn, 0);

				if(netHookEnabled && patchChannelActive(cn)) {
					// successful
				} else {
					netHookEnabled = false;
				}

				// ClassWriter(0) computes neither maxStack/maxLocals nor stack map frames, so the
				// values set by the patch methods are written as they stand.
				ClassWriter writer = new ClassWriter(0);
				CheckClassAdapter cca = new CheckClassAdapter(writer);
				// CheckClassAdapter validates the tree as it is written; a failure aborts loading
				// this class with a RuntimeException instead of emitting the bytes.
				try {
					cn.accept(cca);
				} catch(Throwable t) {
					throw new RuntimeException("error checking class "+transformedName, t);
				}
				return writer.toByteArray();
			}

			case "net.minecraft.client.Minecraft": {
				ClassNode cn = new ClassNode(Opcodes.ASM5);
				new ClassReader(basicClass).accept(cn, 0);

				// Both hooks patch this class: runTick gets the client timer, and the world branch
				// is put before the updateEntities call inside runTick.
				if(!clientHookEnabled || !patchRunTick(cn)) {
					clientHookEnabled = false;
				}

				// worldHookEnabled is shared by five classes, so once one world patch fails,
				// classes loaded later skip the world patches entirely; which ones were already
				// rewritten depends on load order.
				if(worldHookEnabled && injectWorldCheck(cn, "runTick", "func_71407_l", "updateEntities", "func_72939_s", "update_instr")) {
					// successful
				} else {
					worldHookEnabled = false;
				}

				ClassWriter writer = new ClassWriter(0);
				CheckClassAdapter cca = new CheckClassAdapter(writer);
				try {
					cn.accept(cca);
				} catch(Throwable t) {
					throw new RuntimeException("error checking class "+transformedName, t);
				}
				return writer.toByteArray();
			}

			case "net.minecraft.client.multiplayer.WorldClient": {
				ClassNode cn = new ClassNode(Opcodes.ASM5);
				new ClassReader(basicClass).accept(cn, 0);

				if(worldHookEnabled && injectWorldCheck(cn, "tick", "func_72835_b", "tick", "func_73156_b", "chunktick_instr")) {
					// successful
				} else {
					worldHookEnabled = false;
				}

				ClassWriter writer = new ClassWriter(0);
				CheckClassAdapter cca = new CheckClassAdapter(writer);
				try {
					cn.accept(cca);
				} catch(Throwable t) {
					throw new RuntimeException("error checking class "+transformedName, t);
				}
				return writer.toByteArray();
			}

			case "net.minecraft.world.WorldServer": {
				ClassNode cn = new ClassNode(Opcodes.ASM5);
				new ClassReader(basicClass).accept(cn, 0);

				// The steps short-circuit: if chunktick_instr cannot be built, neither branch is
				// injected, but a failure in a later step leaves the earlier clone and branch in
				// place.
				if(worldHookEnabled &&
				   patchChunkTicks(cn, "updateBlocks", "func_147456_g", 2) &&
				   injectWorldCheck(cn, "updateEntities", "func_72939_s", "updateEntities", "func_72939_s", "update_instr") &&
				   injectWorldCheck(cn, "tick", "func_72835_b", "updateBlocks", "func_147456_g", "chunktick_instr"))
				{
					// successful
				} else {
					worldHookEnabled = false;
				}

				ClassWriter writer = new ClassWriter(0);
				CheckClassAdapter cca = new CheckClassAdapter(writer);
				try {
					cn.accept(cca);
				} catch(Throwable t) {
					throw new RuntimeException("error checking class "+transformedName, t);
				}
				return writer.toByteArray();
			}

			case "net.minecraft.world.World": {
				ClassNode cn = new ClassNode(Opcodes.ASM5);
				new ClassReader(basicClass).accept(cn, 0);

				if(worldHookEnabled && patchUpdateEntities(cn)) {
					// successful
				} else {
					worldHookEnabled = false;
				}

				ClassWriter writer = new ClassWriter(0);
				CheckClassAdapter cca = new CheckClassAdapter(writer);
				try {
					cn.accept(cca);
				} catch(Throwable t) {
					throw new RuntimeException("error checking class "+transformedName, t);
				}
				return writer.toByteArray();
			}

			case "net.minecraft.client.multiplayer.ChunkProviderClient": {
				ClassNode cn = new ClassNode(Opcodes.ASM5);
				new ClassReader(basicClass).accept(cn, 0);

				if(worldHookEnabled && patchChunkTicks(cn, "tick", "func_73156_b", 1)) {
					// successful
				} else {
					worldHookEnabled = false;
				}

				ClassWriter writer = new ClassWriter(0);
				CheckClassAdapter cca = new CheckClassAdapter(writer);
				try {
					cn.accept(cca);
				} catch(Throwable t) {
					throw new RuntimeException("error checking class "+transformedName, t);
				}
				return writer.toByteArray();
			}

			// Every other class passes through as the same byte array.
			default: {
				// class is not instrumented
				return basicClass;
			}
		}
	}

	/**
	 * Injects a hook call taking the NetworkManager into NetworkManager.channelActive, three instructions before
	 * its first virtual method call.
	 */
	private static boolean patchChannelActive(ClassNode cn) {
		final String NAME = "channelActive";

		MethodNode m = null;
		// Only the first method named channelActive is taken; its descriptor is not checked.
		for(MethodNode test : cn.methods) {
			if(test.name.equals(NAME)) {
				m = test;
				break;
			}
		}

		if(m == null) {
			Core.LOGGER.warn("bce failed (a1)");
			return false;
		}

		for(ListIterator<AbstractInsnNode> it = m.instructions.iterator(); it.hasNext();) {
			AbstractInsnNode ain = it.next();
			if(ain.getOpcode() == Opcodes.INVOKEVIRTUAL) {

				// Following the ListIterator contract, the third previous returns the node two
				// places ahead of the call, and add inserts before that node. So for a call at
				// position k the two hook instructions go between k-3 and k-2, in the order they
				// are added.
				it.previous();
				it.previous();
				it.previous();
				// ALOAD 0 pushes this NetworkManager as the single argument of broadcast.
				it.add(new VarInsnNode(Opcodes.ALOAD, 0));
				it.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/SamplingDispatch", "broadcast", "(Lnet/minecraft/network/NetworkManager;)V", false));

				return true;
			}
		}
		Core.LOGGER.warn("bce failed (a2)");
		return false;
	}

	/**
	 * Times the WorldClient tick call in runTick and passes the elapsed nanoseconds to recordGlobal. The
	 * call must be preceded by exactly ALOAD then GETFIELD.
	 */
	private static boolean patchRunTick(ClassNode cn) {
		final String NAME = "runTick";
		MethodNode mn;
		MethodInsnNode target = null;

		mn = findMethod(cn, NAME, "func_71407_l");
		if(mn == null) {
			Core.LOGGER.warn("bce failed (b1)");
			return false;
		}

		// target is assigned inside the condition and reset when the call does not match, so it
		// ends non-null only when the scan broke on the WorldClient tick call.
		for(Iterator<AbstractInsnNode> it = mn.instructions.iterator(); it.hasNext();) {
			AbstractInsnNode insn = it.next();
			if(insn.getOpcode() == Opcodes.INVOKEVIRTUAL &&
			   matchesCall(target = (MethodInsnNode) insn, "net/minecraft/client/multiplayer/WorldClient", "tick", "func_72835_b"))
			{
				break;
			}
			target = null;
		}
		if(target == null) {
			Core.LOGGER.warn("bce failed (b4)");
			return false;
		}

		// The two checks require the receiver to be a field read off a local, so the start time
		// can be pushed before that ALOAD and sit under the receiver throughout the call.
		AbstractInsnNode getField = target.getPrevious();
		if(getField.getOpcode() != Opcodes.GETFIELD) {
			Core.LOGGER.warn("bce failed (b2)");
			return false;
		}

		AbstractInsnNode load = getField.getPrevious();
		if(load.getOpcode() != Opcodes.ALOAD) {
			Core.LOGGER.warn("bce failed (b3)");
			return false;
		}

		// inject start timer
		mn.instructions.insertBefore(load, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));

		// inject stop timer: pass (now - start) to the hook
		mn.instructions.insert(target, new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/SamplingDispatch", "recordGlobal", "(J)V", false));
		// Each insert lands right after target, so these run in reverse order: nanoTime, LSUB,
		// LNEG, then recordGlobal. LSUB yields start - now and LNEG flips it, so start 1000 and now 1750
		// give 750.
		mn.instructions.insert(target, new InsnNode(Opcodes.LNEG));
		mn.instructions.insert(target, new InsnNode(Opcodes.LSUB));
		mn.instructions.insert(target, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));

		// Peak depth is two longs, start and now, just before LSUB, hence at least 4.
		mn.maxStack = Math.max(mn.maxStack, 4);

		return true;
	}

	/**
	 * Before the first call matching targetName, isSampling is asked whether to take the instrumented
	 * path. If it returns true, instrMethodName is called on target.owner instead. That method
	 * must exist there, as with the clones added by patchUpdateEntities and patchChunkTicks. The
	 * call must take only its receiver, which DUP copies for isSampling unless the method is a
	 * world's own: there this is the world, as WorldClient.tick calls its chunk provider.
	 */
	private static boolean injectWorldCheck(ClassNode cn, String methodName, String methodSrgName, String targetName, String targetSrgName, String instrMethodName) {
		MethodInsnNode target;
		MethodNode mn;

		mn = findMethod(cn, methodName, methodSrgName);
		if(mn == null) {
			Core.LOGGER.warn("bce failed (c1, {})", cn.name);
			return false;
		}

		// Scans the whole method for the first METHOD_INSN whose name or remapped name matches;
		// the null owner lets any owner match, and running out of instructions fails with c2.
		for(Iterator<AbstractInsnNode> it = mn.instructions.iterator(); true;) {
			if(!it.hasNext()) {
				Core.LOGGER.warn("bce failed (c2, {})", cn.name);
				return false;
			}
			AbstractInsnNode insn = it.next();
			if(insn.getType() == AbstractInsnNode.METHOD_INSN &&
			   matchesCall(target = (MethodInsnNode) insn, null, targetName, targetSrgName))
			{
				break;
			}
		}

		// One extra slot holds the receiver copy (DUP) or this (ALOAD 0) that isSampling consumes.
		mn.maxStack += 1;

		// Labels and line numbers after the call are skipped so that an existing frame behind them
		// is found.
		AbstractInsnNode otherInsn = target.getNext();
		while(otherInsn != null && (otherInsn.getType() == AbstractInsnNode.LABEL || otherInsn.getType() == AbstractInsnNode.LINE)) {
			otherInsn = otherInsn.getNext();
		}

		LabelNode skipLabel = new LabelNode();
		LabelNode endLabel = new LabelNode();

		// Resulting code: copy, isSampling, IFNE skip, original call, GOTO end, skip: frame, instr
		// call, end: frame. IFNE jumps when isSampling returns true, so the copy is taken then;
		// both paths leave the same stack because the instr call uses the target's descriptor.
		mn.instructions.insertBefore(target, WORLD_CLASS.equals(cn.superName) ? new VarInsnNode(Opcodes.ALOAD, 0) : new InsnNode(Opcodes.DUP));
		mn.instructions.insertBefore(target, new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/SamplingDispatch", "isSampling", "(Lnet/minecraft/world/World;)Z", false));
		mn.instructions.insertBefore(target, new JumpInsnNode(Opcodes.IFNE, skipLabel));

		// This skips adding a second frame where one already follows the call. The frame at
		// endLabel holds what the call leaves: nothing, or an int-like result such as the boolean
		// of the chunk provider's tick.
		if(otherInsn == null || otherInsn.getType() != AbstractInsnNode.FRAME) {
			mn.instructions.insert(target, Type.getReturnType(target.desc).getSort() == Type.VOID ? new FrameNode(Opcodes.F_SAME, 0, null, 0, null) : new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER}));
		}
		mn.instructions.insert(target, endLabel);
		mn.instructions.insert(target, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, target.owner, instrMethodName, target.desc, false));
		// At skipLabel the stack still holds the receiver the original call would have consumed,
		// so the frame declares one stack item of the owner type with unchanged locals.
		mn.instructions.insert(target, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {target.owner}));
		mn.instructions.insert(target, skipLabel);
		// Inserts go right after target, so they appear in reverse of the order written: this GOTO
		// comes first and jumps past the instrumented call.
		mn.instructions.insert(target, new JumpInsnNode(Opcodes.GOTO, endLabel));

		return true;
	}

	/**
	 * Internal name compared with a class's superName to tell a world's own methods apart.
	 */
	private static final String WORLD_CLASS = "net/minecraft/world/World";

	/**
	 * Indexed in step with tickMethodNames, tickMethodSrgNames and the targets and labels arrays
	 * of patchUpdateEntities: 0 is the entity tick through World, 1 the tile tick through
	 * ITickable.
	 */
	private static final String[] tickOwners = new String[] {
		WORLD_CLASS, "net/minecraft/util/ITickable"
	};
	private static final String[] tickMethodNames = new String[] {
		"updateEntity",
		"update"
	};
	private static final String[] tickMethodSrgNames = new String[] {
		"func_72870_g",
		"func_73660_a"
	};

	/**
	 * Builds update_instr, a copy of updateEntities that times each entity tick (recordEntity) and each
	 * tile tick (recordTileEntity). The original method is left unchanged.
	 */
	private static boolean patchUpdateEntities(ClassNode cn) {
		final String NAME = "updateEntities";

		MethodNode mn;
		MethodInsnNode[] targets = new MethodInsnNode[2];
		LabelNode[] labels = new LabelNode[2];

		mn = findMethod(cn, NAME, "func_72939_s");
		if(mn == null) {
			Core.LOGGER.warn("bce failed (d1)");
			return false;
		}

		// At least three try/catch blocks are required before cloning; the scan below looks for
		// both tick calls inside them.
		if(mn.tryCatchBlocks.size() < 3) {
			Core.LOGGER.warn("bce failed (d2)");
			return false;
		}

		// From here on all edits go to the clone; failures return before it is added, so the class
		// is untouched on error.
		mn = cloneMethod(mn, "update_instr");

		// Adding the slot renumbers the clone's existing locals and frames, so it must come before
		// any instruction using nanoLocal is inserted, or those would be shifted too.
		int nanoLocal = addLocalVariable(cn, mn, Opcodes.LONG);
		// Room for the two-slot start time and the kept object; the stop sequence peaks at now,
		// obj, now and start, seven slots.
		mn.maxStack = Math.max(mn.maxStack + 2, 7);

		// Set when the tile tick is a redirect call on World, which takes the tile as an argument
		// and so is timed like the entity call.
		boolean invert = false;
		for(TryCatchBlockNode tcb : mn.tryCatchBlocks) {
			int startIx = mn.instructions.indexOf(tcb.start);
			int foundIx = -1;

			AbstractInsnNode insn = tcb.start;
			// The walk starts at the block's start and stops at its end unless a tick call was
			// already found; in that case it runs on to the loop's backward jump, and a null next
			// ends it at the method's end.
			while(insn != null && (insn != tcb.end || foundIx >= 0)) {
				if(insn.getOpcode() == Opcodes.INVOKEVIRTUAL || insn.getOpcode() == Opcodes.INVOKEINTERFACE) {
					MethodInsnNode target = (MethodInsnNode) insn;
					for(int i=0; i < 2; ++i) {
						boolean foundWorld = false;
						// For index 1, a call whose name starts with this prefix and whose owner
						// is World, directly or after remapping, also counts as the tile tick.
						if(i == 1 && target.name.startsWith("redirect$onUpdateTileEntities$")) {
							if(!target.owner.equals(WORLD_CLASS)) {
								if(FMLDeobfuscatingRemapper.INSTANCE.map(target.owner).equals(WORLD_CLASS)) {
									foundWorld = true;
								}
							} else {
								foundWorld = true;
							}
						}
						if(matchesCall(target, tickOwners[i], tickMethodNames[i], tickMethodSrgNames[i]) || foundWorld) {
							// A second tick call in the same block, or a second match of the same
							// kind anywhere, fails with d3, so each kind has exactly one call
							// site.
							if(foundIx >= 0 || targets[i] != null) {
								Core.LOGGER.warn("bce failed (d3, {}v{}, {}v{})", i, foundIx, targets[i] != null ? Integer.toString(mn.instructions.indexOf(targets[i])) : "-", mn.instructions.indexOf(insn));
								return false;
							}
							foundIx = i;
							targets[i] = (MethodInsnNode) insn;
							if(foundWorld) {
								invert = true;
							}
							break;
						}
					}
				} else if(insn.getType() == AbstractInsnNode.JUMP_INSN) {
					JumpInsnNode jump = (JumpInsnNode) insn;
					int targetIx = mn.instructions.indexOf(jump.label);
					// A jump to a label earlier than the block's start is taken as the loop's back
					// edge; its label becomes the loop head for the kind found, and d4 fails when
					// no tick call preceded it.
					if(targetIx < startIx) {
						if(foundIx < 0) {
							Core.LOGGER.warn("bce failed (d4, {}, {})", foundIx, mn.instructions.indexOf(insn));
							return false;
						}
						labels[foundIx] = jump.label;
						break;
					}
				}

				insn = insn.getNext();
			}
		}

		// Both loop heads must be found; every missing one is logged before failing.
		boolean broken = false;
		for(int i=0; i < 2; ++i) {
			if(labels[i] == null) {
				Core.LOGGER.warn("bce failed (d5, {}, {})", i, targets[i] != null);
				broken = true;
			}
		}
		if(broken) {
			return false;
		}

		for(int i=0; i < 2; ++i) {
			MethodInsnNode target = targets[i];
			LabelNode label = labels[i];
			String instrName, desc;

			// inject start timer
			mn.instructions.insertBefore(label, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
			// The start time is stored in front of the loop head label, so it runs once on
			// entering the loop; back edges jump to the label after it and reuse the time saved
			// after the previous tick.
			mn.instructions.insertBefore(label, new VarInsnNode(Opcodes.LSTORE, nanoLocal));

			// inject stop timer
			if(i == 0) {
				instrName = "recordEntity";
				// For the World call, DUP_X1 turns receiver, argument into argument, receiver,
				// argument, so the argument survives the call for recordEntity.
				mn.instructions.insertBefore(target, new InsnNode(Opcodes.DUP_X1));
				// Strips the leading "(L" and the ";" before ")": for a descriptor (LA/B;)V this
				// gives A/B.
				desc = target.desc.substring(2, target.desc.indexOf(')')-1);
			} else if(i == 1) {
				instrName = "recordTileEntity";
				if(invert) {
					mn.instructions.insertBefore(target, new InsnNode(Opcodes.DUP_X1));
					desc = target.desc.substring(2, target.desc.indexOf(')')-1);
				} else {
					// ITickable.update takes only its receiver, so DUP keeps one copy for
					// recordTileEntity, and the owner name gives its type.
					mn.instructions.insertBefore(target, new InsnNode(Opcodes.DUP));
					desc = target.owner;
				}
			} else {
				throw new IllegalStateException();
			}

			mn.instructions.insert(target, new VarInsnNode(Opcodes.LSTORE, nanoLocal));
			// The hook descriptor takes the kept object and the elapsed long, e.g.
			// (Lnet/minecraft/util/ITickable;J)V for the plain tile tick.
			mn.instructions.insert(target, new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/SamplingDispatch", instrName, "(L"+desc+";J)V", false));
			mn.instructions.insert(target, new InsnNode(Opcodes.LSUB));
			mn.instructions.insert(target, new VarInsnNode(Opcodes.LLOAD, nanoLocal));
			// Stack walk, with obj kept by DUP_X1 or DUP: obj, now → now, obj, now → after LLOAD
			// and LSUB: now, obj, now-start → the hook consumes obj and the difference → LSTORE saves
			// now. With start 5000 and now 5400, 400 is reported and 5400 starts the next tick.
			mn.instructions.insert(target, new InsnNode(Opcodes.DUP2_X1));
			mn.instructions.insert(target, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
		}

		// Only now, with both kinds patched, is the clone added beside the original.
		cn.methods.add(mn);
		return true;
	}

	/**
	 * Copies the method to chunktick_instr and times each pass of the first loopCount loops that
	 * iterate with hasNext/next/CHECKCAST. Each chunk's time goes to recordChunk.
	 */
	private static boolean patchChunkTicks(ClassNode cn, String methodName, String methodSrgName, int loopCount) {
		MethodNode mn = findMethod(cn, methodName, methodSrgName);

		if(mn == null) {
			Core.LOGGER.warn("bce failed (e1, {})", cn.name);
			return false;
		}

		// The clone is added only on success, so failures leave the class unchanged.
		mn = cloneMethod(mn, "chunktick_instr");

		// The second addLocalVariable also inserts at slot pos and renumbers everything from there
		// up, including the long just added. In an instance method the long first takes slots 1-2,
		// then the Chunk goes into 1 and pushes the long to 2-3, so pos+1 is its final slot.
		int nanoLocal = addLocalVariable(cn, mn, Opcodes.LONG)+1;
		int chunkLocal = addLocalVariable(cn, mn, "net/minecraft/world/chunk/Chunk");
		// The stop sequence below raises this to at least 7.
		mn.maxStack += 3;

		LabelNode iterLabel = null;
		int state = 0;

		// A state machine over the clone: 0 finds hasNext and sets the start, 1 finds next, 2
		// requires the very next instruction to be CHECKCAST, 3 saves the cast element, 4 finds
		// the back edge and records the time, then it starts over for the next loop.
		for(Iterator<AbstractInsnNode> it = mn.instructions.iterator(); it.hasNext();) {
			AbstractInsnNode insn = it.next();
			switch(state) {
				case 0: {
					// searching for 'hasNext'
					MethodInsnNode target;
					if(insn.getOpcode() == Opcodes.INVOKEINTERFACE &&
					   (target = (MethodInsnNode) insn).name.equals("hasNext") &&
					   target.desc.equals("()Z"))
					{
						while((insn = insn.getPrevious()) != null && insn.getType() != AbstractInsnNode.LABEL);
						// A null here means no label precedes hasNext anywhere before it in the
						// method.
						if(insn == null) {
							Core.LOGGER.warn("bce failed (e2, {})", cn.name);
							return false;
						}

						// insn now points at the nearest label before hasNext, taken as the loop
						// head; the iterator keeps its own place past hasNext, so the timer code
						// inserted before the label is not visited again.
						iterLabel = (LabelNode) insn;

						// inject start
						mn.instructions.insertBefore(insn, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
						mn.instructions.insertBefore(insn, new VarInsnNode(Opcodes.LSTORE, nanoLocal));
						++state;
					}
					break;
				}

				case 1: {
					// searching for 'next'
					MethodInsnNode target;
					if(insn.getOpcode() == Opcodes.INVOKEINTERFACE &&
					   (target = (MethodInsnNode) insn).name.equals("next") &&
					   target.desc.equals("()Ljava/lang/Object;"))
					{
						++state;
					}
					break;
				}

				case 2: {
					// searching for checkcast of entry
					if(insn.getOpcode() != Opcodes.CHECKCAST) {
						// Anything other than a cast right after next fails with e3.
						Core.LOGGER.warn("bce failed (e3, {})", cn.name);
						return false;
					}
					++state;
					break;
				}

				// This keeps a copy of the cast element, the instruction after CHECKCAST, for recordChunk
				// at the loop end.
				case 3: {
					// store object for Chunk check
					mn.instructions.insertBefore(insn, new InsnNode(Opcodes.DUP));
					// state moved to 3 on the CHECKCAST itself, so insn here is the first
					// instruction after the cast, and the saved copy is the cast element.
					mn.instructions.insertBefore(insn, new VarInsnNode(Opcodes.ASTORE, chunkLocal));
					++state;
					break;
				}

				case 4: {
					// searching for the jump back to the loop head
					JumpInsnNode jump;
					if(insn.getType() == AbstractInsnNode.JUMP_INSN &&
					   (jump = (JumpInsnNode) insn).label == iterLabel)
					{
						// inject stop
						mn.instructions.insertBefore(jump, new VarInsnNode(Opcodes.ALOAD, chunkLocal));
						// Stack walk: chunk, then now; DUP2_X1 gives now, chunk, now; LLOAD start
						// reaches a peak of seven slots; LSUB leaves now, chunk, now-start;
						// recordChunk takes chunk and the difference, and LSTORE keeps now as the
						// next start. With start 2000 and now 2600 it reports 600.
						mn.instructions.insertBefore(jump, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
						mn.instructions.insertBefore(jump, new InsnNode(Opcodes.DUP2_X1));
						mn.instructions.insertBefore(jump, new VarInsnNode(Opcodes.LLOAD, nanoLocal));
						mn.instructions.insertBefore(jump, new InsnNode(Opcodes.LSUB));
						mn.instructions.insertBefore(jump, new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/SamplingDispatch", "recordChunk", "(Lnet/minecraft/world/chunk/Chunk;J)V", false));
						mn.instructions.insertBefore(jump, new VarInsnNode(Opcodes.LSTORE, nanoLocal));
						mn.maxStack = Math.max(mn.maxStack, 7);

						// Each matching loop resets the search. The method is added only after
						// loopCount loops are patched, and otherwise e4 reports the state reached.
						if(--loopCount == 0) {
							// A loopCount of 0 or less at entry never reaches zero here, so such a
							// call ends in e4.
							cn.methods.add(mn);
							return true;
						}

						// reset to begin new loop
						state = 0;
					}
					break;
				}
			}
		}

		// Reached when the instructions run out before loopCount loops are patched; state tells
		// how far the last loop got.
		Core.LOGGER.warn("bce failed (e4, {}, {})", state, cn.name);
		return false;
	}

	/**
	 * Makes room for a new local of the given frame type directly after this (slot 1), or at slot
	 * 0 in a static method. Frames list it there, every existing local at or above that slot moves
	 * up by its size, parameters included, and the method start initialises it. Returns the slot,
	 * which holds only until the next call, since that call inserts at the same slot.
	 */
	private static int addLocalVariable(ClassNode cn, MethodNode mn, Object type) {
		boolean isStatic = (mn.access & Opcodes.ACC_STATIC) != 0;
		int pos = !isStatic ? 1 : 0;

		// Long and double take two slots; every other type, including references, takes one.
		int nslots = (type.equals(Opcodes.LONG) || type.equals(Opcodes.DOUBLE)) ? 2 : 1;

		mn.maxLocals += nslots;

		final Queue<AbstractInsnNode> basicBlockHeads = new ArrayDeque<>();
		final Set<AbstractInsnNode> blocks = new HashSet<>();
		basicBlockHeads.add(mn.instructions.getFirst());
		blocks.add(basicBlockHeads.peek());

		final Set<FrameNode> frames = new HashSet<>();

		for(AbstractInsnNode block : basicBlockHeads) {

			// find the block
			AbstractInsnNode insn = block;
			do {
				if(insn.getType() == AbstractInsnNode.FRAME) {
					// remember this FrameNode for patching
					frames.add((FrameNode) insn);
					break;
				} else if(insn.getType() == AbstractInsnNode.JUMP_INSN) {
					// jump: remember this block with a new node
					JumpInsnNode jump = (JumpInsnNode) insn;
					if(blocks.add(jump.label)) {
						basicBlockHeads.add(jump.label);
					}
				}
			} while((insn = insn.getNext()) != null);
		}

		// patch frame nodes
		for(FrameNode frame : frames) {
			// Each recorded frame gets the new local in its own encoding; compressed kinds may be
			// rewritten to another kind.
			switch(frame.type) {
				// insert local variable into frame directly
				case Opcodes.F_NEW:
				case Opcodes.F_FULL: {
					frame.local = insertIntoList(frame.local, pos, type);
					break;
				}
				// insert local variable into frame (if possible)
				// or convert into a F_FULL frame
				case Opcodes.F_APPEND: {
					// An append frame lists at most three locals, so with three already the new
					// one cannot fit. The frame becomes full: this for instance methods, the new
					// type, then the appended locals, with an empty stack.
					if(frame.local.size() > 2) {
						frame.type = Opcodes.F_FULL;

						List<Object> list = new ArrayList<>(frame.local.size() + 2);

						if(!isStatic) {
							list.add(cn.name);
						}
						list.add(type);
						list.addAll(frame.local);

						frame.local = list;
						frame.stack = Collections.emptyList();
						break;
					}

					// Otherwise the type goes first in the appended list, e.g. [I] becomes [J, I]
					// for a long.
					frame.local = insertIntoList(frame.local, 0, type);
					break;
				}
				// chop frames cannot be patched
				case Opcodes.F_CHOP: {
					throw new RuntimeException("invalid frame");
				}
				// add the local variable and change to F_APPEND
				case Opcodes.F_SAME: {
					frame.type = Opcodes.F_APPEND;
					frame.local = Arrays.asList(type);
					break;
				}
				// add the local variable and change to F_FULL, which lists this as the F_APPEND case does
				case Opcodes.F_SAME1: {
					// The single stack item of the same1 frame is left in frame.stack.
					frame.type = Opcodes.F_FULL;
					frame.local = isStatic ? Arrays.asList(type) : Arrays.asList(cn.name, type);
					break;
				}
				default: {
					break;
				}
			}
		}

		// patch all other instructions
		for(Iterator<AbstractInsnNode> it = mn.instructions.iterator(); it.hasNext();) {
			AbstractInsnNode insn = it.next();
			// Frames recorded above are skipped so full frames are not given the local twice;
			// other full frames get it here, while other compressed ones stay as they are.
			if(insn.getType() == AbstractInsnNode.FRAME && !frames.contains(insn)) {
				FrameNode fn = (FrameNode) insn;
				if(fn.type == Opcodes.F_NEW || fn.type == Opcodes.F_FULL) {
					fn.local = insertIntoList(fn.local, pos, type);
				}
			} else if(insn.getType() == AbstractInsnNode.VAR_INSN) {
				VarInsnNode var = (VarInsnNode) insn;
				// Loads, stores and IINC at or above the new slot move up by its size, e.g. with a
				// long at slot 1 a former ALOAD 1 becomes ALOAD 3.
				if(var.var >= pos) {
					var.var += nslots;
				}
			} else if(insn.getType() == AbstractInsnNode.IINC_INSN) {
				IincInsnNode iinc = (IincInsnNode) insn;
				if(iinc.var >= pos) {
					iinc.var += nslots;
				}
			}
		}

		// insert new variable
		int op;
		int constOp;
		// A String (internal class name) or a LabelNode (uninitialized type) is a reference in ASM
		// frame notation; the Opcodes type constants pick the matching store and zero constant.
		if(type instanceof String || type instanceof LabelNode) {
			op = Opcodes.ASTORE;
			constOp = Opcodes.ACONST_NULL;
		} else if(type.equals(Opcodes.INTEGER)) {
			op = Opcodes.ISTORE;
			constOp = Opcodes.ICONST_0;
		} else if(type.equals(Opcodes.FLOAT)) {
			op = Opcodes.FSTORE;
			constOp = Opcodes.FCONST_0;
		} else if(type.equals(Opcodes.DOUBLE)) {
			op = Opcodes.DSTORE;
			constOp = Opcodes.DCONST_0;
		} else if(type.equals(Opcodes.LONG)) {
			op = Opcodes.LSTORE;
			constOp = Opcodes.LCONST_0;
		} else {
			throw new IllegalArgumentException("invalid type");
		}

		// insert with one argument puts a node at the list head, so inserting the store and then
		// the constant yields const, store at method entry, giving the slot a value on every path.
		// These go in after the renumbering pass, so they keep slot pos.
		mn.instructions.insert(new VarInsnNode(op, pos));
		mn.instructions.insert(new InsnNode(constOp));

		return pos;
	}

	/**
	 * Returns a new list with item placed at atPos, e.g. [A, B] at 1 with X gives [A, X, B]; a
	 * null or empty list allows only position 0 and yields a fixed-size single-item list.
	 */
	@SuppressWarnings("unchecked")
	private static List insertIntoList(List list, int atPos, Object item) {
		if(list == null || list.isEmpty()) {
			if(atPos != 0) {
				throw new IllegalArgumentException("invalid pos");
			}
			return Arrays.asList(item);
		}

		if(atPos < 0 || atPos > list.size()) {
			throw new IllegalArgumentException("invalid pos");
		}

		List ret = new ArrayList<>(list.size() + 1);
		for(int i=0; i < atPos; ++i) {
			ret.add(list.get(i));
		}
		ret.add(item);
		for(int i=atPos; i < list.size(); ++i) {
			ret.add(list.get(i));
		}

		return ret;
	}

	/**
	 * Matches by name only, plain or remapped to srgName through the owning class; descriptors are
	 * not compared, so among overloads the first in class order wins.
	 */
	private static MethodNode findMethod(ClassNode cn, String mcpName, String srgName) {
		for(MethodNode mn : cn.methods) {
			if(mn.name.equals(mcpName)) {
				return mn;
			} else {
				String mappedName = remapMethodName(cn.name, mn.name, mn.desc);
				if(mappedName.equals(srgName)) {
					return mn;
				}
			}
		}
		return null;
	}

	private static boolean matchesCall(MethodInsnNode target, String owner, String mcpName, String srgName) {
		return matchesOwnerAndName(target.owner, target.name, target.desc, owner, mcpName, srgName);
	}

	/**
	 * A null expected owner accepts any owner; owner and name each match either as written or
	 * after remapping.
	 */
	private static boolean matchesOwnerAndName(String owner, String name, String desc, String expectedOwner, String expectedMcpName, String expectedSrgName) {
		if(expectedOwner != null) {
			if(!owner.equals(expectedOwner) && !FMLDeobfuscatingRemapper.INSTANCE.map(owner).equals(expectedOwner)) {
				return false;
			}
		}
		if(!name.equals(expectedMcpName) && !remapMethodName(owner, name, desc).equals(expectedSrgName)) {
			return false;
		}
		return true;
	}

	private static String remapMethodName(String className, String methodName, String desc) {
		return FMLDeobfuscatingRemapper.INSTANCE.mapMethodName(className, methodName, desc);
	}

	/**
	 * Builds a new method with the same access, descriptor, signature, exceptions and maxima,
	 * copying the instructions and try/catch blocks; other parts, such as local variable tables,
	 * are not carried over.
	 */
	private static MethodNode cloneMethod(MethodNode in, String name) {
		MethodNode out = new MethodNode(Opcodes.ASM5, in.access, name, in.desc, in.signature, in.exceptions.toArray(new String[0]));

		out.maxLocals = in.maxLocals;
		out.maxStack = in.maxStack;

		// Every label gets a fresh LabelNode first, so cloned jumps and try/catch ranges point
		// into the copy instead of the original list.
		Map<LabelNode, LabelNode> labelMap = new HashMap<>();
		for(Iterator<AbstractInsnNode> it = in.instructions.iterator(); it.hasNext();) {
			AbstractInsnNode insn = it.next();
			if(insn.getType() == AbstractInsnNode.LABEL) {
				labelMap.put((LabelNode) insn, new LabelNode());
			}
		}

		for(Iterator<AbstractInsnNode> it = in.instructions.iterator(); it.hasNext();) {
			AbstractInsnNode insn = it.next();
			out.instructions.add(insn.clone(labelMap));
		}

		for(TryCatchBlockNode tcb : in.tryCatchBlocks) {
			out.tryCatchBlocks.add(new TryCatchBlockNode(labelMap.get(tcb.start), labelMap.get(tcb.end), labelMap.get(tcb.handler), tcb.type));
		}

		return out;
	}

	/**
	 * Report whether each hook is still on after initFlags and any patch failures.
	 */
	public static boolean isNetHookEnabled() {
		return netHookEnabled;
	}

	public static boolean isClientHookEnabled() {
		return clientHookEnabled;
	}

	public static boolean isWorldHookEnabled() {
		return worldHookEnabled;
	}

	/**
	 * Set by initFlags and cleared by transform when a patch fails; volatile so readers on other
	 * threads see the latest value.
	 */
	private static volatile boolean netHookEnabled;
	private static volatile boolean clientHookEnabled;
	private static volatile boolean worldHookEnabled;
}
