/*
 * Finds methods and fields by reflection under the names NameRemapper gives, searching the given
 * class and then each superclass, so inherited private members are found and made accessible. A
 * failed lookup throws the checked exception with the remapped name.
 */
package com.welvinia.maxstack.core.support;

import com.welvinia.maxstack.remapping.NameRemapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionBase {

    /**
     * Finds a method of the type or its superclasses by its remapped name. A method with exactly
     * these parameter types wins; an empty array finds the method by its name alone.
     */
    public static Method getMethod(Class type, String name, Class[] parameterTypes) throws NoSuchMethodException {
        String remapped = NameRemapper.remapMethodName(name, type, parameterTypes);
        Method byName = null;
        for (Class c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(remapped)) {
                    continue;
                }
                // An exact match returns at once, even after a name-only candidate was noted, so
                // with an empty array a no-argument method beats its overloads: size with no types
                // gives size(), not size(int).
                if (Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                    method.setAccessible(true);
                    return method;
                }
                // Only an empty array allows this fallback, keeping the first same-name method
                // met, nearest class first; getDeclaredMethods has no fixed order, so which
                // overload wins is not fixed.
                if (byName == null && parameterTypes.length == 0) {
                    byName = method;
                }
            }
        }
        if (byName == null) {
            throw new NoSuchMethodException(type.getName() + "." + remapped);
        }
        byName.setAccessible(true);
        return byName;
    }

    /** Finds a field of the type or its superclasses by its remapped name. */
    public static Field findField(Class type, String name, boolean accessible) throws NoSuchFieldException {
        String remapped = NameRemapper.remapFieldName(type, name);
        for (Class c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(remapped)) {
                    if (accessible) {
                        field.setAccessible(true);
                    }
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + remapped);
    }

    /** Calls the target's method of that name with the arguments. */
    public static Object invoke(Object target, String name, Object[] args) throws ReflectiveOperationException {
        // Looks up on the runtime class by name alone, so the args must fit whichever method that
        // finds.
        return getMethod(target.getClass(), name, new Class[0]).invoke(target, args);
    }

}
