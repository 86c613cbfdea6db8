/*
 * Holds two string constants, EMAIL and PASSWORD, for use elsewhere.
 */
package com.dravotra.wasappeur;

public class Utils {
    public static final String EMAIL = "contact@mail.example";
    public static final String PASSWORD = "YOUR_APP_PASSWORD";
}
