/*
 * Screen where the signed-in user submits a group or site listing with a picked image, a country
 * and a boost level paid in coins, then moves on to that category's list. onCreate reads the type
 * and category extras, adapts the hints, and mirrors the user's coin count from the Realtime
 * Database into a text view that all later coin arithmetic parses. The boost menu checks that
 * balance and records a level. The send button uploads the image to Storage, fetches its URL,
 * deducts the level's cost and adds a Note to the Firestore collection chosen by category.
 * Rewarded ads credit coins through the same text-view balance.
 */
package com.dravotra.wasappeur;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.hbb20.CountryCodePicker;
import com.dravotra.wasappeur.Notification.APIserver;
import com.dravotra.wasappeur.adatateur.profil;
import com.dravotra.wasappeur.data.Note;
import com.dravotra.wasappeur.groupes.achat;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * The activity is its own popup-menu listener: showPopup registers this instance, so a boost
 * choice from the menu arrives in onMenuItemClick below rather than in a separate callback object.
 */
public class NewNoteActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    private TextInputLayout group_name;
    private TextInputLayout group_description;
    private EditText priorityEt;
    private Button booster;
    /**
     * Shows the coin balance written by the value listener in onCreate. It is also the balance
     * that onMenuItemClick, ad_userCoins and new_userCoins read back with Integer.parseInt, so its
     * text must be a plain integer whenever those run.
     */
    private TextView group_money;
    /**
     * Holds the chosen boost level as text. onMenuItemClick writes 15 to 20 here.
     * uploadFileAndImage parses it twice: once as the boost stored in the Note and once to choose
     * how many coins to deduct.
     */
    private TextView group_priority;
    private TextView textViewLink;
    private TextView back;
    private TextInputLayout group_link;
    private ImageView mImageView;
    private  CountryCodePicker ccp;
    private TextView textViewCountry;
    private Button mButtonChooseImage;
    /**
     * Set only in onActivityResult after a successful pick. While it is null, uploadFileAndImage
     * refuses to upload and shows the no-file toast instead.
     */
    private Uri mImageUri;
    /**
     * Insufficient-coins popup, shown by onMenuItemClick when the balance is below the chosen
     * level's cost. Its money button starts a rewarded ad.
     */
    Dialog myDialog1;
    /**
     * Congratulation popup, shown by onMenuItemClick after a boost level is accepted. Its no view
     * only dismisses it.
     */
    Dialog myDialog2;
    Button money;
    private StorageReference mStorageRef;
    /**
     * The latest Storage upload. The send button checks whether it is still in progress so that a
     * second tap cannot start a parallel upload of the same listing.
     */
    private StorageTask mUploadTask;
    private FirebaseUser fuser;
    private DatabaseReference reference;
    /**
     * Kept so onDestroy can detach the balance listener. It stays null when registration in
     * onCreate threw, and onDestroy checks for that case.
     */
    private ValueEventListener coinsListener;
    private Intent intent;
    private TextView textViewCathegory;
    APIserver apIserver;
    TextView titre;
    boolean notify = false;
    private Button sendLink;
    /**
     * Last boost level accepted by onMenuItemClick. The upload reads the level back from
     * group_priority's text rather than from this field.
     */
    int priority;
    private TextView coinCountText;
    private int coinCount;
    /**
     * Copied from the launching intent's type extra by letype. onCreate compares it with "site"
     * and "group" to choose the title and hint wording.
     */
    String type;
    /**
     * Request code passed to startActivityForResult by openFileChooser and matched in
     * onActivityResult, so results from other requests are ignored.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Replaced with a new instance each time LoadAd runs. ShowAd only shows it once isLoaded
     * reports true.
     */
    private RewardedAd rewardedAd;
    TextView no1;
    TextView no2;
    private ProgressBar mProgressBar;
    private static final String TAG = "MainActivity";
    /**
     * Ad unit identifier passed to every RewardedAd that LoadAd builds.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);
        // letype must run before the type comparison further down, because type is only filled
        // from the intent extras here; comparing it earlier would dereference null.
        letype();
        // The ad starts loading when the screen opens, so one may already be ready by the time the
        // user reaches the insufficient-coins popup and taps its money button.
        LoadAd();

        //----- MESSAGE POP UP
        myDialog1 = new Dialog(this);
        // The dialog's views come from its own inflated layout, so no1 and money are looked up on
        // myDialog1 and not on the activity.
        myDialog1.setContentView(R.layout.pophup_insufisent);
        // A transparent window background leaves only the inflated layout's drawing visible,
        // without the default dialog panel behind it.
        myDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        no1 = myDialog1.findViewById(R.id.no);
        money = myDialog1.findViewById(R.id.money);

        //----- FELICITATION POP UP
        myDialog2 = new Dialog(this);
        myDialog2.setContentView(R.layout.pophup_felicitation);
        myDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        no2 = myDialog2.findViewById(R.id.no);
        no2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog2.dismiss();
            }});
        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog1.dismiss();
            }});
                // Tapping money in the insufficient-coins popup shows a rewarded ad. If the user
                // earns the reward, ShowAd's callback passes its amount to ad_userCoins, which
                // raises the stored balance.
                money.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowAd();
                    }});

        ccp = findViewById(R.id.ccpNote);
        group_priority = findViewById(R.id.group_priority);
        textViewCountry=findViewById(R.id.textview_country);
        mButtonChooseImage = findViewById(R.id.buttonImage);
        titre= findViewById(R.id.i);
        mImageView = findViewById(R.id.imagegroupe);
        group_money=findViewById(R.id.group_money);
        priorityEt = findViewById(R.id.edit_text_priority);
        back = findViewById(R.id.txtclose);
        // May be null when nobody is signed in. The listener registration below and the coin and
        // upload methods dereference it inside try blocks, which swallow the resulting exception.
        fuser = FirebaseAuth.getInstance().getCurrentUser();
        booster = findViewById(R.id.group_boost);
        group_name = findViewById(R.id.group_name);
        group_description = findViewById(R.id.group_description);
        group_link=findViewById(R.id.group_link);
        sendLink= findViewById(R.id.sendGroupLink);
        // Fills textViewCathegory from the value extra. The back handler and the upload success
        // path both key their behaviour on that text, so this must run before either can be
        // triggered.
        cathegory();
        // Only the exact strings "site" and "group" change the wording. Any other type leaves the
        // layout's own title and hints in place.
        if(type.equals("site")){
            titre.setText("Add Your Site");
            group_name.setHint("Site Name");
            group_description.setHint("Site description");
            group_link.setHint("Site Link (https://mysite.example/)");
            priorityEt.setHint("Number of visits per day");
        }else if(type.equals("group")){
            titre.setText("Add Your Group");
            group_name.setHint("Group Name");
            group_description.setHint("Group description");
            group_link.setHint("Group Link ( https://chat.whatsapp.com/invite/XXXXXXXXXXXXXXXXXXXXXX)");
            priorityEt.setHint("Number of members");
        }

        booster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });

        // Every listing image is stored under the uploads folder, named in uploadFileAndImage by
        // the current time in milliseconds plus the file extension.
        mStorageRef = FirebaseStorage.getInstance().getReference("uploads");
        // If fuser is null, getUid throws and the catch leaves both reference and coinsListener
        // unset. That is why onDestroy tests coinsListener before touching reference.
        try{
        reference = FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid());
        coinsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each change to the user's node refreshes the displayed balance. Because the coin
                // methods compute new totals from this text, a write made by ad_userCoins or
                // new_userCoins comes back here and updates the view.
                profil user = snapshot.getValue(profil.class);
                group_money.setText(String.valueOf(user.getCoins()));
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });}catch (Exception e){}

        mButtonChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single | operators make all three validators run even after one fails, so
                // every invalid field shows its error in the same tap instead of one field at a
                // time.
                if (!validateGroupName() | !validateGroupDescription()| !validateGrouplink()){
                    return;
                }
                else if(!priorityEt.getText().toString().trim().isEmpty()){
                    openFileChooser();
                    // The send button appears as soon as the chooser is opened, before any image
                    // comes back. The boost button then blinks to draw attention to the paid boost
                    // option.
                    sendLink.setVisibility(View.VISIBLE);
                    toBlink();
                }
            }
        });

        sendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running upload blocks a new one, with a toast. Once the previous task has
                // finished or failed, pressing send starts a fresh upload through
                // uploadFileAndImage.
                if(mUploadTask != null && mUploadTask.isInProgress()){
                    Toast.makeText(NewNoteActivity.this, "Upload in progress", Toast.LENGTH_SHORT).show();
                }else{
                    notify=true;
                    uploadFileAndImage();
                        }
            }

        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button returns to the list for the current category: each branch
                // passes the same text to cathegorie2 and then finishes. The compared strings are
                // all different, so at most one branch fires. A text matching none leaves the user
                // on this screen.
                String item_value = textViewCathegory.getText().toString();
                if (item_value.equals("Buy and sell")){
                    cathegorie2("Buy and sell");
                    finish();
                }
                if (item_value.equals("Relations and identity")){
                    cathegorie2("Relations and identity");
                    finish();
                }
                if (item_value.equals("Movies and series")){
                    cathegorie2("Movies and series");
                    finish();
                }
                if (item_value.equals("Religion")){
                    cathegorie2("Religion");
                    finish();
                }
                if (item_value.equals("Style")){
                    cathegorie2("Style");
                    finish();
                }
                if (item_value.equals("Humor")){
                    cathegorie2("Humor");
                    finish();
                }
                if (item_value.equals("Free games and software")){
                    cathegorie2("Free games and software");
                    finish();
                }
                if (item_value.equals("Vehicle and transport")){
                    cathegorie2("Vehicle and transport");
                    finish();
                }
                if (item_value.equals("Companies")){
                    cathegorie2("Companies");
                    finish();
                }
                if (item_value.equals("Arts")){
                    cathegorie2("Arts");
                    finish();
                }
                if (item_value.equals("Health")){
                    cathegorie2("Health");
                    finish();
                }
                if (item_value.equals("Food")){
                    cathegorie2("Food");
                    finish();
                }
                if (item_value.equals("Education")){
                    cathegorie2("Education");
                    finish();
                }
                if (item_value.equals("Science and Technology")){
                    cathegorie2("Science and Technology");
                    finish();
                }
                if (item_value.equals("Animals")){
                    cathegorie2("Animals");
                    finish();
                }
                if (item_value.equals("Trip")){
                    cathegorie2("Trip");
                    finish();
                }
                if (item_value.equals("Free Download")){
                    cathegorie2("Free Download");
                    finish();
                }
                if (item_value.equals("Web service")){
                    cathegorie2("Web service");
                    finish();
                }
                if (item_value.equals("Online study")){
                    cathegorie2("Online study");
                    finish();
                }
                if (item_value.equals("Meeting and Relationship")){
                    cathegorie2("Meeting and Relationship");
                    finish();
                }
                if (item_value.equals("International trade")){
                    cathegorie2("International trade");
                    finish();
                }
                if (item_value.equals("Games and Drawing")){
                    cathegorie2("Games and Drawing");
                    finish();
                }
                if (item_value.equals("Make Money Online")){
                    cathegorie2("Make Money Online");
                    finish();
                }
                if (item_value.equals("Computer Science")){
                    cathegorie2("Computer Science");
                    finish();
                }
                if (item_value.equals("Media")){
                    cathegorie2("Media");
                    finish();
                }
                if (item_value.equals("Books")){
                    cathegorie2("Books");
                    finish();
                }
                if (item_value.equals("Video Montage")){
                    cathegorie2("Video Montage");
                    finish();
                }
                if (item_value.equals("Startup")){
                    cathegorie2("Startup");
                    finish();
                }
                if (item_value.equals("Training")){
                    cathegorie2("Training");
                    finish();
                }
                if (item_value.equals("International help")){
                    cathegorie2("International help");
                    finish();
                }
                if (item_value.equals("Sale auction")){
                    cathegorie2("Sale auction");
                    finish();
                }
                if (item_value.equals("Investment")){
                    cathegorie2("Investment");
                    finish();
                }
                if (item_value.equals("Service directory")){
                    cathegorie2("Service directory");
                    finish();
                }
                if (item_value.equals("Marketing")){
                    cathegorie2("Marketing");
                    finish();
                }
                if (item_value.equals("Online payment site")){
                    cathegorie2("Online payment site");
                    finish();
                }
                // Category names ending in 1 are the site variants of group category names, for
                // example Religion and Religion1. They keep the two listing kinds apart for
                // navigation and for the Firestore collection chosen at upload.
                if (item_value.equals("Science and Technology1")){
                    cathegorie2("Science and Technology1");
                    finish();
                }
                if (item_value.equals("Buy and sell1")){
                    cathegorie2("Buy and sell1");
                    finish();
                }
                if (item_value.equals("Transit Company")){
                    cathegorie2("Transit Company");
                    finish();
                }
                if (item_value.equals("Movies and series1")){
                    cathegorie2("Movies and series1");
                    finish();
                }
                if (item_value.equals("Religion1")){
                    cathegorie2("Religion1");
                    finish();
                }
                if (item_value.equals("Arts and Sports")){
                    cathegorie2("Arts and Sports");
                    finish();
                }
                if (item_value.equals("Health and NGO")){
                    cathegorie2("Health and NGO");
                    finish();
                }
                if (item_value.equals("Food and orphanage")){
                    cathegorie2("Food and orphanage");
                    finish();
                }
                if (item_value.equals("Companies and Employment")){
                    cathegorie2("Companies and Employment");
                    finish();
                }
                if (item_value.equals("Flora and Fauna")){
                    cathegorie2("Flora and Fauna");
                    finish();
                }
                if (item_value.equals("Trip and Tourism")){
                    cathegorie2("Trip and Tourism");
                    finish();
                }
                if (item_value.equals("Vehicle and transport1")){
                    cathegorie2("Vehicle and transport1");
                    finish();
                }
            }});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops balance updates from reaching this finished activity's
        // views. The coin methods may reassign reference, but they rebuild it from the same User
        // child for the current uid.
        if (coinsListener != null) reference.removeEventListener(coinsListener);
    }

    /**
     * Adds c coins to the balance shown in group_money and writes the sum to the user's coins
     * child. For example, a shown balance of 120 and a reward of 10 store 130. The value listener
     * then pushes 130 back into the view. A null user or non-numeric text throws and is silently
     * ignored.
     */
    public void ad_userCoins(int c) {

        try{
        fuser = FirebaseAuth.getInstance().getCurrentUser();
        // Only a non-empty uid leads to a write. A null fuser fails on getUid before this test and
        // lands in the catch.
        if(!fuser.getUid().isEmpty()) {
            int coins = Integer.parseInt(group_money.getText().toString());
            reference = FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid());
            HashMap<String, Object> map = new HashMap<>();
            map.put("coins", coins + c);
            reference.updateChildren(map);
        }

         }catch (Exception e){}
    }

    /**
     * Each call builds a new RewardedAd and starts loading it. The load callbacks only log, so a
     * failed load surfaces later as ShowAd's "ad not load" log line and not as anything on screen.
     */
    public void LoadAd() {
        rewardedAd = new RewardedAd(this, AD_UNIT_ID);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                super.onRewardedAdFailedToLoad(i);
                Log.i(TAG, "onRewardedAdFailedToLoad");

            }

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                Log.i(TAG, "onRewardedAdLoaded");

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Shows the ad only if loading has finished. Otherwise the tap just logs and nothing visible
     * happens, so the user can tap again once the load completes.
     */
    public void ShowAd() {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // The reward amount comes from the ad's RewardItem. ad_userCoins adds it to
                    // the current displayed balance and writes the total.
                    ad_userCoins(rewardItem.getAmount());
                    Log.i(TAG, "onUserEarnedReward");
                }

                @Override
                public void onRewardedAdOpened() {
                    super.onRewardedAdOpened();
                    Log.i(TAG, "onRewardedAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    super.onRewardedAdClosed();
                    // A fresh ad is loaded after each close so the next tap on the money button
                    // has one to show. The closed instance is replaced in rewardedAd by LoadAd.
                    LoadAd();
                    Log.i(TAG, "onRewardedAdClosed");
                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    super.onRewardedAdFailedToShow(i);
                    Log.i(TAG, "onRewardedAdFailedToShow");
                }
            };
            rewardedAd.show(this, adCallback);
        } else {
            Log.i(TAG, "ad not load");
        }
    }
    /**
     * Writes the displayed balance minus coins to the user's coins child. For example, 600 shown
     * and a cost of 350 store 250. It does not check the result; the balance check is done earlier
     * in onMenuItemClick when the level is chosen. Parse or null-user errors are swallowed.
     */
    public void new_userCoins(int coins){

        try{
        int c = Integer.parseInt(group_money.getText().toString());
        reference = FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid());
        HashMap<String, Object> map = new HashMap<>();
        map.put("coins",c-coins);
        reference.updateChildren(map);

        }catch (Exception e){}
    }
    ///Menu Up Prioriti
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.priority_menu2);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every choice is checked against the balance shown in group_money, parsed as an integer.
        // Choosing a level does not spend coins here; the matching amount is deducted in
        // uploadFileAndImage when the listing is sent.
        int d = Integer.parseInt(group_money.getText().toString());
        switch (item.getItemId()) {
            // Each level has a cost and a stored boost: First 500 for 15, Second 400 for 16, Third
            // 350 for 17, Fourth 300 for 18, Fifth 250 for 19, Other 200 for 20. With 320 coins,
            // Fourth is accepted and stores 18, while Third opens the insufficient popup and
            // blinks its money button.
            case R.id.First :
                if (d<500){myDialog1.show(); toBlink2(); return false; }
                else {priority=15; group_priority.setText(String.valueOf(priority));
                    myDialog2.show();
                    return true;}
            case R.id.Second :
                if (d<400){myDialog1.show(); toBlink2(); return false;}
                else {priority=16; group_priority.setText(String.valueOf(priority));
                    myDialog2.show();
                    return true;}
            case R.id.Third :
                if (d<350){myDialog1.show(); toBlink2(); return false;}
                else {priority=17; group_priority.setText(String.valueOf(priority));
                    myDialog2.show();
                    return true;}
            case R.id.Fourth :
                if (d<300){myDialog1.show(); toBlink2(); return false; }
                else {priority=18; group_priority.setText(String.valueOf(priority));
                    myDialog2.show();
                    return true;}

            case R.id.Fifth :
                if (d<250){myDialog1.show(); toBlink2(); return false;}
                else {priority=19; group_priority.setText(String.valueOf(priority));
                    myDialog2.show();
                    return true;}
            case R.id.Other :
                if (d<200){myDialog1.show(); toBlink2(); return false; }
                else {priority=20; group_priority.setText(String.valueOf(priority));
                    myDialog2.show();
                    return true;}
        }
        // Item ids outside the six listed fall through and report that the click was not handled.
        return false;
    }

    /**
     * Accepts a trimmed name of 1 to 30 characters. On success it clears any earlier error, so a
     * corrected field loses its message on the next check.
     */
    private boolean validateGroupName() {
        String val=group_name.getEditText().getText().toString().trim();
        if (val.isEmpty()){
            group_name.setError("Field can't be empty");
            return false;
        }else if(val.length()>30){
            group_name.setError("Name is too long");
            return  false;
        }else {
            group_name.setError(null);
            return true;
        }
    }

    /**
     * Accepts a trimmed description of 1 to 2000 characters and sets or clears the field's error
     * the same way as the name check.
     */
    private boolean validateGroupDescription() {
        String val=group_description.getEditText().getText().toString().trim();
        if (val.isEmpty()){
            group_description.setError("Field can't be empty");
            return false;
        }else if(val.length()>2_000){
            group_description.setError("Description is too long");
            return  false;
        }else {
            group_description.setError(null);
            return true;
        }
    }

    /**
     * Accepts a trimmed link of 1 to 200 characters. The link's format is not checked; any
     * non-empty text within the limit passes.
     */
    private boolean validateGrouplink() {
        String val=group_link.getEditText().getText().toString().trim();
        if (val.isEmpty()){
            group_link.setError("Field can't be empty");
            return false;
        }else if(val.length()>200){
            group_link.setError("Description is too long");
            return  false;
        }else {
            group_link.setError(null);
            return true;
        }
    }

    /**
     * Asks the content resolver for the picked item's MIME type and maps it to an extension, for
     * example image/png to png. When the map knows no extension, null comes back.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cr.getType(uri));
    }

    /**
     * Runs two asynchronous steps, the file upload and then the download-URL request. All
     * Firestore writing, coin deduction and navigation happen inside the second step's success
     * callback. The progress dialog is dismissed on the no-image path, on both failure listeners,
     * in the catch, and in whichever category branch matches.
     */
    private void uploadFileAndImage() {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Group Uploading...");
        pd.show();
        if (mImageUri != null) {
            // The object name is the current time in milliseconds, a dot and the extension, so two
            // uploads share a name only if they start in the same millisecond.
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                    + "." + getFileExtension(mImageUri));

            mUploadTask = fileReference.putFile(mImageUri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                            // The Note stores the download URL, not the storage path, so it is
                            // requested from the uploaded object's reference before anything is
                            // written.
                            Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                            urlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUrl) {
                                    // Form values are read when the URL arrives, not when send was
                                    // tapped, so edits made while the upload runs end up in the
                                    // saved listing.
                                    String name= group_name.getEditText().getText().toString().trim();
                                    String shortdescription= group_description.getEditText().getText().toString().trim();
                                    // The priority field is parsed without trimming, so leading or
                                    // trailing spaces make parseInt throw here, before the try
                                    // block below begins.
                                    int priorite = Integer.parseInt(priorityEt.getText().toString());
                                    String lien= group_link.getEditText().getText().toString().trim();
                                    String image = downloadUrl.toString();
                                    String cathegory = textViewCathegory.getText().toString();
                                    // boos comes from the level text set by onMenuItemClick, while
                                    // priorite is the number the user typed into the priority
                                    // field.
                                    int boos = Integer.parseInt(group_priority.getText().toString().trim());

                                    try {
                                        String poster = fuser.getUid();
                                        // The fields are validated again at write time with
                                        // non-short-circuit | so all errors show. A blank download
                                        // URL also blocks the write, and the dialog is dismissed
                                        // without deducting coins.
                                        if (!validateGroupDescription() | !validateGroupName() | !validateGrouplink() || image.trim().isEmpty()) {
                                            Toast.makeText(NewNoteActivity.this, "Please insert a title description and group image", Toast.LENGTH_SHORT).show();
                                            pd.dismiss();
                                        } else{
                                            int d = Integer.parseInt(group_priority.getText().toString());
                                                // The cost matches the menu table: level 20 costs
                                                // 200, 19 costs 250, 18 costs 300, 17 costs 350, 16
                                                // costs 400 and 15 costs 500. For example, level 17
                                                // with 400 coins shown stores 50. Level 0 deducts
                                                // nothing, and any other level skips deduction
                                                // entirely.
                                                if (d==20){new_userCoins(200);} else if (d==19){new_userCoins(250);} else  if (d==18){new_userCoins(300);} else
                                                    if (d==17){new_userCoins(350);} else if (d==16){new_userCoins(400);} else  if (d==15){new_userCoins(500);} else
                                                        if (d==0){new_userCoins(0);}
                                            // The category text decides the Firestore collection:
                                            // here Buy and sell writes to Notebook. add is not
                                            // awaited, so the toast, dismissal, navigation to
                                            // achat and finish run at once while the write
                                            // completes in the background.
                                            if (cathegory.equals("Buy and sell")){
                                                FirebaseFirestore.getInstance().collection("Notebook").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Buy group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Buy and sell");
                                                finish();
                                            }
                                            if (cathegory.equals("Relations and identity")){
                                                FirebaseFirestore.getInstance().collection("Relations").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Relations group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Relations and identity");
                                                finish();
                                            }
                                            if (cathegory.equals("Movies and series")){
                                                FirebaseFirestore.getInstance().collection("Divertissement").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Entertainment group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Movies and series");
                                                finish();
                                            }
                                            if (cathegory.equals("Religion")){
                                                FirebaseFirestore.getInstance().collection("Religion").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Religion group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Religion");
                                                finish();
                                            }
                                            if (cathegory.equals("Style")){
                                                FirebaseFirestore.getInstance().collection("Style").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Style group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Style");
                                                finish();
                                            }
                                            if (cathegory.equals("Humor")){
                                                FirebaseFirestore.getInstance().collection("Humour").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Humor group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Humor");
                                                finish();
                                            }
                                            if (cathegory.equals("Free games and software")){
                                                FirebaseFirestore.getInstance().collection("Loisirs").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "games / software group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Free games and software");
                                                finish();
                                            }
                                            if (cathegory.equals("Vehicle and transport")){
                                                // This branch and the Health branch store the
                                                // country picker's English name, while the other
                                                // branches use getSelectedCountryName.
                                                FirebaseFirestore.getInstance().collection("Transport").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryEnglishName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Transport group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Vehicle and transport");
                                                finish();
                                            }
                                            if (cathegory.equals("Companies")){
                                                FirebaseFirestore.getInstance().collection("Entreprises").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Entreprises group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Companies");
                                                finish();
                                            }
                                            if (cathegory.equals("Arts")){
                                                FirebaseFirestore.getInstance().collection("Arts").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Arts group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Arts");
                                                finish();
                                            }
                                            if (cathegory.equals("Health")){
                                                FirebaseFirestore.getInstance().collection("Santé").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryEnglishName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Health group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Health");
                                                finish();
                                            }
                                            if (cathegory.equals("Food")){
                                                FirebaseFirestore.getInstance().collection("Alimentation").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Food group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Food");
                                                finish();
                                            }
                                            if (cathegory.equals("Education")){
                                                FirebaseFirestore.getInstance().collection("Education").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Education group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Education");
                                                finish();
                                            }
                                            if (cathegory.equals("Science and Technology")){
                                                FirebaseFirestore.getInstance().collection("Sciences").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Sciences group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Science and Technology");
                                                finish();
                                            }
                                            if (cathegory.equals("Animals")){
                                                FirebaseFirestore.getInstance().collection("Animaux").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Animals group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Animals");
                                                finish();
                                            }
                                            if (cathegory.equals("Trip")){
                                                FirebaseFirestore.getInstance().collection("Voyage").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Trip group added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Trip");
                                                finish();
                                            }
                                            // From here the categories are site listings, written
                                            // to collections whose names start with Site_. Each
                                            // branch follows the same write, toast, dismiss,
                                            // navigate and finish sequence.
                                            if (cathegory.equals("Free Download")){
                                                FirebaseFirestore.getInstance().collection("Site_téléchargement").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Free Download Site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Free Download");
                                                finish();
                                            }
                                            if (cathegory.equals("Web service")){
                                                FirebaseFirestore.getInstance().collection("Site_de_services_web").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Web service site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Web service");
                                                finish();
                                            }
                                            if (cathegory.equals("Online study")){
                                                FirebaseFirestore.getInstance().collection("Site_etude").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Online study site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Online study");
                                                finish();
                                            }
                                            if (cathegory.equals("Meeting and Relationship")){
                                                FirebaseFirestore.getInstance().collection("Site_rencontre").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Meeting and Relationship site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Meeting and Relationship");
                                                finish();
                                            }
                                            if (cathegory.equals("International trade")){
                                                FirebaseFirestore.getInstance().collection("Site_commerce").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "International trade site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("International trade");
                                                finish();
                                            }
                                            if (cathegory.equals("Games and Drawing")){
                                                FirebaseFirestore.getInstance().collection("Site_jeux").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Games and Drawing site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Games and Drawing");
                                                finish();
                                            }
                                            if (cathegory.equals("Make Money Online")){
                                                FirebaseFirestore.getInstance().collection("Site_gagne_de_argent").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Make Money Online site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Make Money Online");
                                                finish();
                                            }
                                            if (cathegory.equals("Computer Science")){
                                                FirebaseFirestore.getInstance().collection("Site_informatique").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Computer Science site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Computer Science");
                                                finish();
                                            }
                                            if (cathegory.equals("Media")){
                                                FirebaseFirestore.getInstance().collection("Site_media").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Media site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Media");
                                                finish();
                                            }
                                            if (cathegory.equals("Books")){
                                                FirebaseFirestore.getInstance().collection("Site_livre").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Books site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Books");
                                                finish();
                                            }
                                            if (cathegory.equals("Video Montage")){
                                                FirebaseFirestore.getInstance().collection("Site_montage_video").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Video Montage site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Video Montage");
                                                finish();
                                            }
                                            if (cathegory.equals("Startup")){
                                                FirebaseFirestore.getInstance().collection("Site_Startup").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Startup site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Startup");
                                                finish();
                                            }
                                            if (cathegory.equals("Training")){
                                                FirebaseFirestore.getInstance().collection("Site_formation").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Training site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Training");
                                                finish();
                                            }
                                            if (cathegory.equals("International help")){
                                                FirebaseFirestore.getInstance().collection("Site_aide_internationnal").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "International help site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("International help");
                                                finish();
                                            }
                                            if (cathegory.equals("Sale auction")){
                                                FirebaseFirestore.getInstance().collection("Site_vente_aux_encheres").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Sale auction site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Sale auction");
                                                finish();
                                            }
                                            if (cathegory.equals("Investment")){
                                                FirebaseFirestore.getInstance().collection("Site_investissement").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Investment site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Investment");
                                                finish();
                                            }
                                            if (cathegory.equals("Service directory")){
                                                FirebaseFirestore.getInstance().collection("Site_annuaire").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Service directory site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Service directory");
                                                finish();
                                            }
                                            if (cathegory.equals("Marketing")){
                                                FirebaseFirestore.getInstance().collection("Site_Marketing").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Marketing site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Marketing");
                                                finish();
                                            }
                                            if (cathegory.equals("Online payment site")){
                                                FirebaseFirestore.getInstance().collection("Site_payement").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Online payment site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Online payment site");
                                                finish();
                                            }
                                            // Science and Technology1 is the site counterpart of
                                            // Science and Technology. It writes to
                                            // Site_Technologie rather than Sciences, although both
                                            // open achat with their own category text.
                                            if (cathegory.equals("Science and Technology1")){
                                                FirebaseFirestore.getInstance().collection("Site_Technologie").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Science and Technology site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Science and Technology1");
                                                finish();
                                            }
                                            if (cathegory.equals("Buy and sell1")){
                                                FirebaseFirestore.getInstance().collection("Site_achat_vente").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Buy and sell site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Buy and sell1");
                                                finish();
                                            }
                                            if (cathegory.equals("Transit Company")){
                                                FirebaseFirestore.getInstance().collection("Site_Transit_Company").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Transit Company site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Transit Company");
                                                finish();
                                            }
                                            if (cathegory.equals("Movies and series1")){
                                                FirebaseFirestore.getInstance().collection("Site_film").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Movies and series site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Movies and series1");
                                                finish();
                                            }
                                            if (cathegory.equals("Religion1")){
                                                FirebaseFirestore.getInstance().collection("Site_religion").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Religion site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Religion1");
                                                finish();
                                            }
                                            if (cathegory.equals("Arts and Sports")){
                                                FirebaseFirestore.getInstance().collection("Site_Arts_sports").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Arts and Sports site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Arts and Sports");
                                                finish();
                                            }
                                            if (cathegory.equals("Food and orphanage")){
                                                FirebaseFirestore.getInstance().collection("Site_Food").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Food and orphanage site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Food and orphanage");
                                                finish();
                                            }
                                            if (cathegory.equals("Companies and Employment")){
                                                FirebaseFirestore.getInstance().collection("Site_Companies").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Companies and Employment site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Companies and Employment");
                                                finish();
                                            }
                                            if (cathegory.equals("Flora and Fauna")){
                                                FirebaseFirestore.getInstance().collection("Site_Animals").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Flora and Fauna site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Flora and Fauna");
                                                finish();
                                            }
                                            if (cathegory.equals("Trip and Tourism")){
                                                FirebaseFirestore.getInstance().collection("Site_tourism").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Trip and Tourism site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Trip and Tourism");
                                                finish();
                                            }
                                            // Vehicle and transport1 writes to Site_transport,
                                            // while Vehicle and transport writes to Transport; the
                                            // trailing 1 alone separates the two.
                                            if (cathegory.equals("Vehicle and transport1")){
                                                FirebaseFirestore.getInstance().collection("Site_transport").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Vehicle and transport site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Vehicle and transport1");
                                                finish();
                                            }
                                            if (cathegory.equals("Health and NGO")){
                                                FirebaseFirestore.getInstance().collection("Site_Health_NGO").add(new Note(name, shortdescription,
                                                        priorite, lien, ccp.getSelectedCountryName(), image,boos,poster));
                                                Toast.makeText(NewNoteActivity.this, "Health and NGO site added", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                                cathegorie2("Health and NGO");
                                                finish();
                                            }
                                        }
                                    } catch (Exception e){
                                        // Any exception after the URL arrives, such as a null user
                                        // on getUid or a non-numeric level text, only closes the
                                        // progress dialog. The user gets no message, and the
                                        // activity stays open.
                                        pd.dismiss();
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // A failed URL request closes the dialog and shows the
                                    // exception's message. The image itself has already been
                                    // stored at this point.
                                    pd.dismiss();
                                    Toast.makeText(NewNoteActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed file upload only closes the dialog. No toast appears, and
                            // the user can press send again.
                            pd.dismiss();
                        }
                    });
        } else {
            // Without a picked image nothing is uploaded. The dialog opened at the start of the
            // method is closed right away.
            Toast.makeText(this, "No file selected ( IMAGE ) ", Toast.LENGTH_SHORT).show();
            pd.dismiss();
        }
    }

    private void openFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an empty result leaves the previous mImageUri
        // and preview untouched, so an earlier pick stays selected.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            mImageUri = data.getData();

            // Picasso loads the picked content URI into the preview image view.
            Picasso.get().load(mImageUri).into(mImageView);

        }
    }
    /**
     * Requires the launching intent to carry extras; without them getExtras returns null and the
     * next line throws. A missing value extra leaves the text view with a null text.
     */
    public void cathegory(){
        textViewCathegory= findViewById(R.id.textView_cathegorie);
        Bundle extras = getIntent().getExtras();
        String cathegory = extras.getString("value");
        textViewCathegory.setText(cathegory);
    }
    /**
     * Reads the type extra that onCreate compares with "site" and "group". It has the same need
     * for extras on the launching intent as cathegory.
     */
    public void letype(){
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
    }

    /**
     * Blinks the boost button with the blink animation to draw attention to it once the image
     * chooser has been opened.
     */
    public void toBlink() {
        Button button = findViewById(R.id.group_boost);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        button.startAnimation(startAnimation);

    }
    /**
     * Blinks the money button inside the insufficient-coins popup, pointing the user to the
     * rewarded ad that can raise the balance.
     */
    public void toBlink2() {
        Button button = myDialog1.findViewById(R.id.money);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        button.startAnimation(startAnimation);

    }

    /**
     * Opens achat with the category under the cathegorie extra. Every caller in this activity
     * calls finish right after, so this screen does not stay on the back stack.
     */
    public void cathegorie2(String cathegory){
        Intent intent = new Intent(this,achat.class);
        intent.putExtra("cathegorie", cathegory);
        startActivity(intent);
    }

    /**
     * Starts MainActivity with no extras and leaves this activity running beneath it.
     */
    public void openMainActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }
}
