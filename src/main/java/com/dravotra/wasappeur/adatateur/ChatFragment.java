/*
 * Builds the list of conversation partners in two steps. A live listener on "message" collects, on
 * each change, the ids of users who exchanged a message with the signed-in user. readChats then
 * reads User once and shows the matching records in a fresh ProfilAdapter. The usersList field
 * carries the ids from the first step to the second, so readChats must run after the message pass
 * has filled it, which is why it is called only at the end of that listener.
 */
package com.dravotra.wasappeur.adatateur;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dravotra.wasappeur.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Partage's "Chats" tab: every user the signed-in user has sent a message to or received one
 * from, each once, with the last message and the online state that ProfilAdapter shows.
 */
public class ChatFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProfilAdapter adapter;
    private FirebaseUser fUser;
    private List<String> usersList;

    public ChatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        recyclerView = view.findViewById(R.id.recycle_chat);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A user must be signed in: both checks in the message listener call fUser.getUid().
        fUser = FirebaseAuth.getInstance().getCurrentUser();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("message");
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The list is rebuilt from scratch on every change, so it reflects the whole
                // "message" node as it stands now rather than growing across callbacks.
                usersList = new ArrayList<>();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    chat chat = snapshot1.getValue(chat.class);
                    // Each message adds at most its other party, and the contains checks keep each
                    // id once. For example, messages A→me, me→A and me→B give [A, B].
                    if (chat.getSender().equals(fUser.getUid()) && !usersList.contains(chat.getReceiver())) {
                        usersList.add(chat.getReceiver());
                    }
                    if (chat.getReceiver().equals(fUser.getUid()) && !usersList.contains(chat.getSender())) {
                        usersList.add(chat.getSender());
                    }
                }
                // Calling it here means it sees the list just built, and every change to "message"
                // triggers another one-time read of User and a new adapter.
                readChats();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        return view;
    }

    /**
     * Reads User once and keeps the records of the users found in the messages.
     */
    private void readChats() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("User");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<profil> mUsers = new ArrayList<>();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    profil user = snapshot1.getValue(profil.class);
                    // The rows come out in the order of the records under User, not in the order
                    // the conversations were found.
                    if (usersList.contains(user.getUserId())) {
                        mUsers.add(user);
                    }
                }
                // A new adapter per read replaces the previous rows instead of adding to them.
                adapter = new ProfilAdapter(getContext(), true);
                adapter.addALL(mUsers);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
