/*
 * Shows another user's profile, chosen by the "uId" string extra of the launching intent. A live
 * listener on that user's User node fills in the name, country, category and avatar, and a
 * one-time query fills the list with that user's posts. The menu's SearchView switches the same
 * RecyclerView between a filtered live search over that user's first five posts and the full
 * one-time load. The listener fields are kept so onDestroy can detach them. The add-post menu
 * entry checks the signed-in user, not the viewed one: with none it opens ProfilNotes, otherwise
 * AddPostActivity.
 */
package com.dravotra.wasappeur.media;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.adatateur.profil;
import com.dravotra.wasappeur.data.ProfilNotes;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class userProfils extends AppCompatActivity {
    private ImageView couverture;
    private CircleImageView imageUser;
    private TextView name,activity,country;
    private RecyclerView recyclerView;
    AdapterPost adapterPost;
    /**
     * The viewed user's id from the intent; every load and search here uses it, while fUser only
     * decides where the add-post entry leads.
     */
    private String uId;
    private FirebaseUser fUser;
    /**
     * The viewed user's User node; onDestroy removes userListener from it.
     */
    DatabaseReference reference;
    // The viewed user's record listener and the latest search's, removed at destroy.
    private ValueEventListener userListener, searchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profils);
        imageUser =findViewById(R.id.profile_image3);
        name=findViewById(R.id.name_profil);
        country=findViewById(R.id.country_profil);
        activity=findViewById(R.id.activity_profil);
        fUser= FirebaseAuth.getInstance().getCurrentUser();
        couverture=findViewById(R.id.profile_bacground);
        couverture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlstitle="";

                // urlstitle is empty, so the link's text parameter is empty.
                String urls="https://wa.me/10000000000?text="+urlstitle;
                PackageManager packageManager =getPackageManager();
                Intent i =new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
                // When no installed app resolves the link, a toast is shown instead of calling
                // startActivity, which would throw.
                if(i.resolveActivity(packageManager)!=null){
                    startActivity(i);

                }else {
                    Toast.makeText(userProfils.this,"Please Install Whatsapp Massnger App in your Devices",Toast.LENGTH_LONG).show();
                }
            }
        });
        recyclerView=findViewById(R.id.recycle_profile);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout with stack-from-end shows the last post in the adapter at the top.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        // Enables the up arrow, which onSupportNavigateUp turns into a back press.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("User profile");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent =getIntent();
        uId=intent.getStringExtra("uId");
        // Both loads use the same uId; the user listener stays attached until onDestroy, so
        // profile edits re-render while this screen is open.
        userInfos(uId);
        loadPost(uId);

    }
    private void userInfos(String uId){
        reference=FirebaseDatabase.getInstance().getReference("User").
                child(uId);
        userListener=reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node gives a null val; the catch then drops the update and the views
                // keep their text.
                profil val =snapshot.getValue(profil.class);
                try{
                    name.setText(val.getName());
                    country.setText(val.getCountry());
                    activity.setText(val.getCathegory());
                    // A "default" link with a sexe other than Woman or Man falls through to
                    // Picasso with the link itself.
                    if (val.getImageLink().equals("default")&&val.getSexe().equals("Woman") ) {
                        imageUser.setImageResource(R.drawable.femme);
                    } else if (val.getImageLink().equals("default")&&val.getSexe().equals("Man")) {
                        imageUser.setImageResource(R.drawable.homme);

                    } else{
                        String imageid=val.getImageLink();
                        // The link is trimmed so surrounding whitespace does not reach Picasso's
                        // URL parsing.
                        Picasso.get().load(imageid.trim()).into(imageUser);
                    }
                    if(val.getCouverture().equals("default"))
                    {

                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadPost(String userId) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("posts");
        // The last search's listener would replace this list again on the next post change.
        if (searchListener!=null){
            reference.removeEventListener(searchListener);
        }
        // Matches the posts whose userId child equals the viewed user's id; the snapshot is read
        // once.
        Query query = reference.orderByChild("userId").equalTo(userId);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                List<Post> postList = new ArrayList<>();
                // Children are ordered by key within the shared userId, so the reversed layout
                // puts the highest key first.
                for (DataSnapshot ds:snapshot.getChildren()){
                    Post post = ds.getValue(Post.class);
                    postList.add(post);

                }
                //adpter
                AdapterPost adapterPost = new AdapterPost(getApplicationContext());
                //set this adapter to this recyclerview
                adapterPost.addALL(postList);
                recyclerView.setAdapter(adapterPost);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    public void seachPost(final String searchQuerry) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("posts");
        if (searchListener!=null){
            reference.removeEventListener(searchListener);
        }
        // Only the first five of this user's posts are searched. Each call replaces the previous
        // call's persistent listener.
        Query query = reference.orderByChild("userId").equalTo(uId).limitToFirst(5);
        searchListener=query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                List<Post> postList = new ArrayList<>();
                // The adapter is rebuilt after each child, so the one left after the loop holds
                // every match; an empty snapshot sets no adapter and the previous list stays.
                for (DataSnapshot ds:snapshot.getChildren()){
                    Post myPosts=ds.getValue(Post.class);
                    // Case-insensitive substring match on title, description or name; a post is
                    // added once even if several fields match.
                    if (myPosts.getTitle().toLowerCase().contains(searchQuerry.toLowerCase())
                    ||myPosts.getDescription().toLowerCase().contains(searchQuerry.toLowerCase())
                    ||myPosts.getName().toLowerCase().contains(searchQuerry.toLowerCase())){

                        postList.add(myPosts);
                    }
                    //adpter
                    AdapterPost adapterPost = new AdapterPost(getApplicationContext());
                    //set this adapter to this recyclerview
                    adapterPost.addALL(postList);
                    recyclerView.setAdapter(adapterPost);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        //SearchView
        MenuItem item =menu.findItem(R.id.action_search);
        SearchView searchView= (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // called when search button click
                if(!TextUtils.isEmpty(s)){
                    //seach
                    seachPost(s);
                }else{
                    // An empty submitted query goes back to the full, unfiltered list.
                    loadPost(uId);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke replaces the previous search listener; clearing the text reloads
                // every post of the viewed user.
                if(!TextUtils.isEmpty(s)){
                    //seach
                    seachPost(s);
                }else{
                    loadPost(uId);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id==R.id.action_addPost){
            try{
                // A null fUser makes getUid() throw, and the catch opens ProfilNotes as an empty
                // uid would.
                if (fUser.getUid().isEmpty()){
                    openProfil();
                }else {
                    openAddPost();
                }
            }catch (Exception e){
                openProfil();
            }
            return true;
        }
        // The click is consumed; the SearchView action view does the searching.
        if(id==R.id.action_search){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        // Detaches the persistent listeners so their callbacks stop after the activity is gone.
        if (userListener!=null){
            reference.removeEventListener(userListener);
        }
        if (searchListener!=null){
            FirebaseDatabase.getInstance().getReference("posts").removeEventListener(searchListener);
        }
        super.onDestroy();
    }
    public boolean onSupportNavigateUp(){
        // The up arrow behaves like the back button and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    public  void openAddPost(){
        Intent intent = new Intent(this, AddPostActivity.class);
        startActivity(intent);
    }
    public  void openProfil(){
        Intent intent = new Intent(this, ProfilNotes.class);
        startActivity(intent);
    }
}
