/*
 * Robolectric tests that drive EditImage through its real views. The helpers open the editor from
 * an intent carrying imageUri and, optionally, scale. They also drain the main looper so posted
 * work runs, create touches, and count colorAccent pixels to tell whether a sticker's edit
 * controls are drawn. The tests read EditImage's static fields text_bitmap, custom_textView and
 * url_shareimage after the actions that set them. Each test builds fresh activities.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.talmelin.girlfriendphotoeditor.MyTouch.Custom_TextView;
import com.talmelin.girlfriendphotoeditor.R;
import com.talmelin.girlfriendphotoeditor.Utils.StickerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

    /**
     * Passed through unchanged. The gating test expects this same string to come back in the
     * intent for EffectActivity.
     */
    private static final String IMAGE_URI = "file:///sdcard/photo.jpg";

    private EditImage open(boolean scale) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImage.class)
                .putExtra("imageUri", IMAGE_URI);
        if (scale)
            intent.putExtra("scale", true);
        // setup takes the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(EditImage.class, intent).setup().get();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so work the activity has posted is done
        // before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and metaState is 0. dispatchTouchEvent sends the
        // event through the view's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A gesture with only one MOVE, so the view sees the whole displacement (toX - fromX, toY -
     * fromY) as a single step.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** How many pixels of the edit frame colour the view draws. */
    private static int framePixels(View view) {
        // Draws the view into an off-screen bitmap of its current size, so the view must already
        // be laid out with a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int frame = view.getResources().getColor(R.color.colorAccent);
        int count = 0;
        // Only exact colour matches count, so anti-aliased edges are missed. A positive count
        // shows only that some of the frame was drawn.
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == frame)
                    count++;
        return count;
    }

    private static Dialog openTextDialog(EditImage activity) {
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        // The text dialog is taken to be the dialog shown most recently.
        return ShadowDialog.getLatestDialog();
    }

    private static Custom_TextView addText(EditImage activity, String text) {
        Dialog dialog = openTextDialog(activity);
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.findViewById(R.id.done).performClick();
        idle();
        ViewGroup main = activity.findViewById(R.id.relativeLy_main);
        // Relies on each new text sticker being added as the last child of relativeLy_main.
        return (Custom_TextView) main.getChildAt(main.getChildCount() - 1);
    }

    private static String next(EditImage activity) {
        // Each call removes one started intent from the queue, so repeated calls return later
        // activities in turn.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void scaleHalvesEachSideAndOtherwiseKeepsTheSize() {
        // Under Robolectric, MediaStore gives a blank 100 x 100 bitmap for any Uri.
        Bitmap halved = ((BitmapDrawable) ((ImageView) open(true).findViewById(R.id.main_imageView)).getDrawable()).getBitmap();
        // With scale set, each side is halved, 100 / 2 = 50. Without the extra the bitmap stays
        // 100 x 100.
        assertEquals(50, halved.getWidth());
        assertEquals(50, halved.getHeight());
        Bitmap kept = ((BitmapDrawable) ((ImageView) open(false).findViewById(R.id.main_imageView)).getDrawable()).getBitmap();
        assertEquals(100, kept.getWidth());
        assertEquals(100, kept.getHeight());
    }

    @Test
    public void thumbnailsAddTwentyStickersThenRefuse() {
        EditImage activity = open(false);
        ViewGroup canvas = activity.findViewById(R.id.Frame_canvasView);
        // Twenty-one picks from an 18-entry grid, wrapping with i % 18. Picks 19 to 21 reuse
        // thumbnails 0 to 2, and the last pick goes over the limit of twenty.
        for (int i = 0; i < 21; i++) {
            activity.findViewById(R.id.btn_selectGirl).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            GridView grid = dialog.findViewById(R.id.grid_effectDialog);
            assertEquals(18, grid.getAdapter().getCount());
            grid.performItemClick(null, i % 18, i % 18);
            // Every pick closes the dialog, including the refused twenty-first.
            assertFalse(dialog.isShowing());
        }
        // The image view, then one sticker for each of the first twenty picks.
        assertEquals(21, canvas.getChildCount());
        assertEquals("Maximum number of stickers reached", ShadowToast.getTextOfLatestToast());
        Bitmap first = ((BitmapDrawable) ((StickerImageView) canvas.getChildAt(1)).getDrawable()).getBitmap();
        // Child 1 is the first sticker, made from thumbnail 0, which gives girlpic_1.
        assertTrue(first.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.girlpic_1)));
        // The eleventh thumbnail picks girlpic.
        Bitmap eleventh = ((BitmapDrawable) ((StickerImageView) canvas.getChildAt(11)).getDrawable()).getBitmap();
        assertTrue(eleventh.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.girlpic)));
    }

    @Test
    public void stickerMovesResizesAndDeletesThroughItsHandles() {
        EditImage activity = open(false);
        // selectSticker(1) adds the same picture as the first thumbnail, girlpic_1, as the save
        // test also checks.
        activity.selectSticker(1);
        // Idling lets the new sticker be laid out, so getWidth gives its real size.
        idle();
        ViewGroup canvas = activity.findViewById(R.id.Frame_canvasView);
        StickerImageView sticker = (StickerImageView) canvas.getChildAt(1);
        int size = sticker.getWidth();
        // A newly added sticker shows its border and handles straight away.
        assertTrue(framePixels(sticker) > 0);

        // A drag from the middle moves the sticker by exactly the finger's travel, 30 and 20 px,
        // starting from x and y of 0.
        drag(sticker, size / 2f, size / 2f, size / 2f + 30, size / 2f + 20);
        assertEquals(30f, sticker.getX(), 0f);
        assertEquals(20f, sticker.getY(), 0f);

        // Starts 2 px inside the bottom-right corner, inside the resize square, and moves 40 by 20
        // px, so the width grows by 40 and the height by 20. The idle lets the new layout params
        // take effect.
        drag(sticker, size - 2, size - 2, size + 38, size + 18);
        idle();
        assertEquals(size + 40, sticker.getWidth());
        assertEquals(size + 20, sticker.getHeight());

        // Hidden handles do not act: a touch on the delete corner only shows them again.
        sticker.setControlItemsHidden(true);
        assertEquals(0, framePixels(sticker));
        touch(sticker, MotionEvent.ACTION_DOWN, 2, 2);
        touch(sticker, MotionEvent.ACTION_UP, 2, 2);
        assertSame(canvas, sticker.getParent());
        assertTrue(framePixels(sticker) > 0);

        // The handles are now shown, so the same corner touch removes the sticker and leaves only
        // the image view.
        touch(sticker, MotionEvent.ACTION_DOWN, 2, 2);
        assertEquals(1, canvas.getChildCount());
    }

    @Test
    public void doneAddsATextStickerAndEmptyTextKeepsTheDialog() {
        EditImage activity = open(false);
        ViewGroup main = activity.findViewById(R.id.relativeLy_main);
        int children = main.getChildCount();
        Dialog dialog = openTextDialog(activity);
        // Done with empty text shows a toast, keeps the dialog open and adds nothing.
        dialog.findViewById(R.id.done).performClick();
        assertEquals("imgBtn_text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(children, main.getChildCount());

        ((EditText) dialog.findViewById(R.id.edittext)).setText("Hi");
        GridView fonts = dialog.findViewById(R.id.grid_fontlist);
        // The dialog's font grid has twelve entries. Font 8 and colour 0 are picked before done is
        // pressed.
        assertEquals(12, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 8, 8);
        GridView colours = dialog.findViewById(R.id.grid_colorlist);
        // Colour 0 is red, and it is applied to the edit text as soon as it is picked.
        colours.performItemClick(null, 0, 0);
        assertEquals(Color.RED, ((EditText) dialog.findViewById(R.id.edittext)).getCurrentTextColor());
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(children + 1, main.getChildCount());
        // Done closes the dialog, adds one text view to relativeLy_main and leaves the rendered
        // text in the static text_bitmap.
        assertNotNull(EditImage.text_bitmap);
    }

    @Test
    public void onlyTheTouchedTextStickerStaysInEditAndItsDeleteControlRemovesIt() {
        EditImage activity = open(false);
        ViewGroup main = activity.findViewById(R.id.relativeLy_main);
        Custom_TextView first = addText(activity, "Hi");
        Custom_TextView second = addText(activity, "Hi");
        // After two additions only the newest text sticker is in edit mode.
        assertEquals(0, framePixels(first));
        assertTrue(framePixels(second) > 0);

        float centreX = main.getWidth() / 2f;
        float centreY = main.getHeight() / 2f;
        // Moves the second sticker 100 px down. The first stays centred, so a touch at the centre
        // lands inside its bitmap.
        drag(second, centreX, centreY, centreX, centreY + 100);
        touch(first, MotionEvent.ACTION_DOWN, centreX, centreY);
        // Touching the first sticker makes it the editor's current text sticker and takes edit
        // mode away from the second.
        assertSame(first, EditImage.custom_textView);
        assertTrue(framePixels(first) > 0);
        assertEquals(0, framePixels(second));

        // The delete control sits on the bitmap's top-left corner.
        Bitmap text = EditImage.text_bitmap;
        // Both texts are "Hi", so text_bitmap has the same size as the first sticker's bitmap. The
        // touch lands on the corner of its never-moved, centred position.
        touch(first, MotionEvent.ACTION_DOWN, (main.getWidth() - text.getWidth()) / 2f, (main.getHeight() - text.getHeight()) / 2f);
        assertNull(first.getParent());
        assertSame(main, second.getParent());
    }

    @Test
    public void canvasTapEndsTextEditAndHidesStickerHandles() {
        EditImage activity = open(false);
        activity.selectSticker(2);
        Custom_TextView text = addText(activity, "Hi");
        StickerImageView sticker = (StickerImageView) ((ViewGroup) activity.findViewById(R.id.Frame_canvasView)).getChildAt(1);
        // One click on the canvas frame ends editing on both kinds of sticker at once.
        activity.findViewById(R.id.Frame_canvasView).performClick();
        assertEquals(0, framePixels(text));
        assertEquals(0, framePixels(sticker));
    }

    @Test
    public void saveWritesTheFrameWithItsStickersAndOpensShare() {
        EditImage activity = open(false);
        activity.selectSticker(1);
        addText(activity, "Hi");
        View main = activity.findViewById(R.id.relativeLy_main);
        // Saving captures relativeLy_main, writes it out, starts Activity_Share and finishes the
        // editor.
        activity.findViewById(R.id.btn_save).performClick();

        File saved = new File(EditImage.url_shareimage);
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), saved.getParentFile());
        // The name is eight digits, an underscore, six digits and a .jpeg extension. The file sits
        // in a folder named after the app on external storage.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(main.getWidth(), jpeg.getWidth());
        assertEquals(main.getHeight(), jpeg.getHeight());
        // The picture sticker's middle, without its delete handle in the corner.
        int sticker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.girlpic_1).getPixel(80, 80);
        // Pixel (60, 60) of the save falls inside the sticker's picture. The colours are compared
        // with a tolerance because JPEG compression shifts channel values.
        assertColour(sticker, jpeg.getPixel(60, 60));
        // Its red delete handle, centred on (12, 12), is not drawn into the save.
        assertTrue(Color.red(jpeg.getPixel(14, 14)) < 200 || Color.green(jpeg.getPixel(14, 14)) > 100);
        // White text in the middle of the frame.
        boolean text = false;
        // Scans the middle row for any pixel with blue above 200, and takes such a pixel as the
        // white text.
        for (int x = 0; x < jpeg.getWidth(); x++)
            text |= Color.blue(jpeg.getPixel(x, jpeg.getHeight() / 2)) > 200;
        assertTrue(text);
        assertEquals(Activity_Share.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThatCannotWriteStaysOnTheEditor() throws Exception {
        EditImage activity = open(false);
        // A plain file where the app's folder belongs, so the JPEG cannot be written.
        File blocked = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // createNewFile succeeds only if nothing existed at that path, which confirms the folder
        // was not already there.
        assertTrue(blocked.createNewFile());
        activity.findViewById(R.id.btn_save).performClick();

        // A write that fails starts nothing, keeps the editor open and shows the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    private static void assertColour(int expected, int actual) {
        // Each channel may differ by up to 16.
        assertEquals(Color.red(expected), Color.red(actual), 16);
        assertEquals(Color.green(expected), Color.green(actual), 16);
        assertEquals(Color.blue(expected), Color.blue(actual), 16);
    }

    @Test
    public void shareShowsTheSavedImageAndSendsItThroughAChooser() {
        EditImage editor = open(false);
        editor.findViewById(R.id.btn_save).performClick();
        Activity_Share share = Robolectric.buildActivity(Activity_Share.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        // The image shown is the full saved frame, as wide as relativeLy_main.
        assertEquals(editor.findViewById(R.id.relativeLy_main).getWidth(), shown.getWidth());

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(EditImage.url_shareimage)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backImageAndBackKeyOpenFirstActivity() {
        EditImage activity = open(false);
        activity.findViewById(R.id.back).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), back.getComponent().getClassName());
        // Clicking the back image starts FirstActivity with FLAG_ACTIVITY_CLEAR_TOP. Pressing the
        // back key, down then up, starts it again.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(FirstActivity.class.getName(), next(activity));
    }

    @Test
    public void loadedInterstitialCarriesOutEachGatedControlWhenClosed() {
        int[] controls = {R.id.btn_effects, R.id.back, R.id.btn_save};
        String[] opened = {EffectActivity.class.getName(), FirstActivity.class.getName(), Activity_Share.class.getName()};
        for (int i = 0; i < controls.length; i++) {
            EditImage activity = open(false);
            // Reads the activity's private field interstitial by reflection and marks it loaded,
            // so each click goes through the ad path. The click must still end with the control's
            // own activity started.
            ReflectionHelpers.<InterstitialAd>getField(activity, "interstitial").setLoaded(true);
            activity.findViewById(controls[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(opened[i], intent.getComponent().getClassName());
            // The effects button must pass the original imageUri on unchanged.
            if (controls[i] == R.id.btn_effects)
                assertEquals(IMAGE_URI, intent.getStringExtra("imageUri"));
        }
    }
}
