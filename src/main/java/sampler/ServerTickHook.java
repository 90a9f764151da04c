package sampler;

/**
 * One abstract method, so a lambda can implement this hook.
 */
public interface ServerTickHook
{

	/**
	 * Called once per server tick, at its end.
	 */
	void onServerTick();
	
}
