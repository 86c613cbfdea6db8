/*
 * Tests the user list of Partage's first tab, recycle_User, along with its search fields and row
 * buttons. The user helper writes User records straight into the database, while signUp adds the
 * signed-in user. names forces a tall layout so that every row is bound and read. searchBy opens
 * the "Search by" popup, clicks the matching item and returns whichever search field became
 * visible. The tests cover filtering by country, name, activity and sex, and the row buttons for
 * chat, mail and link. They also cover paging on scroll without duplicates, dropping results from
 * an earlier search, and a full list after returning from the profile tab.
 */
package com.dravotra.wasappeur.adatateur;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.AppTest;
import com.dravotra.wasappeur.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserFragmentTest extends AppTest {
    @Test
    public void searchByCountryThenARowOpensChatMailAndWhatsApp() {
        signUp("bob@mail.example", "Bob", "Man", 10);
        user("cid", "Cid", "Uganda", "Farmer", "Man");
        signUp("ann@mail.example", "Ann", "Woman", 10);
        Partage partage = start(Partage.class, new Intent());
        RecyclerView users = partage.findViewById(R.id.recycle_User);
        // Before any search, the other users' records are listed.
        assertTrue(names(users).containsAll(Arrays.asList("Bob", "Cid")));

        // "Ug" is a prefix of Uganda, so only the record written with that country is left.
        searchBy(partage, "Country").setText("Ug");
        idle();
        // Choosing the country search hides the name field, so only one search field is visible at
        // a time.
        assertEquals(View.GONE, partage.findViewById(R.id.search_name).getVisibility());
        assertEquals(Arrays.asList("Cid"), names(users));
        View row = users.getChildAt(0);
        row.findViewById(R.id.Button_whatsAppEur).performClick();
        Intent chat = started(partage);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the row's record key as userId.
        assertEquals("cid", chat.getStringExtra("userId"));
        row.findViewById(R.id.Button_email).performClick();
        Intent mail = started(partage);
        assertEquals(SendMail.class.getName(), mail.getComponent().getClassName());
        // The mail screen receives the address that user() built from the key, passed as
        // userEmail.
        assertEquals("cid@mail.example", mail.getStringExtra("userEmail"));
        // A device has a browser, which answers the app's check for something that opens the link.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(partage.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter needs CATEGORY_DEFAULT and the https scheme for an implicit VIEW intent to
        // resolve to the registered activity.
        filter.addDataScheme("https");
        shadowOf(partage.getPackageManager()).addIntentFilterForActivity(browser, filter);
        row.findViewById(R.id.Button_whatsapp).performClick();
        Intent whatsApp = started(partage);
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        // The number in the link is the phone field that user() writes, followed by an empty text
        // parameter.
        assertEquals("https://wa.me/256700000001?text=", whatsApp.getDataString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() {
        // Zero-padded keys u01..u12 keep the database's key order equal to the numeric order.
        for (int i = 1; i <= 12; i++) user(String.format("u%02d", i), "U" + i, "Kenya", "Student", "Man");
        signUp("ann@mail.example", "Ann", "Woman", 10);
        Partage partage = start(Partage.class, new Intent());
        RecyclerView users = partage.findViewById(R.id.recycle_User);
        // Thirteen records exist (twelve plus the signed-in user), but the first page shows 9.
        assertEquals(9, users.getAdapter().getItemCount());
        drag(users, -100);
        // Reaching the end loads the rest, so 9 + 4 = 13 rows.
        assertEquals(13, users.getAdapter().getItemCount());
        drag(users, 5);
        // A small drag back followed by a second drag to the end reaches the end again; the next
        // loop requires that this does not append the same page twice.
        drag(users, -100);
        List<String> names = names(users);
        // For each name, indexOf equals lastIndexOf only when it occurs at most once; containsAll
        // below rules out the absent case, where both return -1.
        for (int i = 1; i <= 12; i++) assertEquals(names.indexOf("U" + i), names.lastIndexOf("U" + i));
        assertTrue(names.containsAll(Arrays.asList("U1", "U9", "U10", "U12")));
    }

    @Test
    public void searchesByNameActivityAndSexeLeaveOutTheSignedInUser() {
        user("abe", "Abe", "Kenya", "Farmer", "Man");
        user("bea", "Bea", "Kenya", "Student", "Woman");
        signUp("ann@mail.example", "Ann", "Woman", 10);
        Partage partage = start(Partage.class, new Intent());
        RecyclerView users = partage.findViewById(R.id.recycle_User);
        searchBy(partage, "Name").setText("A");
        idle();
        // "A" matches Abe but not Ann, because the signed-in user is left out of searches.
        assertEquals(Arrays.asList("Abe"), names(users));
        searchBy(partage, "Activity").setText("Stu");
        idle();
        assertEquals(Arrays.asList("Bea"), names(users));
        searchBy(partage, "Sex").setText("woman");
        idle();
        // "woman" matches the stored "Woman" regardless of case.
        assertEquals(Arrays.asList("Bea"), names(users));
        searchBy(partage, "Sex").setText("m");
        idle();
        // "m" matches "Man" but not "Woman", so the match is on the start of the value, not
        // anywhere inside it.
        assertEquals(Arrays.asList("Abe"), names(users));
    }

    @Test
    public void anEarlierSearchStaysQuietAndClearingTheFieldShowsEveryoneAgain() {
        user("abe", "Abe", "Kenya", "Farmer", "Man");
        user("bea", "Bea", "Kenya", "Student", "Woman");
        signUp("ann@mail.example", "Ann", "Woman", 10);
        Partage partage = start(Partage.class, new Intent());
        RecyclerView users = partage.findViewById(R.id.recycle_User);
        EditText name = searchBy(partage, "Name");
        name.setText("A");
        idle();
        name.setText("B");
        idle();
        // Aly is added after the search changed to "B". A listener still left from the "A" search
        // would let it in.
        user("aly", "Aly", "Kenya", "Farmer", "Man");
        // Only Bea is shown, so the earlier search no longer delivers results.
        assertEquals(Arrays.asList("Bea"), names(users));
        name.setText("");
        idle();
        // Clearing the field restores the unfiltered list, which does include the signed-in user.
        assertTrue(names(users).containsAll(Arrays.asList("Abe", "Ann", "Bea")));
    }

    @Test
    public void comingBackFromTheProfileTabShowsEveryoneAgain() {
        user("abe", "Abe", "Kenya", "Farmer", "Man");
        signUp("ann@mail.example", "Ann", "Woman", 10);
        Partage partage = start(Partage.class, new Intent());
        TabLayout tabs = partage.findViewById(R.id.table_layout);
        tabs.getTabAt(2).select();
        frames(partage);
        tabs.getTabAt(0).select();
        frames(partage);
        List<String> names = names(partage.findViewById(R.id.recycle_User));
        // Exactly two rows, so coming back neither keeps a filtered list nor adds rows twice.
        assertEquals(2, names.size());
        assertTrue(names.containsAll(Arrays.asList("Abe", "Ann")));
    }

    /** Draws the screen for a second, as a device's frames do, so that the pager finishes its scroll. */
    private static void frames(Activity screen) {
        // Five rounds of a 200 ms looper idle and a full draw onto a 320×480 bitmap make up one
        // second of frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            screen.getWindow().getDecorView().draw(canvas);
        }
        idle();
    }

    /** Drags a finger over the list, dy pixels at a time, then lets it settle. */
    private static void drag(RecyclerView list, int dy) {
        // All events share one down time t, and each move is 20 ms later than the one before.
        long t = SystemClock.uptimeMillis();
        // y = 5000 leaves room for 40 steps either way. With dy = -100, the finger ends at 5000 -
        // 4000 = 1000 after 800 ms, an upward drag that scrolls toward the end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5000, 0));
        for (int i = 1; i <= 40; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 5000 + dy * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 820, MotionEvent.ACTION_UP, 100, 5000 + dy * 40, 0));
        // One second of looper time lets any fling and the page load it sets off finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Picks the search field through the "Search by" menu, as a user does. */
    static EditText searchBy(Partage partage, String title) {
        partage.findViewById(R.id.recherche).performClick();
        idle();
        // The menu is read from the latest popup window the application showed, which is the one
        // just opened by recherche.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Every item whose title matches exactly is clicked; a wrong title clicks nothing.
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(title)) {
                menu.performItemClick(null, i, items.getItemId(i));
            }
        }
        idle();
        int[] fields = {R.id.search_name, R.id.search_country, R.id.search_activity, R.id.search_sexe};
        EditText shown = null;
        for (int id : fields) {
            // The last visible field in this order wins; null comes back if none is visible.
            if (partage.findViewById(id).getVisibility() == View.VISIBLE) shown = partage.findViewById(id);
        }
        return shown;
    }

    /** A User record written as registering writes it, under the given key. */
    static void user(String uid, String name, String country, String activity, String sexe) {
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("country", country);
        user.put("cathegory", activity);
        // Every record gets the same phone, which is what the link built from a row's phone
        // contains.
        user.put("phone", "256700000001");
        user.put("imageLink", "default");
        user.put("userId", uid);
        user.put("email", uid + "@mail.example");
        user.put("coins", 0);
        user.put("sexe", sexe);
        user.put("status", "Offline");
        // Written under the uid key with the same field names the app's own records use, so search
        // and paging treat it like a registered user.
        FirebaseDatabase.getInstance().getReference("User").child(uid).setValue(user);
        idle();
    }

    /** The names in a list of users, every row laid out. */
    static List<String> names(RecyclerView list) {
        // An exact height of 20000 px fits every row, so RecyclerView creates a child for each
        // item instead of only the rows a screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.profil_name)).getText().toString());
        }
        return names;
    }
}
