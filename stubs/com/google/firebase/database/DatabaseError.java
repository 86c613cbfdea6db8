// Stand-in for Firebase Realtime Database in this project: a refused read (the in-memory tree refuses none).
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
