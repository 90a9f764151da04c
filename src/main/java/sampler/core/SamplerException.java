/*
 * Checked error thrown by the sampler when destroyed or unable to stop.
 */
package sampler.core;

public final class SamplerException extends Exception {
    SamplerException(String message) {
        super(message);
    }
}
