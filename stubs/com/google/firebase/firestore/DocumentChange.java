// Stand-in for Cloud Firestore in this project: how a query's result changed.
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final QueryDocumentSnapshot document;
    private final Type type;
    private final int oldIndex, newIndex;

    DocumentChange(QueryDocumentSnapshot document, Type type, int oldIndex, int newIndex) {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    /** -1 for ADDED. */
    public int getOldIndex() {
        return oldIndex;
    }

    /** -1 for REMOVED. */
    public int getNewIndex() {
        return newIndex;
    }
}
