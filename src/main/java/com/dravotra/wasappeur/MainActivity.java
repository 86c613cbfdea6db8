/*
 * Builds the main screen, which switches between two category lists, groups and web sites, shown
 * in two RecyclerViews that share one list field and one adapter field. Each row shows a live
 * document count from its own Firestore collection, and tapping a row opens achat with a category
 * extra. The coin balance is read from the Realtime Database and shown in the money view, and
 * rewarded-ad earnings are added to it by writing back the displayed value plus the reward. The
 * contact and discussion buttons need a signed-in user and otherwise show a register dialog. Every
 * list switch runs in the same order: build the list, build its adapter, then attach the count
 * listeners, because count callbacks notify the current adapter by row position.
 */
package com.dravotra.wasappeur;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dravotra.wasappeur.adatateur.MessageActivity;
import com.dravotra.wasappeur.adatateur.Partage;
import com.dravotra.wasappeur.adatateur.SendMail;
import com.dravotra.wasappeur.data.ProfilNotes;
import com.dravotra.wasappeur.groupes.achat;
import com.dravotra.wasappeur.media.home;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

public class MainActivity extends AppCompatActivity {
    Dialog myDialog;
    Button whatsapp,wasappeur2,email,B_groupe,B_discution,B_home;
    Button blinck_discution,blinck_home;
    TextView yes,no,login,new_version,last_version,update;

    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private RewardedAd rewardedAd;
    private static final String TAG = "MainActivity";

    private RecyclerView mRecySite,mRecycleView;
    /**
     * The list currently shown. createGroupList and ListOfSite each replace it with a new list,
     * and nombreDe*, changeItem* and the click handlers all index into it by row position.
     */
    private ArrayList<ExampleItem> mExampletList;
    /**
     * The adapter for whichever RecyclerView is visible. buildGroupList and buildSiteList replace
     * it, so changeItem* always notify the most recently built adapter.
     */
    private ExampleAdapter mAdapter;
    // LinearLayoutManager Is A SubClass Of RecyclerView.LayoutManager
    private RecyclerView.LayoutManager mLayoutManager;
    ImageView groupe,site;

    private NotificationManagerCompat notificationManager;
    private Handler mHandler = new Handler();
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Holds only the collection from the most recent newCount call. Each call overwrites it, and
     * the listeners themselves are kept in countListeners.
     */
    private CollectionReference notebookRef;
    /**
     * Firestore registrations created by newCount for the rows on screen. removeCounts detaches
     * and clears them before each new set is attached.
     */
    private ArrayList<ListenerRegistration> countListeners = new ArrayList<>();
    private DatabaseReference reference;
    /**
     * The balance listener that user_coins attaches to reference. onDestroy removes it, and it
     * stays null if user_coins failed before attaching.
     */
    private ValueEventListener coinsListener;
    private FirebaseUser fUser;
    private TextView coinCountText;
    /**
     * Local counter that only addCoins changes. It is separate from the balance stored in the
     * database.
     */
    private int coinCount;
    TextView new2;
    TextView last;

    TextView close;
    Dialog dialog2;

    private TextView PartageText;
    private View v;

    private int count;
    String curent_v;
    String last_v;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(MainActivity.this);
        setContentView(R.layout.activity_main);
        // getCurrentUser returns null when nobody is signed in. The click handlers below call
        // getUid on this field, so a null user ends in their catch blocks.
        fUser = FirebaseAuth.getInstance().getCurrentUser();
        mRecySite = findViewById(R.id.recyclerView_sites);
        mRecycleView = findViewById(R.id.recyclerView);
        groupe = findViewById(R.id.B_groupe);
        site = findViewById(R.id.B_sites);
        whatsapp = findViewById(R.id.Button_whatsapp);
        wasappeur2 = findViewById(R.id.Button_whatsAppEur);
        email = findViewById(R.id.Button_email);
        B_home = findViewById(R.id.B_home);
        B_discution = findViewById(R.id.B_discution);
        blinck_discution = findViewById(R.id.blinck_discution);
        blinck_home = findViewById(R.id.blinck_home);
        dialog2 = new Dialog(MainActivity.this);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close = dialog2.findViewById(R.id.close);
        last = findViewById(R.id.last);
        new2 =findViewById(R.id.new2);



