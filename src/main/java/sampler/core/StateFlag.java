/*
 * Holds one shared instance with a private ready flag that starts false.
 */
package sampler.core;

public final class StateFlag {
    private boolean ready = false;

    static final StateFlag INSTANCE = new StateFlag();
}
