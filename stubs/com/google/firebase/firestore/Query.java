// Stand-in for Cloud Firestore in this project: queries over the in-memory collections.
package com.google.firebase.firestore;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Immutable: every builder method returns a new Query. */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String collection;
    private final String orderField;
    private final Direction direction;
    private final long limit;
    private final DocumentSnapshot startAfter, endBefore;

    Query(String collection, String orderField, Direction direction, long limit,
          DocumentSnapshot startAfter, DocumentSnapshot endBefore) {
        this.collection = collection;
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
        this.startAfter = startAfter;
        this.endBefore = endBefore;
    }

    /**
     * A second orderBy replaces the first here, whereas Firestore keeps it as a further sort key.
     */
    public Query orderBy(String field, Direction direction) {
        return new Query(collection, field, direction, limit, startAfter, endBefore);
    }

    /**
     * Here -1 means no limit and no value is checked, whereas Firestore throws
     * IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(collection, orderField, direction, limit, startAfter, endBefore);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(collection, orderField, direction, limit, snapshot, endBefore);
    }

    public Query endBefore(DocumentSnapshot snapshot) {
        return new Query(collection, orderField, direction, limit, startAfter, snapshot);
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    /** Everything is local, so every source reads the same documents. */
    public Task<QuerySnapshot> get(Source source) {
        // The source is ignored and the in-memory map always answers, whereas in Firestore
        // Source.CACHE reads only the local cache and Source.SERVER only the backend.
        return Tasks.forResult(snapshot(Collections.<QueryDocumentSnapshot>emptyList()));
    }

    /** The listener is removed when the activity stops. */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<QuerySnapshot> listener) {
        final ListenerRegistration registration = addSnapshotListener(MetadataChanges.EXCLUDE, listener);
        // An activity that is not a LifecycleOwner keeps its listener until remove is called,
        // whereas Firestore scopes the listener to any Activity.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        registration.remove();
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
        return registration;
    }

    /** There are no pending writes here, so metadata never changes on its own. */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        QueryListener l = new QueryListener(this, listener);
        synchronized (FirebaseFirestore.LOCK) {
            FirebaseFirestore.listeners(collection).add(l);
        }
        FirebaseFirestore.post(l);
        return l;
    }

    /** Order by the field (documents without it are left out), ties by id in the same direction. */
    int compare(DocumentSnapshot a, DocumentSnapshot b) {
        int c = orderField == null ? 0 : compareValues(a.data.get(orderField), b.data.get(orderField));
        if (c == 0) {
            c = a.getId().compareTo(b.getId());
        }
        return direction == Direction.DESCENDING ? -c : c;
    }

    /**
     * Every value that is not null, boolean, number or string ranks after strings here, whereas
     * Firestore orders timestamps before strings.
     */
    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        int c = rank(a) - rank(b);
        if (c != 0 || a == null) {
            return c;
        }
        if (a instanceof Long && b instanceof Long) {
            return ((Long) a).compareTo((Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    /** The documents this query matches now, in order. */
    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        synchronized (FirebaseFirestore.LOCK) {
            for (Map.Entry<String, Map<String, Object>> e : FirebaseFirestore.documents(collection).entrySet()) {
                if (orderField == null || e.getValue().containsKey(orderField)) {
                    docs.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
                }
            }
        }
        Collections.sort(docs, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                return Query.this.compare(a, b);
            }
        });
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot d : docs) {
            if ((startAfter == null || compare(d, startAfter) > 0) && (endBefore == null || compare(d, endBefore) < 0)
                    && (limit < 0 || result.size() < limit)) {
                result.add(d);
            }
        }
        return result;
    }

    /**
     * The current documents, with the changes from the given earlier ones. Applied in turn
     * (remove at old index, insert at new index), the changes turn the old list into the new one.
     */
    QuerySnapshot snapshot(List<QueryDocumentSnapshot> old) {
        List<QueryDocumentSnapshot> now = run();
        Map<String, QueryDocumentSnapshot> oldById = new HashMap<>(), nowById = new HashMap<>();
        for (QueryDocumentSnapshot d : old) {
            oldById.put(d.getId(), d);
        }
        for (QueryDocumentSnapshot d : now) {
            nowById.put(d.getId(), d);
        }
        List<DocumentSnapshot> tracker = new ArrayList<DocumentSnapshot>(old);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot d : old) {
            if (!nowById.containsKey(d.getId())) {
                int i = tracker.indexOf(d);
                tracker.remove(i);
                changes.add(new DocumentChange(d, DocumentChange.Type.REMOVED, i, -1));
            }
        }
        for (QueryDocumentSnapshot d : now) {
            QueryDocumentSnapshot before = oldById.get(d.getId());
            if (before != null && before.data.equals(d.data)) {
                continue;
            }
            int oldIndex = -1;
            if (before != null) {
                oldIndex = tracker.indexOf(before);
                tracker.remove(oldIndex);
            }
            int newIndex = 0;
            while (newIndex < tracker.size() && compare(tracker.get(newIndex), d) < 0) {
                newIndex++;
            }
            tracker.add(newIndex, d);
            changes.add(new DocumentChange(d, before == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED,
                    oldIndex, newIndex));
        }
        return new QuerySnapshot(now, changes);
    }
}
