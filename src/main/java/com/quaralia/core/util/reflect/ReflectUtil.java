package com.quaralia.core.util.reflect;

/**
 * Calls static methods of classes that may be absent (optional plugins).
 */
public class ReflectUtil {

    public static Object invokeMethod(String className, String methodName) {
        return invokeMethod(className, methodName, new Class[0], new Object[0]);
    }

    /** The method's result, or null when the class or method is missing or the call throws. */
    public static Object invokeMethod(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            return Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
