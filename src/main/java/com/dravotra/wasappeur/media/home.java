/*
 * Feeds posts from the Realtime Database "posts" node into an AdapterPost and hosts
 * profilFragment2 in the home_profil container. The query orders posts by their priority child and
 * stays registered, so any change under posts rebuilds the whole list.
 */
package com.dravotra.wasappeur.media;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dravotra.wasappeur.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts feed, lowest priority first (boosts 15 to 20 before the unboosted 100), above the
 * signed-in user's profile and posts (profilFragment2, which also brings the search menu).
 */
public class home extends AppCompatActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        recyclerView = findViewById(R.id.recycle_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home_profil, new profilFragment2()).commit();
        }

        loadPosts();
    }

    private void loadPosts() {
        Query query = FirebaseDatabase.getInstance().getReference("posts").orderByChild("priority");
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The children of an ordered query's snapshot come in that order, so the list
                // keeps priority order, with posts lacking a priority first.
                List<Post> postList = new ArrayList<>();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    postList.add(ds.getValue(Post.class));
                }
                // A new adapter per change, because addALL appends and reusing one would list
                // every post again.
                AdapterPost adapterPost = new AdapterPost(home.this);
                adapterPost.addALL(postList);
                recyclerView.setAdapter(adapterPost);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
