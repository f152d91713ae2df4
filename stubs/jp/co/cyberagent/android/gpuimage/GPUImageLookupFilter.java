/*
 * Stand-in for GPUImage's lookup-table filter (see GPUImageFilter): no shader runs here, so the
 * table is taken and not kept.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {

    /**
     * The real filter maps colours through it.
     */
    public void setBitmap(Bitmap bitmap) {
    }
}
