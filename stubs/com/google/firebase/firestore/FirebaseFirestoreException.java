// Stand-in for Cloud Firestore in this project: the error a listener may be given (the in-memory store gives none).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
