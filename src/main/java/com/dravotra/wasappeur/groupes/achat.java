/*
 * Shows a paged list of notes from one Firestore collection, picked by the "cathegorie" string the
 * launching intent carries, and lets signed-in users start a new note in that category. onCreate
 * matches the category to a collection, an action bar title and a type tag ("group" or "site"). It
 * then sets up a banner ad and a sign-in dialog, and calls loadPost, which builds the paging
 * adapter from the chosen collection. onStart and onStop start and stop that adapter, and onResume
 * reads the current Firebase user again. The menu handler reads that user to choose between
 * opening NewNoteActivity and showing the dialog.
 */
package com.dravotra.wasappeur.groupes;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.dravotra.wasappeur.NewNoteActivity;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.adatateur.NoteAdapter;
import com.dravotra.wasappeur.data.Note;
import com.dravotra.wasappeur.data.ProfilNotes;
import com.dravotra.wasappeur.login;

/**
 * One screen serves every category. Only the collection, title and type tag differ between
 * categories, so the same layout, adapter and menu are reused for all of them.
 */
public class achat extends AppCompatActivity {
    /**
     * The shared Firestore instance that each category branch in onCreate uses to look up its
     * collection.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Set only by the category branch in onCreate that matches, and read once by loadPost to build
     * the query. If no branch matches it stays null.
     */
    private CollectionReference notebookRef;
    /**
     * Built in loadPost and used by onStart and onStop to start and stop listening, so those
     * callbacks depend on loadPost having created it.
     */
    private NoteAdapter adapter;
    /**
     * The raw category string from the intent. It is passed on unchanged as the "value" extra to
     * NewNoteActivity, so keys with a trailing "1" such as "Religion1" reach that screen exactly
     * as received.
     */
    String LaCathegorie;
    /**
     * Holds the launching intent. The menu handler declares its own local Intent with the same
     * name, which hides this field inside that method.
     */
    private Intent intent;
    Dialog myDialog;
    TextView no;
    TextView login;
    TextView yes;
    /**
     * The signed-in user, or null when nobody is signed in. The menu handler relies on it to
     * decide whether posting is allowed.
     */
    private FirebaseUser fuser;
    private AdView mAdView;
    /**
     * The type tag sent to NewNoteActivity: "group" for the branches from "Buy and sell" through
     * "Trip", and "site" for the branches after them. It stays null if no branch matched.
     */
    String letype;




