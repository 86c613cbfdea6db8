/*
 * Registers one account, signs it out and drives the sign-in screen through the signIn helper with
 * a blank password, a wrong one and the right one. After each try it checks the toast, the next
 * started screen and the signed-in user.
 */
package com.dravotra.wasappeur;

import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    /**
     * Fills both fields and clicks, then idles so the sign-in callbacks finish before the caller
     * asserts.
     */
    private static void signIn(login screen, String email, String password) {
        ((TextInputLayout) screen.findViewById(R.id.log_email)).getEditText().setText(email);
        ((TextInputLayout) screen.findViewById(R.id.log_pass)).getEditText().setText(password);
        screen.findViewById(R.id.login).performClick();
        idle();
    }

    @Test
    public void signingInNeedsBothFieldsAndTheRightPassword() {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 120);
        FirebaseAuth.getInstance().signOut();
        login screen = start(login.class, new Intent());

        // A password of only spaces counts as empty, so the input check answers before any sign-in
        // is tried.
        signIn(screen, "ann@mail.example", "   ");
        assertEquals("Enter Email and Password", ShadowToast.getTextOfLatestToast());
        signIn(screen, "ann@mail.example", "secret2");
        assertEquals("Incorrect email address or password", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Spaces around the address are accepted, so the email is trimmed; success opens
        // MainActivity as the registered uid and finishes this screen.
        signIn(screen, " ann@mail.example ", "secret1");
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(screen.isFinishing());
    }
}
