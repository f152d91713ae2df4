/*
 * Robolectric tests for EffectActivity, opened the way the editor opens it. open writes a black 40
 * x 30 PNG with chosen pixels made white, opens EditImage on it, presses the effects button and
 * starts the intent the editor sends. FILTERS pairs each filter button with the GPUImage filter
 * class it must set and, for adjustable filters, the seek bar's max and starting progress. apply
 * runs the background task inline and reads back the cropped image that comes back to the editor.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.gms.ads.InterstitialAd;
import com.talmelin.girlfriendphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

    /** Each filter button, its filter, and for an adjustable one the bar's max and start. */
    private static final Object[][] FILTERS = {
            {R.id.boxblur, GPUImageBoxBlurFilter.class, 100, 20},
            {R.id.sepia, GPUImageSepiaFilter.class},
            {R.id.brighten, GPUImageBrightnessFilter.class, 50, 10},
            {R.id.colorInvert, GPUImageColorInvertFilter.class},
            {R.id.haze, GPUImageHazeFilter.class, 200, 100},
            {R.id.grayScale, GPUImageGrayscaleFilter.class},
            {R.id.hue, GPUImageHueFilter.class, 250, 0},
            {R.id.vignette, GPUImageVignetteFilter.class},
            {R.id.kuwahara, GPUImageKuwaharaFilter.class, 25, 5},
            {R.id.falseColor, GPUImageFalseColorFilter.class},
            {R.id.toon1, GPUImageToonFilter.class, 25, 10},
            {R.id.amatorka, GPUImageLookupFilter.class},
    };

    private static Uri writePng(Bitmap bitmap) throws IOException {
        // Created in the app's cache directory, and each call gets a fresh name.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the black and white pixels survive exactly, which the crop
            // test's exact colour checks depend on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the effects as the editor does, on a black 40 x 30 picture with the given pixels white. */
    private static EffectActivity open(int[][] whitePixels) throws IOException {
        // Every pixel starts opaque black, before the chosen ones are made white.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        for (int[] pixel : whitePixels)
            photo.setPixel(pixel[0], pixel[1], Color.WHITE);
        // No scale extra is set, so the editor keeps the 40 px width that the first test checks.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditImage.class)
                .putExtra("imageUri", writePng(photo).toString());
        EditImage editor = Robolectric.buildActivity(EditImage.class, edit).setup().get();
        editor.findViewById(R.id.btn_effects).performClick();
        // The effects screen is built from the intent the editor started, so it receives the
        // editor's imageUri.
        return Robolectric.buildActivity(EffectActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    private static void settle() {
        // Advances the main looper by one second so that delayed work, including the bar panel's
        // movement, finishes before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void filterButtonsSetTheirFiltersAndAdjustableOnesDriveTheBar() throws IOException {
        EffectActivity activity = open(new int[0][]);
        GPUImageView image = activity.findViewById(R.id.filterImage);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        View panel = activity.findViewById(R.id.Rl_SeekBarLayout);
        SeekBar bar = activity.findViewById(R.id.filter_seekBar);
        for (Object[] filter : FILTERS) {
            activity.findViewById((Integer) filter[0]).performClick();
            settle();
            GPUImageFilter chosen = image.getFilter();
            // The class must match exactly; a subclass would fail.
            assertSame(filter[1], chosen.getClass());
            if (filter.length == 2) {
                // A fixed filter leaves the panel moved down by its own height, out of view.
                assertEquals(panel.getHeight(), panel.getTranslationY(), 0f);
                continue;
            }
            assertEquals(View.VISIBLE, panel.getVisibility());
            // An adjustable filter shows the panel at its resting position.
            assertEquals(0f, panel.getTranslationY(), 0f);
            assertEquals(filter[2], bar.getMax());
            assertEquals(filter[3], bar.getProgress());
            // Moving the bar to just past half its max must swap in a new instance of the same
            // filter class.
            bar.setProgress(bar.getMax() / 2 + 1);
            assertSame(filter[1], image.getFilter().getClass());
            assertNotSame(chosen, image.getFilter());
        }
        // Makes sure the hidden-panel checks compared against a non-zero height, rather than
        // passing as 0 == 0.
        assertTrue(panel.getHeight() > 0);

        activity.findViewById(R.id.toon1).performClick();
        // Tapping the image while an adjustable filter is active moves the panel back out of view.
        image.performClick();
        settle();
        assertEquals(panel.getHeight(), panel.getTranslationY(), 0f);
    }

    private static Bitmap apply(EffectActivity activity) {
        // Runs AsyncTasks on the calling thread, so the save finishes inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.Btn_apply).performClick();
        // The idle then delivers the task's completion, which starts EditImage.
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImage.class.getName(), edit.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        File file = new File(Uri.parse(edit.getStringExtra("imageUri")).getPath());
        // The cropped image is written under photoblender_temp_files on external storage, and its
        // path comes back as the editor's imageUri.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "photoblender_temp_files"), file.getParentFile());
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void applyCropsExactlyTheBlackMarginsAndOpensTheEditor() throws IOException {
        // Content reaches x 5 to 34 and y 4 to 25, each edge through one pixel.
        Bitmap cropped = apply(open(new int[][]{{5, 10}, {20, 4}, {34, 15}, {12, 25}}));
        assertEquals(30, cropped.getWidth());
        assertEquals(22, cropped.getHeight());
        assertEquals(Color.WHITE, cropped.getPixel(0, 6));
        assertEquals(Color.WHITE, cropped.getPixel(15, 0));
        assertEquals(Color.WHITE, cropped.getPixel(29, 11));
        assertEquals(Color.WHITE, cropped.getPixel(7, 21));

        // An image with no non-black pixel has nothing to crop to, so the full 40 x 30 image comes
        // back.
        Bitmap allBlack = apply(open(new int[0][]));
        assertEquals(40, allBlack.getWidth());
        assertEquals(30, allBlack.getHeight());
    }

    @Test
    public void bannerLoadsOnlyWithANetwork() throws IOException {
        assertEquals(View.VISIBLE, open(new int[0][]).findViewById(R.id.AdView).getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the AdView ends up GONE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open(new int[0][]).findViewById(R.id.AdView).getVisibility());
    }

    @Test
    public void loadedInterstitialSetsTheGatedFilterWhenClosed() throws IOException {
        EffectActivity activity = open(new int[0][]);
        GPUImageView image = activity.findViewById(R.id.filterImage);
        SeekBar bar = activity.findViewById(R.id.filter_seekBar);
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
        for (Object[] filter : FILTERS) {
            int id = (Integer) filter[0];
            // Only these four buttons are gated behind the interstitial in this test.
            if (id != R.id.colorInvert && id != R.id.hue && id != R.id.kuwahara && id != R.id.amatorka)
                continue;
            // Marked loaded again before each click, so every click goes through the ad path.
            interstitial.setLoaded(true);
            activity.findViewById(id).performClick();
            // No settle is needed here: the filter is already set right after the click.
            assertSame(filter[1], image.getFilter().getClass());
            // Four-element rows are the adjustable filters. Their bar must also be set up, and
            // changing it must still rebuild the filter.
            if (filter.length == 4) {
                assertEquals(filter[2], bar.getMax());
                assertEquals(filter[3], bar.getProgress());
                GPUImageFilter chosen = image.getFilter();
                bar.setProgress(3);
                assertNotSame(chosen, image.getFilter());
                assertSame(filter[1], image.getFilter().getClass());
            }
        }
    }
}
