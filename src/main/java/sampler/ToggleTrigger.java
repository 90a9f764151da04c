/*
 * Registers as the SamplerHub server tick hook when useHub is true, else as the ProfilerHub tick
 * hook. useHub is final, so stop clears the same hook. Every tick reports false to the callback.
 */
package sampler;

public final class ToggleTrigger extends Trigger implements ServerTickHook, TickHook
{

	public ToggleTrigger(final boolean useHub, final StateCallback callback)
	{
		super(callback);
		this.useHub = useHub;
		this.active = true;
	}

	@Override
	public final void start()
	{
		if (this.useHub)
		{
			SamplerHub.setServerTickHook(this);
			return;
		}

		ProfilerHub.setTickHook(this);
	}

	@Override
	public final void stop()
	{
		if (this.useHub)
		{
			SamplerHub.setServerTickHook(null);
			return;
		}

		ProfilerHub.setTickHook(null);
	}

	@Override
	public final void onServerTick()
	{
		this.callback.onStateChange(false);
	}

	@Override
	public final void onTick()
	{
		this.callback.onStateChange(false);
	}

	private final boolean useHub;
	private final boolean active;
}
