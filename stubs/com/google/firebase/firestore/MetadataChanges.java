// Stand-in for Cloud Firestore in this project: whether listeners hear metadata-only changes.
package com.google.firebase.firestore;

public enum MetadataChanges { INCLUDE, EXCLUDE }
