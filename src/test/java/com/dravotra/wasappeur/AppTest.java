package com.dravotra.wasappeur;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/** Each test starts the app anew: the host's providers, then the screens under test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startApp() throws Exception {
        Host.installProviders();
    }

    /** Runs what the services and screens posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in account with the User record that registering writes. */
    protected static String signUp(String email, String name, String sexe, int coins) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        HashMap<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("country", "Kenya");
        user.put("cathegory", "Student");
        user.put("phone", "254700000000");
        user.put("imageLink", "default");
        user.put("userId", uid);
        user.put("email", email);
        user.put("coins", coins);
        user.put("sexe", sexe);
        user.put("status", "Offline");
        user.put("couverture", "default");
        FirebaseDatabase.getInstance().getReference("User").child(uid).setValue(user);
        idle();
        return uid;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen that the given one asked Android to start, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
