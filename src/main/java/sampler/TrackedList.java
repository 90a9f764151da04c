/*
 * Holds a synchronized list; iterating it still requires holding its lock.
 */
package sampler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackedList
{

	public final List
		items = Collections.synchronizedList(new ArrayList());
	
}
