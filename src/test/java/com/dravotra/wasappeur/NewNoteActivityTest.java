/*
 * Exercises the post form: it checks name, description, link and a number field, prices a boost
 * against the user's coins in the Realtime Database, uploads a picked picture and stores the post
 * in its category's Firestore collection. Helpers type into the TextInputLayouts, answer the
 * picture picker with an activity result, tap boost popup items and set coins, and each action is
 * followed by idle so Firebase callbacks run before asserting. Boost items pair a price with a
 * position: First 500 gives 15, Second 400 gives 16, Third 350 gives 17, Fourth 300 gives 18,
 * Fifth 250 gives 19 and Other 200 gives 20.
 */
package com.dravotra.wasappeur;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.data.Note;
import com.dravotra.wasappeur.groupes.achat;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewNoteActivityTest extends AppTest {
    /**
     * Starts the form directly, with the category in the value extra and group or site in the type
     * extra.
     */
    private static NewNoteActivity form(String category, String type) {
        return start(NewNoteActivity.class, new Intent().putExtra("value", category).putExtra("type", type));
    }

    private static void type(Activity screen, int layout, String text) {
        ((TextInputLayout) screen.findViewById(layout)).getEditText().setText(text);
    }

    /**
     * Returns the error set on a field, or null once the form has cleared it.
     */
    private static CharSequence error(Activity screen, int layout) {
        return ((TextInputLayout) screen.findViewById(layout)).getError();
    }

    /**
     * Fills every input with valid text built from the name; the number field gets 40, which the
     * stored post keeps as its priority.
     */
    private static void fill(NewNoteActivity form, String name) {
        type(form, R.id.group_name, name);
        type(form, R.id.group_description, "All about " + name);
        type(form, R.id.group_link, "https://" + name + ".example/");
        ((EditText) form.findViewById(R.id.edit_text_priority)).setText("40");
    }

    /** Picks a picture for the post and sends it. */
    private static void send(NewNoteActivity form) throws Exception {
        // The image button also triggers validation: only valid input launches the
        // ACTION_GET_CONTENT picker asserted next.
        form.findViewById(R.id.buttonImage).performClick();
        Intent pick = started(form);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeds back a RESULT_OK carrying the test picture's uri, as if the user had chosen it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        form.findViewById(R.id.sendGroupLink).performClick();
        // Idling lets the upload, the Firestore write and the coin charge complete before the
        // caller checks them.
        idle();
    }

    /** Opens the boost menu and taps the item with the given id. */
    private static void boost(NewNoteActivity form, int item) {
        form.findViewById(R.id.group_boost).performClick();
        idle();
        // The boost menu is a popup whose content is a ListView of MenuItems, so items are matched
        // by id rather than by position.
        ListView menu = (ListView) shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == item) {
                menu.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void setCoins(NewNoteActivity form, String uid, int coins) {
        // Writes coins straight under User/<uid>/coins, the value the form prices boosts against,
        // as the refusals at price minus one show.
        FirebaseDatabase.getInstance().getReference("User").child(uid).child("coins").setValue(coins);
        idle();
    }

    private static List<DocumentSnapshot> posts(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }

    private static String priority(NewNoteActivity form) {
        return ((TextView) form.findViewById(R.id.group_priority)).getText().toString();
    }

    @Test
    public void aBoostedSiteIsPostedIntoItsCategoryForItsPrice() throws Exception {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 300);
        // Enters through the list of the Vehicle and transport1 category, whose add menu item
        // starts the form that is then opened with that exact intent.
        achat list = start(achat.class, new Intent().putExtra("cathegorie", "Vehicle and transport1"));
        shadowOf(list).clickMenuItem(R.id.action_addPostG);
        NewNoteActivity form = start(NewNoteActivity.class, started(list));
        assertEquals("Add Your Site", ((TextView) form.findViewById(R.id.i)).getText().toString());

        // Pressing the image button with empty fields marks all three text fields and starts no
        // picker.
        form.findViewById(R.id.buttonImage).performClick();
        for (int field : new int[] {R.id.group_name, R.id.group_description, R.id.group_link}) {
            assertEquals("Field can't be empty", error(form, field));
        }
        assertNull(started(form));

        fill(form, "cars");
        // With 300 coins, First at 500 is refused: the dialog offers the money button and the
        // position still shows its default 100.
        boost(form, R.id.First);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.money));
        assertEquals("100", priority(form));
        // Fifth costs 250, which 300 covers, so the position becomes 19.
        boost(form, R.id.Fifth);
        assertEquals("19", priority(form));
        send(form);

        List<DocumentSnapshot> sites = posts("Site_transport");
        assertEquals(1, sites.size());
        Note site = sites.get(0).toObject(Note.class);
        assertEquals("cars", site.getTitle());
        assertEquals("https://cars.example/", site.getLink());
        assertEquals(19, site.getPosition());
        assertEquals(40, site.getPriority());
        assertEquals(uid, site.getUserId());
        // 300 minus Fifth's 250 leaves 50, charged when the post is stored.
        assertEquals(50, coins(uid));
        // After storing, the form goes back to the list with the same cathegorie extra and
        // finishes.
        Intent back = started(form);
        assertEquals(achat.class.getName(), back.getComponent().getClassName());
        assertEquals("Vehicle and transport1", back.getStringExtra("cathegorie"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFormRefusesTooLongFieldsAndAnEmptyNumber() {
        signUp("ann@mail.example", "Ann", "Woman", 120);
        NewNoteActivity form = form("Style", "group");
        // Each field is one past its limit: name 30, description 2000, link 200 characters.
        type(form, R.id.group_name, "n".repeat(31));
        type(form, R.id.group_description, "d".repeat(2001));
        type(form, R.id.group_link, "l".repeat(201));
        ((EditText) form.findViewById(R.id.edit_text_priority)).setText("40");
        form.findViewById(R.id.buttonImage).performClick();
        assertEquals("Name is too long", error(form, R.id.group_name));
        assertEquals("Description is too long", error(form, R.id.group_description));
        assertEquals("Description is too long", error(form, R.id.group_link));
        assertNull(started(form));

        // At exactly the limits the errors clear, yet an empty number field still blocks the
        // picker without setting a field error.
        type(form, R.id.group_name, "n".repeat(30));
        type(form, R.id.group_description, "d".repeat(2000));
        type(form, R.id.group_link, "l".repeat(200));
        ((EditText) form.findViewById(R.id.edit_text_priority)).setText("");
        form.findViewById(R.id.buttonImage).performClick();
        assertNull(error(form, R.id.group_name));
        assertNull(error(form, R.id.group_description));
        assertNull(error(form, R.id.group_link));
        assertNull(started(form));
        ((EditText) form.findViewById(R.id.edit_text_priority)).setText("40");
        form.findViewById(R.id.buttonImage).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, started(form).getAction());
        idle();
    }

    @Test
    public void eachBoostIsRefusedBelowItsPriceAndGrantedFromIt() {
        // Starting at zero coins lets setCoins alone decide each case.
        String uid = signUp("ann@mail.example", "Ann", "Woman", 0);
        NewNoteActivity form = form("Style", "group");
        int[] items = {R.id.First, R.id.Second, R.id.Third, R.id.Fourth, R.id.Fifth, R.id.Other};
        int[] prices = {500, 400, 350, 300, 250, 200};
        for (int i = 0; i < items.length; i++) {
            String before = priority(form);
            // One coin short of the price: the refusal dialog carries the money button and the
            // position text keeps its previous value.
            setCoins(form, uid, prices[i] - 1);
            boost(form, items[i]);
            Dialog refused = ShadowDialog.getLatestDialog();
            assertTrue(refused.isShowing());
            assertNotNull(refused.findViewById(R.id.money));
            assertEquals(before, priority(form));
            refused.findViewById(R.id.no).performClick();

            // Exactly the price is enough; the granted dialog has no money button and the position
            // becomes 15 + i, so 15 for First up to 20 for Other.
            setCoins(form, uid, prices[i]);
            boost(form, items[i]);
            Dialog granted = ShadowDialog.getLatestDialog();
            assertTrue(granted.isShowing());
            assertNull(granted.findViewById(R.id.money));
            assertEquals(String.valueOf(15 + i), priority(form));
            granted.findViewById(R.id.no).performClick();
        }
    }

    @Test
    public void eachCategoryStoresItsPostsWhereItsListReadsThemAndEachBoostCostsItsPrice() throws Exception {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 0);
        // Each case is the category extra, the form type and the Firestore collection the post
        // must land in.
        String[][] cases = {
                {"Style", "group", "Style"},
                {"Health and NGO", "site", "Site_Health_NGO"},
                {"Buy and sell1", "site", "Site_achat_vente"},
                {"Vehicle and transport", "group", "Transport"},
                {"Trip", "group", "Voyage"}};
        int[] items = {R.id.First, R.id.Second, R.id.Third, R.id.Fourth, R.id.Other};
        int[] prices = {500, 400, 350, 300, 200};
        int[] positions = {15, 16, 17, 18, 20};
        for (int i = 0; i < cases.length; i++) {
            NewNoteActivity form = form(cases[i][0], cases[i][1]);
            // Price plus 7 coins, so exactly 7 remain after each send, which shows the charge
            // equals that boost's price.
            setCoins(form, uid, prices[i] + 7);
            fill(form, "post" + i);
            boost(form, items[i]);
            send(form);
            assertEquals(7, coins(uid));
            List<DocumentSnapshot> stored = posts(cases[i][2]);
            assertEquals(cases[i][0], 1, stored.size());
            assertEquals(positions[i], stored.get(0).toObject(Note.class).getPosition());
            Intent back = started(form);
            assertEquals(cases[i][0], back.getStringExtra("cathegorie"));
            // The list opened with the form's returned intent shows the new post in its first row,
            // so it reads the collection the form wrote.
            achat list = start(achat.class, back);
            TextView title = row((RecyclerView) list.findViewById(R.id.recycle_achat), 0).findViewById(R.id.note_title);
            assertEquals("post" + i, title.getText().toString());
        }
    }

    @Test
    public void aWatchedAdAddsItsRewardToTheCoins() {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 120);
        MainActivity main = start(MainActivity.class, new Intent());
        // Row 3's video button plays a rewarded ad, and the coins grow by
        // RewardedAd.REWARD_AMOUNT.
        row((RecyclerView) main.findViewById(R.id.recyclerView), 3).findViewById(R.id.video_ad).performClick();
        idle();
        assertEquals(120 + RewardedAd.REWARD_AMOUNT, coins(uid));

        NewNoteActivity form = form("Religion", "group");
        // First costs 500, more than 120 plus one reward, so the refusal dialog opens and its
        // money button plays a second ad.
        boost(form, R.id.First);
        ShadowDialog.getLatestDialog().findViewById(R.id.money).performClick();
        idle();
        assertEquals(120 + 2 * RewardedAd.REWARD_AMOUNT, coins(uid));
        // The form's coin display follows the new total after the reward.
        assertEquals(String.valueOf(120 + 2 * RewardedAd.REWARD_AMOUNT), ((TextView) form.findViewById(R.id.group_money)).getText().toString());
    }

    @Test
    public void aBoostIsChargedOnlyWhenItsPostIsStored() throws Exception {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 300);
        NewNoteActivity form = form("Style", "group");
        fill(form, "post");
        boost(form, R.id.Other);
        form.findViewById(R.id.buttonImage).performClick();
        // A cancelled pick leaves no image, so send only toasts and the 300 coins stay.
        shadowOf(form).receiveResult(started(form), Activity.RESULT_CANCELED, new Intent());
        form.findViewById(R.id.sendGroupLink).performClick();
        idle();
        assertEquals("No file selected ( IMAGE ) ", ShadowToast.getTextOfLatestToast());
        assertEquals(300, coins(uid));

        File picture = new File(picture().getPath());
        form.findViewById(R.id.buttonImage).performClick();
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked file is gone by the time send is pressed, and the coins still stay at 300.
        picture.delete();
        form.findViewById(R.id.sendGroupLink).performClick();
        idle();
        assertEquals(300, coins(uid));

        // A real pick then succeeds: 300 minus Other's 200 leaves 100 and exactly one post is
        // stored.
        send(form);
        assertEquals(100, coins(uid));
        assertEquals(1, posts("Style").size());
    }

    @Test
    public void aLostUploadEndsWithItsErrorAndNoPost() throws Exception {
        String uid = signUp("ann@mail.example", "Ann", "Woman", 300);
        NewNoteActivity form = form("Style", "group");
        fill(form, "post");
        boost(form, R.id.Other);
        form.findViewById(R.id.buttonImage).performClick();
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().setData(picture()));
        form.findViewById(R.id.sendGroupLink).performClick();
        // unstore runs after the send click but before idle, so the pending upload finds nothing
        // under uploads and fails with the Storage not-found message.
        unstore("uploads");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Object does not exist at location: uploads/"));
        // The failure hides the progress dialog, stores no post, charges nothing and leaves the
        // form open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(posts("Style").isEmpty());
        assertEquals(300, coins(uid));
        assertFalse(form.isFinishing());
    }
}
