/*
 * Stand-in for GPUImage's filter of this name (see GPUImageFilter): no shader runs here, so its
 * settings are taken and not kept.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    /**
     * The real filter darkens edges toward vignetteColor.
     */
    public GPUImageVignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart, float vignetteEnd) {
    }
}
