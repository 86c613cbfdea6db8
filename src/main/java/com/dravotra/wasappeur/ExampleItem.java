/*
 * Holds one row's data for ExampleAdapter: an image resource id, a title, two integers and a
 * nature string. The adapter reads them through the getters, and the Change methods and setNature
 * replace values in place.
 */
package com.dravotra.wasappeur;

public class ExampleItem {
    private int mImageResource;
    private String mText1;
    private int mTexte2;

    public ExampleItem(int imageResource, String text1, int texte2, int textCount, String nature) {
        this.mImageResource = imageResource;
        this.mText1 = text1;
        this.mTexte2 = texte2;
        this.mTextCount = textCount;
        this.nature = nature;
    }

    /**
     * Leaves the ints at zero and the strings null. The image id has no setter, so it stays zero.
     */
    public ExampleItem() {
    }

    public String getNature() {
        return this.nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public void ChangeText1(String text1) {
        this.mText1 = text1;
    }

    public void ChangeTextcount(int textCount) {
        this.mTextCount = textCount;
    }

    public void ChangeText2(int texte2) {
        this.mTexte2 = texte2;
    }

    private int mTextCount;
    private String nature;

    public int getmImageResource() {
        return this.mImageResource;
    }

    public String getmText1() {
        return this.mText1;
    }

    public int getmTexte2() {
        return this.mTexte2;
    }

    public int getmTextCount() {
        return this.mTextCount;
    }
}
