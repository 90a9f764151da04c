/*
 * Supplies a single name string for the object that implements it.
 */
package sampler.core;

public interface NameSource
{
	String getName();
}
