package com.dravotra.wasappeur.media;

/**
 * One posts/<time> record, as AddPostActivity.register writes it. Each field is named after the
 * key it is read from.
 */
public class Post {
    private String title, description, name, imagelink, userId, postId, imageUser;
    private int priority;

    public Post(){
        //empty constructor needed
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getImagelink() {
        return imagelink;
    }

    public int getPriority() {
        return priority;
    }

    public String getUserId() {
        return userId;
    }

    public String getPostId() {
        return postId;
    }

    public String getImageUser() {
        return imageUser;
    }
}
