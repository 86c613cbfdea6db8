/*
 * Pairs a display label with an int drawable resource id; sexeAdapter filters on the label and
 * shows both in each row.
 */
package com.dravotra.wasappeur.data;

public class sexe_item {
    private String sexe_name;
    private int sexe_image;

    public sexe_item(){
        //constructeur vide
    }

    public sexe_item(String sexe_name, int sexe_image){
        this.sexe_name = sexe_name;
        this.sexe_image = sexe_image;
    }
    public String getSexe_name(){
        return sexe_name;
    }
    public int getSexe_image(){
        return sexe_image    ;
    }

}
