package com.dravotra.wasappeur;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test starts the app anew: the host's providers, then the screens under test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startApp() throws Exception {
        Host.installProviders();
    }

    /**
     * Robolectric's stand-in for view animations replays an endless one (the screens' blinking
     * buttons) without end whenever the main looper runs; Android's own runs only as views draw.
     */
    @Before
    public void realAnimations() {
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void robolectricAnimations() {
        ShadowView.setUseRealViewAnimations(false);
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

    /** The drawable resource an image view shows (legacy graphics, the default, records it), once Picasso has delivered it from its threads. */
    protected static int shown(ImageView view) throws InterruptedException {
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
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

    /** The value stored at a path of the Realtime Database, as a listener reads it. */
    protected static Object value(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    protected static int coins(String uid) {
        return ((Number) value("User/" + uid + "/coins")).intValue();
    }

    /** A picture as a gallery returns it: a file: Uri of a small file in the app's cache. */
    protected static Uri picture() throws Exception {
        File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Deletes the stored copies of the pictures uploaded to a folder, so that their download links fail. */
    protected static void unstore(String folder) {
        for (File stored : new File(RuntimeEnvironment.getApplication().getFilesDir(), folder).listFiles()) {
            assertTrue(stored.delete());
        }
    }

    /**
     * A list's row at the given position, after laying the list out tall enough to show them all.
     * achat's list loads its pages on a background thread, so this waits up to 5 s for the row.
     */
    protected static View row(RecyclerView list, int position) {
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() <= position; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses a country as a user does: taps the picker, types in its dialog's search and taps the one row found. */
    protected static void chooseCountry(CountryCodePicker picker, String search, String country) {
        picker.findViewById(com.hbb20.R.id.rlClickConsumer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.hbb20.R.id.editText_search)).setText(search);
        idle();
        View row = row((RecyclerView) dialog.findViewById(com.hbb20.R.id.recycler_countryDialog), 0);
        assertEquals(country, ((TextView) row.findViewById(com.hbb20.R.id.textView_countryName)).getText().toString());
        row.performClick();
        idle();
    }
}
