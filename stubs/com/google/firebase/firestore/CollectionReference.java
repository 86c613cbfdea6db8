// Stand-in for Cloud Firestore in this project: a collection of in-memory documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(String collection) {
        super(collection, null, Direction.ASCENDING, -1, null, null);
    }

    /** Stores the bean's getter properties under a new 20-character id; whole numbers are kept as Long. */
    public Task<DocumentReference> add(Object data) {
        Map<String, Object> fields = new HashMap<>();
        try {
            // Only public getters are read, whereas Firestore's mapper also reads public fields
            // and honors @Exclude.
            for (Method m : data.getClass().getMethods()) {
                String name = m.getName();
                int p = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (p == 0 || name.length() == p || m.getParameterTypes().length > 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                Object value = m.invoke(data);
                if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    value = ((Number) value).longValue();
                } else if (value instanceof Float) {
                    value = ((Float) value).doubleValue();
                }
                fields.put(Character.toLowerCase(name.charAt(p)) + name.substring(p + 1), value);
            }
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        FirebaseFirestore.write(collection, id.toString(), Collections.unmodifiableMap(fields));
        // The task is complete at once, whereas Firestore completes it only after the backend
        // commits the write.
        return Tasks.forResult(new DocumentReference(id.toString()));
    }
}
