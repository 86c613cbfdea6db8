/*
 * Tests the registration form ProfilNotes. filledForm starts the form and sets the activity, the
 * woman radio and Kenya as country. choose types name, email, password and phone in FIELDS order
 * and presses the choose-picture button. It returns the picker intent, or null when validation
 * stopped it. The tests check the stored User record and the move to Partage, the length limits of
 * each field, and that a form without a picture stores "default". They also check that a taken
 * email is refused, and that a failed picture upload ends with no signed-in account and no
 * activity started.
 */
package com.dravotra.wasappeur.data;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.dravotra.wasappeur.AppTest;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.adatateur.Partage;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfilNotesTest extends AppTest {
    /**
     * The order must match the order of the values passed to choose, which assigns them by index.
     */
    private static final int[] FIELDS = {R.id.your_name, R.id.your_Email, R.id.your_pass, R.id.your_number};

    private static TextInputLayout field(ProfilNotes form, int id) {
        return form.findViewById(id);
    }

    /** Types the four fields, then taps "Choose a picture"; returns the picker's intent, if it opened. */
    private static Intent choose(ProfilNotes form, String... values) {
        // Exactly four values are expected; fewer throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) {
            field(form, FIELDS[i]).getEditText().setText(values[i]);
        }
        form.findViewById(R.id.butonChoose).performClick();
        return started(form);
    }

    private static ProfilNotes filledForm() {
        ProfilNotes form = start(ProfilNotes.class, new Intent());
        ((AutoCompleteTextView) form.findViewById(R.id.profile_sexe)).setText("Student");
        form.findViewById(R.id.radio_woman).performClick();
        chooseCountry(form.findViewById(R.id.ccp), "Ken", "Kenya (KE)");
        return form;
    }

    @Test
    public void aNewAccountStoresItsUserRecordWithThePictureAndOpensPartage() throws Exception {
        ProfilNotes form = filledForm();
        // All four empty gives four "Field can't be empty" errors, and no picker is opened.
        assertNull(choose(form, "", "", "", ""));
        for (int id : FIELDS) {
            assertEquals("Field can't be empty", field(form, id).getError());
        }
        Intent pick = choose(form, "Ann", "ann@mail.example", "secret12", "700000000");
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        form.findViewById(R.id.sendProfil).performClick();
        idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) value("User/" + uid);
        assertEquals("Ann", user.get("name"));
        assertEquals("ann@mail.example", user.get("email"));
        assertEquals("Kenya", user.get("country"));
        // The typed nine digits are stored behind Kenya's dialling code 254, taken from the chosen
        // country.
        assertEquals("254700000000", user.get("phone"));
        assertEquals("Student", user.get("cathegory"));
        assertEquals("Woman", user.get("sexe"));
        // A new account starts with 120 coins whatever was typed.
        assertEquals(120L, user.get("coins"));
        // With a picture picked, the link is a file-scheme URI in this test setup rather than
        // "default".
        assertTrue(String.valueOf(user.get("imageLink")).startsWith("file:"));
        assertEquals(uid, user.get("userId"));
        Intent partage = started(form);
        assertEquals(Partage.class.getName(), partage.getComponent().getClassName());
        // The form finishes itself after starting Partage.
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFieldsHaveLimits() {
        ProfilNotes form = filledForm();
        // Name 16 characters, password "secret" of 6 and phone of 12 digits are refused, while the
        // address passes.
        assertNull(choose(form, "n".repeat(16), "ann@mail.example", "secret", "7".repeat(12)));
        assertEquals("Username too long", field(form, R.id.your_name).getError());
        assertNull(field(form, R.id.your_Email).getError());
        assertEquals("PassWord is too shot", field(form, R.id.your_pass).getError());
        assertEquals("Insert your real number", field(form, R.id.your_number).getError());
        assertEquals(Intent.ACTION_GET_CONTENT,
                choose(form, "n".repeat(15), "ann@mail.example", "secret1", "7".repeat(11)).getAction());
        for (int id : FIELDS) {
            assertNull(field(form, id).getError());
        }
    }

    @Test
    public void withoutAPictureTheLinkIsDefaultAndATakenAddressIsRefused() {
        ProfilNotes first = filledForm();
        // The picker result is never delivered, so no picture is chosen and the link falls back to
        // "default".
        choose(first, "Ann", "ann@mail.example", "secret12", "700000000");
        first.findViewById(R.id.sendProfil).performClick();
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("default", value("User/" + uid + "/imageLink"));
        started(first);
        // Signing out makes the second registration run with no current user.
        FirebaseAuth.getInstance().signOut();

        ProfilNotes second = filledForm();
        choose(second, "Bob", "ann@mail.example", "secret34", "700000001");
        second.findViewById(R.id.sendProfil).performClick();
        idle();
        assertEquals("this address already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("this address already exists", field(second, R.id.your_Email).getError());
        // The refused registration leaves nobody signed in and keeps the first record's name.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Ann", value("User/" + uid + "/name"));
        assertNull(started(second));
    }

    @Test
    public void aLostPictureUploadEndsWithItsErrorAndNoAccount() throws Exception {
        ProfilNotes form = filledForm();
        Intent pick = choose(form, "Ann", "ann@mail.example", "secret12", "700000000");
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        form.findViewById(R.id.sendProfil).performClick();
        // Called between the click and idle, so the stored picture disappears before the queued
        // work asks for its link.
        unstore("ProfilsImage");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Object does not exist at location: ProfilsImage/"));
        // The progress dialog is dismissed on failure instead of staying on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(started(form));
    }
}
