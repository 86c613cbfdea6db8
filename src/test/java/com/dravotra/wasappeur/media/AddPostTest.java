/*
 * Tests AddPostActivity and editing from the home feed, using helpers inherited from Posts such as
 * type, boost, text, row, post and unstore. Boost place p costs {500, 400, 350, 300, 250, 200}[p]
 * coins and gives priority 15 + p. A post can be sent with or without a picture chosen through
 * post_galerie. pick delivers a picture and waits for its preview. The tests check publishing with
 * its charge, the price of each boost place and the field limits. They also check that only the
 * owner can edit, that failed picture links or uploads are reported without writing a post or
 * charging, that published posts ignore later profile changes, and that only the chosen boost is
 * charged.
 */
package com.dravotra.wasappeur.media;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPostTest extends Posts {
    @Test
    public void aBoostedPostWithAPictureIsPublishedAndPaidFor() throws Exception {
        String ann = signUp("ann@mail.example", "Ann", "Woman", 600);
        AddPostActivity add = start(AddPostActivity.class, new Intent());
        type(add, "Sale", "Cheap shoes");
        boost(add, 0);
        // Boost place 0 shows priority 15.
        assertEquals("15", text(add, R.id.text_priority1));
        add.findViewById(R.id.post_galerie).performClick();
        Intent pick = started(add);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(add.getCacheDir(), "shoes.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The decoded bytes go into a real file, so the picker result points at something that
            // can be read and uploaded.
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0));
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The preview appears only after work outside the click. This waits up to 50 rounds of 20
        // ms sleep and 300 ms looper time for it.
        for (int i = 0; i < 50 && ((ImageView) add.findViewById(R.id.post_image2)).getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        add.findViewById(R.id.Your_send).performClick();
        idle();
        assertEquals(home.class.getName(), started(add).getComponent().getClassName());
        // Only one post exists, so the first value is the one just sent.
        Map<?, ?> post = (Map<?, ?>) ((Map<?, ?>) value("posts")).values().iterator().next();
        assertEquals("Sale", post.get("title"));
        assertEquals("Ann", post.get("name"));
        assertEquals(ann, post.get("userId"));
        assertEquals(15L, post.get("priority"));
        assertTrue(new File(Uri.parse((String) post.get("imagelink")).getPath()).isFile());
        // 600 - 500 = 100: place 0 cost 500 coins.
        assertEquals(100L, value("User/" + ann + "/coins"));
    }

    @Test
    public void eachBoostNeedsItsPriceAndPostingTakesIt() {
        String ann = signUp("ann@mail.example", "Ann", "Woman", 0);
        int[] prices = {500, 400, 350, 300, 250, 200};
        for (int place = 0; place < prices.length; place++) {
            // One coin short of the price opens a refusal dialog containing a money view; "no"
            // closes it.
            coins(ann, prices[place] - 1);
            AddPostActivity add = start(AddPostActivity.class, new Intent());
            type(add, "Post", "Text");
            boost(add, place);
            Dialog refused = ShadowDialog.getLatestDialog();
            assertTrue(refused.isShowing() && refused.findViewById(R.id.money) != null);
            refused.findViewById(R.id.no).performClick();
            coins(ann, prices[place]);
            boost(add, place);
            // With exactly the price, the boost is accepted; for example, place 3 with 300 coins
            // shows 18.
            assertEquals(String.valueOf(15 + place), text(add, R.id.text_priority1));
            add.findViewById(R.id.Your_send).performClick();
            idle();
            // The whole balance is taken, so the charge equals the price exactly.
            assertEquals(0L, value("User/" + ann + "/coins"));
            // No picture was picked, so the stored link is "default".
            assertEquals("default", value("posts/" + ((Map<?, ?>) value("posts")).keySet().iterator().next() + "/imagelink"));
        }
    }

    @Test
    public void emptyOrOverlongFieldsAreRefused() {
        signUp("ann@mail.example", "Ann", "Woman", 0);
        AddPostActivity add = start(AddPostActivity.class, new Intent());
        // post_galerie validates both fields before opening the picker.
        add.findViewById(R.id.post_galerie).performClick();
        assertEquals("Field can't be empty", error(add, R.id.your_title));
        assertEquals("Field can't be empty", error(add, R.id.your_description));
        type(add, "T".repeat(31), "D".repeat(5001));
        add.findViewById(R.id.post_galerie).performClick();
        // 31 and 5001 characters are refused and 30 and 5000 later pass, so the limits are 30 and
        // 5000.
        assertEquals("Title is too long", error(add, R.id.your_title));
        assertEquals("Description is too long", error(add, R.id.your_description));
        assertNull(started(add));
        // The send button follows whether the fields hold text, not the length limits.
        assertEquals(View.VISIBLE, add.findViewById(R.id.Your_send).getVisibility());
        type(add, "T", "");
        // With the description empty, the send button hides.
        assertEquals(View.GONE, add.findViewById(R.id.Your_send).getVisibility());
        type(add, "T".repeat(30), "D".repeat(5000));
        add.findViewById(R.id.post_galerie).performClick();
        assertNull(error(add, R.id.your_title));
        // Once both fields are within limits, the picker opens.
        assertEquals(Intent.ACTION_GET_CONTENT, started(add).getAction());
    }

    @Test
    public void theEditButtonOfOnesOwnPostLoadsItAndUpdateSavesIt() {
        String ann = signUp("ann@mail.example", "Ann", "Woman", 0);
        post("100", ann, "Ann", "Old", 100);
        post("200", "bob", "Bob", "Bob's", 100);
        home feed = start(home.class, new Intent());
        RecyclerView posts = feed.findViewById(R.id.recycle_home);
        // Row 1 belongs to another user and hides its edit button; row 0 is the signed-in user's
        // post.
        assertEquals(View.GONE, row(posts, 1).findViewById(R.id.post_edit).getVisibility());
        row(posts, 0).findViewById(R.id.post_edit).performClick();
        AddPostActivity edit = start(AddPostActivity.class, started(feed));
        assertEquals("Old", text(edit, R.id.title_post));
        // In edit mode the publish button is hidden and Your_send2 saves instead.
        assertEquals(View.GONE, edit.findViewById(R.id.Your_send).getVisibility());
        type(edit, "New", "Fresh");
        edit.findViewById(R.id.Your_send2).performClick();
        idle();
        assertEquals("New", value("posts/100/title"));
        assertEquals("Fresh", value("posts/100/description"));
        // The update changes title and description but keeps the owner.
        assertEquals(ann, value("posts/100/userId"));
        assertEquals(home.class.getName(), started(edit).getComponent().getClassName());
    }

    @Test
    public void aPictureLinkThatCannotBeHadIsReportedNotAwaitedForever() throws Exception {
        signUp("ann@mail.example", "Ann", "Woman", 600);
        AddPostActivity add = start(AddPostActivity.class, new Intent());
        type(add, "Sale", "Cheap shoes");
        pick(add);
        add.findViewById(R.id.Your_send).performClick();
        // Called between the click and idle, so the stored picture is gone before its link is
        // requested.
        unstore("PostImage");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Object does not exist"));
        // No post is written when the link cannot be had.
        assertNull(value("posts"));
    }

    @Test
    public void editingWithAPictureWhoseLinkCannotBeHadIsReported() throws Exception {
        String ann = signUp("ann@mail.example", "Ann", "Woman", 0);
        post("100", ann, "Ann", "Old", 100);
        // These extras open edit mode directly, without going through the feed.
        AddPostActivity edit = start(AddPostActivity.class, new Intent().putExtra("key", "editPost").putExtra("editPostId", "100"));
        type(edit, "New", "Fresh");
        pick(edit);
        edit.findViewById(R.id.Your_send2).performClick();
        unstore("PostImage");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Object does not exist"));
        assertEquals("Old", value("posts/100/title"));
    }

    @Test
    public void aFailedUploadIsShownAndNeitherChargedNorClosed() throws Exception {
        String ann = signUp("ann@mail.example", "Ann", "Woman", 600);
        AddPostActivity add = start(AddPostActivity.class, new Intent());
        type(add, "Sale", "Cheap shoes");
        boost(add, 0);
        File picture = pick(add);
        // Deleting the picked file after its preview makes the upload fail.
        assertTrue(picture.delete());
        add.findViewById(R.id.Your_send).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(picture.getName()));
        // The balance is untouched and the screen stays open, so the charge happens only after a
        // successful upload.
        assertEquals(600, coins(ann));
        assertFalse(add.isFinishing());
        assertNull(value("posts"));
    }

    @Test
    public void laterProfileChangesLeaveAPublishedPostAlone() {
        String ann = signUp("ann@mail.example", "Ann", "Woman", 0);
        AddPostActivity add = start(AddPostActivity.class, new Intent());
        type(add, "Sale", "Cheap shoes");
        add.findViewById(R.id.Your_send).performClick();
        idle();
        String key = (String) ((Map<?, ?>) value("posts")).keySet().iterator().next();
        // A field changed on the post after publishing.
        FirebaseDatabase.getInstance().getReference("posts").child(key).child("pLike").setValue(3);
        coins(ann, 50);
        // Changing the profile's coins does not rewrite the post.
        assertEquals(3L, value("posts/" + key + "/pLike"));
    }

    @Test
    public void onlyTheBoostChosenIsChargedAndGiven() {
        String ann = signUp("ann@mail.example", "Ann", "Woman", 600);
        post("9000000000000", "bob", "Bob", "Bob's", 21);
        AddPostActivity plain = start(AddPostActivity.class, new Intent());
        type(plain, "Plain", "Text");
        plain.findViewById(R.id.Your_send).performClick();
        idle();
        // A post without a boost costs nothing.
        assertEquals(600, coins(ann));
        AddPostActivity boosted = start(AddPostActivity.class, new Intent());
        type(boosted, "Boosted", "Text");
        boost(boosted, 0);
        // Added after the boost was chosen but before sending; the boosted post still gets 15 and
        // is charged 500, so neither depends on other posts existing at send time.
        post("9000000000001", "bob", "Bob", "Bob's next", 100);
        boosted.findViewById(R.id.Your_send).performClick();
        idle();
        assertEquals(100, coins(ann));
        Object priority = null;
        for (Object post : ((Map<?, ?>) value("posts")).values()) {
            if ("Boosted".equals(((Map<?, ?>) post).get("title"))) priority = ((Map<?, ?>) post).get("priority");
        }
        assertEquals(15L, priority);
    }

    /** Picks a picture from the gallery, as a user does, and waits until the screen shows it. */
    private static File pick(Activity add) throws Exception {
        add.findViewById(R.id.post_galerie).performClick();
        // A unique temp file, returned so callers can delete it to force a failed upload.
        File picture = File.createTempFile("shoes", ".png", add.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0));
        }
        // The picture is delivered as the result of the picker that the click started.
        shadowOf(add).receiveResult(started(add), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        for (int i = 0; i < 50 && ((ImageView) add.findViewById(R.id.post_image2)).getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        return picture;
    }

    private static void coins(String uid, int coins) {
        FirebaseDatabase.getInstance().getReference("User").child(uid).child("coins").setValue(coins);
        // Idle lets the write land before the screen reads the balance.
        idle();
    }

    private static CharSequence error(Activity add, int field) {
        return ((TextInputLayout) add.findViewById(field)).getError();
    }
}
