/*
 * Stand-in for the Firebase Realtime Database client (not served): maps values to and from the
 * stored form (String, Long, Double, Boolean, key-ordered maps): public getters/setters (getX, isX,
 * setX) and fields, @PropertyName, @Exclude, nested objects, maps and lists, numbers.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class Mapper {

    private static final Map<Class<?>, Map<String, Property>> sProperties = new ConcurrentHashMap<>();

    private Mapper() {
    }

    /** The stored form of a value; null (nothing stored) for null and for empty maps or objects. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> node = FirebaseDatabase.node();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(e.getKey()), toTree(e.getValue()));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) put(node, String.valueOf(i++), toTree(item));
        } else if (value instanceof Character || value instanceof Enum || value.getClass().isArray()) {
            throw new DatabaseException("Serializing " + value.getClass().getName() + " is not supported");
        } else {
            for (Property p : properties(value.getClass()).values()) {
                if (p.mGetter != null || p.mField != null) put(node, p.mName, toTree(p.get(value)));
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(TreeMap<String, Object> node, String key, Object value) {
        if (key.isEmpty() || key.matches(".*[/.#$\\[\\]].*")) throw new DatabaseException("Invalid key: " + key);
        if (value != null) node.put(key, value);
    }

    /** A stored value as the given type: Object (plain maps), String, Boolean, numbers, maps, lists or objects. */
    static Object fromTree(Object value, Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null) return null;
        // Any map node read as Object becomes a HashMap here, even one keyed 0, 1, 2. The real
        // client returns such array-like nodes as a List.
        if (raw == Object.class) {
            if (!(value instanceof Map)) return value;
            Map<String, Object> plain = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                plain.put(e.getKey(), fromTree(e.getValue(), Object.class));
            }
            return plain;
        }
        if (raw == String.class || raw == Boolean.class || raw == boolean.class) {
            if (value.getClass() == raw || (raw == boolean.class && value instanceof Boolean)) return value;
            throw cannotConvert(value, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(value instanceof Number)) throw cannotConvert(value, raw);
            Number n = (Number) value;
            // Narrowing is silent here, so a stored 5000000000 becomes int 705032704. The real
            // client throws when the value is outside the int range.
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            // Short and byte targets convert here, while the real client refuses them and throws.
            if (raw == short.class || raw == Short.class) return n.shortValue();
            if (raw == byte.class || raw == Byte.class) return n.byteValue();
            if (raw == Number.class) return n;
            throw cannotConvert(value, raw);
        }
        if (!(value instanceof Map)) throw cannotConvert(value, raw);
        Map<String, Object> node = (Map<String, Object>) value;
        // Keys are always kept as String whatever key type the target declares, while the real
        // client throws unless that key type is String.
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : node.entrySet()) {
                map.put(e.getKey(), fromTree(e.getValue(), typeArgument(type, 1)));
            }
            return map;
        }
        if (raw == List.class || raw == Collection.class || raw == ArrayList.class) {
            List<Object> list = new ArrayList<>();
            for (Object item : node.values()) list.add(fromTree(item, typeArgument(type, 0)));
            return list;
        }
        Object object;
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + raw.getName() + " does not define a no-argument constructor", e);
        }
        Map<String, Property> properties = properties(raw);
        for (Map.Entry<String, Object> e : node.entrySet()) {
            Property p = properties.get(e.getKey());
            // Stored keys with no matching property are dropped silently here, while the real
            // client logs a warning for each one.
            if (p != null) p.set(object, e.getValue());
        }
        return object;
    }

    private static Type typeArgument(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }

    private static DatabaseException cannotConvert(Object value, Class<?> type) {
        return new DatabaseException("Can't convert object of type " + value.getClass().getName()
                + " to type " + type.getName());
    }

    private static Map<String, Property> properties(Class<?> type) {
        Map<String, Property> properties = sProperties.get(type);
        if (properties != null) return properties;
        properties = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                int mod = m.getModifiers();
                String n = m.getName();
                int params = m.getParameterTypes().length;
                boolean getter = params == 0 && m.getReturnType() != void.class
                        && (n.startsWith("get") && n.length() > 3 || n.startsWith("is") && n.length() > 2);
                boolean setter = params == 1 && n.startsWith("set") && n.length() > 3;
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || m.isBridge() || m.isSynthetic()
                        || m.isAnnotationPresent(Exclude.class) || !(getter || setter)) continue;
                m.setAccessible(true);
                Property p = property(properties, m.getAnnotation(PropertyName.class), n.substring(n.startsWith("is") ? 2 : 3));
                if (getter && p.mGetter == null) p.mGetter = m;
                if (setter && p.mSetter == null) p.mSetter = m;
            }
        }
        for (Field f : type.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) continue;
            Property p = property(properties, f.getAnnotation(PropertyName.class), f.getName());
            if (p.mField == null) p.mField = f;
        }
        sProperties.put(type, properties);
        return properties;
    }

    private static Property property(Map<String, Property> properties, PropertyName annotation, String name) {
        String key = annotation != null ? annotation.value() : Character.toLowerCase(name.charAt(0)) + name.substring(1);
        Property p = properties.get(key);
        if (p == null) properties.put(key, p = new Property(key));
        return p;
    }

    private static class Property {
        final String mName;
        Method mGetter;
        Method mSetter;
        Field mField;

        Property(String name) {
            mName = name;
        }

        Object get(Object object) {
            try {
                return mGetter != null ? mGetter.invoke(object) : mField.get(object);
            } catch (InvocationTargetException e) {
                throw new DatabaseException("Getter of " + mName + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Can't read " + mName, e);
            }
        }

        void set(Object object, Object stored) {
            try {
                if (mSetter != null) {
                    mSetter.invoke(object, fromTree(stored, mSetter.getGenericParameterTypes()[0]));
                } else if (mField != null && !Modifier.isFinal(mField.getModifiers())) {
                    mField.set(object, fromTree(stored, mField.getGenericType()));
                }
            } catch (InvocationTargetException e) {
                throw new DatabaseException("Setter of " + mName + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Can't write " + mName, e);
            }
        }
    }
}
