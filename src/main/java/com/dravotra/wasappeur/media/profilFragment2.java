/*
 * Shows the signed-in user's profile. A live listener on that user's User node fills in the name,
 * country, category and avatar, and a one-time query on posts fills the list with the posts whose
 * userId matches. The menu's SearchView switches the same RecyclerView between two feeds: a
 * non-empty query attaches a persistent listener that filters that user's first five posts, and an
 * empty query goes back to the one-time full load. Both listener fields are kept so onDestroyView
 * can detach them. Without a signed-in user, the write button, the add-post menu entry and the
 * profile load open ProfilNotes instead.
 */
package com.dravotra.wasappeur.media;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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

public class profilFragment2 extends Fragment {
    /**
     * Cover image; a tap on it opens the wa.me link when an app can handle it.
     */
    private ImageView couverture;
    private CircleImageView imageUser;
    private TextView name,activity,country;
    private RecyclerView recyclerView;
    /**
     * imageid holds the last avatar link read from the User node; it is trimmed before Glide loads
     * it.
     */
    private String value,imageid;
    private FirebaseUser  fUser;
    private Button ecrire;
    /**
     * The signed-in user's User node, kept so onDestroyView removes userListener from the same
     * reference it was added to.
     */
    DatabaseReference reference;
    private AdapterPost adapterPost;
    // The User record's listener and the latest search's, removed when the view goes.
    private ValueEventListener userListener, searchListener;