        //onclik Whatsapp

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = "";
                String toNumber = "10005550100"; // mobile phone number without + sign or leading zeros, but with country code




                // Builds a wa.me link that opens a chat with the fixed number and pre-fills the
                // text query parameter, which is empty here.
                String url = "https://wa.me/" + toNumber + "?text=" + text;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Checks that some app can handle the link before starting it, because
                // startActivity with no handler throws; when none exists a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "Please Install Whatsapp Massnger App in your Devices", Toast.LENGTH_LONG).show();
                }
            }
        });
        //onclik message
        wasappeur2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty uid, or any exception such as a null fUser, shows the register
                    // dialog instead of opening the chat.
                    if (fUser.getUid().isEmpty()) {
                        myDialog.show();
                    }
                    else {
                        // A fixed recipient id is sent as the "userId" extra, so this button
                        // always opens the conversation with that one account.
                        final String userid = "wva0Xty138VJo7gVifCQpp1kFeW2";
                        Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                        intent.putExtra("userId", userid);
                        startActivity(intent);
                    }
                }
                catch (Exception e){
                    myDialog.show();
                }


            }
        });
        // onclik mail
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (fUser.getUid().isEmpty()) {
                        myDialog.show();
                    }
                    else {
                        // Sends a fixed support address as the "userEmail" extra to SendMail, but
                        // only when a user is signed in.
                        final String userEmail = "support@mail.example";
                        Intent intent = new Intent(MainActivity.this, SendMail.class);
                        intent.putExtra("userEmail", userEmail);
                        startActivity(intent);
                    }
                }
                catch (Exception e){
                    myDialog.show();
                }


            }
        });
        //onclik sign in
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.pophup_register);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yes= myDialog.findViewById(R.id.yes);
        no= myDialog.findViewById(R.id.no);
        login= myDialog.findViewById(R.id.loginD);

        // Opens the login screen first and then closes the dialog, so the dialog is not left on
        // this activity's window.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
                myDialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfil();
                myDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        coinCountText = findViewById(R.id.money);
        // The completion callback is empty, and LoadAd below starts loading without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        coinCount =  0;
        // Must run after myDialog is built, because a failure while attaching the balance listener
        // shows that dialog.
        user_coins();
        LoadAd();


        // The messaging token is only logged. A failed task is ignored without any message.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {
                            String token = task.getResult().getToken();
                            // Log
                            Log.d("TOKEN_UPDATE", token );
                        }
                    }
                });


        //--------------------------------------------------------------------ON CLICK----------------------

        B_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();

            }
        });


        notificationManager = NotificationManagerCompat.from(this);
        TextView textGroupe = findViewById(R.id.textGroupe);
        textGroupe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //-----------------------------------------------------------
        site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the two tab images marks the sites tab as active and the groups tab as
                // inactive.
                Glide
                        .with(MainActivity.this.getApplicationContext())
                        .load(R.drawable.groupes)
                        .into(groupe);
                Glide
                        .with(MainActivity.this.getApplicationContext())
                        .load(R.drawable.sites2)
                        .into(site);

                // Order matters here: the site list must exist before buildSiteList wraps it, and
                // nombreDeSites must come last, because its count callbacks call changeItem2 on
                // the new mAdapter by position.
                mRecycleView.setVisibility(View.GONE);
                // Empties the group list that the old adapter still holds before ListOfSite puts a
                // new list in the field.
                mExampletList.clear();
                mRecySite.setVisibility(View.VISIBLE);
                ListOfSite();
                buildSiteList();
                nombreDeSites();
            }
        });
        //------------------------------------------------------------------------
        groupe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide
                        .with(MainActivity.this.getApplicationContext())
                        .load(R.drawable.sites1)
                        .into(site);

                Glide
                        .with(MainActivity.this.getApplicationContext())
                        .load(R.drawable.groupes2)
                        .into(groupe);
                mRecySite.setVisibility(View.GONE);
                mExampletList.clear();
                mRecycleView.setVisibility(View.VISIBLE);
                createGroupList();
                buildGroupList();
                nombreDeGroupes();
            }
        });


        // The screen starts on the groups tab, built in the same list, adapter, counts order as
        // the tab click.
        createGroupList();
        buildGroupList();
        nombreDeGroupes();
        //-----------------------------------------------ONCLICK----------------------------------
        B_discution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opening Partage needs a signed-in user. A missing user or any exception
                    // shows the register dialog instead.
                    if (fUser.getUid().isEmpty()) {
                        myDialog.show();
                    }
                    else {
                        openPartage();
                    }
                }
                catch (Exception e){
                    myDialog.show();
                }

            }
        });

        //---------------------------------------------------------------------------


    }

    /**
     * Attaches a persistent listener on User/<uid> and writes the coins child into the money view
     * on every change, so writes from ad_userCoins appear here. If fUser is null, the exception is
     * caught and the register dialog opens.
     */
    public void user_coins() {
        try {


            reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());

            coinsListener = reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // The value is shown as stored. ad_userCoins later parses this same text back
                    // to an int.
                    String val = snapshot.child("coins").getValue().toString();
                    coinCountText = findViewById(R.id.money);
                    coinCountText.setText(val);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });

        }
        catch (Exception e){
            myDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the signed-in user, so that after returning from the login or profile screens
        // the click handlers see the new account.
        fUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    protected void onDestroy() {
        // Detaches the balance listener so it no longer writes into this activity's views after it
        // is destroyed.
        if (coinsListener != null) {
            reference.removeEventListener(coinsListener);
        }
        super.onDestroy();
    }

    /**
     * Credits a reward by adding it to the balance currently displayed and writing the sum to
     * coins. For example, displayed "40" plus amount 10 writes 50, and the user_coins listener
     * then shows 50. Non-numeric text or a missing user is swallowed by the empty catch, and
     * nothing is written.
     */
    public void ad_userCoins(int amount){
        try {

            fUser = FirebaseAuth.getInstance().getCurrentUser();
            if (fUser.getUid().isEmpty()) {

            } else {

                // Works from the on-screen text, not a fresh read, so the result is only as
                // current as the last update user_coins received.
                int val = Integer.parseInt(coinCountText.getText().toString());

                reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());
                HashMap<String, Object> hashMap = new HashMap<>();
                // updateChildren changes only the coins key and leaves the user's other fields
                // unchanged.
                hashMap.put("coins",val+amount);
                reference.updateChildren(hashMap);

            }
        }
        catch (Exception e){

        }



    }

    /**
     * Creates a new RewardedAd each time and starts an asynchronous load. isLoaded stays false
     * until onRewardedAdLoaded fires, and a failed load is only logged.
     */
    public void LoadAd(){
       rewardedAd = new RewardedAd(this,AD_UNIT_ID);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback(){
            @Override
            public void onRewardedAdFailedToLoad(int i) {
                super.onRewardedAdFailedToLoad(i);
                Log.i(TAG,"onRewardedAdFailedToLoad");

            }

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                Log.i(TAG,"onRewardedAdLoaded");

            }
        };
            rewardedAd.loadAd(new AdRequest.Builder().build(),adLoadCallback);
    }
    /**
     * Shows the ad only if a load has finished. Otherwise it just logs, and the tap does nothing
     * visible.
     */
    public void ShowAd(){
        if (rewardedAd.isLoaded()){
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // The amount comes from the ad's reward item and is passed straight to
                    // ad_userCoins.
                    ad_userCoins(rewardItem.getAmount());
                    Log.i(TAG,"onUserEarnedReward");

                }

                @Override
                public void onRewardedAdOpened() {
                    super.onRewardedAdOpened();
                    Log.i(TAG,"onRewardedAdOpened");

                }
                @Override
                public void onRewardedAdClosed(){
                    super.onRewardedAdClosed();
                    // A shown rewarded ad cannot be shown again, so a new one is loaded on close
                    // for the next tap.
                    LoadAd();
                    Log.i(TAG,"onRewardedAdClosed");

                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    super.onRewardedAdFailedToShow(i);
                    Log.i(TAG,"onRewardedAdFailedToShow");

                }
            };
            rewardedAd.show(this,adCallback);
        }else {
            Log.i(TAG,"ad not load");

        }
    }
    /**
     * Adds to the local counter and writes a "Coins: N" label. For example, 0 plus 5 shows "Coins:
     * 5". This label format is not the plain number that ad_userCoins parses.
     */
    private void addCoins(int amount) {
        coinCount = coinCount + amount;
        coinCountText = findViewById(R.id.money);
        coinCountText.setText("Coins: " + coinCount);

    }

    /**
     * Posts a high-priority message-category notification on channel id "channel1". The View
     * argument is not used.
     */
    public  void sendOnChannel1(View v, String title, String message){
        Notification notification = new NotificationCompat.Builder(this, "channel1")
                .setSmallIcon(R.drawable.ic_add_alert)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)

                .build();

        // The fixed id 1 means each call replaces the previously posted notification rather than
        // adding a new one.
        notificationManager.notify(1,notification);
    }
    public void sendOnChannel2(View v){}

    /**
     * Attaches one count listener per site row, pairing each position with a Firestore collection
     * name. It reads indexes 0 to 30, so it must run only while the 31-item site list from
     * ListOfSite is the current list.
     */
    public  void nombreDeSites() {
        // Detaches the previous tab's listeners first, so their callbacks do not change rows of
        // this list by position.
        removeCounts();

        // Position 0 holds "Free Download" in ListOfSite, so its count comes from the
        // Site_téléchargement collection and is written back to row 0.
        if (mExampletList.get(0).getmText1().trim() == "Free Download") {
            newCount(0, "Site_téléchargement");
        }
        if (mExampletList.get(1).getmText1().trim() == "Web service") {
            newCount(1, "Site_de_services_web");
        }
        if (mExampletList.get(2).getmText1().trim() == "Online study") {
            newCount(2, "Site_etude");
        }
        if (mExampletList.get(3).getmText1().trim() == "Meeting and Relationship") {
            newCount(3, "Site_rencontre");
        }
        if (mExampletList.get(4).getmText1().trim() == "International trade") {
            newCount(4, "Site_commerce");
        }
        if (mExampletList.get(5).getmText1().trim() == "Games and Drawing") {
            newCount(5, "Site_jeux");
        }
        if (mExampletList.get(6).getmText1().trim() == "Make Money Online") {
            newCount(6, "Site_gagne_de_argent");
        }
        if (mExampletList.get(7).getmText1().trim() == "Computer Science") {
            newCount(7, "Site_informatique");
        }
        if (mExampletList.get(8).getmText1().trim() == "Media") {
            newCount(8, "Site_media");
        }
        if (mExampletList.get(9).getmText1().trim() == "Books") {
            newCount(9, "Site_livre");
        }
        if (mExampletList.get(10).getmText1().trim()== "Video Montage") {
            newCount(10, "Site_montage_video");
        }
        if (mExampletList.get(11).getmText1().trim()== "Startup") {
            newCount(11, "Site_Startup");
        }
        if (mExampletList.get(12).getmText1().trim()== "Training") {
            newCount(12, "Site_formation");
        }
        if (mExampletList.get(13).getmText1().trim()== "International help") {
            newCount(13, "Site_aide_internationnal");
        }
        if (mExampletList.get(14).getmText1().trim()== "Sale auction") {
            newCount(14, "Site_vente_aux_encheres");
        }
        if (mExampletList.get(15).getmText1().trim()== "Investment") {
            newCount(15, "Site_investissement");
        }
        if (mExampletList.get(16).getmText1().trim()== "Service directory") {
            newCount(16, "Site_annuaire");
        }
        if (mExampletList.get(17).getmText1().trim()== "Marketing") {
            newCount(17, "Site_Marketing");
        }
        if (mExampletList.get(18).getmText1().trim()== "Online payment site") {
            newCount(18, "Site_payement");
        }
        if (mExampletList.get(19).getmText1().trim()== "Science and Technology") {
            newCount(19, "Site_Technologie");
        }
        if (mExampletList.get(20).getmText1().trim()== "Buy and sell") {
            newCount(20, "Site_achat_vente");
        }
        if (mExampletList.get(21).getmText1().trim()== "Transit Company") {
            newCount(21, "Site_Transit_Company");
        }
        if (mExampletList.get(22).getmText1().trim()== "Movies and series") {
            newCount(22, "Site_film");
        }
        if (mExampletList.get(23).getmText1().trim()== "Religion") {
            newCount(23, "Site_religion");
        }
        if (mExampletList.get(24).getmText1().trim()== "Arts and Sports") {
            newCount(24, "Site_Arts_sports");
        }
        if (mExampletList.get(25).getmText1().trim()== "Health and NGO") {
            newCount(25, "Site_Health_NGO");
        }
        if (mExampletList.get(26).getmText1().trim()== "Food and orphanage") {
            newCount(26, "Site_Food");
        }
        if (mExampletList.get(27).getmText1().trim()== "Companies and Employment") {
            newCount(27, "Site_Companies");
        }
        if (mExampletList.get(28).getmText1().trim()== "Flora and Fauna") {
            newCount(28, "Site_Animals");
        }
        if (mExampletList.get(29).getmText1().trim()== "Trip and Tourism") {
            newCount(29, "Site_tourism");
        }
        if (mExampletList.get(30).getmText1().trim()== "Vehicle and transport") {
            newCount(30, "Site_transport");
        }


    }




    /**
     * The group version uses indexes 0 to 15 of the list from createGroupList. Collection names do
     * not always match labels: row 0, "Buy and sell", counts the Notebook collection.
     */
    public  void nombreDeGroupes() {
        removeCounts();
        if (mExampletList.get(0).getmText1().trim() == "Buy and sell") {
            newCount(0,"Notebook");
        }
        if (mExampletList.get(1).getmText1().trim() == "Relations and identity") {
            newCount(1, "Relations");
        }
        if (mExampletList.get(2).getmText1().trim() == "Movies and series") {
            newCount(2, "Divertissement");
        }
        if (mExampletList.get(3).getmText1().trim() == "Religion") {
            newCount(3, "Religion");
        }
        if (mExampletList.get(4).getmText1().trim() == "Style") {
            newCount(4, "Style");
        }
        if (mExampletList.get(5).getmText1().trim() == "Humor") {
            newCount(5, "Humour");
        }
        if (mExampletList.get(6).getmText1().trim() == "Free games and software") {
            newCount(6, "Loisirs");
        }
        if (mExampletList.get(7).getmText1().trim() == "Vehicle and transport") {
            newCount(7, "Transport");
        }
        if (mExampletList.get(8).getmText1().trim() == "Companies") {
            newCount(8, "Entreprises");
        }
        if (mExampletList.get(9).getmText1().trim() == "Arts") {
            newCount(9, "Arts");
        }
        if (mExampletList.get(10).getmText1().trim() == "Health") {
            newCount(10, "Santé");
        }
        if (mExampletList.get(11).getmText1().trim()== "Food") {
            newCount(11, "Alimentation");
        }
        if (mExampletList.get(12).getmText1().trim()== "Education") {
            newCount(12, "Education");
        }
        if (mExampletList.get(13).getmText1().trim()== "Science and Technology") {
            newCount(13, "Sciences");
        }
        if (mExampletList.get(14).getmText1().trim()== "Animals") {
            newCount(14, "Animaux");
        }
        if (mExampletList.get(15).getmText1().trim()== "Trip") {
            newCount(15, "Voyage");
        }

    }

    // The counts of the list shown before a toggle must stop writing into the new list by position.
    private void removeCounts() {
        for (ListenerRegistration registration : countListeners) {
            registration.remove();
        }
        countListeners.clear();
    }

    /**
     * Listens to a whole collection and writes its document count into the row at positon through
     * changeItem2.
     */
    public  void newCount(final int positon,String bd) {


        notebookRef = db.collection(bd);
        // The activity-scoped overload detaches the listener automatically in onStop. The returned
        // registration is also kept so removeCounts can detach it on a tab switch.
        countListeners.add(notebookRef.addSnapshotListener(this, new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                // On a listener error the row is left as it was.
                if (e !=null){
                    return;
                }
                // Every added or removed change writes the full snapshot size. For example, a
                // first snapshot of 3 documents yields three ADDED changes and three calls with 3.
                // Modified documents do not trigger an update.
                for (DocumentChange dc: queryDocumentSnapshots.getDocumentChanges()){
                    if(dc.getType() == DocumentChange.Type.ADDED) {
                        changeItem2(positon,queryDocumentSnapshots.getDocuments().size());
                    }
                    if(dc.getType() == DocumentChange.Type.REMOVED) {
                        changeItem2(positon,queryDocumentSnapshots.getDocuments().size());
                    }
                }
            }
        }));
    }



    /**
     * Replaces the list with 16 group rows. The order fixes the positions that nombreDeGroupes and
     * the click handlers rely on, so any reordering must be mirrored there.
     */
    public void createGroupList() {
        mExampletList = new ArrayList<>();

        mExampletList.add(new ExampleItem(R.drawable.achat, "Buy and sell", 15000, 3,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.amour, "Relations and identity", 1500, 4,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.flims, "Movies and series", 1700, 2,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.religion, "Religion", 1000, 3,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.style, "Style", 1500, 4,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.humours, "Humor", 1000, 5,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.jeux, "Free games and software", 1500, 4,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.vehicule, "Vehicle and transport", 1700, 4,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.entreprise, "Companies", 1000, 5,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.arts, "Arts", 1000, 4,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.sante, "Health", 1000, 4,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.alimentation, "Food", 1000, 10,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.education, "Education", 1000, 3,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.sciences, "Science and Technology", 1000, 1,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.animaux, "Animals", 1000, 3,"Groupes"));
        mExampletList.add(new ExampleItem(R.drawable.voyage, "Trip", 1000, 4,"Groupes"));


    }

    /**
     * Replaces the list with 31 site rows, positions 0 to 30, in the order nombreDeSites maps to
     * collections.
     */
    public void ListOfSite(){
        mExampletList = new ArrayList<>();

        mExampletList.add(new ExampleItem(R.drawable.free_download, "Free Download", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.web_service, "Web service", 1500, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.online_study, "Online study", 1700, 2,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.amour, "Meeting and Relationship", 1500, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.international_trade, "International trade", 1000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.games_and_drawing, "Games and Drawing", 1500, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.make_money_online, "Make Money Online", 1500, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.computer_science, "Computer Science", 1000, 5,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.media, "Media", 1700, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.books, "Books", 1000, 5,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.video_montage, "Video Montage", 1000, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.startup, "Startup", 1000, 10,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.training, "Training", 1000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.international_help, "International help", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.sale_auction, "Sale auction", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.investment, "Investment", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.service_directory, "Service directory", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.marketing, "Marketing", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.online_payment_site, "Online payment site", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.sciences, "Science and Technology", 1000, 1,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.achat, "Buy and sell", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.transit_company, "Transit Company", 15000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.flims, "Movies and series", 1700, 2,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.religion, "Religion", 1000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.arts, "Arts and Sports", 1000, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.sante, "Health and NGO", 1000, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.alimentation, "Food and orphanage", 1000, 10,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.entreprise, "Companies and Employment", 1000, 5,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.animaux, "Flora and Fauna", 1000, 3,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.voyage, "Trip and Tourism", 1000, 4,"Web Sites"));
        mExampletList.add(new ExampleItem(R.drawable.vehicule, "Vehicle and transport", 1700, 4,"Web Sites"));


    }
    /**
     * Updates the row's first text in the current list and rebinds only that row. The position
     * must be inside the current list.
     */
    public void changeItem(int position, String text1) {
        mExampletList.get(position).ChangeText1(text1);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Stores the count from newCount on the row and rebinds just that row through the current
     * adapter.
     */
    public void changeItem2(int positionm,int c) {
        mExampletList.get(positionm).ChangeText2(c);
        mAdapter.notifyItemChanged(positionm);
    }

    public void changeItem3(int positionm,int c) {
        mExampletList.get(positionm).ChangeTextcount(c);
        mAdapter.notifyItemChanged(positionm);
    }
    /**
     * Creates a fresh adapter over the current list and replaces mAdapter, so later changeItem*
     * calls refresh the site view. It must run after ListOfSite.
     */
    public void buildSiteList() {
        mRecySite = findViewById(R.id.recyclerView_sites);
        mRecySite.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new ExampleAdapter(getApplicationContext(), mExampletList);
        mRecySite.setLayoutManager(mLayoutManager);
        mRecySite.setAdapter(mAdapter);

        // Routes row taps by label to achat. Rows whose labels also appear in the group list get a
        // "1" suffix on the extra, so for example site "Religion" sends "Religion1" while group
        // "Religion" sends "Religion".
        mAdapter.setOnItemClickListener(new ExampleAdapter.OnItemClickListener() {
            @Override
            public void onItemClik(int position) {

                String categ =  mExampletList.get(position).getmText1().trim();

                if ( categ == "Free Download" ) {
                    cathegorie("Free Download");

                }
                if ( categ == "Web service" ) {
                    cathegorie("Web service");

                }
                if ( categ == "Online study" ) {
                    cathegorie("Online study");

                }
                if ( categ == "Meeting and Relationship" ) {
                    cathegorie("Meeting and Relationship");

                }
                if ( categ == "International trade" ) {
                    cathegorie("International trade");
                }
                if ( categ == "Games and Drawing" ) {
                    cathegorie("Games and Drawing");
                }
                if ( categ == "Make Money Online" ) {
                    cathegorie("Make Money Online");
                }
                if ( categ == "Computer Science" ) {
                    cathegorie("Computer Science");
                }
                if ( categ == "Media" ) {
                    cathegorie("Media");

                }
                if ( categ == "Books" ) {
                    cathegorie("Books");
                }

                if ( categ == "Video Montage" ) {
                    cathegorie("Video Montage");

                }
                if ( categ == "Startup" ) {
                    cathegorie("Startup");

                }
                if ( categ == "Training" ) {
                    cathegorie("Training");
                }
                if ( categ == "International help" ) {
                    cathegorie("International help");
                }
                if ( categ == "Sale auction" ) {
                    cathegorie("Sale auction");
                }
                if ( categ == "Investment" ) {
                    cathegorie("Investment");
                }
                if ( categ == "Service directory" ) {
                    cathegorie("Service directory");
                }
                if ( categ == "Marketing" ) {
                    cathegorie("Marketing");
                }
                if ( categ == "Online payment site" ) {
                    cathegorie("Online payment site");

                }
                if ( categ == "Science and Technology" ) {

                    cathegorie("Science and Technology1");
                }

                if ( categ == "Buy and sell" ) {
                    cathegorie("Buy and sell1");

                }
                if ( categ == "Transit Company" ) {
                    cathegorie("Transit Company");
                }
                if ( categ == "Movies and series" ) {

                    cathegorie("Movies and series1");
                }

                if ( categ == "Religion" ) {

                    cathegorie("Religion1");
                }
                if ( categ == "Arts and Sports" ) {

                    cathegorie("Arts and Sports");
                }
                if ( categ == "Health and NGO" ) {

                    cathegorie("Health and NGO");
                }
                if ( categ == "Food and orphanage" ) {

                    cathegorie("Food and orphanage");
                }
                if ( categ == "Companies and Employment" ) {

                    cathegorie("Companies and Employment");
                }
                if ( categ == "Flora and Fauna" ) {

                    cathegorie("Flora and Fauna");
                }
                if ( categ == "Trip and Tourism" ) {

                    cathegorie("Trip and Tourism");
                }
                if ( categ == "Vehicle and transport" ) {

                    cathegorie("Vehicle and transport1");
                }


            }

            // The row's ad action plays a rewarded ad whatever the position, and any reward goes
            // to ad_userCoins.
            @Override
            public void video_ad(int position) {

                ShowAd();
            }

            // Here the next-page action only handles the "Free Download" row. Other site rows do
            // nothing.
            @Override
            public void pageSuivante(int position){

                String categ =  mExampletList.get(position).getmText1().trim();

                if ( categ == "Free Download" ) {
                    cathegorie("Free Download");
                }

            }

            @Override
            public void blinkin(int position) {
            }
        });
    }

    /**
     * Same setup as buildSiteList, but for the group RecyclerView. It must run after
     * createGroupList so the adapter wraps the 16-item list.
     */
    public void buildGroupList() {
        mRecycleView = findViewById(R.id.recyclerView);
        mRecycleView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new ExampleAdapter(getApplicationContext(), mExampletList);
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ExampleAdapter.OnItemClickListener() {
            @Override
            public void onItemClik(int position) {

                String categ =  mExampletList.get(position).getmText1().trim();
                if ( categ == "Buy and sell" ) {
                    cathegorie("Buy and sell");
                }
                if ( categ == "Relations and identity" ) {
                    cathegorie("Relations and identity");


                }
                if ( categ == "Movies and series" ) {

                    cathegorie("Movies and series");
                }
                if ( categ == "Religion" ) {
                    cathegorie("Religion");

                }
                if ( categ == "Style" ) {
                    cathegorie("Style");

                }
                if ( categ == "Humor" ) {
                    cathegorie("Humor");
                }
                if ( categ == "Free games and software" ) {
                    cathegorie("Free games and software");
                }
                if ( categ == "Vehicle and transport" ) {
                    cathegorie("Vehicle and transport");
                }
                if ( categ == "Companies" ) {
                    cathegorie("Companies");

                }
                if ( categ == "Arts" ) {
                    cathegorie("Arts");
                }

                if ( categ == "Health" ) {
                    cathegorie("Health");

                }
                if ( categ == "Food" ) {
                    cathegorie("Food");

                }
                if ( categ == "Education" ) {
                    cathegorie("Education");
                }
                if ( categ == "Science and Technology" ) {
                    cathegorie("Science and Technology");
                }
                if ( categ == "Animals" ) {
                    cathegorie("Animals");
                }
                if ( categ == "Trip" ) {
                    cathegorie("Trip");
                }
            }

            @Override
            public void video_ad(int position) {

                ShowAd();
            }

            // In the group list, the next-page action covers all 16 labels and sends the same
            // extras as a row tap.
            @Override
            public void pageSuivante(int position){

                String categ =  mExampletList.get(position).getmText1().trim();

                if ( categ == "Buy and sell" ) {

                    cathegorie("Buy and sell");
                }
                if ( categ == "Relations and identity" ) {
                    cathegorie("Relations and identity");

                }
                if ( categ == "Movies and series" ) {

                    cathegorie("Movies and series");
                }

                if ( categ == "Religion" ) {

                    cathegorie("Religion");
                }
                if ( categ == "Style" ) {

                    cathegorie("Style");
                }
                if ( categ == "Humor" ) {

                    cathegorie("Humor");
                }

                if ( categ == "Vehicle and transport" ) {

                    cathegorie("Vehicle and transport");
                }
                if ( categ == "Companies" ) {
                    cathegorie("Companies");

                }
                if ( categ == "Arts" ) {
                    cathegorie("Arts");
                }

                if ( categ == "Health" ) {
                    cathegorie("Health");

                }
                if ( categ == "Food" ) {
                    cathegorie("Food");

                }
                if ( categ == "Education" ) {
                    cathegorie("Education");
                }
                if ( categ == "Science and Technology" ) {
                    cathegorie("Science and Technology");
                }
                if ( categ == "Animals" ) {
                    cathegorie("Animals");
                }
                if ( categ == "Trip" ) {
                    cathegorie("Trip");
                }
                if ( categ == "Free games and software" ) {
                    cathegorie("Free games and software");
                }




            }

            @Override
            public void blinkin(int position) {
            }
        });    }

    /**
     * Every category row leads here, and achat receives only the "cathegorie" string to tell
     * categories apart.
     */
    public void cathegorie(String categ){
        Intent intent= new Intent(MainActivity.this,achat.class);
        intent.putExtra("cathegorie",categ);
        startActivity(intent);
    }

    public void openPartage(){
        Intent intent= new Intent(MainActivity.this,Partage.class);
        startActivity(intent);
    }
    public void openHome(){
        Intent intent= new Intent(MainActivity.this,home.class);
        startActivity(intent);
    }

    public void openLogin(){
        Intent intent= new Intent(MainActivity.this,login.class);
        startActivity(intent);
    }

    public void sendmail(){
        Intent intent= new Intent(MainActivity.this,SendMail.class);
        startActivity(intent);
    }
    /**
     * Opens a fixed web search results page with ACTION_VIEW in whatever app handles web links.
     */
    public void openaddlink(){
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=how+to+make+a+link+button++in+android+studio"));
        startActivity(intent);
    }

    /**
     * Used by the register dialog's yes button.
     */
    public void openProfil(){
        Intent intent= new Intent(MainActivity.this,ProfilNotes.class);
        startActivity(intent);
    }


}
