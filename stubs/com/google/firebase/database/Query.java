// Stand-in for Firebase Realtime Database in this project: a sorted, filtered view of a node's children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    // Children are ordered by key, unless orderChild names the child whose value orders them.
    private String orderChild;
    private boolean filtered;
    private String start, end;
    private int first = -1, last = -1;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    // Each query method gives a new query: ordered and filtered, not the whole node.
    private Query copy() {
        Query q = new Query(db, path);
        q.orderChild = orderChild;
        q.filtered = true;
        q.start = start;
        q.end = end;
        q.first = first;
        q.last = last;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderChild = null;
        return q;
    }

    /**
     * A second orderBy call simply replaces the first here, whereas Firebase throws when a query
     * already has an orderBy.
     */
    public Query orderByChild(String child) {
        Query q = copy();
        q.orderChild = child;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = value;
        return q;
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    /**
     * No limit is checked here, whereas Firebase throws IllegalArgumentException for a limit of
     * zero or less, and throws when a limit is already set.
     */
    public Query limitToFirst(int limit) {
        Query q = copy();
        q.first = limit;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.last = limit;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    // The current result, children in this query's order.
    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = db.get(path);
        if (!filtered || !(value instanceof Map)) return new DataSnapshot(key, FirebaseDatabase.copy(value));
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> child = (Map.Entry<String, Object>) e;
            if ((start == null || compare(child, start) >= 0) && (end == null || compare(child, end) <= 0)) {
                children.add(child);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = orderChild == null ? 0 : FirebaseDatabase.compareValues(orderValue(a), orderValue(b));
                return c != 0 ? c : FirebaseDatabase.KEYS.compare(a.getKey(), b.getKey());
            }
        });
        int from = 0, to = children.size();
        if (first >= 0) to = Math.min(to, first);
        if (last >= 0) from = Math.max(from, to - last);
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.subList(from, to)) {
            result.put(child.getKey(), FirebaseDatabase.copy(child.getValue()));
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private int compare(Map.Entry<String, Object> child, String bound) {
        if (orderChild == null) return FirebaseDatabase.KEYS.compare(child.getKey(), bound);
        return FirebaseDatabase.compareValues(orderValue(child), bound);
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        Object value = child.getValue();
        for (String key : FirebaseDatabase.split(orderChild)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }
}