    /**
     * The order matters: the category chain must set notebookRef before loadPost runs at the end,
     * and the dialog's buttons must be wired before any menu click can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achat);

         intent = getIntent();
         // The launching intent must carry a "cathegorie" string, because the chain below calls
         // equals on it directly.
         LaCathegorie = intent.getStringExtra("cathegorie");

        // Matching is exact and case-sensitive, and the first equal key wins. Each branch sets the
        // collection, the title, the up arrow and the type tag. For example, "Humor" selects
        // collection "Humour" with title "Humor" and type "group". Keys that end in "1", such as
        // "Religion1", choose a site collection but show the same title as the group key without
        // the suffix.
        if (LaCathegorie.equals("Buy and sell")){
            notebookRef = db.collection("Notebook");
            // getSupportActionBar is used without a null check, so the activity's theme has to
            // provide an action bar.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Buy and sell");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // "group" tags this first set of categories. NewNoteActivity receives the tag as the
            // "type" extra.
            letype = "group";

        } else if (LaCathegorie.equals("Relations and identity")) {
            notebookRef = db.collection("Relations");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Relations");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Movies and series")) {
            notebookRef = db.collection("Divertissement");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Movies and series");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Religion")) {
            notebookRef = db.collection("Religion");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Religion");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Style")) {
            notebookRef = db.collection("Style");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Style");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Humor")) {
            notebookRef = db.collection("Humour");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Humor");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Free games and software")) {
            notebookRef = db.collection("Loisirs");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("games and software");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Vehicle and transport")) {
            notebookRef = db.collection("Transport");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Vehicle and transport");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Companies")) {
            notebookRef = db.collection("Entreprises");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Companies");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Arts")) {
            notebookRef = db.collection("Arts");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Arts");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Health")) {
            notebookRef = db.collection("Santé");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Health");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Food")) {
            notebookRef = db.collection("Alimentation");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Food");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Education")) {
            notebookRef = db.collection("Education");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Education");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Science and Technology")) {
            notebookRef = db.collection("Sciences");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Science and Technology");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Animals")) {
            notebookRef = db.collection("Animaux");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Animals");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else if (LaCathegorie.equals("Trip")) {
            notebookRef = db.collection("Voyage");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Trip / Voyage");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "group";

        } else  if (LaCathegorie.equals("Free Download")) {
            notebookRef = db.collection("Site_téléchargement");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Free Download");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Web service")) {
            notebookRef = db.collection("Site_de_services_web");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Web service");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Online study")) {
            notebookRef = db.collection("Site_etude");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Online study");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Meeting and Relationship")) {
            notebookRef = db.collection("Site_rencontre");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Meeting and Relationship");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("International trade")) {
            notebookRef = db.collection("Site_commerce");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("International trade");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Games and Drawing")) {
            notebookRef = db.collection("Site_jeux");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Games and Drawing");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Make Money Online")) {
            notebookRef = db.collection("Site_gagne_de_argent");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Make Money Online");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Computer Science")) {
            notebookRef = db.collection("Site_informatique");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Computer Science");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Media")) {
            notebookRef = db.collection("Site_media");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Media");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Books")) {
            notebookRef = db.collection("Site_livre");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Books");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Video Montage")) {
            notebookRef = db.collection("Site_montage_video");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Video Montage");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Startup")) {
            notebookRef = db.collection("Site_Startup");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Startup");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Training")) {
            notebookRef = db.collection("Site_formation");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Training");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("International help")) {
            notebookRef = db.collection("Site_aide_internationnal");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("International help");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Sale auction")) {
            notebookRef = db.collection("Site_vente_aux_encheres");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Sale auction");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Investment")) {
            notebookRef = db.collection("Site_investissement");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Investment");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Service directory")) {
            notebookRef = db.collection("Site_annuaire");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Service directory");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Marketing")) {
            notebookRef = db.collection("Site_Marketing");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Marketing");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Online payment site")) {
            notebookRef = db.collection("Site_payement");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Online payment site");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Science and Technology1")) {
            notebookRef = db.collection("Site_Technologie");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Science and Technology");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Buy and sell1")) {
            notebookRef = db.collection("Site_achat_vente");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Buy and sell");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Transit Company")) {
            notebookRef = db.collection("Site_Transit_Company");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Transit Company");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Movies and series1")) {
            notebookRef = db.collection("Site_film");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Movies and series");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Religion1")) {
            notebookRef = db.collection("Site_religion");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Religion");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Arts and Sports")) {
            notebookRef = db.collection("Site_Arts_sports");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Arts and Sports");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Health and NGO")) {
            notebookRef = db.collection("Site_Health_NGO");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Health and NGO");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Food and orphanage")) {
            notebookRef = db.collection("Site_Food");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Food and orphanage");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Companies and Employment")) {
            notebookRef = db.collection("Site_Companies");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Companies and Employment");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Flora and Fauna")) {
            notebookRef = db.collection("Site_Animals");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Flora and Fauna");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Trip and Tourism")) {
            notebookRef = db.collection("Site_tourism");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Trip and Tourism");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        } else if (LaCathegorie.equals("Vehicle and transport1")) {
            notebookRef = db.collection("Site_transport");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Vehicle and transport");
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            letype = "site";

        }

        // The banner comes from the layout. onPause, onResume and onDestroy each check it for null
        // before forwarding the lifecycle to it.
        mAdView = findViewById(R.id.adView);
        // Builds one ad request and loads it into the banner right away. Nothing else in this
        // screen reloads the ad.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);

        // The dialog is built once and shown again each time a signed-out user picks a posting
        // action. Its transparent window background lets the layout's own shape show instead of
        // the default dialog frame.
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.pophup_register);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These three views are looked up in the dialog's content, not in the activity's layout,
        // so their IDs must exist in pophup_register.
        yes = myDialog.findViewById(R.id.yes);
        no= myDialog.findViewById(R.id.no);
        login= myDialog.findViewById(R.id.loginD);

        // Opens the login screen and then closes the dialog. When the user comes back, onResume
        // reads fuser again, so the next posting attempt sees the new sign-in.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
                myDialog.dismiss();

            }
        });

        // Opens ProfilNotes and closes the dialog. This screen stays under it on the back stack.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfil();
                myDialog.dismiss();
            }
        });

        // Only closes the dialog, without any navigation.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });


        // This is read again in onResume, so a sign-in done later in the login screen is seen when
        // the user comes back. A signed-out user leaves this null.
        fuser = FirebaseAuth.getInstance().getCurrentUser();

        // Called last because it needs notebookRef, which the category chain set above.
        loadPost();
    }

    /**
     * Builds a FirebaseUI paging adapter over the selected collection and attaches it to the list.
     * The adapter does not fetch anything until onStart calls startListening.
     */
    private void loadPost() {

        // The first load asks for about 10 items, and each later page as the user scrolls asks for
        // 3.
        PagedList.Config config = new PagedList.Config.Builder().setInitialLoadSizeHint(10).setPageSize(3).build();

        // Any exception while building the query, adapter or list is caught and dropped. The list
        // then stays empty and adapter keeps its previous value.
        try {
            // Sorts by the "position" field, lowest first, and caps the whole result at 25
            // documents. Paging splits those 25: about 10 first, then pages of 3 until the cap is
            // reached.
            final Query query = notebookRef.orderBy("position", Query.Direction.ASCENDING).limit(25);
            // Each fetched document is converted to a Note, so the documents must have fields that
            // match Note's properties.
            FirestorePagingOptions<Note> options = new FirestorePagingOptions.Builder<Note>().setQuery(query, config, Note.class).build();
            // The activity is passed as the context. The adapter holds the options but waits for
            // startListening before it queries.
            adapter = new NoteAdapter(this, options);

            RecyclerView recyclerView = findViewById(R.id.recycle_achat);
            // Tells the RecyclerView that adapter changes do not resize the list itself, so it can
            // skip a layout pass when items change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

        }catch (Exception e){

        }
    }

