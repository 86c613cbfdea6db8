// Stand-in for Firebase Realtime Database in this project: a value read from the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    // A copy: nodes are LinkedHashMaps whose children are in key order (or query order).
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object v = value;
        String k = key;
        for (String part : FirebaseDatabase.split(path)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
            k = part;
        }
        return new DataSnapshot(k, v);
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    // Whole numbers come back as Long, other numbers as Double, nodes as Maps.
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // A value that cannot be converted throws a RuntimeException here, where Firebase throws
        // DatabaseException.
        return valueType.cast(convert(value, valueType));
    }

    // Plain values are converted to the asked type; a node fills a new bean through its setters,
    // or else its fields, matched to the children's names regardless of case. Children the bean
    // has no place for are skipped; properties with no child keep their initial values.
    private static Object convert(Object v, Class<?> type) {
        if (v == null) return null;
        if (type.isPrimitive()) type = boxed(type);
        if (type.isInstance(v)) return v;
        // Unlike Firebase, which fails when a number is read as a String or a String as a number,
        // this stub converts with toString and parses strings with valueOf.
        if (type == String.class) return v.toString();
        if (v instanceof Number || v instanceof String) {
            String s = v.toString();
            if (type == Integer.class) return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(s);
            if (type == Long.class) return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(s);
            if (type == Double.class) return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(s);
            if (type == Float.class) return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(s);
            if (type == Short.class) return v instanceof Number ? ((Number) v).shortValue() : Short.valueOf(s);
        }
        if (!(v instanceof Map)) {
            throw new RuntimeException("Can't convert " + v.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            Map<String, Field> fields = new HashMap<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    String name = m.getName().toLowerCase();
                    if (name.startsWith("set") && name.length() > 3 && m.getParameterTypes().length == 1
                            && !Modifier.isStatic(m.getModifiers()) && !setters.containsKey(name.substring(3))) {
                        setters.put(name.substring(3), m);
                    }
                }
                for (Field f : c.getDeclaredFields()) {
                    String name = f.getName().toLowerCase();
                    if (!Modifier.isStatic(f.getModifiers()) && !fields.containsKey(name)) fields.put(name, f);
                }
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String name = ((String) e.getKey()).toLowerCase();
                Method setter = setters.get(name);
                Field field = fields.get(name);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                } else if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't convert a node to " + type.getName(), e);
        }
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
