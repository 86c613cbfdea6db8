/*
 * Holds a growing list of Post records and binds each one to a post_item row. Callers fill it
 * through addALL, which appends and announces only the inserted range. On each bind it reads the
 * signed-in user to decide whether the row's edit button shows. Both tap actions start activities
 * from mContext with FLAG_ACTIVITY_NEW_TASK.
 */
package com.dravotra.wasappeur.media;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.dravotra.wasappeur.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of posts: the poster, the title, the description and the picture. Tapping the poster opens
 * userProfils; the signed-in user's own posts get an edit button that opens AddPostActivity.
 */
public class AdapterPost extends RecyclerView.Adapter<AdapterPost.ViewHolder> {

    private Context mContext;
    /**
     * The rows shown. Binding and getItemCount read it, and it changes only by appending through
     * addALL.
     */
    List<Post> mpost;

    public AdapterPost(Context mContext) {
        this.mContext = mContext;
        mpost = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.post_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Post post = mpost.get(position);
        // Read on every bind, so a change of signed-in user takes effect as rows are rebound.
        FirebaseUser fuser = FirebaseAuth.getInstance().getCurrentUser();

        holder.name.setText(post.getName());
        holder.title.setText(post.getTitle());
        holder.description.setText(post.getDescription());

        // A null or "default" picture clears whatever Glide put there for an earlier post, since
        // the holder may be recycled.
        if (post.getImageUser() == null || post.getImageUser().equals("default")) {
            Glide.with(mContext).clear(holder.imageUser);
        } else {
            Glide.with(mContext).load(post.getImageUser().trim()).into(holder.imageUser);
        }

        // Both branches set visibility because a recycled row can arrive hidden or shown. A post
        // without a picture takes no space at all.
        if (post.getImagelink() == null || post.getImagelink().equals("default")) {
            Glide.with(mContext).clear(holder.imagePost);
            holder.imagePost.setVisibility(View.GONE);
        } else {
            holder.imagePost.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(post.getImagelink().trim()).into(holder.imagePost);
        }

        // One listener serves both the poster's picture and name and passes the poster's id under
        // "uId".
        View.OnClickListener openUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, userProfils.class);
                intent.putExtra("uId", post.getUserId());
                // userProfils builds this adapter with the application context, which needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        };
        holder.imageUser.setOnClickListener(openUser);
        holder.name.setOnClickListener(openUser);

        // The edit button appears only when the post's userId equals the signed-in uid. A
        // signed-out user sees it on no post.
        if (fuser != null && fuser.getUid().equals(post.getUserId())) {
            holder.edit.setVisibility(View.VISIBLE);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddPostActivity.class);
                    // AddPostActivity gets the "editPost" mode, the post's id and its current
                    // picture link under "imagetPostId".
                    intent.putExtra("key", "editPost");
                    intent.putExtra("editPostId", post.getPostId());
                    intent.putExtra("imagetPostId", post.getImagelink());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.edit.setVisibility(View.GONE);
            // The listener is dropped so that a recycled row does not keep the edit action of the
            // previous post.
            holder.edit.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mpost.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageUser;
        TextView name, title, description;
        ImageView imagePost;
        Button edit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageUser = itemView.findViewById(R.id.post_user_image);
            name = itemView.findViewById(R.id.post_user_name);
            title = itemView.findViewById(R.id.post_title);
            description = itemView.findViewById(R.id.post_description);
            imagePost = itemView.findViewById(R.id.post_image);
            edit = itemView.findViewById(R.id.post_edit);
        }
    }

    /**
     * Appends rather than replaces. With 3 rows already shown, adding 2 announces an insertion at
     * positions 3 and 4.
     */
    public void addALL(List<Post> list){
        final int size = mpost.size();
        mpost.addAll(list);
        // The start position is the size taken before addAll, so it points at the first new row.
        notifyItemRangeInserted(size, list.size());
    }
}
