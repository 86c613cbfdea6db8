/*
 * Shows one conversation between the signed-in user and the user named by the "userId" extra.
 * onCreate wires three flows. A live listener on User/<userId> fills the header. A live listener
 * on the whole "message" node filters the pair's messages into a new MessageAdapter on each
 * change. The send button writes a new message, which that same listener then picks up and shows.
 * Nothing is kept locally between changes, so the list is rebuilt from the database each time.
 */
package com.dravotra.wasappeur.adatateur;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat with the user given by the "userId" extra: that user's name and picture, the messages
 * between the two read live from "message", and an input that sends a new one.
 */
public class MessageActivity extends AppCompatActivity {

    private CircleImageView userImage;
    private TextView userName;
    private EditText text_send;
    private Button btn_send;
    private RecyclerView recyclerView;
    private FirebaseUser fuser;
    private DatabaseReference reference;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        userImage = findViewById(R.id.message_user_image);
        userName = findViewById(R.id.message_user_name);
        text_send = findViewById(R.id.message_text);
        btn_send = findViewById(R.id.message_send);
        recyclerView = findViewById(R.id.recycle_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The list starts from the bottom, so after each rebuild the last, newest messages are the
        // ones in view.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // The extra must be present: it is the child key of the header listener and the partner id
        // in every message filter.
        userId = getIntent().getStringExtra("userId");
        fuser = FirebaseAuth.getInstance().getCurrentUser();

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = text_send.getText().toString();
                // Whitespace-only text is refused. A message that is not blank is sent exactly as
                // typed, surrounding spaces included, and the field is cleared in both cases.
                if (msg.trim().isEmpty()) {
                    Toast.makeText(MessageActivity.this, "You can't send an empty message", Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage(fuser.getUid(), userId, msg);
                }
                text_send.setText("");
            }
        });

        reference = FirebaseDatabase.getInstance().getReference("User").child(userId);
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                profil user = snapshot.getValue(profil.class);
                // When there is no record at that key, the header keeps whatever it showed before.
                if (user == null) {
                    return;
                }
                userName.setText(user.getName());
                // Only an imageLink of "default" together with "Woman" or "Man" picks a bundled
                // drawable; any other pair loads imageLink as a location. For example, "default"
                // with "Man" shows homme.
                if (user.getImageLink().equals("default") & user.getSexe().equals("Woman")) {
                    Picasso.get().load(R.drawable.femme).into(userImage);
                } else if (user.getImageLink().equals("default") & user.getSexe().equals("Man")) {
                    Picasso.get().load(R.drawable.homme).into(userImage);
                } else {
                    Picasso.get().load(user.getImageLink().trim()).into(userImage);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The read listener is registered once per onCreate and receives the whole node on every
        // change.
        readMessages(fuser.getUid(), userId);
    }

    /**
     * Writes {sender, receiver, message} under message/<time in milliseconds>.
     */
    private void sendMessage(String sender, String receiver, String message) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("message");

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sender", sender);
        hashMap.put("receiver", receiver);
        hashMap.put("message", message);

        // The key is the send time, so reading children in key order gives sending order as long
        // as the timestamps have the same number of digits. Two sends in the same millisecond
        // share one key, and the later write replaces the earlier.
        String time = String.valueOf(System.currentTimeMillis());
        reference.child(time).setValue(hashMap);
    }

    /**
     * Keeps the messages whose sender and receiver are the two given ids, in either direction.
     * They stay in the node's child order and are shown through a new MessageAdapter.
     */
    private void readMessages(final String myid, final String userid) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("message");
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<chat> mchat = new ArrayList<>();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    chat chat = snapshot1.getValue(chat.class);
                    // && binds tighter than ||, so the test is (them→me) or (me→them). A message
                    // between two other users fails both halves.
                    if (chat.getReceiver().equals(myid) && chat.getSender().equals(userid) || chat.getReceiver().equals(userid) && chat.getSender().equals(myid)) {
                        mchat.add(chat);
                    }
                }
                // Replacing the adapter on each change redraws the whole conversation from the
                // filtered list.
                recyclerView.setAdapter(new MessageAdapter(mchat, myid));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * One row per message: the signed-in user's own messages on the right, the other's on the left.
     */
    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
        private List<chat> mchat;
        private String myid;

        MessageAdapter(List<chat> mchat, String myid) {
            this.mchat = mchat;
            this.myid = myid;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            chat chat = mchat.get(position);
            holder.show_message.setText(chat.getMessage());
            // Own messages are end-aligned. Gravity is set on every bind because rows are
            // recycled, and a reused row may carry the other side's alignment.
            holder.show_message.setGravity(chat.getSender().equals(myid) ? Gravity.END : Gravity.START);
        }

        @Override
        public int getItemCount() {
            return mchat.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView show_message;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                show_message = itemView.findViewById(R.id.show_message);
            }
        }
    }
}
