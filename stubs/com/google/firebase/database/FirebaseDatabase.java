// Stand-in for Firebase Realtime Database in this project: an in-memory tree in this process.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Context app = FirebaseInitProvider.getAppContext();
    // Nodes are HashMaps; leaves are String, Long, Double or Boolean. Empty nodes do not exist.
    private final Map<String, Object> root = new HashMap<>();
    private final List<Listening> listenings = new ArrayList<>();

    // One instance a start of the app, as Firebase keeps one a FirebaseApp, which its provider creates.
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.app != FirebaseInitProvider.getAppContext()) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // A listener with the last value it was given, so that it hears only of changes.
    private static class Listening {
        final Query query;
        final ValueEventListener listener;
        Object last = new Object();
        boolean removed;

        Listening(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    // Writes each value (already plain) at base/key, then tells the listeners concerned.
    synchronized Task<Void> write(List<String> base, Map<String, Object> values) {
        List<List<String>> changed = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(split(e.getKey()));
            put(path, e.getValue());
            changed.add(path);
        }
        for (Listening l : listenings) {
            for (List<String> path : changed) {
                if (related(l.query.path, path)) {
                    deliver(l);
                    break;
                }
            }
        }
        // The task completes on the next main-looper turn after the in-memory write, whereas
        // Firebase completes a write task only once the server has confirmed it.
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Listening l = new Listening(query, listener);
        if (!once) listenings.add(l);
        deliver(l);
    }

    // Stops the listener at this path; a change already on its way is not delivered.
    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (Listening l : new ArrayList<>(listenings)) {
            if (l.listener == listener && l.query.path.equals(path)) {
                l.removed = true;
                listenings.remove(l);
            }
        }
    }

    private void deliver(final Listening l) {
        final DataSnapshot snapshot = l.query.snapshot();
        if (Objects.equals(snapshot.value, l.last)) return;
        l.last = snapshot.value;
        post(new Runnable() {
            @Override
            public void run() {
                if (!l.removed) l.listener.onDataChange(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new HashMap<String, Object>();
                node.put(path.get(i), next);
            }
            parents.add(node);
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        for (int i = path.size() - 2; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    // The stored form of a written value: maps, beans (through their getters) and lists become
    // nodes, whole numbers Long, other numbers Double; null and empty nodes mean nothing.
    static Object plain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Characters and enums become strings through toString here, whereas Firebase stores an
        // enum by its name and does not accept Character values.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> node = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = plain(e.getValue());
                if (v != null) node.put(String.valueOf(e.getKey()), v);
            }
        } else if (value instanceof List || value instanceof Object[]) {
            // Arrays are stored here like lists, keyed by index, whereas Firebase refuses to
            // serialize arrays and asks for lists instead.
            List<?> list = value instanceof List ? (List<?>) value : Arrays.asList((Object[]) value);
            for (int i = 0; i < list.size(); i++) {
                Object v = plain(list.get(i));
                if (v != null) node.put(String.valueOf(i), v);
            }
        } else {
            // Only public getters are read and no annotations are honored, whereas Firebase's
            // mapper also reads public fields and skips members marked @Exclude.
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || m.getParameterTypes().length > 0
                        || Modifier.isStatic(m.getModifiers()) || name.equals("getClass")) continue;
                name = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
                try {
                    Object v = plain(m.invoke(value));
                    if (v != null) node.put(name, v);
                } catch (Exception e) {
                    throw new RuntimeException("Could not read " + m, e);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    // A copy for a snapshot, children in key order.
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        List<String> keys = new ArrayList<>();
        for (Object key : ((Map<?, ?>) value).keySet()) keys.add((String) key);
        Collections.sort(keys, KEYS);
        Map<String, Object> node = new LinkedHashMap<>();
        for (String key : keys) node.put(key, copy(((Map<?, ?>) value).get(key)));
        return node;
    }

    // Key order: keys that are 32-bit integers first, by value, then the others as strings.
    static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        try {
            int n = Integer.parseInt(key);
            return String.valueOf(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Value order: nothing, then false and true, then numbers, then strings, then nodes.
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra < rb ? -1 : 1;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }
}
