// Stand-in for Firebase Authentication in this project: email accounts kept in memory in this process.
package com.google.firebase.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Context app = FirebaseInitProvider.getAppContext();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser current;

    // One instance a start of the app, as Firebase keeps one a FirebaseApp, which its provider creates.
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.app != FirebaseInitProvider.getAppContext()) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return current;
    }

    /**
     * Unlike Firebase, which rejects a badly formed email and a password shorter than six
     * characters, this stub accepts any email and password.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase();
        if (users.containsKey(key)) {
            return finish(null, "The email address is already in use by another account.");
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        users.put(key, user);
        passwords.put(key, password);
        current = user;
        return finish(user, null);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase();
        if (!users.containsKey(key)) {
            return finish(null, "There is no user record corresponding to this identifier.");
        }
        if (!passwords.get(key).equals(password)) {
            return finish(null, "The password is invalid.");
        }
        current = users.get(key);
        return finish(current, null);
    }

    public synchronized void signOut() {
        current = null;
    }

    // Completes the task on the main thread, as the service's answer would arrive.
    private static Task<AuthResult> finish(final FirebaseUser user, final String error) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    source.setException(new FirebaseException(error));
                } else {
                    source.setResult(new AuthResult() {
                        @Override
                        public FirebaseUser getUser() {
                            return user;
                        }
                    });
                }
            }
        });
        return source.getTask();
    }
}