    /**
     * Binds the views, sets up the list and the click handlers, then starts the posts load and
     * userInfos; both results arrive asynchronously after the view is returned.
     */
    public View onCreateView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstance){
        View view =Inflater.inflate(R.layout.profil_fragment2,container,false);
        imageUser =view.findViewById(R.id.profile_image3);
        name=view.findViewById(R.id.name_profil2);
        country=view.findViewById(R.id.country_profil2);
        activity=view.findViewById(R.id.activity_profil2);
        fUser= FirebaseAuth.getInstance().getCurrentUser();
        recyclerView= view.findViewById(R.id.recycle_profile2);
        couverture=view.findViewById(R.id.profile_bacground);
        ecrire=view.findViewById(R.id.H_ecrire2);
        LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity());
        // The divider follows the layout manager's orientation, which is vertical by default.
        DividerItemDecoration dividerItemDecoration= new DividerItemDecoration(recyclerView.getContext(),layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // With reverse layout and stack-from-end together, the last post in the adapter is shown
        // first, at the top.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        ecrire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // An empty uid opens ProfilNotes, any other uid opens AddPostActivity. A null
                    // fUser throws here and opens ProfilNotes too.
                    if (fUser.getUid().isEmpty()){
                        openProfil();
                    }else {
                        openAddPost();
                    }
                }catch (Exception e){
                    openProfil();
                }

            }
        });
        couverture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // urlstitle is empty, so the link carries an empty text parameter.
                String urlstitle="";

                String urls="https://wa.me/10000000000?text="+urlstitle;
                PackageManager packageManager =getActivity().getPackageManager();
                Intent i =new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
                // resolveActivity returns null when no installed app handles the link; only the
                // toast is shown then, since startActivity would throw ActivityNotFoundException.
                if(i.resolveActivity(packageManager)!=null){
                    startActivity(i);

                }else {
                    Toast.makeText(getActivity(),"Please Install Whatsapp Massnger App in your Devices",Toast.LENGTH_LONG).show();
                }
            }
        });
        // With no signed-in user, getUid() throws and this catch does nothing, so the list stays
        // empty; userInfos then throws the same way and opens ProfilNotes.
        try{
            if (fUser.getUid().isEmpty()){
                openProfil();
            }else{
                loadPost(fUser.getUid());

            }
        }catch (Exception e){

        }
        userInfos();


        return view;

    }


    private void userInfos(){
        try{
            // The listener stays attached until the view is destroyed, so every later change to
            // this User node re-renders the name, country, category and image.
            reference=FirebaseDatabase.getInstance().getReference("User").
                    child(fUser.getUid());
            userListener=reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // val is null when the node does not exist; the catch then drops this update
                    // and the views keep their previous text.
                    profil val =snapshot.getValue(profil.class);
                    try{
                        name.setText(val.getName());
                        country.setText(val.getCountry());
                        activity.setText(val.getCathegory());
                        imageid=val.getImageLink();
                        // A "default" link with any other sexe falls through to Glide.
                        if (val.getImageLink().equals("default")&&val.getSexe().equals("Woman") ) {
                            Picasso.get().load(R.drawable.femme).into(imageUser);
                        } else if (val.getImageLink().equals("default")&&val.getSexe().equals("Man")) {
                            Picasso.get().load(R.drawable.homme).into(imageUser);

                        } else{

                            Glide.with(getActivity()).load(imageid.trim()).override(1080,600).into(imageUser);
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

        }catch (Exception e){
            // Reached when fUser is null: getUid() throws before any listener is added, so
            // userListener stays null and onDestroyView skips it.
            openProfil();
        }
    }

    /**
     * Single read: the list does not follow later post changes. Each call replaces the adapter
     * with a new one, and stops the last search from replacing it again.
     */
    private void loadPost(String userId) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("posts");
        if (searchListener!=null){
            reference.removeEventListener(searchListener);
        }
        Query query = reference.orderByChild("userId").equalTo(userId);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                List<Post> postList = new ArrayList<>();
                // Children arrive ordered by userId and then by key; since all of them share this
                // userId, the list is in key order and the reversed layout puts the highest key on
                // top.
                for (DataSnapshot ds:snapshot.getChildren()){
                    Post post = ds.getValue(Post.class);
                   postList.add(post);

                }
                //adpter
                AdapterPost adapterPost = new AdapterPost(getActivity());
                //set this adapter to this recyclerview
                adapterPost.addALL(postList);
                // A new adapter discards whatever the list showed before, including search
                // results.
                recyclerView.setAdapter(adapterPost);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Only the first five posts matching this userId are filtered; equal userIds are ordered by
     * key. Each call replaces the previous call's persistent listener.
     */
    public void seachPost(final String searchQuerry) {
        try{
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("posts");
            if (searchListener!=null){
                reference.removeEventListener(searchListener);
            }
            Query query = reference.orderByChild("userId").equalTo(fUser.getUid()).limitToFirst(5);
            searchListener=query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    List<Post> postList = new ArrayList<>();

                    // The adapter is rebuilt after each child, so the one left after the loop
                    // holds every match. Example: five posts with two matches leave a list of two.
                    // A snapshot with no children sets no adapter, so the previous list stays.
                    for (DataSnapshot ds:snapshot.getChildren()){
                        Post myPosts=ds.getValue(Post.class);
                        // Case-insensitive substring match on title, description or name; a post
                        // that matches in several fields is still added once.
                        if (myPosts.getTitle().toLowerCase().contains(searchQuerry.toLowerCase())
                                ||myPosts.getDescription().toLowerCase().contains(searchQuerry.toLowerCase())
                                ||myPosts.getName().toLowerCase().contains(searchQuerry.toLowerCase())){

                            postList.add(myPosts);
                        }
                        //adpter
                        AdapterPost adapterPost = new AdapterPost(getActivity());
                        //set this adapter to this recyclerview
                        adapterPost.addALL(postList);
                        recyclerView.setAdapter(adapterPost);

                    }

                }


                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        }catch (Exception e){
            // Reached when fUser is null, before any listener is added, so searchListener keeps
            // its previous value.
            openProfil();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // userListener is removed through the saved User reference; searchListener through the
        // posts reference that loadPost and seachPost also use.
        if (userListener!=null){
            reference.removeEventListener(userListener);
        }
        if (searchListener!=null){
            FirebaseDatabase.getInstance().getReference("posts").removeEventListener(searchListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.main_menu,menu);
        //SearchView
        MenuItem item =menu.findItem(R.id.action_search);

        // The search item's action view is cast to the framework SearchView; its listener routes
        // every query into seachPost or loadPost.
        SearchView searchView= (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // called when search button click
                if(!TextUtils.isEmpty(s)){
                    //seach
                    seachPost(s);
                }else{
                    loadPost(fUser.getUid());
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke starts a new search that replaces the previous listener; clearing
                // the field reloads the full list.
                if(!TextUtils.isEmpty(s)){
                    //seach
                    seachPost(s);
                }else{
                    // With no signed-in user, getUid() throws; like seachPost, open ProfilNotes.
                    try{
                        loadPost(fUser.getUid());
                    }catch (Exception e){
                        openProfil();
                    }
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        // Adding a post needs a signed-in user with a non-empty uid; otherwise ProfilNotes opens.
        if (id==R.id.action_addPost){
           try{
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
        // The click is consumed here; the SearchView action view handles the search itself.
        if(id==R.id.action_search){
            return true;
            }

        return super.onOptionsItemSelected(item);
    }
    public  void openAddPost(){
        Intent intent = new Intent(getContext(), AddPostActivity.class);
        startActivity(intent);
    }
    public  void openProfil(){
        Intent intent = new Intent(getContext(), ProfilNotes.class);
        startActivity(intent);
    }
}
