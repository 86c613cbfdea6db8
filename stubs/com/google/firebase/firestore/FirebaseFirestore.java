// Stand-in for Cloud Firestore in this project: in-memory collections in this process.
package com.google.firebase.firestore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.provider.FirebaseInitProvider;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    static final Object LOCK = new Object();
    private final Context app = FirebaseInitProvider.getAppContext();
    // collection name -> document id -> fields
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final Map<String, List<QueryListener>> listeners = new HashMap<>();

    // One instance a start of the app, as Firebase keeps one a FirebaseApp, which its provider creates.
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null || instance.app != FirebaseInitProvider.getAppContext()) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Map<String, Object>>> collections = getInstance().collections;
        Map<String, Map<String, Object>> docs = collections.get(collection);
        if (docs == null) {
            docs = new LinkedHashMap<>();
            collections.put(collection, docs);
        }
        return docs;
    }

    static List<QueryListener> listeners(String collection) {
        Map<String, List<QueryListener>> listeners = getInstance().listeners;
        List<QueryListener> list = listeners.get(collection);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(collection, list);
        }
        return list;
    }

    /** Stores a document and has every listener of its collection look again, on the main thread. */
    static void write(String collection, String id, Map<String, Object> data) {
        synchronized (LOCK) {
            documents(collection).put(id, data);
            for (QueryListener l : listeners(collection)) {
                post(l);
            }
        }
    }
}
