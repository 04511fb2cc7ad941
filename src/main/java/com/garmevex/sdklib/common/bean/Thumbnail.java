/*
 * Mutable pair of an int index and a Bitmap; these stay 0 and null until set.
 */
package com.garmevex.sdklib.common.bean;

import android.graphics.Bitmap;

public class Thumbnail {
    private int index;
    private Bitmap image;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
