/*
 * Stand-in for GPUImage's filter base class. GPUImage renders with OpenGL, which does not run
 * here, and its served 2.x moved these classes: the filters only mark which effect was chosen.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
