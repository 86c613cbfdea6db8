/*
 * Lists binding identifiers, where _all, equal to zero, is the only entry.
 */
package com.dravotra.wasappeur;

public class BR {
    public static final int _all = 0;
}
