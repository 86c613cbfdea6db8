/*
 * Drives the SendMail screen, which compose starts with a userEmail extra holding comma-separated
 * recipients, a subject and a message. One test uses send_mail2, which hands an ACTION_SEND to a
 * chooser; shared unwraps that intent. The send is plain text at first, then image/png with a
 * content stream once a picture is picked. The other test starts a local GreenMail SMTP server and
 * points the mail.smtp.host and mail.smtp.port system properties at it. It then presses send_mail
 * and checks the delivered message and the success toast. Both properties are restored afterwards.
 */
package com.dravotra.wasappeur.adatateur;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dravotra.wasappeur.AppTest;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendMailTest extends AppTest {
    @Test
    public void sharesTheTextThenTheTextWithThePickedPicture() throws Exception {
        SendMail mail = compose("bob@mail.example,cid@mail.example");
        mail.findViewById(R.id.send_mail2).performClick();
        Intent send = shared(mail);
        assertEquals("text/plain", send.getType());
        // The comma-separated extra is split into separate addresses, kept in the order given.
        assertArrayEquals(new String[]{"bob@mail.example", "cid@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See you", send.getStringExtra(Intent.EXTRA_TEXT));

        mail.findViewById(R.id.image_email).performClick();
        Intent pick = shadowOf(mail).getNextStartedActivityForResult().intent;
        shadowOf(mail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        shown(mail.findViewById(R.id.imageView_email));
        mail.findViewById(R.id.send_mail2).performClick();
        send = shared(mail);
        assertEquals("image/png", send.getType());
        assertEquals("See you", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is handed over through the app's file provider under a fixed name rather
        // than as the picked Uri. Opening it through the content resolver shows the provider
        // really serves it.
        assertEquals("content://com.dravotra.wasappeur.fileprovider/shared_images/shared_image.png", stream.toString());
        assertNotNull(mail.getContentResolver().openInputStream(stream));
    }

    @Test
    public void floatingButtonSendsTheMailBySmtp() throws Exception {
        // Port 0 with dynamicPort lets the server take a free port, so parallel or repeated runs
        // do not clash.
        GreenMail server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        server.start();
        // The server accepts the account the app signs in with, so authentication succeeds.
        server.setUser(Utils.EMAIL, Utils.EMAIL, Utils.PASSWORD);
        // Saved so that the finally block can put back whatever was set before, including nothing.
        String host = System.getProperty("mail.smtp.host"), port = System.getProperty("mail.smtp.port");
        try {
            System.setProperty("mail.smtp.host", "127.0.0.1");
            // The test relies on the sending code taking its host and port from these system
            // properties; that is how the mail reaches the local server.
            System.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
            SendMail mail = compose("bob@mail.example");
            mail.findViewById(R.id.send_mail).performClick();
            // Waits up to ten seconds for exactly one message, because sending runs off the main
            // thread.
            assertTrue(server.waitForIncomingEmail(10000, 1));
            // The toast is posted back to the main looper, so this polls up to 100 times, 50 ms
            // apart (about five seconds), idling each time until a toast exists.
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
            MimeMessage received = server.getReceivedMessages()[0];
            assertEquals("Hello", received.getSubject());
            assertEquals("bob@mail.example", received.getAllRecipients()[0].toString());
            // The sender is the app's own account, not the recipient taken from the extra.
            assertEquals(Utils.EMAIL, received.getFrom()[0].toString());
            assertEquals("See you", GreenMailUtil.getBody(received).trim());
        } finally {
            server.stop();
            restore("mail.smtp.host", host);
            restore("mail.smtp.port", port);
        }
    }

    private static void restore(String key, String value) {
        // A null saved value means the key was unset before; System.setProperty rejects a null
        // value, so the key is cleared instead.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    private static SendMail compose(String to) {
        SendMail mail = start(SendMail.class, new Intent().putExtra("userEmail", to));
        ((TextInputLayout) mail.findViewById(R.id.subjetId)).getEditText().setText("Hello");
        ((TextInputLayout) mail.findViewById(R.id.messageID)).getEditText().setText("See you");
        return mail;
    }

    /** The message handed to the chooser that the screen started. */
    private static Intent shared(SendMail mail) {
        Intent chooser = started(mail);
        // The chooser wraps the real send intent in EXTRA_INTENT; both actions are checked so a
        // direct send without a chooser would fail here.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
