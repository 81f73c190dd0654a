/*
 * Copies values between maps and objects by matching map keys to field names, walking the class
 * and each superclass up to Object; mapToObject turns simple text values into the field type
 * through convert.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Map 与 JavaBean 互转（按属性名反射，含父类属性）：服务端结果行 -> AppInfo，ChannelItem -> 行。
 */
public class ReflectBeanUtils {

    /**
     * Needs an accessible no-argument constructor. Static, final and absent-key fields keep their
     * defaults, and a name declared in both a class and its superclass is set in both.
     */
    public static Object mapToObject(Map map, Class<?> beanClass) throws Exception {
        if (map == null) {
            return null;
        }
        Object bean = beanClass.newInstance();
        for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !map.containsKey(field.getName())) {
                    continue;
                }
                Object value = convert(map.get(field.getName()), field.getType());
                // A null value for a primitive field is skipped, so an int keeps 0 instead of
                // failing in field.set.
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                field.set(bean, value);
            }
        }
        return bean;
    }

    public static Map<String, Object> objectToMap(Object obj) throws Exception {
        if (obj == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Subclass fields are read first, so a subclass field wins over a same-named
                // superclass field. Final fields are included here, unlike in mapToObject.
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                map.put(field.getName(), field.get(obj));
            }
        }
        return map;
    }

    /**
     * Values that already match pass through; otherwise the text is parsed. For example " 42 " for
     * an int gives 42, "yes" for a boolean gives false, and non-numeric text throws
     * NumberFormatException up to the caller. Other target types get the value unchanged, and
     * field.set then rejects a mismatch.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = value.toString();
        if (type == String.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text.trim());
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text.trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text.trim());
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(text.trim());
        }
        return value;
    }
}
