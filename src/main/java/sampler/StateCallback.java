/*
 * Receives the active or inactive state a Trigger reports.
 */
package sampler;

public interface StateCallback
{

	void onStateChange(boolean active);

}
