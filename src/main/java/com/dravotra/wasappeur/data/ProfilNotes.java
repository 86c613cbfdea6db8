/*
 * Runs a sign-up screen that gathers name, email, password, phone with a picked country, a
 * category from a filterable list and a radio choice. The choose-image button validates the
 * fields, opens the image picker and shows the send button; onActivityResult stores the picked URI
 * in mImageUri. The send button calls uploadFileAndImage, which uploads that image to Firebase
 * Storage and fetches its URL, or uses "default", then passes everything to Register. Register
 * creates the Firebase Auth account, writes the profile under User/<uid> in the Realtime Database
 * and, on success, opens Partage as a fresh task.
 */
package com.dravotra.wasappeur.data;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.hbb20.CountryCodePicker;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.adatateur.Partage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfilNotes extends AppCompatActivity {
    private TextInputLayout textInputLayoutName, textInputLayoutEmail, textInputLayoutPassword, textInputLayoutPhone;
    private CountryCodePicker ccp;
    private TextView textViewCountry, phone,textSexe;
    private AutoCompleteTextView edithsexe;
    private FirebaseAuth mAuth;
    private Button mButtonChooseImage;
    private Button sort;
    private Button sendLink;
    private CircleImageView mImageView;
    private StorageReference mStorageRef;
    RadioButton radioButton;
    RadioGroup radioGroup;
    private List<sexe_item> sexeListe;


    /**
     * Request code passed to startActivityForResult by openFileChooser and matched again in
     * onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Null until the picker returns an image; its value decides which branch uploadFileAndImage
     * takes.
     */
    private Uri mImageUri;


    /**
     * Last upload started by uploadFileAndImage; the send button checks it so a second press
     * during an upload only shows a toast.
     */
    private StorageTask mUploadTask2;
    private FirebaseFirestore db2 = FirebaseFirestore.getInstance();
    /**
     * Assigned inside Register once the account exists, pointing at that user's node.
     */
    private DatabaseReference reference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil_notes);
        ccp = findViewById(R.id.ccp);
        phone = findViewById(R.id.phone);
        mAuth = FirebaseAuth.getInstance();
        // Must run before the adapter is built below, because sexeListe stays null until then and
        // the adapter copies the list in its constructor.
        sexeList();
        mButtonChooseImage = findViewById(R.id.butonChoose);
        mImageView = findViewById(R.id.imageProfil);
        textInputLayoutName = findViewById(R.id.your_name);
        textInputLayoutEmail = findViewById(R.id.your_Email);
        textInputLayoutPhone = findViewById(R.id.your_number);
        mStorageRef = FirebaseStorage.getInstance().getReference("ProfilsImage");
        textInputLayoutPassword = findViewById(R.id.your_pass);
        sort = findViewById(R.id.close);

        //sexe
         radioGroup = findViewById(R.id.radioGroup);
        textSexe = findViewById(R.id.text_view_selected);
        // Each change copies the checked button's label into textSexe, and that text is what
        // uploadFileAndImage later sends as sexe.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkButton();
            }
        });
        edithsexe=findViewById(R.id.profile_sexe);
        sexeAdapter madapter= new sexeAdapter(this,sexeListe);
        edithsexe.setAdapter(madapter);
        textViewCountry = findViewById(R.id.edit_text_country2);
        sendLink = findViewById(R.id.sendProfil);

        mButtonChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mycathegorie=edithsexe.getText().toString();
                // Uses the non-short-circuit | so all four validators run and each field shows its
                // own error, instead of stopping at the first failure.
                boolean invalid = !validateNumber() | !validateUsername() | !valideteEmail() | !validetePassWord();
                // With an empty category or any invalid field nothing further happens; the field
                // errors set above are the only feedback.
                if((mycathegorie.isEmpty())|invalid){

                }else{
                    openFileChooser();
                    // The send button is made visible here, right after the picker is launched,
                    // whether or not an image is finally chosen.
                    sendLink.setVisibility(View.VISIBLE);
                }

            }
        });
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Partage and then finishes this screen, so the back button does not come
                // back here.
                openpartage();
                finish();
            }
        });

        sendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isInProgress is true only while the upload runs, so a finished or failed upload
                // lets a new attempt start.
                if (mUploadTask2 != null && mUploadTask2.isInProgress()) {
                    Toast.makeText(ProfilNotes.this, "Upload in progress", Toast.LENGTH_SHORT).show();
                } else {
                    uploadFileAndImage();
                }

            }
        });
    }


    /**
     * The phone text is ccp.getSelectedCountryCode() joined, with no separator, to the trimmed local
     * digits.
     */
    private void pays2() {
        String fullPhone = ccp.getSelectedCountryCode()+textInputLayoutPhone.getEditText().getText().toString().trim();
        phone.setText(fullPhone);
        textViewCountry.setText(ccp.getSelectedCountryEnglishName());
    }

    /**
     * Accepts a trimmed local number of 1 to 11 characters: a 10-character entry passes, a
     * 12-character one gets an error. setError(null) clears an error left by an earlier failed
     * check.
     */
    private boolean validateNumber() {
        String numero = textInputLayoutPhone.getEditText().getText().toString().trim();
        if (numero.isEmpty()) {
            textInputLayoutPhone.setError("Field can't be empty");
            return false;
        } else if (numero.length() > 11) {
            textInputLayoutPhone.setError("Insert your real number");
            return false;
        } else {
            textInputLayoutPhone.setError(null);
            return true;
        }
    }

    /**
     * Passes any non-empty trimmed text; setErrorEnabled(false) also removes the space reserved
     * for the error line.
     */
    private boolean valideteEmail() {
        String emailInput = textInputLayoutEmail.getEditText().getText().toString().trim();
        if (emailInput.isEmpty()) {
            textInputLayoutEmail.setError("Field can't be empty");
            return false;
        } else {
            textInputLayoutEmail.setError(null);
            textInputLayoutEmail.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Accepts 1 to 15 characters after trimming: a 16-character name is refused as too long.
     */
    private boolean validateUsername() {
        String usernameInput = textInputLayoutName.getEditText().getText().toString().trim();
        if (usernameInput.isEmpty()) {
            textInputLayoutName.setError("Field can't be empty");
            return false;
        } else if (usernameInput.length() > 15) {
            textInputLayoutName.setError("Username too long");
            return false;
        } else {
            textInputLayoutName.setError(null);
            return true;
        }

    }

    /**
     * Needs at least 7 characters after trimming: "abcdef" (6) fails, "abcdefg" passes.
     */
    private boolean validetePassWord() {
        String passWord = textInputLayoutPassword.getEditText().getText().toString().trim();
        if (passWord.isEmpty()) {
            textInputLayoutPassword.setError("Field can't be empty");
            return false;
        } else if (passWord.length() < 7) {
            textInputLayoutPassword.setError("PassWord is too shot");
            return false;
        } else {
            textInputLayoutPassword.setError(null);
            return true;
        }

    }

    /**
     * Looks up the view for the checked id and copies its label to textSexe.
     */
    public void checkButton() {
        int radioId = radioGroup.getCheckedRadioButtonId();
        radioButton = findViewById(radioId);
        textSexe.setText(radioButton.getText());
    }

    /**
     * Builds the category entries in display order, so an empty filter shows them in exactly this
     * order. English and French labels that mean the same role share one drawable. Labels with a
     * trailing space keep it, because the chosen text is later read without trimming.
     */
    private void sexeList() {
        sexeListe = new ArrayList<>();
        sexeListe.add(new sexe_item("Professional trainer", R.drawable.zprofessional_trainer));
        sexeListe.add(new sexe_item("Formateur professionnelle", R.drawable.zprofessional_trainer));
        sexeListe.add(new sexe_item("Student", R.drawable.zstudent));
        sexeListe.add(new sexe_item("Etudiant", R.drawable.zstudent));
        sexeListe.add(new sexe_item("Event planner", R.drawable.zevent_planner));
        sexeListe.add(new sexe_item("Organisateur d'\u00e9v\u00e9nements", R.drawable.zevent_planner));
        sexeListe.add(new sexe_item("Contractor", R.drawable.zcontractor));
        sexeListe.add(new sexe_item("Entrepreneur", R.drawable.zcontractor));
        sexeListe.add(new sexe_item("General manager", R.drawable.zgeneral_manager));
        sexeListe.add(new sexe_item("Directeur g\u00e9n\u00e9ral", R.drawable.zgeneral_manager));
        sexeListe.add(new sexe_item("Farmer", R.drawable.zfarmer));
        sexeListe.add(new sexe_item("Agriculteur", R.drawable.zfarmer));
        sexeListe.add(new sexe_item("Breeder", R.drawable.zbreeder));
        sexeListe.add(new sexe_item("Eleveur", R.drawable.zbreeder));
        sexeListe.add(new sexe_item("Sports", R.drawable.zsports));
        sexeListe.add(new sexe_item("Sportifs", R.drawable.zsports));
        sexeListe.add(new sexe_item("Artist", R.drawable.zartist));
        sexeListe.add(new sexe_item("Humorist", R.drawable.zhumorist));
        sexeListe.add(new sexe_item("Communicator", R.drawable.zcommunication));
        sexeListe.add(new sexe_item("Journalist", R.drawable.zjournalist));
        sexeListe.add(new sexe_item("Industrial producer", R.drawable.zindustrial_producer));
        sexeListe.add(new sexe_item("Management ", R.drawable.zmanagement));
        sexeListe.add(new sexe_item("Producteur industriel", R.drawable.zindustrial_producer));
        sexeListe.add(new sexe_item("Artisanal producer", R.drawable.zartisanal_producer));
        sexeListe.add(new sexe_item("Restoration", R.drawable.zrestoration));
        sexeListe.add(new sexe_item("computer scientist", R.drawable.zcomputer_scientist));
        sexeListe.add(new sexe_item("technician", R.drawable.ztechnician));
        sexeListe.add(new sexe_item("informaticien", R.drawable.zcomputer_scientist));
        sexeListe.add(new sexe_item("Lawyer", R.drawable.zlawyer));
        sexeListe.add(new sexe_item("juriste", R.drawable.zlawyer));
        sexeListe.add(new sexe_item("Doctor ", R.drawable.zdoctor));
        sexeListe.add(new sexe_item("transport and travel", R.drawable.ztransport_and_travel));
        sexeListe.add(new sexe_item("seller", R.drawable.zseller));
        sexeListe.add(new sexe_item("vendeur", R.drawable.zseller));
        sexeListe.add(new sexe_item("shopping and fashion", R.drawable.zshopping_and_fashion));
    }

    /**
     * Checks the key fields, creates the Auth account with email and password, and on success
     * stores the profile map and moves to Partage. Each step is asynchronous, so this method
     * returns before any result is known.
     */
    private void Register(final String name, final String password, final String country, final String cathegory,
                          final String phone,final String imageLink, final String email, final int coins, final String sexe) {


        // The password is read again from the field, not taken from the parameter, for the
        // emptiness check; the parameter is the one sent to createUserWithEmailAndPassword.
        String passWord = textInputLayoutPassword.getEditText().getText().toString().trim();


        // Uses | so all four checks are evaluated; any empty one shows a single toast and no
        // account is created. Email is not part of this check.
        if (name.trim().isEmpty() | cathegory.trim().isEmpty() | phone.trim().isEmpty() | passWord.isEmpty()) {
            Toast.makeText(this, "Please insert your name, cathegory and save phone number", Toast.LENGTH_SHORT).show();
        } else {
            mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {

                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    // Any failure of account creation, whatever its cause, is reported as an
                    // already existing address, both as a toast and as the email field's error.
                    if (task.isSuccessful()) {


                        // The Uid of the account just created becomes both the key of the database
                        // node and the stored userId.
                        String userId = mAuth.getCurrentUser().getUid();
                        // The date is kept as the current time in milliseconds, turned into a
                        // string.
                        String today = String.valueOf(System.currentTimeMillis());
                        // Profile goes under User/<uid>; setValue below replaces anything already
                        // stored at that node.
                        reference = FirebaseDatabase.getInstance().getReference("User").child(userId);
                        try {
                            HashMap<String, Object> hashmapuser = new HashMap<>();
                            hashmapuser.put("name", name);
                            hashmapuser.put("country", country);
                            hashmapuser.put("cathegory", cathegory);
                            hashmapuser.put("phone", phone);
                            hashmapuser.put("imageLink", imageLink);
                            hashmapuser.put("userId", userId);
                            hashmapuser.put("email", email);
                            hashmapuser.put("coins", coins);
                            hashmapuser.put("sexe", sexe);
                            // typing starts as "noOne" and couverture as "default", the same
                            // placeholder word used for a missing profile image.
                            hashmapuser.put("typing", "noOne");
                            hashmapuser.put("date", today);
                            hashmapuser.put("couverture", "default");

                            reference.setValue(hashmapuser)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                Toast.makeText(ProfilNotes.this, "successful", Toast.LENGTH_SHORT).show();
                                                Intent intents = new Intent(ProfilNotes.this, Partage.class);
                                                // NEW_TASK together with CLEAR_TASK starts Partage
                                                // in a cleared task, so back navigation cannot
                                                // return to this registration screen; finish then
                                                // ends this instance.
                                                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intents);
                                                finish();
                                            } else {
                                                Toast.makeText(ProfilNotes.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } catch (Exception unused) {

                        }
                    } else {
                        Toast.makeText(ProfilNotes.this, "this address already exists", Toast.LENGTH_SHORT).show();
                        textInputLayoutEmail.setError("this address already exists");
                    }
                }

            });
        }
    }

    /**
     * Maps the content type the resolver reports for the URI to a file extension, for example
     * "image/png" gives "png".
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    private void uploadFileAndImage() {
        // The progress dialog is shown before the branch and dismissed on each completion path
        // below.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Uploading...");
        pd.show();


        if (mImageUri != null) {
            // The stored file is named "<current millis>.<extension>" under ProfilsImage, e.g.
            // "<millis>.png", so two uploads made at different milliseconds get different names.
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis() + "." + getFileExtension(mImageUri));
            mUploadTask2 = fileReference.putFile(mImageUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL needs a second asynchronous call after the upload succeeds;
                    // registration waits for it so the URL can be saved as imageLink.
                    Task<Uri> downloadUrl = taskSnapshot.getStorage().getDownloadUrl();
                    downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downUri) {
                            final String uri = downUri.toString();
                            String name = textInputLayoutName.getEditText().getText().toString().trim();
                            String country = ccp.getSelectedCountryEnglishName();
                            // Country code and local digits are joined with no separator, e.g.
                            // code "33" and "612345678" give "33612345678".
                            String phone = ccp.getSelectedCountryCode() + textInputLayoutPhone.getEditText().getText().toString().trim();
                            String cathegory = edithsexe.getText().toString();
                            String passWord = textInputLayoutPassword.getEditText().getText().toString().trim();
                            String emailInput = textInputLayoutEmail.getEditText().getText().toString().trim();
                            String sexe=textSexe.getText().toString();
                            // Every new account starts with 120 coins, in both branches of this
                            // method.
                            int coins=120;

                            // Register only starts its own asynchronous chain, so the dialog is
                            // dismissed before the account is created.
                            Register(name, passWord, country, cathegory, phone, uri, emailInput, coins, sexe);
                            pd.dismiss();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            pd.dismiss();
                            Toast.makeText(ProfilNotes.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            // A failed upload only closes the dialog; no message is shown and
                            // Register is not called.
                            pd.dismiss();
                        }
                    });

        } else {
            // Without a picked image the same values are gathered and the account is registered at
            // once with imageLink "default".
            Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show();
            String name = textInputLayoutName.getEditText().getText().toString().trim();
            String country = ccp.getSelectedCountryEnglishName();
            String cathegory = edithsexe.getText().toString();
            String phone = ccp.getSelectedCountryCode() + textInputLayoutPhone.getEditText().getText().toString().trim();
            String passWord = textInputLayoutPassword.getEditText().getText().toString().trim();
            String imageLink = "default";
            String emailInput = textInputLayoutEmail.getEditText().getText().toString().trim();
            String sexe=textSexe.getText().toString();
            int coins=120;

            Register(name, passWord, country, cathegory, phone, imageLink, emailInput, coins, sexe);
            pd.dismiss();
        }
    }

    /**
     * Asks any app that handles ACTION_GET_CONTENT for one image; the answer comes back in
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void openFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a matching request, an OK result and a non-null URI are accepted; a cancelled pick
        // leaves any earlier mImageUri as it was.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            mImageUri = data.getData();

            // Picasso loads the picked image into the circular view as a preview before any
            // upload.
            Picasso.get().load(mImageUri).into(mImageView);


        }
    }

    /**
     * Starts Partage without clearing the back stack; the close button pairs it with finish.
     */
    public void openpartage() {
        Intent intent = new Intent(this, Partage.class);
        startActivity(intent);
    }

    /**
     * Replaces only the stored field; the click listener set in onCreate stays on the button found
     * there.
     */
    public void setSort(Button sort) {
        this.sort = sort;
    }

}
