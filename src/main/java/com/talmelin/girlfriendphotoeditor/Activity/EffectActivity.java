/*
 * Previews GPU image filters on a picture given by URI, then saves the filtered result with its
 * black margins cropped away and opens the EditImage screen with it. onCreate loads the image from
 * the "imageUri" extra into a GPUImageView, wires the button listeners and loads a banner and an
 * interstitial ad. Each filter button sets a new filter; adjustable filters show a seek-bar panel
 * and attach a fresh listener that rebuilds the filter on every progress change. Four buttons
 * first show a loaded interstitial and store their view id, so the ad's close callback applies
 * that filter instead. Apply captures the filtered bitmap, and a background task trims it, writes
 * a PNG and starts EditImage.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talmelin.girlfriendphotoeditor.R;
import com.talmelin.girlfriendphotoeditor.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class EffectActivity extends AppCompatActivity{
    /**
     * Holds both the source image and the current filter; Apply reads the rendered result back
     * from its GPUImage.
     */
    private GPUImageView mGPUImageView;
    ImageButton imgBtn_sepia, imgBtn_boxBlur, imgBtn_grayScale;
    ImageButton imgBtn_haze,imgBtn_brighten, imgBtn_colorInvert,imgBtn_hue,imgBtn_vignette;
    ImageButton imgBtn_kuwahara,imgBtn_falseColor,imgBtn_amatorka, imgBtn_toon1;
    SeekBar seekBar;
    /**
     * Shared counter that starts at 6 and goes up by one on every filter application, whether from
     * a click or from the ad-close callback.
     */
    int i=6;
    /**
     * Panel holding the seek bar; it is hidden by sliding it down by its own height and shown by
     * translating back to 0, so its visibility stays VISIBLE once set.
     */
    RelativeLayout RL_seekbarLayout;
    Button Btnapply;
    /**
     * finalBitmap is written on the UI thread by Apply and read by the background task.
     */
    Bitmap finalBitmap, mainBitmap;
    Uri tempUri;
    /**
     * View id of the last ad-gated button pressed; onAdClosed switches on it to know which filter
     * to apply after the ad.
     */
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when content
        // already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_effects);

        // Views must be found before the image setup and listener wiring below use them.
        findViewsById();

        // The caller must supply the image location as a string extra under "imageUri"; EditImage
        // is started below with the same key.
        tempUri= Uri.parse(getIntent().getStringExtra("imageUri"));
        try {
                // getBitmap opens the URI and can throw IOException; setImage comes after it, so
                // on failure the view is left without an image and only a stack trace is printed.
                mainBitmap= MediaStore.Images.Media.getBitmap(getContentResolver(),tempUri);
                mGPUImageView.setImage(tempUri);
                mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        } catch (IOException e) {
            e.printStackTrace();
        }

       // Listeners are attached before loadAd creates the interstitial, which is why the gated
       // handlers test it for null.
       onClickListeners();
       loadAd();

    }//onCrate()

    private void findViewsById() {
        mGPUImageView=findViewById(R.id.filterImage);
        imgBtn_sepia=findViewById(R.id.sepia);
        imgBtn_boxBlur=findViewById(R.id.boxblur);
        imgBtn_brighten=findViewById(R.id.brighten);
        imgBtn_colorInvert=findViewById(R.id.colorInvert);
        seekBar=findViewById(R.id.filter_seekBar);
        RL_seekbarLayout=findViewById(R.id.Rl_SeekBarLayout);
        imgBtn_haze=findViewById(R.id.haze);
        imgBtn_grayScale=findViewById(R.id.grayScale);
        imgBtn_hue=findViewById(R.id.hue);
        imgBtn_vignette=findViewById(R.id.vignette);
        imgBtn_kuwahara=findViewById(R.id.kuwahara);
        imgBtn_falseColor=findViewById(R.id.falseColor);
        imgBtn_toon1=findViewById(R.id.toon1);
        imgBtn_amatorka=findViewById(R.id.amatorka);
        Btnapply=findViewById(R.id.Btn_apply);

    }

    private void onClickListeners() {
        // Tapping the image slides the panel out of view; it only translates, so visibility stays
        // VISIBLE.
        mGPUImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RL_seekbarLayout.getVisibility() == View.VISIBLE) {
                    RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                }
            }
        });
        imgBtn_sepia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                if(i%5==0){

                }
                // Filters without a parameter slide the panel away; the previous seek-bar listener
                // stays attached but is off-screen.
                RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                mGPUImageView.setFilter(new GPUImageSepiaFilter());
            }
        });

        imgBtn_boxBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                if(i%5==0){

                }
                // Resetting translation and visibility together is needed because hiding elsewhere
                // only translates the panel.
                RL_seekbarLayout.animate().translationY(0);
                RL_seekbarLayout.setVisibility(View.VISIBLE);
                seekBar.setMax(100);
                // setProgress can fire the listener still attached from the previous filter;
                // setFilter on the next line runs afterwards, so the box blur is what remains
                // shown.
                seekBar.setProgress(20);
                // Initial radius 2 matches progress 20 under the progress/10 mapping below.
                mGPUImageView.setFilter(new GPUImageBoxBlurFilter(2));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        // Integer division maps progress to radius 0 to 10: progress 9 gives 0, 25
                        // gives 2, 100 gives 10.
                        mGPUImageView.setFilter(new GPUImageBoxBlurFilter(progress/10));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) { }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) { }
                });



            }
        });

        imgBtn_brighten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                if(i%5==0){

                }

                RL_seekbarLayout.animate().translationY(0);
                RL_seekbarLayout.setVisibility(View.VISIBLE);
                // Range 0 to 50 with start 10, matching the initial brightness 0.1 under
                // progress/100.
                seekBar.setMax(50);
                seekBar.setProgress(10);
                mGPUImageView.setFilter(new GPUImageBrightnessFilter(.1f));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Maps progress to 0.0 to 0.5, for example 25 gives 0.25, so the slider
                        // only brightens and never darkens.
                        float value= progress /100f;
                        mGPUImageView.setFilter(new GPUImageBrightnessFilter(value));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) { }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) { }
                });
            }
        });

        imgBtn_colorInvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is stored before the ad check so onAdClosed can apply this filter once
                // the ad is dismissed.
                id=R.id.colorInvert;
                // If an interstitial is ready it is shown and the filter waits for onAdClosed;
                // otherwise the filter is applied right away in the else branch.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();

                }else {
                    i++;
                    if(i%5==0){

                    }
                    RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                    mGPUImageView.setFilter(new GPUImageColorInvertFilter());
                }
            }
        });

        imgBtn_haze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                if(i%5==0){

                }
                RL_seekbarLayout.animate().translationY(0);
                RL_seekbarLayout.setVisibility(View.VISIBLE);
                // Range 0 to 200 with start 100, matching the initial haze values 0.1 under
                // progress/1000.
                seekBar.setMax(200);
                seekBar.setProgress(100);
                mGPUImageView.setFilter(new GPUImageHazeFilter(.1f,.1f));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Maps progress to 0.0 to 0.2, for example 50 gives 0.05, and uses the
                        // same value for both haze parameters.
                        float value=progress/1000.0f;
                        mGPUImageView.setFilter(new GPUImageHazeFilter(value,value));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        });
        imgBtn_grayScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                if(i%5==0){

                }
                RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                mGPUImageView.setFilter(new GPUImageGrayscaleFilter());
            }
        });
        imgBtn_hue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id=R.id.hue;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();

                }else {
                    i++;
                    if (i % 5 == 0) {

                    }
                    RL_seekbarLayout.animate().translationY(0);
                    RL_seekbarLayout.setVisibility(View.VISIBLE);
                    // Range 0 to 250 with start 0; the initial filter is built with 1.0, and later
                    // progress values are passed straight through as the hue value.
                    seekBar.setMax(250);
                    seekBar.setProgress(0);
                    mGPUImageView.setFilter(new GPUImageHueFilter(1.0f));
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            mGPUImageView.setFilter(new GPUImageHueFilter(progress));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                }

            }
        });

        imgBtn_vignette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                if(i%5==0){

                }
                RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                // Center in normalized coordinates, so 0.5, 0.5 is the middle of the image
                // whatever its size.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // Black vignette color, with the darkening starting at 0.4 and reaching full
                // strength at 0.75 from the center.
                mGPUImageView.setFilter(new GPUImageVignetteFilter(centerPoint,new float[] { 0.0f, 0.0f, 0.0f },0.4f, 0.75f));

            }
        });

        imgBtn_kuwahara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id=R.id.kuwahara;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();

                }else {
                    i++;
                    if (i % 5 == 0) {

                    }
                    RL_seekbarLayout.animate().translationY(0);
                    RL_seekbarLayout.setVisibility(View.VISIBLE);
                    // Radius range 0 to 25, starting at 5 to match the initial filter.
                    seekBar.setMax(25);
                    seekBar.setProgress(5);
                    mGPUImageView.setFilter(new GPUImageKuwaharaFilter(5));
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            mGPUImageView.setFilter(new GPUImageKuwaharaFilter(progress));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                }

            }
        });
        imgBtn_falseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                if(i%5==0){

                }
                RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                mGPUImageView.setFilter(new GPUImageFalseColorFilter());
            }
        });
        imgBtn_toon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i++;
                if(i%5==0){

                }
                RL_seekbarLayout.animate().translationY(0);
                RL_seekbarLayout.setVisibility(View.VISIBLE);
                // Range 0 to 25 with start 10, matching the initial quantization level; the 0.2
                // threshold stays fixed while the slider changes only the level count.
                seekBar.setMax(25);
                seekBar.setProgress(10);
                mGPUImageView.setFilter(new GPUImageToonFilter(.2f, 10.0f));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        mGPUImageView.setFilter(new GPUImageToonFilter(.2f, progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        });
        imgBtn_amatorka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id=R.id.amatorka;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();

                }else {
                    i++;
                    if (i % 5 == 0) {

                    }
                    RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                    // The lookup filter recolors through a bundled lookup-table image, which is
                    // decoded again on every click.
                    GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                    amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.eff_lookup_amatorka));
                    mGPUImageView.setFilter(amatorka);
                }


            }
        });

        Btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filtered bitmap is captured on the UI thread before the task starts, and the
                // task reads it from this field.
                finalBitmap =mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                new AsyncTaskRunner()
                        .execute("do");
            }
        });
    }
    /**
     * Null until loadAd runs; a single instance is reused and reloaded after each close.
     */
    private InterstitialAd interstitial;
    private void loadAd() {
        // The banner is requested only when the network is available and hidden otherwise; the
        // interstitial below is requested either way.
        if (Utils.isNetworkAvailable(this)) {
            AdView mAdView = findViewById(R.id.AdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            AdView mAdView = findViewById(R.id.AdView);
            mAdView.setVisibility(View.GONE);
        }

        interstitial = new InterstitialAd(EffectActivity.this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
        // Applies the filter for the button stored in id, repeating the else branch of that
        // button's handler, then loads the next ad.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An id that matches none of the four cases, such as the default 0, leaves the
                // image as it is and only triggers the reload.
                switch (id) {
                    case R.id.colorInvert:

                        i++;
                        if(i%5==0){

                        }
                        RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                        mGPUImageView.setFilter(new GPUImageColorInvertFilter());
                        break;

                    case R.id.kuwahara:
                        i++;
                        if (i % 5 == 0) {

                        }
                        RL_seekbarLayout.animate().translationY(0);
                        RL_seekbarLayout.setVisibility(View.VISIBLE);
                        seekBar.setMax(25);
                        seekBar.setProgress(5);
                        mGPUImageView.setFilter(new GPUImageKuwaharaFilter(5));
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                mGPUImageView.setFilter(new GPUImageKuwaharaFilter(progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        break;

                    case R.id.amatorka:
                        i++;
                        if (i % 5 == 0) {

                        }
                        RL_seekbarLayout.animate().translationY(RL_seekbarLayout.getHeight());
                        GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                        amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.eff_lookup_amatorka));
                        mGPUImageView.setFilter(amatorka);
                        break;

                    case R.id.hue:
                        i++;
                        if (i % 5 == 0) {

                        }
                        RL_seekbarLayout.animate().translationY(0);
                        RL_seekbarLayout.setVisibility(View.VISIBLE);
                        seekBar.setMax(250);
                        seekBar.setProgress(0);
                        mGPUImageView.setFilter(new GPUImageHueFilter(1.0f));
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                mGPUImageView.setFilter(new GPUImageHueFilter(progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        break;
                }

                // An interstitial can be shown only once, so a new request is needed before the
                // next gated click can show an ad.
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    /**
     * onPreExecute shows a dialog on the UI thread, doInBackground crops, saves and starts
     * EditImage, and onPostExecute dismisses the dialog.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            Bitmap input=finalBitmap;

            long start=System.currentTimeMillis();
            // pixels is row-major; array is indexed [x][y] so the scans can walk by row or by
            // column, at the cost of a second copy of every pixel.
            int[] pixels=new int[input.getWidth()*input.getHeight()];
            int [][] array = new int[input.getWidth()][input.getHeight()];



            input.getPixels(pixels,0,input.getWidth(),0,0,input.getWidth(),input.getHeight());
            // Walks the flat buffer, advancing x and wrapping to the next row at the width: with
            // width 3, i = 3 gives x = 0, y = 1.
            for(int i=0, x=0,y=0; i<pixels.length; ++i){
                array[x][y]=pixels[i];

                x++;
                if(x>=input.getWidth()) {
                    x=0; y++;
                    // Stops after the last row; the i bound ends at the same point.
                    if(y>=input.getHeight()){
                        break;
                    }
                }

            }

            // find the black margins on each side so they can be cropped away
            int mTop=0, mBot=0, mLeft=0, mRight=0;
            boolean found=false;

            // Scans rows from the top; the first row holding any pixel other than opaque black
            // (Color.BLACK, 0xFF000000) gives mTop. A transparent pixel counts as content. An
            // all-black image leaves every margin at 0.
            for(int y=0; y<array[0].length && found==false; y++){
                //loop through X
                for(int x=0; x<array.length && found==false; x++){

                    if(array[x][y]!=Color.BLACK){
                        mTop=y;
                        found=true;
                        Log.e("MTop 2","Pixel found @"+y);
                        break;
                    }
                }

            }

            found=false;

            // Scans rows from the bottom upward, stopping at the first row with content.
            for(int y=array[0].length -1; y>=0 && found==false; y--){
                //loop through X
                for(int x=0; x<array.length && found==false; x++){

                    if(array[x][y]!=Color.BLACK){
                        // mBot is the number of rows below the last non-black row, not that row's
                        // index. With height 100 and last content row 89, mBot is 10, and the crop
                        // keeps rows mTop through 89.
                        mBot=input.getHeight() - 1 - y;
                        found=true;
                        Log.e("MBot 2","Pixel found @"+y);
                        break;

                    }
                }
            }

            found=false;

            // Scans columns from the left; mLeft is the index of the first column with a non-black
            // pixel.
            for(int x=0; x<array.length && found==false; x++){

                //loop through Y
                for(int y=0; y<array[0].length && found==false; y++){

                    if(array[x][y]!=Color.BLACK){
                        mLeft=x;
                        found=true;
                        Log.e("MLeft 2","Pixel found @"+x);
                        break;
                    }
                }

            }

            found=false;

            // Scans columns from the right, stopping at the last column with content.
            for(int x=array.length-1; x>=0 && found==false; x--){

                //loop through Y
                for(int y=0; y<array[0].length && found==false; y++){

                    if(array[x][y]!=Color.BLACK){
                        // Like mBot, this counts columns to the right of the last content column:
                        // width 200 with last content column 179 gives 20.
                        mRight=input.getWidth() - 1 - x;
                        found=true;
                        Log.e("MRight 2","Pixel found @"+x);
                        break;

                    }
                }

            }

            // Width 200, mLeft 10, mRight 20 gives x from 10 and width 170, keeping columns 10 to
            // 179; height follows the same way from mTop and mBot.
            Bitmap result= Bitmap.createBitmap(input,mLeft,mTop, input.getWidth()-mRight-mLeft,input.getHeight()-mBot-mTop);
            Log.e("Margin   2","Time needed "+(System.currentTimeMillis()-start)+"mSec\nh:"
                    +input.getWidth()+"w:"+input.getHeight() +"\narray x:"+array.length+"y:"+array[0].length);
            // The random number only adds to the file prefix; createTempFile also makes the name
            // unique on its own.
            int n = new Random().nextInt(1000000);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect for this format.
            result.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            File tempDir=new File(Environment.getExternalStorageDirectory().toString()+"/photoblender_temp_files"
            );
            // mkdirs returns false when the folder already exists; the result is ignored and
            // createTempFile reports any real failure as IOException.
            tempDir.mkdirs();
            File f = null;
            try {
                f = File.createTempFile("temporary_file"+n, ".png", tempDir);
                //write the bytes in file
                FileOutputStream fos = new FileOutputStream(f);
                // The finally block closes the stream even when the write throws.
                try {
                    fos.write(bytes.toByteArray());
                } finally {
                    fos.close();
                }
                // EditImage receives the saved file's URI under the same "imageUri" key this
                // activity reads, and this screen then finishes.
                Intent intent = new Intent(EffectActivity.this, EditImage.class);
                intent.putExtra("imageUri", Uri.fromFile(f).toString());
                startActivity(intent);
                EffectActivity.this.finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, whether or not the save
            // succeeded.
            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before the background work starts, so it is never null by
            // the time onPostExecute runs.
            progressDialog = new ProgressDialog(EffectActivity.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }


}//main class end
