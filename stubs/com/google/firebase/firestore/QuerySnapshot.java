// Stand-in for Cloud Firestore in this project: the result of a query over in-memory documents.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores getDocumentChanges's MetadataChanges argument, whereas Firestore's INCLUDE also reports
 * metadata-only changes.
 */
public class QuerySnapshot {
    final List<QueryDocumentSnapshot> documents;
    final List<DocumentChange> changes;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = documents;
        this.changes = changes;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }

    public List<DocumentChange> getDocumentChanges() {
        return getDocumentChanges(MetadataChanges.EXCLUDE);
    }

    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        return new ArrayList<>(changes);
    }
}
