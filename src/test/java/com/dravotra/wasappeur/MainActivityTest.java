/*
 * Checks the start screen's two category lists and its sign-in prompts against the auth and
 * Firestore state. Each test starts MainActivity through the AppTest helpers, clicks buttons or
 * dialog views, idles so listeners run, then reads list rows or the next started intent. Groups
 * and sites share row layouts, so the same view ids are read from both lists.
 */
package com.dravotra.wasappeur;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.data.Note;
import com.dravotra.wasappeur.adatateur.Partage;
import com.dravotra.wasappeur.data.ProfilNotes;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {
    /**
     * Builds a post whose link is made from the title, so posts with different titles differ; the
     * collection it is added to picks the count it raises.
     */
    private static Note note(String title, int position) {
        return new Note(title, "d", 10, "https://chat.whatsapp.com/" + title, "Kenya", "default", position, "u");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutStartListsGroupsAndOffersSignIn() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        // Sixteen group categories are listed even with no posts, and a signed-out start opens the
        // registration dialog at once.
        assertEquals(16, groups.getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The yes button opens registration (ProfilNotes) and closes the dialog.
        assertEquals(ProfilNotes.class.getName(), started(main).getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Signed out, the community button asks again; this time the user logs in.
        main.findViewById(R.id.B_discution).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.loginD).performClick();
        assertEquals(login.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void aUserWhoRegistersFromTheDialogReachesTheCommunityOnComingBack() {
        // Built with a controller rather than start so the activity can be stopped, the account
        // registered while it is away, and the screen brought back through restart, start and
        // resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = screen.get();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(ProfilNotes.class.getName(), started(main).getComponent().getClassName());
        screen.pause().stop();
        signUp("ann@mail.example", "Ann", "Woman", 120);
        screen.restart().start().resume();
        // Once back and signed in, the community button opens Partage directly instead of the
        // dialog, so the screen reads the auth state again when it returns.
        main.findViewById(R.id.B_discution).performClick();
        Intent next = started(main);
        assertTrue(next != null && Partage.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void postedGroupsRaiseTheirCategoryCount() {
        signUp("ann@mail.example", "Ann", "Woman", 120);
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        // Five posts are added one at a time; after each idle row 4 (Style) shows the running
        // count 1 to 5, so the count follows every insert and not just a first read.
        for (int i = 1; i <= 5; i++) {
            FirebaseFirestore.getInstance().collection("Style").add(note("G" + i, 100));
            idle();
            assertEquals("Style", text(row(groups, 4), R.id.textviewGroupNom));
            assertEquals(String.valueOf(i), text(row(groups, 4), R.id.textviewGroupNombreDelink));
        }
    }

    @Test
    public void theSitesButtonListsTheSiteCategoriesWithTheirCountsAndGroupsComeBack() {
        // Two posts go into Site_transport before the screen starts, so that site category should
        // count 2.
        FirebaseFirestore.getInstance().collection("Site_transport").add(note("S", 100));
        FirebaseFirestore.getInstance().collection("Site_transport").add(note("T", 100));
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView groups = main.findViewById(R.id.recyclerView), sites = main.findViewById(R.id.recyclerView_sites);
        main.findViewById(R.id.B_sites).performClick();
        idle();
        assertEquals(View.GONE, groups.getVisibility());
        assertEquals(View.VISIBLE, sites.getVisibility());
        // Thirty-one site categories; the last, at position 30, is fed by Site_transport and its
        // link label reads Web Sites instead of Groupes.
        assertEquals(31, sites.getAdapter().getItemCount());
        View transport = row(sites, 30);
        assertEquals("Vehicle and transport", text(transport, R.id.textviewGroupNom));
        assertEquals("Web Sites", text(transport, R.id.textViewGroupLink));
        assertEquals("2", text(transport, R.id.textviewGroupNombreDelink));

        main.findViewById(R.id.B_groupe).performClick();
        idle();
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.GONE, sites.getVisibility());
        assertEquals(16, groups.getAdapter().getItemCount());
        assertEquals("Buy and sell", text(row(groups, 0), R.id.textviewGroupNom));
        assertEquals("Groupes", text(row(groups, 0), R.id.textViewGroupLink));
        // The sites' counts no longer write into the groups list by position.
        String movies = text(row(groups, 2), R.id.textviewGroupNombreDelink);
        // New posts in two site collections must leave row 2's captured count unchanged while the
        // row still names its own category.
        FirebaseFirestore.getInstance().collection("Site_etude").add(note("E", 100));
        FirebaseFirestore.getInstance().collection("Site_transport").add(note("U", 100));
        idle();
        assertEquals("Movies and series", text(row(groups, 2), R.id.textviewGroupNom));
        assertEquals(movies, text(row(groups, 2), R.id.textviewGroupNombreDelink));
    }
}
