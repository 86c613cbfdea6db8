/*
 * Tests achat, the screen listing one category's posts from the Firestore collection of that name.
 * note builds a Note whose link and description derive from its title and whose position decides
 * the order. Tapping a category on MainActivity opens achat with a cathegorie extra. The list
 * shows only that collection's posts, sorted by ascending position, and a tap opens the post's
 * link. Both menu items open NewNoteActivity when someone is signed in and a sign-in dialog
 * otherwise. Signing in through the dialog and coming back to the same screen then allows posting.
 */
package com.dravotra.wasappeur.groupes;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.AppTest;
import com.dravotra.wasappeur.MainActivity;
import com.dravotra.wasappeur.NewNoteActivity;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.data.Note;
import com.dravotra.wasappeur.login;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AchatTest extends AppTest {
    private static Note note(String title, int position) {
        // The seventh argument is the position the list sorts on.
        return new Note(title, title + " talk", 50, "https://chat.whatsapp.com/" + title, "Kenya", "default", position, "u");
    }

    @Test
    public void aTappedCategoryListsItsPostsBoostsFirstAndOpensTheirLinks() {
        CollectionReference style = FirebaseFirestore.getInstance().collection("Style");
        style.add(note("Plain", 100));
        style.add(note("First", 15));
        style.add(note("Fifth", 19));
        // A post in another collection must not appear, which the count of 3 later confirms.
        FirebaseFirestore.getInstance().collection("Humour").add(note("Joke", 15));
        MainActivity main = start(MainActivity.class, new Intent());
        // Row 4 of the main list is the Style category, as the extra checked next shows.
        row((RecyclerView) main.findViewById(R.id.recyclerView), 4).performClick();
        Intent open = started(main);
        assertEquals(achat.class.getName(), open.getComponent().getClassName());
        assertEquals("Style", open.getStringExtra("cathegorie"));

        achat list = start(achat.class, open);
        assertEquals("Style", list.getSupportActionBar().getTitle());
        RecyclerView posts = list.findViewById(R.id.recycle_achat);
        // Ascending position: 15, 19, 100, regardless of insertion order.
        String[] order = {"First", "Fifth", "Plain"};
        for (int i = 0; i < 3; i++) {
            assertEquals(order[i], ((TextView) row(posts, i).findViewById(R.id.note_title)).getText().toString());
        }
        assertEquals(3, posts.getAdapter().getItemCount());
        assertEquals("Fifth talk", ((TextView) row(posts, 1).findViewById(R.id.note_description)).getText().toString());
        row(posts, 1).performClick();
        Intent view = started(list);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The tapped post's own link is opened with a VIEW intent.
        assertEquals(Uri.parse("https://chat.whatsapp.com/Fifth"), view.getData());
    }

    @Test
    public void bothMenuItemsOpenTheFormSignedInAndAskToSignInOtherwise() {
        int[] items = {R.id.action_menu, R.id.action_addPostG};
        for (int item : items) {
            achat list = start(achat.class, new Intent().putExtra("cathegorie", "Religion1"));
            shadowOf(list).clickMenuItem(item);
            // Signed out, each item shows a dialog and starts nothing.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(started(list));
        }
        signUp("ann@mail.example", "Ann", "Woman", 120);
        for (int item : items) {
            achat list = start(achat.class, new Intent().putExtra("cathegorie", "Religion1"));
            shadowOf(list).clickMenuItem(item);
            Intent form = started(list);
            assertEquals(NewNoteActivity.class.getName(), form.getComponent().getClassName());
            assertEquals("Religion1", form.getStringExtra("value"));
            assertEquals("site", form.getStringExtra("type"));
            // Signed in, each item passes the category as value and "site" as type, then finishes
            // the list.
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void aUserWhoSignsInFromTheDialogCanPostOnComingBack() {
        signUp("ann@mail.example", "Ann", "Woman", 120);
        FirebaseAuth.getInstance().signOut();
        // The controller is kept so that the same instance can be paused, stopped and later
        // resumed, as when returning from the sign-in screen.
        ActivityController<achat> screen = Robolectric.buildActivity(achat.class, new Intent().putExtra("cathegorie", "Religion1")).setup();
        achat list = screen.get();
        shadowOf(list).clickMenuItem(R.id.action_addPostG);
        ShadowDialog.getLatestDialog().findViewById(R.id.loginD).performClick();
        Intent open = started(list);
        assertEquals(login.class.getName(), open.getComponent().getClassName());
        // Moves the list to the background while the sign-in screen is in front.
        screen.pause().stop();
        login signIn = start(login.class, open);
        ((TextInputLayout) signIn.findViewById(R.id.log_email)).getEditText().setText("ann@mail.example");
        ((TextInputLayout) signIn.findViewById(R.id.log_pass)).getEditText().setText("secret1");
        signIn.findViewById(R.id.login).performClick();
        idle();
        // The same instance comes back; posting must now work, so the screen rereads the sign-in
        // state on return instead of keeping the signed-out one.
        screen.restart().start().resume();
        shadowOf(list).clickMenuItem(R.id.action_addPostG);
        Intent form = started(list);
        // Checking for null first makes a missing start fail as an assertion rather than as a
        // NullPointerException.
        assertTrue(form != null && NewNoteActivity.class.getName().equals(form.getComponent().getClassName()));
    }
}
