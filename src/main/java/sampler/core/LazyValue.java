/*
 * Defers converting a config value until it is first read. getSource exposes the pending document
 * until resolution, and bind records the value type and field once, ignoring later calls. The
 * first get resolves through ConfigIo, caches the result and drops the document, type and field;
 * calling get before bind throws IllegalStateException. The volatile flag lets later reads skip
 * the lock, and initialize rechecks it under the lock so that resolution runs once.
 */
package sampler.core;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class LazyValue {
    private Object value;
    private ConfigDocument source;
    private Type valueType;
    private Field field;
    volatile boolean initialized;

    {
        source = new ConfigDocument();
    }

    public final Object get() {
        if (initialized) {
            return value;
        }
        initialize();
        return value;
    }

    private synchronized void initialize() {
        if (initialized) {
            return;
        }
        if (source == null || valueType == null) {
            throw new IllegalStateException("config not loaded/applied");
        }
        value = ConfigIo.resolve(source, value, valueType, field);
        source = null;
        valueType = null;
        field = null;
        // Set last, so a reader that sees true through the volatile field also sees the resolved
        // value.
        initialized = true;
    }

    final ConfigDocument getSource() {
        if (initialized) {
            throw new IllegalStateException("already initialized");
        }
        return source;
    }

    final void bind(Type valueType, Field field) {
        if (this.valueType != null) {
            return; // already bound
        }
        this.valueType = valueType;
        this.field = field;
    }
}
