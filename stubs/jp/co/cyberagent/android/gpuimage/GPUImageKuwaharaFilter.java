/*
 * Stand-in for GPUImage's filter of this name (see GPUImageFilter): no shader runs here, so its
 * settings are taken and not kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageKuwaharaFilter extends GPUImageFilter {

    /**
     * The real filter smooths with this radius.
     */
    public GPUImageKuwaharaFilter(int radius) {
    }
}
