/*
 * Declares how listeners subscribe to named events, with one functional consumer interface per
 * kind of value: a whole number, a fractional number, text, or an open list of arguments. The
 * subscribe methods return a boolean whose meaning is left to the implementation. The deprecated
 * pair covers integer consumers only.
 */
package sampler.api;

/**
 * A registry for custom events.
 */
public interface EventRegistry {
    boolean subscribeEvent(String key, EventConsumer listener);

    boolean unsubscribeEvent(String key, EventConsumer listener);

    boolean subscribeIntegerEvent(String key, IntegerEventConsumer listener);

    boolean subscribeFractionalEvent(String key, FractionalEventConsumer listener);

    boolean subscribeStringEvent(String key, StringEventConsumer listener);

    boolean subscribeGenericEvent(String key, GenericEventConsumer listener);

    /**
     * Integer-only registration; unlike subscribeIntegerEvent it returns no result.
     */
    @Deprecated
    void registerEvent(String key, IntegerEventConsumer listener);

    @Deprecated
    boolean deregisterEvent(String key, IntegerEventConsumer listener);

    /**
     * Empty marker shared by all four consumer kinds, so unsubscribeEvent can take any of them.
     */
    interface EventConsumer {}

    @FunctionalInterface
    interface IntegerEventConsumer extends EventConsumer {
        void onEvent(String key, long value);
    }

    @FunctionalInterface
    interface FractionalEventConsumer extends EventConsumer {
        void onEvent(String key, double value);
    }

    @FunctionalInterface
    interface StringEventConsumer extends EventConsumer {
        void onEvent(String key, CharSequence value);
    }

    @FunctionalInterface
    interface GenericEventConsumer extends EventConsumer {
        void onEvent(String key, Object... args);
    }
}