    /**
     * Adds the groupe_menu items to the action bar. Returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.groupe_menu, menu);

        super.onCreateOptionsMenu(menu);
        return true;

    }

    /**
     * action_menu and action_addPostG do exactly the same thing: open the new-note screen for
     * signed-in users, and show the dialog otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_menu:
                try{
                    // With no signed-in user, fuser is null and getUid throws, so the catch below
                    // shows the dialog. An empty UID also shows it. Otherwise the category and
                    // type tag go to NewNoteActivity as "value" and "type".
                    if (fuser.getUid().isEmpty()){
                        myDialog.show();
                    }else {
                        Intent intent=new Intent(this, NewNoteActivity.class);
                        intent.putExtra("value",LaCathegorie);
                        intent.putExtra("type",letype);
                        startActivity(intent);
                        // Closes this list after starting NewNoteActivity, so this screen is not
                        // left under it on the back stack.
                        finish();
                    }
                }catch (Exception e){
                    // Reached for a null fuser (or any other failure while starting the activity),
                    // which makes a signed-out user see the sign-in dialog.
                    myDialog.show();
                }
                return true;
            case R.id.action_addPostG:
                try{
                    // Same check as action_menu: a null fuser throws into the catch, and an empty
                    // UID leads to the dialog.
                    if (fuser.getUid().isEmpty()){
                        myDialog.show();
                    }else {
                        Intent intent=new Intent(this, NewNoteActivity.class);
                        intent.putExtra("value",LaCathegorie);
                        intent.putExtra("type",letype);
                        startActivity(intent);
                        // Like the other action, this closes the list once the new-note screen has
                        // started.
                        finish();
                    }
                }catch (Exception e){
                    myDialog.show();
                }
                return true;

            default:
                // Any other item, including ones added by the toolbar itself, is handled by the
                // default AppCompat behaviour.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the login screen on top of this one. fuser is read again in onResume when the user returns.
     */
    public void openLogin() {
        Intent intent= new Intent(this, login.class);
        startActivity(intent);
    }
    /**
     * Opens ProfilNotes. Its only caller here is the dialog's yes button.
     */
    public void openProfil() {
        Intent intent= new Intent(this, ProfilNotes.class);
        startActivity(intent);
    }

    /**
     * The up arrow in the action bar acts like the back button, which by default finishes this
     * activity and returns to whichever screen started it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Starts the adapter's Firestore listening, so pages load while the screen is visible. It
     * pairs with stopListening in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // This call needs the adapter that loadPost created during onCreate.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        // Stops the adapter's listening while the screen is hidden. onStart restarts it when the
        // user comes back.
        super.onStop();
        adapter.stopListening();
    }

    @Override
    public void onPause() {
        // Pauses the banner before the framework pause.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when resuming the activity. */
    @Override
    public void onResume() {
        super.onResume();
        // Reads the current user again so a sign-in made on the login screen, opened from the
        // dialog, applies as soon as this screen is back in front.
        fuser = FirebaseAuth.getInstance().getCurrentUser();
        // Resumes the banner after the framework resume, matching the pause in onPause.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroys the banner before the framework's destroy.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
