/*
 * Movable, resizable picture overlay for a FrameLayout. The constructor fixes its starting size
 * and padding, and onDraw paints the border and handles over the image. onTouchEvent decides at
 * ACTION_DOWN whether the gesture deletes, resizes or drags, and keeps that choice in resizing for
 * the MOVE events that follow. Finger positions are tracked in screen coordinates in lastX and
 * lastY across one gesture.
 */
package com.talmelin.girlfriendphotoeditor.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmelin.girlfriendphotoeditor.R;

/**
 * A picture sticker for the editor's canvas. Dragging it moves it, dragging its bottom-right
 * handle resizes it, and touching its top-left handle removes it from its parent. The border and
 * both handles show from the first touch until setControlItemsHidden(true), and only shown
 * handles act.
 */
public class StickerImageView extends ImageView {

    /**
     * Starting side of the square sticker in dp. Example: at density 2 it is 240 px wide and tall.
     */
    private static final int SIZE_DP = 120;
    /**
     * Handle diameter in dp. It is also the side of each corner hit square, and half the smallest
     * allowed width or height.
     */
    private static final int HANDLE_DP = 24;

    private final int handle;
    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean controlItemsHidden;
    private boolean resizing;
    private float lastX, lastY;

    public StickerImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handle = (int) (HANDLE_DP * density);
        // The cast to int drops any fraction left by a non-integer density.
        int size = (int) (SIZE_DP * density);
        // Top-left gravity, so that resizing keeps the top-left corner in place.
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
        // The picture sits inside the handles, which stand half out of its corners.
        setPadding(handle / 2, handle / 2, handle / 2, handle / 2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(getResources().getColor(R.color.colorAccent));
    }

    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controlItemsHidden)
            return;
        float radius = handle / 2f;
        // The border is inset by the handle radius, so it runs through both handle centres.
        canvas.drawRect(radius, radius, getWidth() - radius, getHeight() - radius, borderPaint);
        handlePaint.setColor(Color.RED);
        // Red delete handle centred at (radius, radius), so it sits wholly inside the view's
        // top-left corner.
        canvas.drawCircle(radius, radius, radius, handlePaint);
        handlePaint.setColor(getResources().getColor(R.color.colorPrimary));
        // Resize handle in colorPrimary, centred the same distance in from the bottom-right
        // corner.
        canvas.drawCircle(getWidth() - radius, getHeight() - radius, radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Read before setControlItemsHidden(false) further down, so a touch on hidden
                // handles only reveals them and does not act on them.
                boolean shown = !controlItemsHidden;
                // The delete zone is the handle-sized square at the top-left. Example: with handle
                // 48 px, a touch at (2, 2) deletes the sticker and a touch at (60, 2) drags it.
                if (shown && event.getX() < handle && event.getY() < handle) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                // Resizing happens only when the handles were shown and the touch lands in the
                // bottom-right handle square. Any other DOWN starts a drag.
                resizing = shown && event.getX() > getWidth() - handle && event.getY() > getHeight() - handle;
                setControlItemsHidden(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates, since the view itself moves under the finger.
                int dx = Math.round(event.getRawX() - lastX);
                int dy = Math.round(event.getRawY() - lastY);
                if (resizing) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // The size grows by the finger's movement but never goes below two handles.
                    // Example: handle 48, width 240 and dx -300 give max(96, -60) = 96.
                    params.width = Math.max(2 * handle, params.width + dx);
                    params.height = Math.max(2 * handle, params.height + dy);
                    setLayoutParams(params);
                } else {
                    // A drag changes only the view's x and y position and leaves its layout params
                    // as they are.
                    setX(getX() + dx);
                    setY(getY() + dy);
                }
                break;
        }
        // Saved on every event, so each MOVE applies only the change since the previous event.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
