/*
 * Tests the community screen Partage: the signed-in account's name, coins and default picture, its
 * three tabs, the Online and Offline status it writes, and the Chats list built from the message
 * node. Data is written to the Realtime Database directly or through the user and names helpers
 * shared with UserFragmentTest, and each write is followed by idle so listeners update the views
 * before assertions.
 */
package com.dravotra.wasappeur.adatateur;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.AppTest;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.data.ProfilNotes;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.dravotra.wasappeur.adatateur.UserFragmentTest.names;
import static com.dravotra.wasappeur.adatateur.UserFragmentTest.user;
import static org.junit.Assert.assertEquals;

public class PartageTest extends AppTest {
    @Test
    public void showsTheAccountAndTabsAndTracksStatus() throws Exception {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 120);
        // A controller keeps hold of the activity so it can be paused later.
        ActivityController<Partage> screen = Robolectric.buildActivity(Partage.class).setup();
        idle();
        Partage partage = screen.get();
        assertEquals("Ann", ((TextView) partage.findViewById(R.id.username)).getText().toString());
        assertEquals("120", ((TextView) partage.findViewById(R.id.money)).getText().toString());
        // A Woman account without its own picture shows the femme drawable.
        assertEquals(R.drawable.femme, shown(partage.findViewById(R.id.userimage)));
        TabLayout tabs = partage.findViewById(R.id.table_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Users", tabs.getTabAt(0).getText().toString());
        assertEquals("Chats", tabs.getTabAt(1).getText().toString());
        assertEquals("Profile", tabs.getTabAt(2).getText().toString());
        // The status is Online while the screen is resumed and turns Offline once it is paused.
        assertEquals("Online", value("User/" + uid + "/status"));
        screen.pause();
        idle();
        assertEquals("Offline", value("User/" + uid + "/status"));
    }

    @Test
    public void leavingThroughTheAddButtonStopsUpdatingTheScreen() {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 120);
        ActivityController<Partage> screen = Robolectric.buildActivity(Partage.class).setup();
        idle();
        TextView name = screen.get().findViewById(R.id.username);
        screen.get().findViewById(R.id.bt_add_partage).performClick();
        assertEquals(ProfilNotes.class.getName(), started(screen.get()).getComponent().getClassName());
        // After the add button is used and the activity is destroyed, its database listeners no
        // longer update the views, so a later name change leaves the old TextView at its first
        // value.
        screen.pause().stop().destroy();
        idle();
        FirebaseDatabase.getInstance().getReference("User/" + uid + "/name").setValue("Annie");
        idle();
        assertEquals("Ann", name.getText().toString());
    }

    @Test
    public void signedOutItOpensRegistration() {
        Partage partage = start(Partage.class, new Intent());
        // Without a signed-in user, the screen starts registration at once.
        assertEquals(ProfilNotes.class.getName(), started(partage).getComponent().getClassName());
    }

    @Test
    public void chatsListThoseOneExchangedWithAndTheLastMessage() {
        user("bob", "Bob", "Kenya", "Student", "Man");
        user("cid", "Cid", "Kenya", "Student", "Man");
        user("dan", "Dan", "Kenya", "Student", "Man");
        String ann = signUp("ann@mail.example", "Ann", "Woman", 10);
        // Messages 1 and 2 pass between the account and bob; message 3 is between two other users
        // and must not create a chat row.
        message("1", ann, "bob", "Hi Bob");
        message("2", "bob", ann, "Hello Ann");
        message("3", "cid", "dan", "Not for Ann");
        FirebaseDatabase.getInstance().getReference("User/bob/status").setValue("Online");
        Partage partage = start(Partage.class, new Intent());
        RecyclerView chats = partage.findViewById(R.id.recycle_chat);
        assertEquals(Arrays.asList("Bob"), names(chats));
        // The row shows the conversation's latest message, here the reply stored under key 2.
        assertEquals("Hello Ann", ((TextView) chats.getChildAt(0).findViewById(R.id.last_message)).getText().toString());
        // bob's status is Online, so the online marker shows; cid has no status written, so its
        // row shows the offline marker.
        assertEquals(View.VISIBLE, chats.getChildAt(0).findViewById(R.id.profile_on).getVisibility());
        // A new message from cid adds a second row after bob's while the screen stays open.
        message("4", "cid", ann, "Hi Ann");
        assertEquals(Arrays.asList("Bob", "Cid"), names(chats));
        assertEquals(View.VISIBLE, chats.getChildAt(1).findViewById(R.id.profile_off).getVisibility());
    }

    @Test
    public void defaultPicturesFollowSexe() throws Exception {
        user("ann", "Ann", "Kenya", "Student", "Woman");
        signUp("bob@mail.example", "Bob", "Man", 0);
        Partage partage = start(Partage.class, new Intent());
        // A Man account without a picture gets homme in the header and on the Profile tab, while
        // the chat header for a Woman user gets femme.
        assertEquals(R.drawable.homme, shown(partage.findViewById(R.id.userimage)));
        ((TabLayout) partage.findViewById(R.id.table_layout)).getTabAt(2).select();
        idle();
        assertEquals(R.drawable.homme, shown(partage.findViewById(R.id.Profile_image)));
        MessageActivity chat = start(MessageActivity.class, new Intent().putExtra("userId", "ann"));
        assertEquals(R.drawable.femme, shown(chat.findViewById(R.id.message_user_image)));
    }

    /**
     * Writes one message under message/<key> with its sender, receiver and text, then idles so the
     * listeners see it.
     */
    private static void message(String key, String sender, String receiver, String text) {
        Map<String, Object> message = new HashMap<>();
        message.put("sender", sender);
        message.put("receiver", receiver);
        message.put("message", text);
        FirebaseDatabase.getInstance().getReference("message").child(key).setValue(message);
        idle();
    }
}
