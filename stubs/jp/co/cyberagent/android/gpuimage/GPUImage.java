/*
 * Stand-in for GPUImage's renderer (see GPUImageFilter): it draws no filter and hands back a copy
 * of the image it holds.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    public enum ScaleType {CENTER_INSIDE}

    private Bitmap image;

    void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * The real method renders the filter first.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return image.copy(image.getConfig(), true);
    }
}
