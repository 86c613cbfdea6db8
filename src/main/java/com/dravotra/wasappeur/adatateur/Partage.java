/*
 * Shows the signed-in user's home screen. It keeps a header with the user's name, avatar and coin
 * count in step with the Realtime Database node User/<uid>. It also builds a three-tab pager, and
 * a floating button leads to ProfilNotes. If setup throws, the profile screen opens instead.
 * Status writes Online or Offline under the same node on resume and pause, and onDestroy detaches
 * the header listener.
 */
package com.dravotra.wasappeur.adatateur;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.data.ProfilNotes;
import com.dravotra.wasappeur.login;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class Partage extends AppCompatActivity {
    View V;
    TextView yes,no,login;
    Dialog myDialog;
    TextView coinCountText;
    private CircleImageView userImage;
    private DatabaseReference reference;
    private TextView userName;
    private FirebaseUser firebaseUser;
    /**
     * Kept so onDestroy can detach the live listener from the User node; stays null when no
     * listener was attached.
     */
    private ValueEventListener userListener;

    private FirebaseFirestore db2 = FirebaseFirestore.getInstance();
    private CollectionReference ProfilbookRef3 = db2.collection("Profil");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partage);
        userImage = findViewById(R.id.userimage);
        userName = findViewById(R.id.username);

        // The dialog is built up front but shown only when the uid is empty. Login and yes
        // navigate and then dismiss it; no only dismisses it.
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.pophup_register);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        yes = myDialog.findViewById(R.id.yes);
        no = myDialog.findViewById(R.id.no);
        login = myDialog.findViewById(R.id.loginD);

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

        try {
            // getCurrentUser returns null when nobody is signed in, so getUid throws and control
            // falls to the catch below.
            firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            String userid = firebaseUser.getUid();
            if (userid.isEmpty()){
                myDialog.show();}
            else {
                // The listener fires once with the current data and again on every change under
                // User/<uid>, so the header stays current until onDestroy removes it.
                reference = FirebaseDatabase.getInstance().getReference("User").child(userid);

                //read data from database
                userListener = reference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        //read user name from model
                        profil user = snapshot.getValue(profil.class);
                        // The snapshot is mapped onto the profil model, while coins is read
                        // separately and shown through toString of its raw value.
                        userName.setText(user.getName());
                        //get coin count
                        String coinCount = snapshot.child("coins").getValue().toString();

                        // read imagelink
                        if (user.getImageLink().equals("default")&user.getSexe().equals("Woman")) {
                            // A link of default picks a bundled drawable from the sexe value Woman
                            // or Man. Any other link, including default with another sexe value,
                            // is trimmed and loaded as a URL.
                            Picasso.get().load(R.drawable.femme).into(userImage);
                        } else if (user.getImageLink().equals("default")&user.getSexe().equals("Man")) {
                            Picasso.get().load(R.drawable.homme).into(userImage);
                        } else {
                            String imageLink = user.getImageLink();
                            Picasso.get().load(imageLink.trim()).into(userImage);
                        }
                        //update coin count text view from the coins in database
                        coinCountText = findViewById(R.id.money);
                        coinCountText.setText(coinCount);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }

                });
                //Table_layout and view adapter
                TabLayout tabLayout = findViewById(R.id.table_layout);
                ViewPager viewPage = findViewById(R.id.view_page);
                // Pages appear in the order they are added, so Users, Chats and Profile sit at
                // positions 0, 1 and 2.
                Veiwpageadapter viewPagerAdapter = new Veiwpageadapter(getSupportFragmentManager());
                //add fragment
                viewPagerAdapter.addfragment(new UserFragment(),"Users");
                viewPagerAdapter.addfragment(new ChatFragment(),"Chats");
                viewPagerAdapter.addfragment(new ProfilFragment(),"Profile");
                //set the adapter
                viewPage.setAdapter(viewPagerAdapter);
                // setupWithViewPager labels each tab from getPageTitle and keeps tab taps and
                // swipes in sync.
                tabLayout.setupWithViewPager(viewPage);
                FloatingActionButton add_partag = findViewById(R.id.bt_add_partage);
                add_partag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Partage.this, ProfilNotes.class);
                        startActivity(intent);
                        // finish removes this screen, so going back from ProfilNotes does not
                        // return here.
                        finish();
                    }
                });
            }
        }catch (Exception e){
            // Any setup exception, including the signed-out case, opens the profile screen over
            // this activity.
            openProfil();
        }
    }

    //Status set
    private void Status(String status) {
        // updateChildren writes only the status child and leaves the other fields of the user node
        // as they are. A null firebaseUser throws here, and the empty catch drops that write.
        try {
            reference = FirebaseDatabase.getInstance().getReference("User").child(firebaseUser.getUid());
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("status", status);
            reference.updateChildren(hashMap);
        }catch (Exception e){
        }
    }
    //on resume status
    @Override
    protected void onResume() {
        super.onResume();
        Status("Online");
    }
    //on pause status
    @Override
    protected void onPause() {
        super.onPause();
        Status("Offline");
    }
    @Override
    protected void onDestroy() {
        // reference is assigned before the listener is attached, and Status only points it at the
        // same User/<uid> path, so removal targets the listened node.
        if (userListener != null) {
            reference.removeEventListener(userListener);
        }
        super.onDestroy();
    }
    //Veiwpageradapter
    class Veiwpageadapter extends FragmentPagerAdapter{

        /**
         * Parallel lists: the title at index i labels the fragment at index i, and addfragment
         * keeps them aligned.
         */
        private ArrayList<Fragment> fragments;
        private ArrayList<String> titles;
        Veiwpageadapter(FragmentManager fm){
            super(fm);
            this.fragments=new ArrayList<>();
            this.titles=new ArrayList<>();
        }
        @NonNull
        @Override
        public Fragment getItem( int position) {
            return fragments.get(position);
        }

        //number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }
        //adding
        public void addfragment(Fragment fragment,String title){
            fragments.add(fragment);
            titles.add(title);
        }
        //tab titles
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public void openLogin(){
        Intent intent = new Intent(this, login.class);
        startActivity(intent);
    }
    public void openProfil(){
        Intent intent = new Intent(this, ProfilNotes.class);
        startActivity(intent);
    }
}
