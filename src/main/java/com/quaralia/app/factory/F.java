/*
 * Creates presenter and adapter instances by simple class name through reflection. A Factory adds
 * the package prefix registered for the name, or its default prefix, loads that class, and calls
 * the first public constructor whose parameters accept the given arguments. Every failure prints a
 * stack trace and returns null.
 */
package com.quaralia.app.factory;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 按名称创建 presenter / adapter，名称即类名；未登记包名的在默认包下查找
 */
public final class F {

    /**
     * Prefixes end with a dot because newInstance joins prefix and name directly:
     * "SendToPresenter" resolves to com.quaralia.app.widget.sendto.SendToPresenter, while an
     * unlisted "FooPresenter" resolves under com.quaralia.app.presenter.
     */
    public static final Factory presenter = new Factory("com.quaralia.app.presenter.",
            "InitPresenterV8", "com.quaralia.app.v820.init.",
            "MessageCenterPresenter", "com.quaralia.app.v820.main.message.",
            "ContactMyGroupDisplayPresenter", "com.quaralia.app.v820.main.contact.group.my_common_contacts.",
            "ChoosePersonPresenter", "com.quaralia.app.widget.chooseperson.presenter.",
            "SendToPresenter", "com.quaralia.app.widget.sendto.");

    public static final Factory adapter = new Factory("com.quaralia.app.adapter.",
            "ChooseChatGroupAdapter", "com.quaralia.app.widget.chooseperson.adapter.",
            "LanguageSettingAdapter", "com.quaralia.workplatform.setting.adapter.",
            "OA_ContactSortAdapter", "com.quaralia.app.v820.widget.contact.",
            "PersonWorkDetailAdapter", "com.quaralia.app.v820.main.contact.personnel_details.job_information.",
            "RefactorMessageTopAdapter", "com.quaralia.app.v820.main.message_refactor.adapter.",
            "SwipeMessageListAdapter", "com.quaralia.app.v820.main.message.");

    private F() {
    }

    public static final class Factory {
        private final String defaultPackage;
        private final Map<String, String> packages = new HashMap<>();

        /**
         * Arguments after the default are read as name, package pairs. A repeated name keeps its
         * last package, and an odd count throws ArrayIndexOutOfBoundsException on the missing
         * package.
         */
        Factory(String defaultPackage, String... namePackagePairs) {
            this.defaultPackage = defaultPackage;
            for (int i = 0; i < namePackagePairs.length; i += 2) {
                packages.put(namePackagePairs[i], namePackagePairs[i + 1]);
            }
        }

        /**
         * 创建名为 name 的类的实例，构造方法按参数个数和类型匹配；失败返回 null
         */
        public Object newInstance(String name, Object... args) {
            String pkg = packages.get(name);
            try {
                Class<?> cls = Class.forName((pkg == null ? defaultPackage : pkg) + name);
                // Constructors are tried in the order getConstructors gives them, which is not
                // fixed, and the first match wins. If two overloads both accept the arguments,
                // either may be used.
                for (Constructor<?> c : cls.getConstructors()) {
                    if (matches(c.getParameterTypes(), args)) {
                        return c.newInstance(args);
                    }
                }
                // Thrown inside the try so that a class with no matching constructor also reaches
                // the catch and returns null.
                throw new NoSuchMethodException(name + " has no constructor for " + args.length + " arguments");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Requires an exact argument count. A null argument fits any reference parameter but no
         * primitive one. A primitive parameter is checked against its wrapper, so Integer 5 fits
         * int but Long 5 does not, since no widening is applied.
         */
        private static boolean matches(Class<?>[] types, Object[] args) {
            if (types.length != args.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
                if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
                    return false;
                }
            }
            return true;
        }

        private static Class<?> box(Class<?> primitive) {
            if (primitive == boolean.class) return Boolean.class;
            if (primitive == int.class) return Integer.class;
            if (primitive == long.class) return Long.class;
            if (primitive == float.class) return Float.class;
            if (primitive == double.class) return Double.class;
            if (primitive == char.class) return Character.class;
            if (primitive == byte.class) return Byte.class;
            // Short is the fallback for the one primitive parameter type not tested above.
            return Short.class;
        }
    }
}
