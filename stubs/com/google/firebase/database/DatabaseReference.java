// Stand-in for Firebase Realtime Database in this project: a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> keys = new ArrayList<>(path);
        keys.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(db, keys);
    }

    // Replaces the node; null removes it.
    public Task<Void> setValue(Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put("", FirebaseDatabase.plain(value));
        return db.write(path, values);
    }

    // Sets each key (a child or a deeper path) and leaves the node's other children as they are.
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(e.getKey(), FirebaseDatabase.plain(e.getValue()));
        }
        return db.write(path, values);
    }
}
