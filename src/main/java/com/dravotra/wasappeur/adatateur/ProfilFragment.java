/*
 * Profile screen for the signed-in user: it shows the name, country, phone, category and picture
 * stored under the user's node in the "User" database path, and lets the user change each one.
 * Four toggle buttons each reveal one editor with its send button, and each send button writes a
 * single child of that node through updateChildren. A picture is chosen through the system content
 * picker, uploaded to the "ProfilsImage" storage folder, and its download URL is written as
 * imageLink. Every write reaches the screen through one value listener that is attached in
 * onCreateView and removed in onDestroyView.
 */
package com.dravotra.wasappeur.adatateur;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.hbb20.CountryCodePicker;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.data.sexeAdapter;
import com.dravotra.wasappeur.data.sexe_item;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfilFragment extends Fragment {

    CircleImageView image_profil;
    TextView name, country, number,cathegorie;
    private TextView newCountry;
    private EditText new_name,new_phone;
    /**
     * Each "v_" button opens an editor and each "send_" button commits it; send_image and the
     * profile image both start the picture picker.
     */
    private Button send_name,v_name,send_phon,v_phone,send_country,v_country,send_activity,v_activity,send_image;
    private AutoCompleteTextView new_activity;
    private CountryCodePicker new_country;
    FirebaseUser fUser;
    DatabaseReference reference;
    /**
     * Kept so that onDestroyView can detach the same listener instance that onCreateView attached.
     */
    private ValueEventListener profilListener;

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult to
     * recognise the picker's reply.
     */
    private static final int IMAGE_REQUEST = 1;
    /**
     * Content URI of the last picked picture, set in onActivityResult and read by uploads.
     */
    private Uri imageUri;
    /**
     * Holds the running upload so that a second pick can be refused while isInProgress is true.
     */
    private StorageTask uploadtask;
    StorageReference storageReference;


    /**
     * Options for the activity autocomplete, filled by sexeList.
     */
    private  List<sexe_item> sexeListe;

    public ProfilFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_profil, container, false);

        new_country = v.findViewById(R.id.new_country);
        // Must run before the adapter is built below, because the adapter is given sexeListe and
        // would otherwise receive null.
        sexeList();
        image_profil = v.findViewById(R.id.Profile_image);
        name = v.findViewById(R.id.User_name);
        country = v.findViewById(R.id.User_contry);
        number = v.findViewById(R.id.User_number);
        cathegorie = v.findViewById(R.id.User_categorie);
        newCountry = v.findViewById(R.id.new_county);
        new_name = v.findViewById(R.id.new_name);
        new_phone = v.findViewById(R.id.new_number);

        storageReference = FirebaseStorage.getInstance().getReference("ProfilsImage");
        fUser = FirebaseAuth.getInstance().getCurrentUser();
        // Every read and write in this fragment targets this node, keyed by the signed-in user's
        // uid. getCurrentUser must return a user here, or the getUid call throws.
        reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());

        new_activity = v.findViewById(R.id.new_profile);
        sexeAdapter adaptactivity = new sexeAdapter(getContext(), sexeListe);
        new_activity.setAdapter(adaptactivity);

        send_name = v.findViewById(R.id.send_name);
        send_phon = v.findViewById(R.id.send_number);
        send_country = v.findViewById(R.id.send_country);
        send_activity = v.findViewById(R.id.send_actyvity);

        v_name = v.findViewById(R.id.b_writhname);
        v_phone = v.findViewById(R.id.b_writhnumber);
        v_country = v.findViewById(R.id.b_writhcountry);
        v_activity = v.findViewById(R.id.b_writhCathegory);

        // The four toggle handlers follow one pattern: each shows its own input and send button
        // and sets the other three pairs to GONE, so at most one editor is visible at a time.
        v_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_name.setVisibility(View.VISIBLE);
                send_name.setVisibility(View.VISIBLE);

                new_phone.setVisibility(View.GONE);
                send_phon.setVisibility(View.GONE);

                new_country.setVisibility(View.GONE);
                send_country.setVisibility(View.GONE);

                new_activity.setVisibility(View.GONE);
                send_activity.setVisibility(View.GONE);

            }
        });

        v_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_phone.setVisibility(View.VISIBLE);
                send_phon.setVisibility(View.VISIBLE);

                new_country.setVisibility(View.GONE);
                send_country.setVisibility(View.GONE);

                new_activity.setVisibility(View.GONE);
                send_activity.setVisibility(View.GONE);

                new_name.setVisibility(View.GONE);
                send_name.setVisibility(View.GONE);

            }
        });

        v_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_country.setVisibility(View.VISIBLE);
                send_country.setVisibility(View.VISIBLE);

                new_activity.setVisibility(View.GONE);
                send_activity.setVisibility(View.GONE);

                new_name.setVisibility(View.GONE);
                send_name.setVisibility(View.GONE);

                new_phone.setVisibility(View.GONE);
                send_phon.setVisibility(View.GONE);

            }
        });

        v_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_activity.setVisibility(View.VISIBLE);
                send_activity.setVisibility(View.VISIBLE);

                new_name.setVisibility(View.GONE);
                send_name.setVisibility(View.GONE);

                new_phone.setVisibility(View.GONE);
                send_phon.setVisibility(View.GONE);

                new_country.setVisibility(View.GONE);
                send_country.setVisibility(View.GONE);

            }
        });

        send_image = v.findViewById(R.id.send_image);
        send_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImage();
            }
        });

        // Each send handler runs its update method and then hides its own input and button.
        send_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_interest_activity();
                new_activity.setVisibility(View.GONE);
                send_activity.setVisibility(View.GONE);
            }
        });

        send_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_country();
                new_country.setVisibility(View.GONE);
                send_country.setVisibility(View.GONE);
            }
        });

        send_phon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_number();
                new_phone.setVisibility(View.GONE);
                send_phon.setVisibility(View.GONE);
            }
        });

        send_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_name();
                new_name.setVisibility(View.GONE);
                send_name.setVisibility(View.GONE);
            }
        });

        // This listener stays attached until onDestroyView. It runs once with the current data and
        // again after every change to the user node, so the writes below, including the image link
        // from uploads, refresh the header on their own.
        profilListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The snapshot is mapped onto the profil class by property name, so name, country,
                // phone, cathegory, imageLink and sexe must match the keys stored in the node.
                profil p = snapshot.getValue(profil.class);

                name.setText(p.getName());
                country.setText(p.getCountry());
                number.setText(p.getPhone());
                cathegorie.setText(p.getCathegory());

                // Picks the picture. An imageLink of "default" with sexe "Woman" shows the femme
                // drawable, and "default" with "Man" shows the homme drawable. Any other
                // combination passes the link to Picasso; after an upload, for example, imageLink
                // holds the download URL, so the third branch loads it.
                if (p.getImageLink().equals("default") & p.getSexe().equals("Woman") )
                    image_profil.setImageResource(R.drawable.femme );
                else if (p.getImageLink().equals("default") & p.getSexe().equals("Man") )
                    image_profil.setImageResource(R.drawable.homme);
                else{
                    String i = p.getImageLink();
                    // Leading and trailing whitespace is stripped before loading, so a link stored
                    // with extra spaces still loads.
                    i = i.trim();
                    Picasso.get().load(i).into(image_profil);
                }
            }

            // Read errors are ignored, and the header keeps whatever it last showed.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        image_profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImage();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops onDataChange from writing into the views of a destroyed layout.
        // Without it, each new view would add another listener on the same node.
        reference.removeEventListener(profilListener);
        super.onDestroyView();
    }

    /**
     * Writes the typed name into the "name" child. An empty field gets an error message and focus,
     * and nothing is written.
     */
    private void update_name(){

        String na = new_name.getText().toString();
        if (na.isEmpty()) {
            new_name.setError("Write your name please");
            new_name.requestFocus();
            return;
        }

        // The dialog closes as soon as updateChildren returns, without waiting for the server. The
        // visible refresh arrives later through the value listener.
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Country update");
        pd.show();
        reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", na);
        reference.updateChildren(map);
        pd.dismiss();

    }

    /**
     * The check counts the characters in the input: "012345678" (9) is rejected, while
     * "0123456789" (10) is written unchanged as the "phone" child.
     */
    private void update_number(){

        String ph = new_phone.getText().toString();
        if (new_phone.length() < 10) {
            new_phone.setError("Please enter a valid Phone number");
            new_phone.requestFocus();
            return;
        }

        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Country update");
        pd.show();
        reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", ph);
        reference.updateChildren(map);
        pd.dismiss();

    }

    /**
     * Stores the picker's selected country under its English name in the "country" child. An empty
     * name skips the write with no error shown.
     */
    private void update_country(){

        String cou = new_country.getSelectedCountryEnglishName();
        if (!(cou.isEmpty())){

            ProgressDialog pd = new ProgressDialog(getContext());
            pd.setMessage("Country update");
            pd.show();
            reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());
            HashMap<String, Object> map = new HashMap<>();
            map.put("country", cou);
            reference.updateChildren(map);
            pd.dismiss();

        }
    }

    /**
     * Writes the autocomplete text, whether chosen from the list or typed freely, into the
     * "cathegory" child; empty text writes nothing.
     */
    private void update_interest_activity(){

        String activite = new_activity.getText().toString();
        if (!(activite.isEmpty())){

            ProgressDialog pd = new ProgressDialog(getContext());
            pd.setMessage("Interest or activity update");
            pd.show();
            reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());
            HashMap<String, Object> map = new HashMap<>();
            map.put("cathegory", activite);
            reference.updateChildren(map);
            pd.dismiss();
        }
    }

    /**
     * Builds the autocomplete entries, mostly as English/French pairs that share one drawable; for
     * example, "Farmer" and "Agriculteur" both use zfarmer. The list is rebuilt on every
     * onCreateView call.
     */
    private void sexeList(){
        sexeListe = new ArrayList<>();
        sexeListe.add(new sexe_item("Professional trainer", R.drawable.zprofessional_trainer));
        sexeListe.add(new sexe_item("Formateur professionnelle", R.drawable.zprofessional_trainer));
        sexeListe.add(new sexe_item("Student", R.drawable.zstudent));
        sexeListe.add(new sexe_item("Etudiant", R.drawable.zstudent));
        sexeListe.add(new sexe_item("Event planner", R.drawable.zevent_planner));
        sexeListe.add(new sexe_item("Organisateur d'événements", R.drawable.zevent_planner));
        sexeListe.add(new sexe_item("Contractor", R.drawable.zcontractor));
        sexeListe.add(new sexe_item("Entrepreneur", R.drawable.zcontractor));
        sexeListe.add(new sexe_item("General manager", R.drawable.zgeneral_manager));
        sexeListe.add(new sexe_item("Directeur général", R.drawable.zgeneral_manager));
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

    private void openImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, IMAGE_REQUEST);
    }

    /**
     * Asks the content resolver for the URI's MIME type and turns it into a file extension; for
     * example, "image/png" gives "png". An unknown type yields null.
     */
    private String getfilextention(Uri uri) {

        ContentResolver contentResolver = getContext().getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        return mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
    }

    /**
     * Uploads imageUri and stores its download URL. The steps run in order: put the file, then
     * request the download URL only if that upload succeeded, then write the URL to imageLink.
     */
    private void uploads() {

        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Uploading");
        pd.show();

        if (imageUri != null) {
            // The object name is the current millisecond count plus the extension, for example
            // 1234567.png, so uploads made at different milliseconds get separate objects rather
            // than replacing one another.
            final StorageReference filereference = storageReference.child(System.currentTimeMillis()
                    + "." + getfilextention(imageUri));

            uploadtask = filereference.putFile(imageUri);
            uploadtask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing makes the chained task fail with the upload's own exception.
                    // getDownloadUrl is then never requested for a failed upload, and the error
                    // reaches the listeners below.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    return filereference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {

                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        String mUrI = downloadUri.toString();

                        reference = FirebaseDatabase.getInstance().getReference("User")
                                .child(fUser.getUid());
                        HashMap<String, Object> map = new HashMap<>();
                        // Writing imageLink triggers the value listener, which then loads the new
                        // picture into the header.
                        map.put("imageLink", mUrI);
                        reference.updateChildren(map);
                        pd.dismiss();

                    } else {
                        Toast.makeText(getContext(), "Failed", Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    // Shows the exception message from whichever step failed, the upload or the
                    // URL request.
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    pd.dismiss();
                }
            });

        } else {
            Toast.makeText(getContext(), "No image selected", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only this fragment's request code, with RESULT_OK and a non-null data URI. A
        // cancelled picker leaves imageUri and the picture unchanged.
        if (requestCode == IMAGE_REQUEST && resultCode == getActivity().RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();

            // A new pick made while the previous upload is still running is refused with a toast.
            if (uploadtask != null && uploadtask.isInProgress()) {
                Toast.makeText(getContext(), "Upload is in progress", Toast.LENGTH_LONG).show();
            } else {
                uploads();
            }

        }

    }
}
