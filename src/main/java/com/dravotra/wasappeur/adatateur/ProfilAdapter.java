/*
 * Binds a list of profil records to rows that show name, country, category, phone, email and
 * avatar. Each row has buttons for a wa.me chat link, in-app messaging and email. The isChat flag
 * picks between two modes: chat mode shows the last message and an online or offline dot, while
 * list mode shows the email_profil button, which reports its row position to the host listener. A
 * shared dialog offering login or profile creation appears when a click finds no usable user.
 * addALL appends rows and notifies only the inserted range.
 */
package com.dravotra.wasappeur.adatateur;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.data.ProfilNotes;
import com.dravotra.wasappeur.login;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfilAdapter extends RecyclerView.Adapter<ProfilAdapter.ViewHolder> {

    private Context mContext;
    List<profil> mprofil;
    private boolean isChat;

    /**
     * Scratch value for lastMessage, reset to default before and after each scan; default means
     * that no matching message was found.
     */
    private String theLastmessage;

    /**
     * Rebuilt on every bind, so every row's click handlers show whichever dialog was built last;
     * each copy has the same layout and buttons.
     */
    Dialog myDialog;
    TextView yes, no, login;
    private FirebaseUser fuser;

    /**
     * Set by the host through setOnItemClickListener; while it is null, taps on email_profil do
     * nothing.
     */
    private OnItemClickListener mlistener;

    public interface OnItemClickListener{
        void sendEmail(int position);

    }
    public void setOnItemClickListener (OnItemClickListener listener){
        mlistener= listener;
    }



    public  ProfilAdapter(Context mContext, boolean isChat) {
        this.mContext = mContext;
        mprofil = new ArrayList<>();
        this.isChat=isChat;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.profil_item, parent, false);
        return new ProfilAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfilAdapter.ViewHolder holder, int position) {
        myDialog = new Dialog(mContext);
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

        // Read at bind time. A null user makes getUid throw inside the click handlers, and their
        // catch blocks then show the dialog.
        fuser = FirebaseAuth.getInstance().getCurrentUser();
        profil user = mprofil.get(position);
        holder.textViewName.setText(user.getName());
        holder.textViewCountry.setText(user.getCountry());
        holder.textViewCathegory.setText(user.getCathegory());
        holder.textViewPhone.setText(user.getPhone());
        // String.valueOf turns a null link into the text null rather than throwing.
        holder.textViewImagelink.setText(String.valueOf(user.getImageLink()));
        holder.TextviewEmail.setText(user.getEmail());

        // Same avatar rule as the header in Partage: default plus Woman or Man picks a drawable,
        // and anything else loads the trimmed link. Glide resizes the image to 1080 by 600 before
        // display.
        if (user.getImageLink().equals("default")& user.getSexe().equals("Woman")) {
            Glide.with(mContext).load(R.drawable.femme).override(1080, 600).into(holder.imageLinks);
        } else if (user.getImageLink().equals("default")& user.getSexe().equals("Man")){
            Glide.with(mContext).load(R.drawable.homme).override(1080, 600).into(holder.imageLinks);
        } else {
            String imageLink = String.valueOf(user.getImageLink()).trim();
            Glide.with(mContext).load(imageLink).override(1080, 600).into(holder.imageLinks);
        }

        // Every bind sets the visibility of both last_message and email_profil, so a recycled row
        // carries over no state from its previous item.
        if (isChat){
            lastMessage(user.getUserId(),holder.last_message);
            holder.email_profil.setVisibility(View.GONE);
        }else {
            holder.last_message.setVisibility(View.GONE);
            holder.email_profil.setVisibility(View.VISIBLE);
        }

        if (isChat) {
            // Only the exact status Online shows the online dot; any other value, such as Offline
            // written by Partage.Status, shows the offline dot.
            if (user.getStatus().equals("Online")){
                holder.on_line.setVisibility(View.VISIBLE);
                holder.off_line.setVisibility(View.GONE);
            }else {
                holder.off_line.setVisibility(View.VISIBLE);
                holder.on_line.setVisibility(View.GONE);
            }
        }else {
            holder.off_line.setVisibility(View.GONE);
            holder.on_line.setVisibility(View.GONE);
        }
        holder.ouvrirLeLien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (fuser.getUid().isEmpty()) {
                        myDialog.show();
                    }else{

                        String number = "https://wa.me/"+user.getPhone()+"?text=";
                        Intent WAIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(number));
                        PackageManager packageManager = mContext.getPackageManager();
                        // resolveActivity returns null when no installed app can handle the link;
                        // a toast is shown then and nothing is started.
                        if (WAIntent.resolveActivity(packageManager) != null) {
                            mContext.startActivity(WAIntent);

                        } else
                            Toast.makeText(mContext, "Please Install Whatsapp Massnger App in your Devices", Toast.LENGTH_LONG).show();

                    }
                }catch (Exception e){
                    myDialog.show();
                }
            }
        });

        holder.user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (fuser.getUid().isEmpty()) {
                        myDialog.show();
                    }else{

                        Intent intent = new Intent(mContext, MessageActivity.class);
                        // MessageActivity receives the row's user id under the key userId.
                        intent.putExtra("userId", user.getUserId());
                        mContext.startActivity(intent);

                    }
                }catch (Exception e){
                    myDialog.show();
                }
            }
        });

        holder.send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (fuser.getUid().isEmpty()) {
                        myDialog.show();
                    }else{

                        Intent intent = new Intent(mContext, SendMail.class);
                        // SendMail receives the row's address under the key userEmail.
                        intent.putExtra("userEmail", user.getEmail());
                        mContext.startActivity(intent);
                    }
                }catch (Exception e){
                    myDialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mprofil.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView last_message,TextviewEmail;

        TextView textViewName;
        TextView textViewCountry;
        TextView textViewCathegory;
        TextView textViewPhone;
        TextView textViewImagelink;

        CircleImageView imageLinks;
        Button ouvrirLeLien, user,send_email;

        CircleImageView on_line, off_line;

        TextView email_profil;

        TextView wasappeur_profil;


        /**
         * Views are looked up once per holder. Only email_profil is wired here, because it reports
         * the holder's adapter position; the other buttons are wired on each bind.
         */
        public ViewHolder(@NonNull View itemView){
            super(itemView);

            //onClick button for item in recyclerview
            //hide the button once clicked
            email_profil =itemView.findViewById(R.id.email_profil);

            wasappeur_profil = itemView.findViewById(R.id.wasappeur_profil);


            email_profil.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (mlistener != null) {
                            int adapterPosition = getAdapterPosition();
                            // getAdapterPosition returns NO_POSITION while pending adapter changes
                            // leave the row without a position, and in that case the callback and
                            // the hiding are skipped. Exceptions from the callback are swallowed.
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                mlistener.sendEmail(adapterPosition);
                                email_profil.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            });


            textViewName = itemView.findViewById(R.id.profil_name);
            textViewCountry = itemView.findViewById(R.id.profile_country);
            textViewCathegory = itemView.findViewById(R.id.profil_cathegory);
            textViewPhone = itemView.findViewById(R.id.profile_number);
            textViewImagelink = itemView.findViewById(R.id.profile_image_link);
            imageLinks = itemView.findViewById(R.id.profile_image2);
            ouvrirLeLien = itemView.findViewById(R.id.Button_whatsapp);
            user = itemView.findViewById(R.id.Button_whatsAppEur);
            on_line= itemView.findViewById(R.id.profile_on);
            off_line= itemView.findViewById(R.id.profile_off);

            last_message = itemView.findViewById(R.id.last_message);
            TextviewEmail = itemView.findViewById(R.id.profile_email);
            send_email = itemView.findViewById(R.id.Button_email);

        }
    }

    /**
     * Reads the whole message node once and walks every child in snapshot order. The text of the
     * last message exchanged with userId ends in theLastmessage, and the result is written into
     * the given TextView when the read completes. It runs on each chat-mode bind, so every visible
     * row triggers its own full read.
     */
    private void lastMessage(String userId, TextView last_message){
        try {
            theLastmessage = "default";
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("message");
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    for (DataSnapshot snapshot1: snapshot.getChildren()) {
                        chat chat = snapshot1.getValue(chat.class);
                        // A message matches if it goes either way between the signed-in user and
                        // userId; && binds tighter than ||, so each direction is tested as its own
                        // pair.
                        if (chat.getReceiver().equals(firebaseUser.getUid()) && chat.getSender().equals(userId)||chat.getReceiver().equals(userId) && chat.getSender().equals(firebaseUser.getUid())) {
                            theLastmessage = chat.getMessage();
                        }
                    }
                    // Example: matching messages hi and then yo leave yo on screen, while no match
                    // leaves default and shows No message.
                    switch (theLastmessage){
                        case "default":
                            last_message.setText("No message");
                            break;

                        default:
                            last_message.setText(theLastmessage);
                            break;
                    }
                    // Reset so that the next row's scan starts from default, even though this
                    // field is shared by all rows.
                    theLastmessage="default";

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }catch (Exception e){
            // If setting up the read throws, the sign-in dialog is shown.
            myDialog.show();
        }
    }
    public void addALL(List<profil> list){
        final int size = mprofil.size();
        mprofil.addAll(list);
        // The range starts at the old size: with 10 rows and 5 new ones, positions 10 to 14 are
        // reported as inserted.
        notifyItemRangeInserted(size, list.size());
    }
    public String getLastItemDate(){
        // Returns the userId of the last row; with no rows, get(-1) throws
        // IndexOutOfBoundsException.
        return mprofil.get(mprofil.size() - 1).getUserId();
    }


    public void openLogin(){
        Intent intent = new Intent(mContext, login.class);
        mContext.startActivity(intent);
    }

    /**
     * Reached from the dialog's yes button, and starts ProfilNotes from the adapter's context.
     */
    public void openProfil(){
        Intent intent = new Intent(mContext, ProfilNotes.class);
        mContext.startActivity(intent);
    }


}
