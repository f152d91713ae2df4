/*
 * Draws one text bitmap over its parent and moves it with the finger. onDraw and onTouchEvent both
 * work out the bitmap's rectangle from the view's centre plus the shared drag offset, so the drawn
 * position and the touch area always match. The owner supplies the bitmap and sets edit mode. It
 * learns about delete taps and first touches through OperationListener.
 */
package com.talmelin.girlfriendphotoeditor.MyTouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.talmelin.girlfriendphotoeditor.R;

/**
 * A text sticker. It covers the whole frame it is added to and draws its text bitmap, first
 * centred, where dragging puts it. In edit mode a frame surrounds the bitmap and a delete control
 * sits on its top-left corner. Touches outside the bitmap go on to the views beneath.
 */
public class Custom_TextView extends View {

    /**
     * Callbacks to the owner. This view never removes itself and never changes its own edit mode,
     * so the owner's onDeleteClick and onEdit have to do that.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(Custom_TextView customTextView);

        void onTop(Custom_TextView customTextView);
    }

    /**
     * Radius of the delete circle in dp. It is converted to pixels once, in the constructor.
     */
    private static final int DELETE_RADIUS_DP = 12;

    private final float deleteRadius;
    private final Paint framePaint = new Paint();
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    // The bitmap's shift from the centre, and the last touch point of a drag.
    private float offsetX, offsetY;
    private float lastX, lastY;

    public Custom_TextView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2 the radius is 24 px. That is both the drawn size and the largest
        // distance from the corner that still counts as a delete tap.
        deleteRadius = DELETE_RADIUS_DP * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        // The editor tests detect edit mode by counting pixels of exactly this colour, so changing
        // it changes what those tests see.
        framePaint.setColor(getResources().getColor(R.color.colorAccent));
        deletePaint.setColor(Color.RED);
    }

    /**
     * A null bitmap, as CropBitmapTransparency gives for text with no visible pixel, draws
     * nothing and takes no touch.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Centres the bitmap in the view, then adds the drag offset. Example: a 100 px wide view, a 40
     * px bitmap and offsetX 10 give a left edge of 40. The bitmap must be non-null here.
     */
    private float bitmapLeft() {
        return (getWidth() - bitmap.getWidth()) / 2f + offsetX;
    }

    private float bitmapTop() {
        return (getHeight() - bitmap.getHeight()) / 2f + offsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        float left = bitmapLeft();
        float top = bitmapTop();
        canvas.drawBitmap(bitmap, left, top, null);
        if (inEdit) {
            canvas.drawRect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight(), framePaint);
            // The circle is centred exactly on the top-left corner, so only a quarter of it
            // overlaps the bitmap and the rest lies outside it.
            canvas.drawCircle(left, top, deleteRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false to ACTION_DOWN means no later events of that gesture reach this view, so
        // the views beneath receive them instead.
        if (bitmap == null)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = bitmapLeft();
                float top = bitmapTop();
                // The delete test comes before the bounds test. Three quarters of the circle lies
                // outside the bitmap, and a tap there would otherwise be rejected.
                if (inEdit && Math.hypot(x - left, y - top) <= deleteRadius) {
                    if (operationListener != null)
                        operationListener.onDeleteClick();
                    return true;
                }
                // A DOWN outside the bitmap is refused, and the edges count as inside.
                if (x < left || x > left + bitmap.getWidth() || y < top || y > top + bitmap.getHeight())
                    return false;
                // Only a touch on a sticker that is not in edit mode reports onEdit. A sticker
                // already in edit mode just starts a drag.
                if (!inEdit && operationListener != null)
                    operationListener.onEdit(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the distance since the previous event, with no clamping, so the bitmap
                // can be dragged past the view's edges.
                offsetX += x - lastX;
                offsetY += y - lastY;
                invalidate();
                break;
        }
        // Recorded after every handled event, DOWN included, so the first MOVE is measured from
        // the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
