/*
 * Subclasses register hooks in start, remove them in stop, and report through callback.
 */
package sampler;

public abstract class Trigger
{

	public Trigger(final StateCallback callback)
	{
		this.callback = callback;
	}

	public abstract void start();

	public abstract void stop();

	protected final StateCallback callback;
}
