/*
 * Wraps java.lang.reflect field lookup and access, turning checked reflection exceptions into
 * RuntimeException. Fields found here are made accessible, so the get and set helpers can read or
 * write them, and those helpers also rethrow failures unchecked.
 */
package sampler;

import java.lang.reflect.Field;

public final class ReflectionUtils {

    public static Class forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tries the first name quietly and, only if it is absent, the second name with throwing on, so
     * the result is never null and a miss on both throws for the second name.
     */
    public static Field findField(Class clazz, String obfFieldName, String deobfFieldName) {
        Field field = getDeclaredFieldOrNull(clazz, obfFieldName, false);

        if (field != null) {
            return field;
        } else {
            return getDeclaredFieldOrNull(clazz, deobfFieldName, true);
        }
    }

    /**
     * Only the class's own declared fields are searched, not inherited ones; a found field is made
     * accessible before it is returned.
     */
    public static Field getDeclaredFieldOrNull(Class clazz, String fieldName, boolean throwException) {
        Field field;

        try {
            field = clazz.getDeclaredField(fieldName);

            field.setAccessible(true);

            return field;
        } catch (NoSuchFieldException e) {
            if (throwException) {
                throw new RuntimeException(e);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the first declared field whose type is type or a subtype of it, in the order
     * getDeclaredFields yields, which Java leaves unspecified.
     */
    public static Field findFieldByType(Class clazz, Class type) {
        for (Field field : clazz.getDeclaredFields()) {
            if (type.isAssignableFrom(field.getType())) {
                field.setAccessible(true);

                return field;
            }
        }

        throw new RuntimeException(new NoSuchFieldException(type.getName()));
    }

    public static Object getFieldValue(Field field, Object instance) {
        try {
            return field.get(instance);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getFieldValueByName(Class clazz, String fieldName, Object instance) {
        return getFieldValue(getDeclaredFieldOrNull(clazz, fieldName, true), instance);
    }

    public static int getIntFieldValue(Field field, Object instance) {
        try {
            return field.getInt(instance);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void setFieldValue(Field field, Object instance, Object value) {
        try {
            field.set(instance, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
