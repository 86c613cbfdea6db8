/*
 * Helpers for the post tests. post writes one post map under its key in posts and then idles so
 * the screens' database listeners see it. titles reads each row's title, and search opens the
 * search item of the options menu and hands back its SearchView for tests to set text on. boost
 * drives the Boost popup through the window list and find, and type and text fill and read a
 * screen's text views by id.
 */
package com.dravotra.wasappeur.media;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.AppTest;
import com.dravotra.wasappeur.R;
import com.google.firebase.database.FirebaseDatabase;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the post screens' tests share: posts as AddPostActivity writes them, rows and the search. */
abstract class Posts extends AppTest {
    /**
     * Writing a key again overwrites that post, which tests use to change a post in place. The
     * description is "About " plus the title, and both image fields are "default".
     */
    static void post(String key, String uid, String name, String title, int priority) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("postId", key);
        p.put("userId", uid);
        p.put("name", name);
        p.put("title", title);
        p.put("description", "About " + title);
        p.put("imagelink", "default");
        p.put("imageUser", "default");
        p.put("priority", priority);
        FirebaseDatabase.getInstance().getReference("posts").child(key).setValue(p);
        idle();
    }

    /** The titles of the list's rows, in the adapter's order. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // A list with no adapter yet gives an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.post_title)).getText().toString());
        }
        return titles;
    }

    static void type(Activity add, String title, String description) {
        ((EditText) add.findViewById(R.id.title_post)).setText(title);
        ((EditText) add.findViewById(R.id.description_post)).setText(description);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps Boost, then the popup menu's item at the position, as a user does. */
    static void boost(Activity add, int position) {
        add.findViewById(R.id.post_priority).performClick();
        idle();
        // The popup is the newest window, so its view is taken from the end of the list; its items
        // sit in the first ListView found inside it.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView items = find(windows.get(windows.size() - 1), ListView.class);
        // Clicks by position with no row view; the position also serves as the item id.
        items.performItemClick(null, position, position);
        idle();
    }

    /**
     * Searches depth-first, parent before children, and returns the first match or null. A view
     * that matches is returned without looking inside it.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static SearchView search(Activity screen) {
        Menu menu = shadowOf(screen).getOptionsMenu();
        // Expands the item first, as tapping the search icon does, so the SearchView is open when
        // tests set its text.
        menu.findItem(R.id.action_search).expandActionView();
        return (SearchView) menu.findItem(R.id.action_search).getActionView();
    }
}
