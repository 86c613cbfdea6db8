// Stand-in for Cloud Firestore in this project: where get() reads from (all the same in memory).
package com.google.firebase.firestore;

public enum Source { DEFAULT, SERVER, CACHE }
