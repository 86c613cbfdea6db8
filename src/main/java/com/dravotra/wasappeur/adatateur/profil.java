package com.dravotra.wasappeur.adatateur;

/**
 * One User/<uid> record, as ProfilNotes.Register writes it and Partage updates its status. Each
 * field is named after the key it is read from.
 */
public class profil {
    private String name, country, cathegory, phone, imageLink, email, sexe, userId, status, couverture;
    private int coins;

    public profil(){
        //empty constructor needed
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getCathegory() {
        return cathegory;
    }

    public String getPhone() {
        return phone;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getEmail() {
        return email;
    }

    public String getSexe() {
        return sexe;
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public int getCoins() {
        return coins;
    }

    public String getCouverture() {
        return couverture;
    }
}
