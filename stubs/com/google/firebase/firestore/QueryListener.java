// Stand-in for Cloud Firestore in this project: one snapshot listener, run on the main thread.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.List;

class QueryListener implements ListenerRegistration, Runnable {
    private final Query query;
    private final EventListener<QuerySnapshot> listener;
    private List<QueryDocumentSnapshot> last;
    private boolean active = true;

    QueryListener(Query query, EventListener<QuerySnapshot> listener) {
        this.query = query;
        this.listener = listener;
    }

    /** The first call reports every document as ADDED; later ones only when something changed. */
    @Override
    public void run() {
        if (!active) {
            return;
        }
        boolean first = last == null;
        QuerySnapshot snapshot = query.snapshot(first ? Collections.<QueryDocumentSnapshot>emptyList() : last);
        last = snapshot.documents;
        if (first || !snapshot.changes.isEmpty()) {
            listener.onEvent(snapshot, null);
        }
    }

    @Override
    public void remove() {
        active = false;
        synchronized (FirebaseFirestore.LOCK) {
            FirebaseFirestore.listeners(query.collection).remove(this);
        }
    }
}
