/*
 * Binds Note documents, delivered page by page through FirebaseUI's Firestore paging, to note_item
 * rows. The paging base class fetches the pages and passes each model to onBindViewHolder, so this
 * class only fills views and sets a tap action. mContext, given at construction, inflates the
 * rows, gives Glide its context and starts the viewer for a link.
 */
package com.dravotra.wasappeur.adatateur;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.data.Note;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;

/**
 * achat's paged list of groups and web sites. A row shows the Note's picture, title,
 * description, country and link; tapping it opens the link.
 */
public class NoteAdapter extends FirestorePagingAdapter<Note, NoteAdapter.NoteHolder> {

    /**
     * Used to inflate rows, to load pictures with Glide and to start activities, so it must stay
     * usable for as long as the adapter is.
     */
    private Context mContext;

    public NoteAdapter(Context mContext, @NonNull FirestorePagingOptions<Note> options) {
        super(options);
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public NoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.note_item, parent, false);
        return new NoteHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull NoteHolder holder, int position, @NonNull Note model) {
        holder.textViewTitle.setText(model.getTitle());
        holder.textViewDescription.setText(model.getDescription());
        holder.textViewCountry.setText(model.getCountry());
        holder.textViewLink.setText(model.getLink());
        // String.valueOf turns a null imagelink into the text "null" before trim, so trim is never
        // called on null.
        Glide.with(mContext).load(String.valueOf(model.getImagelink()).trim()).into(holder.imageView);

        // The link is the WhatsApp group invitation or the web site that was posted.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the parsed link lets Android choose the app that handles it,
                // whether a browser or an app registered for that kind of link.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLink())));
            }
        });
    }

    public class NoteHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textViewTitle, textViewDescription, textViewCountry, textViewLink;

        public NoteHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.note_image);
            textViewTitle = itemView.findViewById(R.id.note_title);
            textViewDescription = itemView.findViewById(R.id.note_description);
            textViewCountry = itemView.findViewById(R.id.note_country);
            textViewLink = itemView.findViewById(R.id.note_link);
        }
    }
}
