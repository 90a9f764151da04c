/*
 * Field annotation requiring a float or double config value between 0 and 1 inclusive.
 */
package sampler.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Normalized {
    static final Constraint VALIDATOR = new NormalizedValidator();
}
