package sampler;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * A node in the call tree. Represents a method call along
 * with the approximate number of samples that include the call.
 */
public final class CallTreeNode {
	/**
	 * Read each time a signature is built. Toggling it makes "a.B.run" and "a.B.run:42" distinct
	 * children keys.
	 */
	public static boolean includeLineNumbers = false;
	
	public final String signature;
	public long count;
	public final Map<String,CallTreeNode> children = new HashMap<String,CallTreeNode>();
	private Object tag;
	
	/**
	 * Creates a new call tree node for the given StackElement instance.
	 * @param e the StackTraceElement
	 */
	public CallTreeNode(StackTraceElement e) {
		this(describe(e));
	}
	
	//Converts a StackTraceElement to a method name
	public static String describe(StackTraceElement e) {
		String description = e.getClassName() + "." + e.getMethodName();
		if (includeLineNumbers) {
			description += ":" + e.getLineNumber();
		}
		return description;
	}
	
	//Creates a new node with the given signature
	public CallTreeNode(String signature) {
		// The signature is the key in the parent's children map, so null is rejected here.
		if (signature == null) {
			throw new NullPointerException("Invalid method");
		}
		this.signature = signature;
	}
	
	/**
	 * Creates a duplicate of the given CallTreeNode instance.
	 * @param other the node to duplicate
	 */
	public CallTreeNode(CallTreeNode other) {
		//Initialize root node
		this.signature = other.signature;
		this.count = other.count;
		this.tag = other.tag;
		if (other.children.isEmpty()) {
			return;
		}
		
		//Initialize work queue of (source, copy) pairs
		Queue<CallTreeNode> stack = new ArrayDeque<CallTreeNode>();
		// The queue holds source/copy pairs in order, so each poll yields a source and the
		// following remove yields its copy. Copying iteratively keeps very deep trees from
		// exhausting the call stack.
		stack.add(other);
		stack.add(this);
		
		//Copy tree breadth-first
		CallTreeNode source, copy;
		while ((source = stack.poll()) != null) {
			copy = stack.remove();
			//Initialize nodes
			for (CallTreeNode childA : source.children.values()) {
				CallTreeNode childB = new CallTreeNode(childA.signature);
				childB.count = childA.count;
				childB.tag = childA.tag;
				// tag is shared by reference, not copied.
				copy.children.put(childA.signature, childB);
				// Leaves are not queued, since they have no children to copy.
				if (!childA.children.isEmpty()) {
					stack.add(childA);
					stack.add(childB);
				}
			}
		}
	}
	
	public final void increment() {
		this.count++;
	}
	public final String toString() {
		return signature + "@" + count + "x";
	}
}
