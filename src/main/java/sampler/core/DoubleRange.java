/*
 * Field annotation bounding a double config value inclusively, with an option to reject NaN and
 * infinities; VALIDATOR performs the check.
 */
package sampler.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DoubleRange {
    double min() default Double.NEGATIVE_INFINITY;
    double max() default Double.POSITIVE_INFINITY;
    boolean requireFinite() default false;

    static final Constraint VALIDATOR = new DoubleRangeValidator();
}
