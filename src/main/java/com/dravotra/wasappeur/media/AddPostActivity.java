/*
 * Screen for creating a new post or editing an existing one. The user types a title and
 * description, may attach a gallery or camera picture and may buy a priority boost with coins; the
 * post is then written under the Realtime Database "posts" node, with the picture in Storage under
 * "PostImage". The launching intent's "key" extra picks the mode: "editPost" loads the post named
 * by "editPostId" and saves through your_send2, Uploadpost2 and updatePost; any other value
 * creates through your_send, uploadFileAndImage and register. A live database listener keeps the
 * user's coin balance in a label: the boost picker checks it, publishing deducts the boost price
 * from it, and a rewarded ad adds to it. Both send paths wait for a running picture upload,
 * through whenUploaded, before charging and closing the screen.
 */
package com.dravotra.wasappeur.media;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.dravotra.wasappeur.MainActivity;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.adatateur.profil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Implements the popup's item listener itself, so showPopup can pass this and onMenuItemClick
 * turns the chosen item into the priority field and label.
 */
public class AddPostActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {


    private Button your_send, your_send2;
    // storage
    private StorageReference mStorageRef;
    /**
     * Last picture upload started by either send path. Both send handlers refuse a new publish
     * while it is in progress, and whenUploaded waits on it.
     */
    private StorageTask mUploadTask2;
    // Views
    private Button your_image;
    /**
     * Permission sets requested together; onRequestPermissionsResult reads the grant results in
     * this array order, camera first and then storage.
     */
    String[] CameraPermission;
    String[] StoquagePermission;
    /**
     * Request codes that route results: 100 and 200 arrive in onRequestPermissionsResult, while
     * 300 and 1 arrive in onActivityResult from the camera and the gallery.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int STORAGE_REQUEST_CODE = 200;
    private static final int IMAGE_PICK_GALERY_CODE = 400;
    private static final int IMAGE_PICK_CAMERA_CODE = 300;
    private static final int PICK_IMAGE_REQUEST = 1;
    private ImageView mImageView;
    private TextInputLayout post_title, post_description;
    /**
     * Picture chosen in the gallery or prepared for the camera. It is null until a picker sets it,
     * and Uploadpost2 takes null to mean the edited post keeps its current picture.
     */
    private Uri mImageUri = null;

    private Button button_priority, tackImage, findImage;

    private Button back;

    private int coinCount;
    private TextView coinCountText;

     /**
      * Shared by several methods; each one reassigns it to the current user's node before use.
      */
     private DatabaseReference reference;
     private FirebaseUser fuser;
     private TextView textView_priority,title,lastpriority;
    /**
     * Image link handed over by the caller for edit mode. Because of the "" concatenation it
     * becomes the text "null" when the extra is absent, and Uploadpost2 writes it back when no new
     * picture is chosen.
     */
    String imagePostId;
      Button mony;


    TextInputEditText textInputDEscription, textInputTitle;



