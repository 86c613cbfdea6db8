// Stand-in for Firebase Storage in this project: files kept in this app's files folder on the device.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.provider.FirebaseInitProvider;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** Needs the app's context, which FirebaseInitProvider keeps when Android creates it. */
    public static FirebaseStorage getInstance() {
        if (FirebaseInitProvider.getAppContext() == null) {
            throw new IllegalStateException("FirebaseInitProvider has not been created in this process");
        }
        return INSTANCE;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(location);
    }

    static Context context() {
        return FirebaseInitProvider.getAppContext();
    }
}
