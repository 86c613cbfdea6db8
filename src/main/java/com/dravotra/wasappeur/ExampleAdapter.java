/*
 * Feeds a list of ExampleItem rows into a RecyclerView, inflating exemple_item for each holder and
 * filling its image and four text views on bind. Each holder wires four click targets to the four
 * OnItemClickListener callbacks and passes the row's current adapter position. The listener is
 * handed to holders when they are created, and the item list is the caller's own, not a copy.
 */
package com.dravotra.wasappeur;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.dravotraViewHolder> {
    View view;
    /**
     * Each holder captures this in its constructor, so setOnItemClickListener must run before the
     * RecyclerView creates holders. Holders made earlier keep whatever listener, possibly null,
     * was set at that time.
     */
    private OnItemClickListener mlistener;
    private Context mContext;
    /**
     * Adding or removing items in the caller's list changes getItemCount and what binds, and the
     * adapter must be notified so the RecyclerView redraws.
     */
    private ArrayList<ExampleItem> mExampleList;

    /**
     * Each callback receives the adapter position of the clicked row, which has already been
     * checked not to be NO_POSITION.
     */
    public interface OnItemClickListener {
        void blinkin(int position);

        void onItemClik(int position);

        void pageSuivante(int position);

        void video_ad(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mlistener = onItemClickListener;
    }

    public ExampleAdapter(Context context, ArrayList<ExampleItem> itemList) {
        this.mContext = context;
        this.mExampleList = itemList;
    }

    @Override
    public dravotraViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With attachToRoot false, the parent's layout params still apply, and the RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exemple_item, viewGroup, false);
        return new dravotraViewHolder(view, this.mlistener);
    }

    @Override
    public void onBindViewHolder(dravotraViewHolder holder, int position) {
        ExampleItem exampleItem = this.mExampleList.get(position);
        try {
            // override decodes the drawable at 1080x600.
            Glide.with(this.mContext).load(exampleItem.getmImageResource()).override(1080, 600).into(holder.mImageView);
            holder.nature.setText(exampleItem.getNature());
            holder.mTextView1.setText(exampleItem.getmText1());
            // String.valueOf is needed because setText with a bare int looks the value up as a
            // string resource id, so 12 would not simply show as "12".
            holder.mTextView2.setText(String.valueOf(exampleItem.getmTexte2()));
            holder.txtCount.setText(String.valueOf(exampleItem.getmTextCount()));
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.mExampleList.size();
    }

    public static class dravotraViewHolder extends RecyclerView.ViewHolder {
        public TextView nature;
        public ImageView butonSuivant;
        public ImageView mImageView;
        public TextView mTextView1;
        public TextView mTextView2;
        public TextView txtBlinkin;
        public TextView txtCount;
        public Button video_ad;

        public dravotraViewHolder(View view, final OnItemClickListener onItemClickListener) {
            super(view);
            this.nature = view.findViewById(R.id.textViewGroupLink);
            this.mImageView = view.findViewById(R.id.imageViewGroupe);
            this.mTextView1 = view.findViewById(R.id.textviewGroupNom);
            this.mTextView2 = view.findViewById(R.id.textviewGroupNombreDelink);
            this.butonSuivant = view.findViewById(R.id.imageViewGroupeSuivant);
            this.txtBlinkin = view.findViewById(R.id.txtBlinking);
            this.txtCount = view.findViewById(R.id.txtcount);
            this.video_ad = view.findViewById(R.id.video_ad);
            // The click targets map as follows: video_ad goes to video_ad, txtBlinking to blinkin,
            // the whole row to onItemClik, and imageViewGroupeSuivant to pageSuivante.
            this.video_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position is read at click time rather than at bind time, so it stays
                        // right after rows above are inserted or removed.
                        int adapterPosition = dravotraViewHolder.this.getAdapterPosition();
                        // The row was removed or not yet laid out, so the click is dropped.
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            onItemClickListener.video_ad(adapterPosition);
                        }
                    }
                }
            });
            this.txtBlinkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        int adapterPosition = dravotraViewHolder.this.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            onItemClickListener.blinkin(adapterPosition);
                        }
                    }
                }
            });
            // This listener is set on the root view. Taps on the children that have their own
            // listeners are handled there instead.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        int adapterPosition = dravotraViewHolder.this.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClik(adapterPosition);
                        }
                    }
                }
            });
            this.butonSuivant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        int adapterPosition = dravotraViewHolder.this.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            onItemClickListener.pageSuivante(adapterPosition);
                        }
                    }
                }
            });
        }
    }
}
