/*
 * While started, registers itself as the ProfilerHub render hook; each call to run reports false
 * to the callback.
 */
package sampler;

public final class RepeatingTrigger extends Trigger implements Runnable
{

	public RepeatingTrigger(final StateCallback callback)
	{
		super(callback);
		this.repeatable = true;
	}

	@Override
	public final void start()
	{
		ProfilerHub.setRenderHook(this);
	}

	@Override
	public final void stop()
	{
		ProfilerHub.setRenderHook(null);
	}

	@Override
	public final void run()
	{
		callback.onStateChange(false);
	}

	private final boolean repeatable;
}
