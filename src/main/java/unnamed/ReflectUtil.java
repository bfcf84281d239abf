/*
 * Reflection helpers that call methods, private ones included, and read static fields by name.
 * invokeMethod resolves on the target's runtime class through invokeMethodOn and turns every
 * failure into null. The static helpers load classes with Class.forName and let exceptions
 * through.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil {

    public static Object invokeMethodOn(Object target, Class<?> clazz, String methodName, Object... args) throws Exception {
        // Parameter types come from each argument's runtime class, so no argument may be null.
        // Integer, Boolean and Double map to primitives, while other wrappers such as Long stay
        // boxed. Only methods declared on clazz itself are found.
        Class[] paramTypes = new Class[args.length];
        int count = args.length;
        for (int i = 0; i < count; i++) {
            paramTypes[i] = args[i].getClass();
            if (paramTypes[i] == Integer.class) {
                paramTypes[i] = Integer.TYPE;
            }
            if (paramTypes[i] == Boolean.class) {
                paramTypes[i] = Boolean.TYPE;
            }
            if (paramTypes[i] == Double.class) {
                paramTypes[i] = Double.TYPE;
            }
        }
        Method m = clazz.getDeclaredMethod(methodName, paramTypes);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        Object result = null;
        // A missing method throws above; here any failure of the call yields null, and only an
        // exception thrown by the invoked method is reported.
        try {
            result = m.invoke(target, args);
        } catch (Throwable e) {
            try {
                if (e instanceof InvocationTargetException) {
                    Throwable cause = ((InvocationTargetException) e).getTargetException();
                    CrashReporter2.reportError(cause, "Reflect", "invokeMethod " + methodName);
                }
            } catch (Throwable e2) {}
        }
        return result;
    }

    public static Object invokeMethod(Object target, String methodName, Object... args) {
        Object result = null;
        try {
            Class<?> clazz = target.getClass();
            result = invokeMethodOn(target, clazz, methodName, args);
        } catch (Throwable t) {}
        return result;
    }

    public static Object getStaticField(String className, String fieldName) throws Exception {
        Class<?> clazz = Class.forName(className);
        // getField sees only public fields, inherited ones included; get ignores its argument for
        // a static field.
        Field f = clazz.getField(fieldName);
        f.setAccessible(true);
        return f.get(clazz);
    }

    public static Object invokeStaticMethod(String className, String methodName, Object[] args,
                                            Class<?>[] paramTypes) throws Exception {
        Class<?> clazz = Class.forName(className);
        Method m = clazz.getDeclaredMethod(methodName, paramTypes);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        return m.invoke(null, args);
    }

    public static int invokeMethodForInt(Object target, String methodName, Object... args) throws Exception {
        Object result = invokeMethod(target, methodName, args);
        // A failed or void call gives null, which makes this unboxing throw NullPointerException.
        return ((Integer) result).intValue();
    }

    public static int getStaticIntField(String className, String fieldName) throws Exception {
        Object result = getStaticField(className, fieldName);
        return ((Integer) result).intValue();
    }
}
