/*
 * Checks the one-to-one chat: a message sent from MessageActivity is written under message in the
 * Realtime Database and shown on both sides, aligned to the end for the sender and to the start
 * for the receiver. The second test reaches the chat from the start screen's button, whose
 * receiver has no user record.
 */
package com.dravotra.wasappeur.adatateur;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.AppTest;
import com.dravotra.wasappeur.MainActivity;
import com.dravotra.wasappeur.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessageActivityTest extends AppTest {
    @Test
    public void sendsAMessageTheOtherUserSeesAndNothingWhenEmpty() {
        String bob = signUp("bob@mail.example", "Bob", "Man", 0);
        String ann = signUp("ann@mail.example", "Ann", "Woman", 0);
        MessageActivity chat = start(MessageActivity.class, new Intent().putExtra("userId", bob));
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.message_user_name)).getText().toString());
        // A text of only spaces counts as empty: a toast appears and nothing is written under
        // message.
        send(chat, "  ");
        assertEquals("You can't send an empty message", ShadowToast.getTextOfLatestToast());
        assertNull(value("message"));
        send(chat, "Hi Bob");
        assertEquals("Hi Bob", row(chat, 0).getText().toString());
        // Only the horizontal bits of the gravity are compared, so any vertical gravity in the row
        // layout does not matter.
        assertEquals(Gravity.END, row(chat, 0).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);

        // Signing in as the other account with the password secret1 shows the same message from
        // the receiving side.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("bob@mail.example", "secret1");
        idle();
        MessageActivity back = start(MessageActivity.class, new Intent().putExtra("userId", ann));
        assertEquals("Ann", ((TextView) back.findViewById(R.id.message_user_name)).getText().toString());
        assertEquals("Hi Bob", row(back, 0).getText().toString());
        assertEquals(Gravity.START, row(back, 0).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void theStartScreensMessageButtonChatsWithSupportThatHasNoUserRecord() {
        String ann = signUp("ann@mail.example", "Ann", "Woman", 0);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Button_whatsAppEur).performClick();
        MessageActivity chat = start(MessageActivity.class, started(main));
        send(chat, "Help");
        assertEquals("Help", row(chat, 0).getText().toString());
        // The message node holds one child per message; with a single message sent, the first
        // value is that message.
        Map<?, ?> message = (Map<?, ?>) ((Map<?, ?>) value("message")).values().iterator().next();
        assertEquals(ann, message.get("sender"));
        assertEquals("wva0Xty138VJo7gVifCQpp1kFeW2", message.get("receiver"));
        assertEquals("Help", message.get("message"));
    }

    private static void send(MessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_text)).setText(text);
        chat.findViewById(R.id.message_send).performClick();
        idle();
    }

    private static TextView row(MessageActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.recycle_message);
        // Measures and lays out the list by hand so RecyclerView binds holders, since
        // findViewHolderForAdapterPosition returns null for positions that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.show_message);
    }
}
