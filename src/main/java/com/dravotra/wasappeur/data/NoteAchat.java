/*
 * Holds three strings fixed at construction (a title, a description and a priority kept as text);
 * only the description is read back.
 */
package com.dravotra.wasappeur.data;

public class NoteAchat {
    private String mtitle;
    private String mdescription;
    private String mpriority;

    public NoteAchat(String mtitle, String mdescription,String mpriority){
        this.mtitle=mtitle;
        this.mdescription=mdescription;
        this.mpriority=mpriority;
    }

    public String getMdescription(){
        return mdescription;
    }
public String getDescription(String description){
        return mdescription;
}
}
