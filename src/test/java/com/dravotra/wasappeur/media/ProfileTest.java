/*
 * Checks two ways of leaving a screen. Tapping a poster's name in the feed opens that user's
 * profile with only their posts. The WhatsApp button and the profile background start a wa.me link
 * only once an installed activity can open it; before that the button shows a toast and starts
 * nothing. The test makes the link resolvable by registering a messenger activity with intent
 * filters in the shadow package manager.
 */
package com.dravotra.wasappeur.media;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.dravotra.wasappeur.MainActivity;
import com.dravotra.wasappeur.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends Posts {
    @Test
    public void tappingAPosterOpensTheirProfileWithTheirPosts() {
        String bob = signUp("bob@mail.example", "Bob", "Man", 0);
        String ann = signUp("ann@mail.example", "Ann", "Woman", 0);
        post("100", bob, "Bob", "Bikes", 100);
        post("200", ann, "Ann", "Mine", 100);
        post("300", bob, "Bob", "Cars", 100);
        home feed = start(home.class, new Intent());
        // Row 0 is Bikes (all priorities are 100, so key order puts 100 first), whose poster is
        // Bob. Tapping his name produces the intent the profile is then started from.
        row(feed.findViewById(R.id.recycle_home), 0).findViewById(R.id.post_user_name).performClick();
        userProfils profile = start(userProfils.class, started(feed));
        assertEquals("Bob", text(profile, R.id.name_profil));
        assertEquals("Kenya", text(profile, R.id.country_profil));
        assertEquals("Student", text(profile, R.id.activity_profil));
        // Only Bob's posts appear, in key order; Ann's Mine, which falls between them by key, is
        // left out.
        assertEquals(Arrays.asList("Bikes", "Cars"), titles(profile.findViewById(R.id.recycle_profile)));
        search(profile).setQuery("car", false);
        idle();
        assertEquals(Collections.singletonList("Cars"), titles(profile.findViewById(R.id.recycle_profile)));
    }

    @Test
    public void whatsAppLinksOpenOnlyWhereAnAppCanOpenThem() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.Button_whatsapp).performClick();
        // The toast text must match the app's string exactly, letter for letter.
        assertEquals("Please Install Whatsapp Massnger App in your Devices", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
        // The messenger gets a main filter and a filter for https links on wa.me, so a view intent
        // for a wa.me link resolves to it.
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(messenger, filter);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        links.addDataAuthority("wa.me", null);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(messenger, links);
        main.findViewById(R.id.Button_whatsapp).performClick();
        // The link is started as a view intent only now that an activity can handle it.
        assertLink("https://wa.me/10005550100?text=", started(main));
        userProfils profile = start(userProfils.class, new Intent().putExtra("uId", "bob"));
        // The profile's background opens a wa.me link too, with a different number from the main
        // screen's.
        profile.findViewById(R.id.profile_bacground).performClick();
        assertLink("https://wa.me/10000000000?text=", started(profile));
    }

    /**
     * Checks only the action and the data, not which activity the intent targets.
     */
    private static void assertLink(String link, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }
}
