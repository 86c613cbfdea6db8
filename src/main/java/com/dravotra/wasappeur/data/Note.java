/*
 * Plain data holder for a note: five strings, an owner id and two ints, set once by the full
 * constructor and read back only through getters.
 */
package com.dravotra.wasappeur.data;

public class Note {
    private String title,description,link,country,imagelink;
    private String userId;
    private int priority,position;

    /**
     * Leaves every string null and both ints at 0.
     */
    public Note(){
        //empty constructor needed
    }
    /**
     * Arguments come in a different order from the field declarations: priority is third, and
     * position and userId come last, after imagelink.
     */
    public Note(String title,String description, int priority, String link, String country, String imagelink, int position, String userId){
        this.title=title;
        this.description=description;
        this.priority=priority;
        this.link=link;
        this.country=country;
        this.imagelink=imagelink;
        this.position=position;
        this.userId=userId;
    }

    public String getUserId() {
        return userId;
    }

    public int getPosition() { return position; }

    public String getTitle(){
        return title;
    }
    public String getImagelink() {
        return imagelink;
    }

    public String getDescription(){
        return description;
    }

    public int getPriority(){
        return priority;
    }
    public String getLink(){
        return link;
    }
    public String getCountry(){return country;  }
}
