package sampler;

/**
 * A single abstract method, so a lambda can implement it.
 */
public interface TickHook
{

	/**
	 * Called once per client tick, at its end.
	 */
	void onTick();
	
}
