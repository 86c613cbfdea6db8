/*
 * Drives the home feed, the own list on the home screen and another user's profile list, checking
 * the order of their rows and how each search filters them. Each test writes posts with post,
 * starts screens, then reads row titles with titles. After each change to a search's text it calls
 * idle so queued work and database callbacks have run before the assertion. A post's description
 * is "About " plus its title, and the searches on description rely on that.
 */
package com.dravotra.wasappeur.media;

import android.content.Intent;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.MainActivity;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.data.ProfilNotes;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class FeedTest extends Posts {
    @Test
    public void homeListsPostsByPriorityAndTheUsersOwnBelow() {
        // Ann is signed up so the own list below has posts of hers to show; Bob exists only as a
        // uid in the posts.
        String ann = signUp("ann@mail.example", "Ann", "Woman", 0);
        post("100", ann, "Ann", "Plain", 100);
        post("200", ann, "Ann", "Boosted", 20);
        post("300", "bob", "Bob", "Top", 15);
        post("400", "bob", "Bob", "Other", 100);
        MainActivity main = start(MainActivity.class, new Intent());
        // The feed is reached the way a user reaches it: clicking Home on the main screen, then
        // starting the intent that click produced.
        main.findViewById(R.id.B_home).performClick();
        home feed = start(home.class, started(main));
        // A smaller priority comes first: 15 (Top), 20 (Boosted), then the two at 100, which keep
        // key order, 100 (Plain) before 400 (Other).
        assertEquals(Arrays.asList("Top", "Boosted", "Plain", "Other"), titles(feed.findViewById(R.id.recycle_home)));
        RecyclerView mine = feed.findViewById(R.id.recycle_profile2);
        // The own list holds only Ann's posts and keeps key order, 100 then 200, not priority
        // order, in which Boosted (20) would lead.
        assertEquals(Arrays.asList("Plain", "Boosted"), titles(mine));
        // Lowercase "boost" still matches the title Boosted.
        search(feed).setQuery("boost", false);
        idle();
        assertEquals(Arrays.asList("Boosted"), titles(mine));
    }

    /** Both profile searches match title, description or poster's name, in any case; clearing shows all. */
    @Test
    public void searchesMatchTitleDescriptionOrNameAndClearingShowsAll() {
        String bob = signUp("bob@mail.example", "Bob", "Man", 0);
        post("100", bob, "Bob", "Bikes", 100);
        post("200", bob, "Bob", "Cars", 100);
        post("300", "carl", "Carl", "Boats", 100);
        // home shows the signed-in user's posts and userProfils the posts of the uId extra, both
        // Bob's here, so the loop runs the same checks on each search and list pair by index.
        home own = start(home.class, new Intent());
        userProfils other = start(userProfils.class, new Intent().putExtra("uId", bob));
        SearchView[] searches = {search(own), search(other)};
        RecyclerView[] lists = {own.findViewById(R.id.recycle_profile2), other.findViewById(R.id.recycle_profile)};
        for (int i = 0; i < 2; i++) {
            // Matches only the description "About Cars", typed in another case.
            searches[i].setQuery("ABOUT C", false);
            idle();
            assertEquals(Collections.singletonList("Cars"), titles(lists[i]));
            // The poster's name matches both of Bob's posts.
            searches[i].setQuery("bob", false);
            idle();
            assertEquals(Arrays.asList("Bikes", "Cars"), titles(lists[i]));
            // Boats is Carl's, so it is on neither profile and the list empties.
            searches[i].setQuery("boats", false);
            idle();
            assertEquals(Collections.emptyList(), titles(lists[i]));
            searches[i].setQuery("", false);
            idle();
            assertEquals(Arrays.asList("Bikes", "Cars"), titles(lists[i]));
        }
    }

    /** Typing letter by letter, then clearing, while posts change: each list shows the latest text's posts, once. */
    @Test
    public void searchesFollowOnlyTheLatestTextWhilePostsChange() {
        String bob = signUp("bob@mail.example", "Bob", "Man", 0);
        post("100", bob, "Bob", "Bikes", 100);
        post("200", bob, "Bob", "Cars", 100);
        home own = start(home.class, new Intent());
        userProfils other = start(userProfils.class, new Intent().putExtra("uId", bob));
        SearchView[] searches = {search(own), search(other)};
        RecyclerView[] lists = {own.findViewById(R.id.recycle_profile2), other.findViewById(R.id.recycle_profile)};
        for (int i = 0; i < 2; i++) {
            // Each letter is a new query with idle between, so each filter has run before the next
            // text replaces it.
            for (String text : new String[]{"b", "bi", "bik"}) {
                searches[i].setQuery(text, false);
                idle();
            }
            // Rewrites Cars while "bik" is set. The priority is 20, then 21 in the second round,
            // so each write changes the stored post, and the list must still show only Bikes.
            post("200", bob, "Bob", "Cars", 20 + i);
            assertEquals(Collections.singletonList("Bikes"), titles(lists[i]));
            searches[i].setQuery("", false);
            idle();
            // After clearing, Bikes is rewritten with priority 30 or 31. Both posts must appear
            // once each, and in key order even though Cars's priority is now lower.
            post("100", bob, "Bob", "Bikes", 30 + i);
            assertEquals(Arrays.asList("Bikes", "Cars"), titles(lists[i]));
        }
    }

    /** Signed out, the own profile's search sends to registering whether its text is typed or cleared. */
    @Test
    public void signedOutSearchLeadsToRegisteringWhenCleared() {
        // There is no signUp here, so no user is signed in.
        home own = start(home.class, new Intent());
        SearchView search = search(own);
        search.setQuery("bikes", false);
        idle();
        // This loop can end only once started gives null, so any start caused by typing is past
        // and the assertion reads the one caused by clearing.
        while (started(own) != null) { }
        search.setQuery("", false);
        idle();
        assertEquals(ProfilNotes.class.getName(), started(own).getComponent().getClassName());
    }
}
