/*
 * Checks the profile tab of Partage against the database record under User/<uid>. Each test first
 * calls profileTab, which signs up, opens Partage on tab index 2 and stores the screen in the
 * shared partage field. Only then may edit and text be used, since both read views from that
 * field. The edit helper presses an edit button, types into the field it reveals and presses the
 * matching send button. Assertions then read the stored value back. The tests cover successful
 * edits including country and picture, refused input that leaves the record unchanged, and that a
 * profile view left behind on tab switch stops following the database.
 */
package com.dravotra.wasappeur.adatateur;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravotra.wasappeur.AppTest;
import com.dravotra.wasappeur.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfilFragmentTest extends AppTest {
    /**
     * Set only by profileTab; edit and text dereference it, so a test that skips profileTab fails
     * with a NullPointerException.
     */
    private Partage partage;

    @Test
    public void editsNamePhoneCountryActivityAndPicture() throws Exception {
        String uid = profileTab();
        edit(R.id.b_writhname, R.id.new_name, "Annie", R.id.send_name);
        edit(R.id.b_writhnumber, R.id.new_number, "0712345678", R.id.send_number);
        partage.findViewById(R.id.b_writhcountry).performClick();
        partage.findViewById(R.id.send_country).performClick();
        // Sending with no pick stores the picker's starting entry in full, display code included,
        // whereas after chooseCountry only the bare country name is stored, as the later Uganda
        // check shows.
        assertEquals("United States (USA)", value("User/" + uid + "/country"));
        chooseCountry(partage.findViewById(R.id.new_country), "Ugan", "Uganda (UG)");
        partage.findViewById(R.id.send_country).performClick();
        // The activity goes under the cathegory key, not under a key named after the field.
        edit(R.id.b_writhCathegory, R.id.new_profile, "Farmer", R.id.send_actyvity);
        assertEquals("Annie", value("User/" + uid + "/name"));
        assertEquals("0712345678", value("User/" + uid + "/phone"));
        assertEquals("Uganda", value("User/" + uid + "/country"));
        assertEquals("Farmer", value("User/" + uid + "/cathegory"));
        // The header views pick up the stored values without reopening the tab, so they follow the
        // record live.
        assertEquals("Annie", text(R.id.User_name));
        assertEquals("Farmer", text(R.id.User_categorie));

        partage.findViewById(R.id.send_image).performClick();
        // The picker is intercepted as a pending result instead of opening a gallery.
        Intent pick = shadowOf(partage).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = picture();
        shadowOf(partage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Idling lets the queued upload and the write of imageLink finish before the link is read.
        idle();
        String link = (String) value("User/" + uid + "/imageLink");
        // The stored link is opened as a local file path; equal bytes show the picture was stored
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(picked.getPath()).toPath()),
                Files.readAllBytes(new File(Uri.parse(link).getPath()).toPath()));
    }

    @Test
    public void refusesAShortPhoneAndAnEmptyName() {
        String uid = profileTab();
        // Nine digits, one fewer than the accepted ten-digit number above, so the field shows an
        // error and nothing is sent.
        edit(R.id.b_writhnumber, R.id.new_number, "071234567", R.id.send_number);
        assertEquals("Please enter a valid Phone number", ((EditText) partage.findViewById(R.id.new_number)).getError().toString());
        edit(R.id.b_writhname, R.id.new_name, "", R.id.send_name);
        assertEquals("Write your name please", ((EditText) partage.findViewById(R.id.new_name)).getError().toString());
        // Both values are still the ones written at sign-up, so neither refused send reached the
        // database.
        assertEquals("254700000000", value("User/" + uid + "/phone"));
        assertEquals("Ann", value("User/" + uid + "/name"));
    }

    @Test
    public void aProfileViewLeftBehindIsNoLongerUpdated() {
        String uid = profileTab();
        // A reference to the profile's name view is kept before the tab changes, to check it
        // later.
        TextView left = partage.findViewById(R.id.User_name);
        ((TabLayout) partage.findViewById(R.id.table_layout)).getTabAt(0).select();
        idle();
        // Writing straight to the database stands in for a change made elsewhere while the profile
        // tab is not shown.
        FirebaseDatabase.getInstance().getReference("User/" + uid + "/name").setValue("Annie");
        idle();
        // The old view still shows the previous name, so its listener stopped once tab 0 was
        // selected.
        assertEquals("Ann", left.getText().toString());
        ((TabLayout) partage.findViewById(R.id.table_layout)).getTabAt(2).select();
        idle();
        // Looked up afresh after returning to tab 2, the name view shows the new value.
        assertEquals("Annie", text(R.id.User_name));
    }

    private String profileTab() {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 10);
        partage = start(Partage.class, new Intent());
        ((TabLayout) partage.findViewById(R.id.table_layout)).getTabAt(2).select();
        // Idling lets the profile load its record before the caller edits or reads anything.
        idle();
        return uid;
    }

    private void edit(int editButton, int field, String value, int sendButton) {
        partage.findViewById(editButton).performClick();
        // The field is hidden until its edit button is pressed; the assertion catches a button
        // that no longer reveals it.
        assertEquals(View.VISIBLE, partage.findViewById(field).getVisibility());
        ((EditText) partage.findViewById(field)).setText(value);
        partage.findViewById(sendButton).performClick();
        // Idling lets the database write and the view refresh finish before the caller asserts.
        idle();
    }

    private String text(int id) {
        return ((TextView) partage.findViewById(id)).getText().toString();
    }
}
