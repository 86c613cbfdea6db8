/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravotra.wasappeur;

public class DataBindingInfo {
}
