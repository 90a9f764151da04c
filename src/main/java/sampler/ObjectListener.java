package sampler;

interface ObjectListener
{

	/**
	 * Called upon receipt of an object.
	 */
	void accept(Object object);
	
}
