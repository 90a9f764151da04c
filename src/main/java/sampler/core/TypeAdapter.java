/*
 * Hook ConfigCodec consults: newValue supplies parsed values and toText the formatted text.
 */
package sampler.core;

public interface TypeAdapter {
    CharSequence toText();

    Object newValue();
}
