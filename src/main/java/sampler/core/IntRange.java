/*
 * Field annotation limiting an int config value to an inclusive range and, when allowedValues is
 * non-empty, to the listed values.
 */
package sampler.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IntRange {
    int min() default Integer.MIN_VALUE;
    int max() default Integer.MAX_VALUE;
    int[] allowedValues() default {};

    static final Constraint VALIDATOR = new IntRangeValidator();
}
