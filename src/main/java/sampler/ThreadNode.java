package sampler;

/**
 * A node in the graph structure. Represents a thread, and
 * stores references to relevant data.
 */
public final class ThreadNode {
	
	/**
	 * The thread id.
	 */
	public final int threadId;
	
	/**
	 * The thread name.
	 */
	public final String threadName;
	
	/**
	 * The call tree root node for this thread.
	 */
	public CallTreeNode tree;
	
	/**
	 * An object associated with this node.
	 */
	public Object owner;
	
	/**
	 * Creates a new thread node with the given values.
	 * @param threadId the thread id
	 * @param threadName the thread name
	 * @param tree the call tree root node
	 */
	public ThreadNode(int threadId, String threadName, CallTreeNode tree) {
		this.threadId = threadId;
		this.threadName = threadName;
		this.tree = tree;
	}
	
	/**
	 * Creates a duplicate of the given ThreadNode instance.
	 * @param node the node to duplicate
	 */
	public ThreadNode(ThreadNode node) {
		// The call tree is deep-copied, while owner is shared by reference. node.tree must be
		// non-null here.
		this(node.threadId, node.threadName, new CallTreeNode(node.tree));
		this.owner = node.owner;
	}
}