    /**
     * Order matters here: the popups are built while money still names the popup's ad button, and
     * the coin listener is attached only after money is rebound to the activity's coin label, so
     * balance updates land in the label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);

        // Starts loading a rewarded ad early, so one may be ready by the time the
        // insufficient-coins popup offers it.
        LoadAd();

        Your_mony = findViewById(R.id.Your_mony);


        // Popup shown when the balance is below a boost price: its money button plays a rewarded
        // ad and its no button closes it.
        myDialog1 = new Dialog(AddPostActivity.this);
        myDialog1.setContentView(R.layout.pophup_insufisent);
        myDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        no1 = myDialog1.findViewById(R.id.no);
        money = myDialog1.findViewById(R.id.money);

        // Popup shown after a boost has been bought in the picker; its only wired button closes
        // it.
        myDialog2 = new Dialog(AddPostActivity.this);
        myDialog2.setContentView(R.layout.pophup_felicitation);
        myDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        no2 = myDialog2.findViewById(R.id.no);

        no2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog2.dismiss();
            }
        });
        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog1.dismiss();
            }
        });
        // At this point money is the popup's button. The field is reassigned to the activity's
        // coin label further down, but this listener stays on the popup button.
        money.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {

                                           ShowAd();
                                     }
                                 }
        );


         CameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        StoquagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        title = findViewById(R.id.i);

        // get current user
        fuser = FirebaseAuth.getInstance().getCurrentUser();
        mStorageRef = FirebaseStorage.getInstance().getReference("PostImage");
        post_title = findViewById(R.id.your_title);
        post_description = findViewById(R.id.your_description);

        button_priority = findViewById(R.id.post_priority);
        findImage = findViewById(R.id.post_galerie);
        tackImage = findViewById(R.id.post_camera);
        mImageView = findViewById(R.id.post_image2);
        textView_priority = findViewById(R.id.text_priority1);

        loadlastPriority();


        tackImage = findViewById(R.id.post_camera);
        textInputDEscription = findViewById(R.id.description_post);
        textInputTitle = findViewById(R.id.title_post);
        your_image = findViewById(R.id.post_galerie);
        your_send = findViewById(R.id.Your_send);
        your_send2 = findViewById(R.id.Your_send2);


        Intent intent = getIntent();
        // Concatenating with "" turns a missing extra into the text "null", so the equals checks
        // below never meet null. Only the exact value "editPost" enters edit mode.
        String isUpdateKey = "" + intent.getStringExtra("key");
        String editPostId = "" + intent.getStringExtra("editPostId");
        imagePostId = "" + intent.getStringExtra("imagetPostId");

        // Edit mode fills the form asynchronously through loadPostData and offers only the update
        // button.
        if (isUpdateKey.equals("editPost")) {
            title.setText("Update your post");
            loadPostData(editPostId);
            your_send2.setVisibility(View.VISIBLE);
            your_send.setVisibility(View.GONE);
        } else {
            // Create mode hides both send buttons; the text watchers show your_send once both
            // fields hold text.
            title.setText("Create your post");
            your_send2.setVisibility(View.GONE);
            your_send.setVisibility(View.GONE);

        }
        if (title.getText().toString().equals("")) {
            title.setText("Create your post");
            your_send2.setVisibility(View.GONE);
        }

        // Shows the create button once both fields hold non-blank text and hides it when either is
        // blank. The locals are crossed (title holds the description field), but both fields are
        // tested, so the outcome is the same. In edit mode the first test is always false, so the
        // button can only be hidden. The single & and | evaluate every operand.
        textInputTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String title = post_description.getEditText().getText().toString().trim();
                String description = post_title.getEditText().getText().toString().trim();


                if (title.length() >= 1 & description.length() >= 1 & !isUpdateKey.equals("editPost")) {

                    your_send.setVisibility(View.VISIBLE);

                } else if (title.length() == 0 | description.length() == 0) {

                    your_send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule as the title watcher, so typing in either field re-checks both.
        textInputDEscription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String title = post_description.getEditText().getText().toString().trim();
                String description = post_title.getEditText().getText().toString().trim();


                if (title.length() >= 1 & description.length() >= 1 & !isUpdateKey.equals("editPost")) {

                    your_send.setVisibility(View.VISIBLE);

                } else if (title.length() == 0 | description.length() == 0) {

                    your_send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        back = findViewById(R.id.close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });

        // From here on money is the activity's coin label, the same view as Your_mony.
        // onMenuItemClick, new_userCoins and the coin listener all read or write the balance
        // through this field.
        money  = findViewById(R.id.Your_mony);
        reference = FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid());
        // Stays attached so the label follows the stored balance after every deduction or ad
        // reward. It is kept in coinsListener so that onDestroy can detach it.
        coinsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                profil user = dataSnapshot.getValue(profil.class);
                money.setText(String.valueOf(user.getCoins()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        button_priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);

            }
        });


        your_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The non-short-circuit | runs both validators, so both fields show their errors
                // at once instead of stopping at the first one.
                if (!validatePostTitle() | !validatePostDescription()) {
                    return;
                }

                // Opens the chooser without a permission check, and the picked URI arrives in
                // onActivityResult. The image view is shown right away, before any picture has
                // been chosen.
                pickFromGalery();
                mImageView.setVisibility(View.VISIBLE);
                // In edit mode the create button stays hidden, because saving goes through
                // your_send2.
                your_send.setVisibility(isUpdateKey.equals("editPost") ? View.GONE : View.VISIBLE);
                toBlink();


            }
        });

        tackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validatePostTitle() | !validatePostDescription()) {
                    return;
                }

                // When either permission is missing, only the request is made.
                // onRequestPermissionsResult then opens the camera itself, but it neither shows
                // the image view nor the create button.
                if (!checkCameraPickDialogue()) {
                    requetCameraPermission();
                } else {
                    pickFromCamera();
                    mImageView.setVisibility(View.VISIBLE);
                    your_send.setVisibility(isUpdateKey.equals("editPost") ? View.GONE : View.VISIBLE);
                    toBlink();

                }

            }
        });


        // Update button, visible only in edit mode.
        your_send2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Blocks a second publish while the picture from an earlier click is still
                    // uploading.
                    if (mUploadTask2 != null && mUploadTask2.isInProgress()) {
                        Toast.makeText(AddPostActivity.this, "Upload in progress", Toast.LENGTH_SHORT).show();
                    } else if (isUpdateKey.equals("editPost")) {
                        final ProgressDialog progressDialog = new ProgressDialog(AddPostActivity.this);
                        progressDialog.setMessage("Uploading...");
                        progressDialog.show();

                        // Uploadpost2 either starts the picture upload, which sets mUploadTask2,
                        // or writes the text changes at once when no new picture was chosen.
                        Uploadpost2();


                        // charged and closed once the picture is stored: when its upload fails, the post stays here
                        Runnable published = new Runnable() {
                            @Override
                            public void run() {
                                // Maps the boost chosen in the picker to its price, using the same
                                // thresholds onMenuItemClick checks: 20 costs 200, 19 costs 250,
                                // 18 costs 300, 17 costs 350, 16 costs 400 and 15 costs 500. The
                                // default 100 matches no branch, so nothing is charged.
                                int cost = priority;

                                if (cost == 20) {
                                    new_userCoins(200);
                                } else if (cost == 19) {
                                    new_userCoins(250);
                                } else if (cost == 18) {
                                    new_userCoins(300);
                                } else if (cost == 17) {
                                    new_userCoins(350);
                                } else if (cost == 16) {
                                    new_userCoins(400);
                                } else if (cost == 15) {
                                    new_userCoins(500);
                                } else if (cost == 0) {
                                    new_userCoins(0);
                                }


                                // The screen closes right after the charge call returns; the coin
                                // write itself completes asynchronously.
                                progressDialog.dismiss();
                                openHome();
                                finish();
                            }
                        };
                        // With a new picture uploading, published waits for the file to be stored;
                        // otherwise it runs at once.
                        whenUploaded(progressDialog, published);
                    }
                } catch (Exception e) {
                }
            }
        });


        // Create button, shown by the text watchers or after a picker is opened, in create mode
        // only.
        your_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Same double-tap guard as the update button.
                    if (mUploadTask2 != null && mUploadTask2.isInProgress()) {
                        Toast.makeText(AddPostActivity.this, "Upload in progress", Toast.LENGTH_SHORT).show();

                    } else {

                        final ProgressDialog progressDialog = new ProgressDialog(AddPostActivity.this);
                        progressDialog.setMessage("Uploading...");
                        progressDialog.show();

                        // mUploadTask2 is set only when a picture is displayed. Without one,
                        // whenUploaded finds no running task and charges at once.
                        uploadFileAndImage();

                        // charged and closed once the picture is stored: when its upload fails, the post stays here
                        Runnable published = new Runnable() {
                            @Override
                            public void run() {
                                // Same price table as the update path; for example, a label set to
                                // 18 deducts 300.
                                int cost = priority;

                                if (cost == 20) {
                                    new_userCoins(200);
                                } else if (cost == 19) {
                                    new_userCoins(250);
                                } else if (cost == 18) {
                                    new_userCoins(300);
                                } else if (cost == 17) {
                                    new_userCoins(350);
                                } else if (cost == 16) {
                                    new_userCoins(400);
                                } else if (cost == 15) {
                                    new_userCoins(500);
                                } else if (cost == 0) {
                                    new_userCoins(0);
                                }


                                progressDialog.dismiss();
                                openHome();
                                finish();
                            }
                        };
                        whenUploaded(progressDialog, published);
                    }
                } catch (Exception e) {
                }
            }
        });

    }
    // Runs published once the picture being uploaded is stored, at once when there is none.
    private void whenUploaded(final ProgressDialog progressDialog, final Runnable published) {
        // A task that finished earlier reports itself as not in progress, so it counts as no
        // upload. published runs once the file is stored, which is before the download URL is
        // fetched and the post is written. On failure only the dialog closes: nothing is charged
        // and the screen stays open.
        if (mUploadTask2 != null && mUploadTask2.isInProgress()) {
            mUploadTask2.addOnSuccessListener(new OnSuccessListener<Object>() {
                @Override
                public void onSuccess(Object taskSnapshot) {
                    published.run();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                }
            });
        } else {
            published.run();
        }
    }
    /**
     * Credits a rewarded-ad amount by adding it to the balance shown in Your_mony and storing the
     * sum as the user's coins; for example, 120 shown plus a reward of 50 stores 170. It starts
     * from the label, not from the stored value. Any exception, such as a non-numeric label or no
     * signed-in user, is swallowed and nothing is written.
     */
    public void ad_userCoins(int coins) {
        try {
            fuser = FirebaseAuth.getInstance().getCurrentUser();

                String uid = fuser.getUid();
                if (!uid.isEmpty()) {


                    int cost = Integer.parseInt(Your_mony.getText().toString());


                    reference = FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid());
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("coins", cost + coins);

                    reference.updateChildren(hashMap);
                }

        } catch (Exception e) {
        }
    }
    TextView Your_mony;
    // Coins
    Dialog myDialog1;
    Dialog myDialog2;

    /**
     * Replaced by every LoadAd call; ShowAd shows it only once it reports being loaded.
     */
    private RewardedAd rewardedAd;

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String TAG = "MainActivity";
    /**
     * Creates a new rewarded ad object and starts loading it. Both outcomes are only logged, so
     * after a failed load isLoaded stays false until the next LoadAd call.
     */
    public void LoadAd(){
        rewardedAd = new RewardedAd(AddPostActivity.this, AD_UNIT_ID);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                super.onRewardedAdLoaded();
                Log.i(TAG,"onRewardedAdLoaded");
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                // Ad failed to load.
                super.onRewardedAdFailedToLoad(i);
                Log.i(TAG,"onRewardedAdFailedToLoad");

            }
        };
        rewardedAd.loadAd( new AdRequest.Builder().build(),adLoadCallback);
    }
    /**
     * Called from the insufficient-coins popup. When no ad is loaded it only logs, so the tap has
     * no visible effect.
     */
    public void ShowAd(){
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    super.onRewardedAdOpened();
                    Log.i(TAG,"onRewardedAdOpened");

                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    super.onRewardedAdClosed();
                    // Loads a fresh ad object so that the next tap can show one.
                    LoadAd();
                    Log.i(TAG,"onRewardedAdClosed");
                }

                // The amount reported by the ad is added to the balance through ad_userCoins; the
                // live coin listener then shows the new total.
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // User earned reward.
                    ad_userCoins(rewardItem.getAmount());
                    Log.i(TAG,"onUserEarnedReward");
                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    // Ad failed to display.
                    super.onRewardedAdFailedToShow(i);
                    Log.i(TAG,"onRewardedAdFailedToShow");
                }
            };
            rewardedAd.show(AddPostActivity.this, adCallback);
        }else {
            Log.i(TAG,"ad not load");
        }
    }

    /**
     * Updates only the four given fields of the post stored under the editPostId key. Likes,
     * comments, owner and time are left as they are. Posts written by register use one timestamp
     * as both key and postId, so this key matches the post that loadPostData found by postId. A
     * missing extra makes the key the text "null".
     */
    private void updatePost(String title, String description, String imagelink, int priority) {
        String editPostId = "" + getIntent().getStringExtra("editPostId");

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("posts");

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("title", title);
        hashMap.put("description", description);
        hashMap.put("imagelink", imagelink);
        hashMap.put("priority",priority);

        reference.child(editPostId).updateChildren(hashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Toast.makeText(getApplicationContext(), "Successful update", Toast.LENGTH_SHORT).show();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), "onFilure Update" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Finds the post whose postId child equals editPostId and copies its title, description,
     * priority and picture into the form. The listener stays attached until onDestroy, so any
     * later change to that post refills the fields.
     */
    private void loadPostData(String editPostId) {

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("posts");


        Query query = reference.orderByChild("postId").equalTo(editPostId);
        postQuery = query;


        postListener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    Post post = ds.getValue(Post.class);



                    textInputTitle.setText(post.getTitle());
                    textInputDEscription.setText(post.getDescription());


                    String imagelink = post.getImagelink();
                     priorityEdithe = post.getPriority();



                   // "default" is the image link that register stores for posts without a picture.
                   // The try only covers exceptions thrown while starting the Picasso load.
                   if (!imagelink.equals("default")) {
                          try {
                               mImageView.setVisibility(View.VISIBLE);
                               Picasso.get().load(imagelink).into(mImageView);

                          } catch (Exception e) {
                        }
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }
    /**
     * Priority of the edited post as read by loadPostData; it stays 0 until that read arrives.
     * Uploadpost2 falls back to it when the label reads 100.
     */
    int priorityEdithe;
    // the coins shown and the post edited are followed while the screen lives
    private ValueEventListener coinsListener, postListener;
    /**
     * Null outside edit mode, which onDestroy checks before detaching.
     */
    private Query postQuery;

    @Override
    protected void onDestroy() {
        // Detaches both persistent listeners so they stop writing into this screen's views once it
        // is gone. The coin listener is removed through a new reference to the same user node.
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid()).removeEventListener(coinsListener);
        if (postQuery != null) {
            postQuery.removeEventListener(postListener);
        }
    }

    /**
     * Reads the newest post once, taken as the last key in key order. The keys are millisecond
     * timestamps from register, and timestamps with the same number of digits sort in time order.
     * The label is set to that post's priority minus one (42 becomes 41), and uploadFileAndImage
     * stores the label's number unless the picker replaced it. With no posts the loop never runs
     * and the label keeps its layout value.
     */
    private void loadlastPriority() {

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("posts");


        Query query = reference.orderByKey().limitToLast(1);


        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    Post post = ds.getValue(Post.class);


                    int priority = post.getPriority() - 1;

                    textView_priority.setText(String.valueOf(priority));

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    /**
     * Writes a complete new post under posts/<time>, replacing anything already at that key.
     * Callers pass the same timestamp as postId and time, so key and postId agree. Author details
     * come from the profile the caller read, userId comes from the signed-in user, and the like
     * and comment counts start at 0. Both result listeners are empty, so a failed write goes
     * unreported.
     */
    private void register(String title, String description, String postId, String imagelink, String time, String imageUser, String email, String name, String phone, int priority, String country) {
        String uid = fuser.getUid();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("posts");


        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("title", title);
        hashMap.put("description", description);
        hashMap.put("postId", postId);
        hashMap.put("imagelink", imagelink);
        hashMap.put("time", time);
        hashMap.put("imageUser", imageUser);
        hashMap.put("email", email);
        hashMap.put("name", name);
        hashMap.put("phone", phone);
        hashMap.put("userId", uid);
        hashMap.put("priority", priority);
        hashMap.put("country", country);
        hashMap.put("pLike", 0);
        hashMap.put("pcomment", 0);
        reference.child(time).setValue(hashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {


            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }


    /**
     * Maps the content's MIME type to a file extension (image/jpeg gives jpg) for the Storage file
     * name.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    /**
     * Opens the boost picker anchored at the tapped view; choices arrive in onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(AddPostActivity.this, v);
        // This activity implements OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.priority_menu2);
        popup.show();
    }

    int priority = 100; // the boost chosen in the picker; 100, as the priority label starts, when none
    /**
     * Each item pairs a price with a priority: Other costs 200 for 20, Fifth 250 for 19, Fourth
     * 300 for 18, Third 350 for 17, Second 400 for 16 and First 500 for 15. The balance is the
     * number in the coin label. Below the price, the insufficient popup opens and its ad button
     * blinks; otherwise the priority field and label are set and the gallery button is shown.
     * Nothing is deducted here, because the publish runnables charge the price, and a new pick
     * replaces the earlier one.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String coins = money.getText().toString();
        int cost = Integer.parseInt(coins);

        switch (item.getItemId()) {
            case R.id.Other:

                if (cost < 200) {
                    myDialog1.show();
                    toBlink2();
                    return false;
                } else {
                    priority = 20;

                    textView_priority.setText(String.valueOf(20));

                    your_image.setVisibility(View.VISIBLE);
                    myDialog2.show();
                }
                return true;
            case R.id.First:

                if (cost < 500) {
                    myDialog1.show();
                    toBlink2();
                    return false;
                } else {
                    priority = 15;

                    textView_priority.setText(String.valueOf(15));

                    your_image.setVisibility(View.VISIBLE);
                    myDialog2.show();
                }
                return true;

            case R.id.Second:

                if (cost < 400) {
                    myDialog1.show();
                    toBlink2();
                    return false;
                } else {
                    priority = 16;

                    textView_priority.setText(String.valueOf(16));

                    your_image.setVisibility(View.VISIBLE);
                    myDialog2.show();
                }
                return true;
            case R.id.Third:

                if (cost < 350) {
                    myDialog1.show();
                    toBlink2();
                    return false;
                } else {
                    priority = 17;
                    textView_priority.setText(String.valueOf(17));

                    your_image.setVisibility(View.VISIBLE);
                    myDialog2.show();
                }
                return true;
            case R.id.Fourth:

                if (cost < 300) {
                    myDialog1.show();
                    toBlink2();
                    return false;
                } else {
                    priority = 18;

                    textView_priority.setText(String.valueOf(18));

                    your_image.setVisibility(View.VISIBLE);
                    myDialog2.show();
                }
                return true;
            case R.id.Fifth:

                if (cost < 250) {
                    myDialog1.show();
                    toBlink2();
                    return false;
                } else {
                    priority = 19;
                    textView_priority.setText(String.valueOf(19));

                    your_image.setVisibility(View.VISIBLE);
                    myDialog2.show();
                }
                return true;



            default:
                return false;
        }
    }
    /**
     * Deducts a price by storing the label balance minus coins as the user's coins; for example,
     * 600 shown and a cost of 350 store 250. It reads the label, not the database, so the result
     * depends on the live listener being current.
     */
    public void new_userCoins(int coins) {
        int cost = Integer.parseInt(money.getText().toString());


        reference = FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid());
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("coins", cost -  coins );

        reference.updateChildren(hashMap);


    }
    private TextView money;
    TextView no1,no2;
    /**
     * The trimmed title must have 1 to 30 characters, so a 31-character title is rejected. Setting
     * the error to null clears a message left by an earlier failed check.
     */
    private boolean validatePostTitle() {
        String titles = post_title.getEditText().getText().toString().trim();

        if (titles.isEmpty()) {
            post_title.setError("Field can't be empty");
            return false;
        } else if (titles.length() > 30) {
            post_title.setError("Title is too long");
            return false;
        } else {
            post_title.setError(null);
            return true;
        }

    }

    /**
     * The trimmed description must have 1 to 5000 characters; this uses the same error handling as
     * the title check.
     */
    private boolean validatePostDescription() {
        String description = post_description.getEditText().getText().toString().trim();

        if (description.isEmpty()) {
            post_description.setError("Field can't be empty");
            return false;
        } else if (description.length() > 5000) {
            post_description.setError("Description is too long");
            return false;
        } else {
            post_description.setError(null);
            return true;
        }

    }

    /**
     * Creates the post. Whether a picture is attached depends on the image view holding a
     * drawable, not on mImageUri. With a picture, it uploads the file, fetches the file's download
     * URL, then reads the form, reads the user's profile once and calls register. Without one, it
     * does the same reads and registers with the image link "default".
     */
    private void uploadFileAndImage() {
        final BitmapDrawable drawable = (BitmapDrawable) mImageView.getDrawable();
        if (drawable != null) {

            // A millisecond timestamp plus the extension names the file, such as <millis>.jpg;
            // uploads started in different milliseconds get different names.
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis() + "." + getFileExtension(mImageUri));

            mUploadTask2 = fileReference.putFile(mImageUri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                            Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();
                            // the rest runs once the download URL is known
                            result.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {


                                    // The form is read when the download URL arrives, not when the
                                    // button was tapped.
                                    final String title = post_title.getEditText().getText().toString().trim();
                                    final String description = post_description.getEditText().getText().toString().trim();
                                    final String priorityTemp = textView_priority.getText().toString();

                                    // The label holds either loadlastPriority's value or the boost
                                    // chosen in the picker, and its number becomes the stored
                                    // priority.
                                    int priority = Integer.parseInt(priorityTemp);

                                    final String ImageLink = downloadUri.toString();

                                    // One timestamp serves as both the post's key and its postId,
                                    // which loadPostData and updatePost later rely on.
                                    String timeStamp = String.valueOf(System.currentTimeMillis());

                                    try {

                                        reference = FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid());
                                        reference.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {

                                                profil user = dataSnapshot.getValue(profil.class);
                                                register(title, description, timeStamp, ImageLink, timeStamp, user.getImageLink(), user.getEmail(), user.getName(), user.getPhone(), priority, user.getCountry());

                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });

                                    } catch (Exception e) {
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(AddPostActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(AddPostActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {

            // No picture shown: the same reads as the picture branch, with "default" stored as the
            // image link.
            String title = post_title.getEditText().getText().toString().trim();
            String description = post_description.getEditText().getText().toString().trim();
            String priorityTemp = textView_priority.getText().toString();

            int priority = Integer.parseInt(priorityTemp);

            String timeStamp = String.valueOf(System.currentTimeMillis());

            try {

                reference = FirebaseDatabase.getInstance().getReference("User").child(fuser.getUid());
                reference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        profil user = dataSnapshot.getValue(profil.class);

                        register(title, description, timeStamp, "default", timeStamp, user.getImageLink(), user.getEmail(), user.getName(), user.getPhone(), priority, user.getCountry());

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            } catch (Exception e) {

            }


        }

    }

    /**
     * True when the external-storage write permission is granted.
     */
    private boolean checkStoragePickDialogue() {
        //check if allowed or not
        boolean result = ContextCompat.checkSelfPermission(AddPostActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);
        return result;
    }

    /**
     * Asks for storage write; the answer arrives in onRequestPermissionsResult with code 200.
     */
    private void requetStoragePermission() {
        ActivityCompat.requestPermissions(AddPostActivity.this, StoquagePermission, STORAGE_REQUEST_CODE);
    }

    /**
     * Both camera and storage write must be granted before the camera path continues.
     */
    private boolean checkCameraPickDialogue() {
        //check if allowed or not
        boolean result = ContextCompat.checkSelfPermission(AddPostActivity.this, Manifest.permission.CAMERA) == (PackageManager.PERMISSION_GRANTED);
        boolean result2 = ContextCompat.checkSelfPermission(AddPostActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);
        return result && result2;
    }

    private void requetCameraPermission() {
        ActivityCompat.requestPermissions(AddPostActivity.this, CameraPermission, CAMERA_REQUEST_CODE);
    }

    /**
     * Creates an empty MediaStore image entry first and passes its URI to the camera as
     * EXTRA_OUTPUT, so the full picture is written there. mImageUri is set before the camera
     * starts and stays set even if the capture is cancelled; onActivityResult then only loads it
     * into the view.
     */
    private void pickFromCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Temp Pick");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Temp Descr");
        mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(cameraIntent, IMAGE_PICK_CAMERA_CODE);

    }

    /**
     * Asks any app that can return image content for one picture; the result comes back under code
     * 1.
     */
    private void pickFromGalery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Only successful results are used, so a cancelled pick leaves the view and mImageUri as they
     * were. Gallery results carry their URI in data, while camera results use the URI prepared by
     * pickFromCamera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == PICK_IMAGE_REQUEST) {
                mImageUri = data.getData();
                Picasso.get().load(mImageUri).into(mImageView);

            } else if (requestCode == IMAGE_PICK_CAMERA_CODE) {

                Picasso.get().load(mImageUri).into(mImageView);
            }
        }

    }

    /**
     * Grant results follow the order of the requested array, so for code 100 index 0 is the camera
     * and index 1 is storage. For code 200 the gallery opens whether or not storage was granted,
     * with a message first when it was refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case CAMERA_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == (PackageManager.PERMISSION_GRANTED);
                    boolean writeStorageAccepted = grantResults[1] == (PackageManager.PERMISSION_GRANTED);
                    if (cameraAccepted && writeStorageAccepted) {
                        pickFromCamera();
                    } else {
                        // permision was denied
                        Toast.makeText(AddPostActivity.this, "Camera and Storage both permissions are neccessary...", Toast.LENGTH_SHORT).show();

                    }

                }
            }
            break;

            case STORAGE_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    boolean writeStorageAccepted = grantResults[0] == (PackageManager.PERMISSION_GRANTED);
                    if (writeStorageAccepted) {
                        pickFromGalery();


                    } else {
                        // permision was denied
                        Toast.makeText(AddPostActivity.this, " Storage both permission neccessary...", Toast.LENGTH_SHORT).show();
                        pickFromGalery();
                    }

                }
            }
        }
    }

    /**
     * Starts the home screen and finishes this one.
     */
    public void openHome() {
        Intent intent = new Intent(this, home.class);
        startActivity(intent);
        finish();
    }

    /**
     * Saves the edits. With a newly picked picture, it uploads the picture under PostImage, drives
     * the progress bar from the byte counts, gets the download URL and then calls updatePost.
     * Without a new picture, it writes the form text, the label's priority and the image link from
     * the launching intent at once, and leaves mUploadTask2 as it was.
     */
    private void Uploadpost2() {
        final ProgressBar mProgressBar = findViewById(R.id.progress_post);

        if (mImageUri != null) {
            //get file name
            final StorageReference fileReference = mStorageRef.child(System.currentTimeMillis() + "." + getFileExtension(mImageUri));

            mUploadTask2 = fileReference.putFile(mImageUri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                            // Clears the bar half a second after the upload completes.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.setProgress(0);
                                }
                            }, 500);


                            Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();
                            // the rest runs once the download URL is known
                            result.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {

                                    final String title = post_title.getEditText().getText().toString().trim();
                                    final String description = post_description.getEditText().getText().toString().trim();
                                    final String priorityTemp = textView_priority.getText().toString();
                                    int priority = Integer.parseInt(priorityTemp);
                                    final String ImageLink = downloadUri.toString();


                                    // A label reading 100 means no new boost was picked, so the
                                    // post keeps priorityEdithe; a label of 17 after buying the
                                    // 350-coin boost stores 17.
                                    if (priority == 100) {

                                        updatePost(title, description, ImageLink, priorityEdithe);
                                    } else {

                                        updatePost(title, description, ImageLink, priority);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(AddPostActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(AddPostActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                            // Percent done: 512 of 2048 bytes gives 25.0, which the int cast
                            // truncates for the bar.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            mProgressBar.setProgress((int) progress);

                        }
                    });
        } else {

            final String title = post_title.getEditText().getText().toString().trim();
            final String description = post_description.getEditText().getText().toString().trim();
            final String priorityTemp = textView_priority.getText().toString();

            // Here the label's value is stored as it stands, without the fallback to
            // priorityEdithe used on the picture path.
            int priority = Integer.parseInt(priorityTemp);
            updatePost(title, description, imagePostId, priority);
        }
    }

    /**
     * Plays the blink animation once on the priority button; it is called after a picture picker
     * is opened.
     */
    public void toBlink() {
        Button button = this.findViewById(R.id.post_priority);
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        button.startAnimation(mAnimation);
    }

    /**
     * Blinks the insufficient popup's ad button, which is looked up through the dialog because
     * money no longer refers to it.
     */
    public void toBlink2() {
        Button button = myDialog1.findViewById(R.id.money);
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        button.startAnimation(mAnimation);
    }
    /**
     * Starts MainActivity and, unlike openHome, leaves this screen open.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
