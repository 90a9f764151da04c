package sampler;

/**
 * Added through ProfilerHub.addRenderListener, and several may be registered at once.
 */
public interface RenderListener
{

	/**
	 * Called once per frame after the world has been rendered, with the partial tick time.
	 */
	void onRender(float partialTicks);
	
}
