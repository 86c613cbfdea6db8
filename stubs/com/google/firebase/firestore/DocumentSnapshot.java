// Stand-in for Cloud Firestore in this project: one in-memory document as read.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** Makes the bean with its empty constructor and sets its fields by name; numbers take the field's type. */
    public <T> T toObject(Class<T> valueType) {
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Class<?> k = valueType; k != null && k != Object.class; k = k.getSuperclass()) {
                // Every declared field is set by name, private ones included, and no setter is
                // called, whereas Firestore's mapper goes through setters and public fields.
                for (Field f : k.getDeclaredFields()) {
                    Object value = data.get(f.getName());
                    if (Modifier.isStatic(f.getModifiers()) || value == null) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (value instanceof Number) {
                        Number n = (Number) value;
                        if (t == int.class || t == Integer.class) value = n.intValue();
                        else if (t == long.class || t == Long.class) value = n.longValue();
                        else if (t == double.class || t == Double.class) value = n.doubleValue();
                        else if (t == float.class || t == Float.class) value = n.floatValue();
                    }
                    f.setAccessible(true);
                    f.set(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object to " + valueType.getName(), e);
        }
    }
}
