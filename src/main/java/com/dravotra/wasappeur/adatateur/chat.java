package com.dravotra.wasappeur.adatateur;

/**
 * One message of the "message" node: who sent it, to whom, and its text.
 */
public class chat {
    private String sender, receiver, message;

    public chat(){
        //empty constructor needed
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getMessage() {
        return message;
    }
}
