/*
 * Shows one of thirty bundled HTML pages in a WebView, starting at the page given by the
 * "position" intent extra. Prev and next buttons step through the pages, and a back icon returns
 * to FormulaList. A banner ad loads only when the network is available, and an interstitial is
 * requested at startup. When the interstitial is loaded, prev or next taps at positions divisible
 * by three, and every back-icon tap, show the ad instead of navigating. The ad listener then
 * performs the recorded action once the ad closes.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talmelin.girlfriendphotoeditor.R;
import com.talmelin.girlfriendphotoeditor.Utils.Utils;

public class FormulaWebView extends Activity implements View.OnClickListener {

    private WebView webview;
    private InterstitialAd interstitial;

    /**
     * Asset page names indexed by position, so the thirty entries make 0 to 29 the valid positions
     * used by the clamps below.
     */
    String[] filepath = {"1.html", "2.html", "3.html", "4.html", "5.html", "6.html", "7.html", "8.html", "9.html",
	    "10.html", "11.html", "12.html", "13.html", "14.html", "15.html", "16.html", "17.html", "18.html",
	    "19.html", "20.html", "21.html", "22.html", "23.html", "24.html", "25.html", "26.html", "27.html",
	    "28.html", "29.html", "30.html" };

    private ImageView imgBtnPrev, imgBtnNext;
    private int position;
    /**
     * Holds the view id of the control that triggered the interstitial, so onAdClosed can finish
     * that navigation afterwards.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_formula_webview);

	loadAd();

	DisplayMetrics dm = getResources().getDisplayMetrics();

	imgBtnPrev = findViewById(R.id.back);
	imgBtnNext = findViewById(R.id.next);

	// Button size scales from a 480x800 reference screen; for example, a width of 1080 gives pwid
	// = 85*1080/480 = 191 pixels.
	int pwid = (85 * dm.widthPixels) / 480;
	int phei = (45 * dm.heightPixels) / 800;

	RelativeLayout.LayoutParams tpl = new RelativeLayout.LayoutParams((480 * dm.widthPixels) / 480,
		(67 * dm.heightPixels) / 800);
	tpl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

	RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(pwid, phei);
	lpl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	imgBtnPrev.setLayoutParams(lpl);
	RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(pwid, phei);
	lpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	imgBtnNext.setLayoutParams(lpr);
	imgBtnNext.setOnClickListener(this);
	imgBtnPrev.setOnClickListener(this);
	webview = findViewById(R.id.webview);
	webview.getSettings().setJavaScriptEnabled(true);

	webview.setBackgroundColor(Color.TRANSPARENT);
	// With no extra, position defaults to 0 and the first page opens.
	position = getIntent().getIntExtra("position", 0);
	webview.loadUrl("file:///android_asset/" + filepath[position]);

	ImageView back = findViewById(R.id.ic_back);
	back.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Recorded before show() so the ad listener knows to return to the list when the ad
		// closes.
		id = R.id.ic_back;
		if (interstitial != null && interstitial.isLoaded()) {
		    interstitial.show();
		} else {
		    startActivity(new Intent(getApplicationContext(), FormulaList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	    }
	});

    }

    @Override
    public void onClick(View v) {
	if (v == imgBtnPrev) {
	    // The ad gate applies only at positions 0, 3, 6 and so on; if no interstitial is ready,
	    // navigation happens right away.
	    if (position % 3 == 0) {
		id = R.id.back;
		if (interstitial != null && interstitial.isLoaded()) {
		    interstitial.show();
		} else {
		    position--;
		    // Clamps the lower end: stepping back from 0 gives -1, which resets to 0, and the
		    // first page reloads.
		    if (position <= 0) {
			position = 0;
		    }
		    webview.loadUrl("file:///android_asset/" + filepath[position]);
		}
	    } else {
		position--;
		if (position <= 0) {
		    position = 0;
		}
		webview.loadUrl("file:///android_asset/" + filepath[position]);
	    }

	}
	if (v == imgBtnNext) {
	    if (position % 3 == 0) {
		id = R.id.next;
		if (interstitial != null && interstitial.isLoaded()) {
		    interstitial.show();
		} else {
		    position++;
		    // Clamps the upper end at 29, the last index of filepath, so next on the final page
		    // reloads it.
		    if (position > 29) {
			position = 29;
		    }
		    webview.loadUrl("file:///android_asset/" + filepath[position]);
		}
	    } else {
		position++;
		if (position > 29) {
		    position = 29;
		}
		webview.loadUrl("file:///android_asset/" + filepath[position]);
	    }
	}

    }

    /**
     * Shows the banner or hides it when offline, then creates the interstitial and starts loading
     * it while installing the listener that completes deferred navigation.
     */
    private void loadAd() {
	if (Utils.isNetworkAvailable(FormulaWebView.this))
	    // Look up the AdView as a resource and load a request.
	    ((AdView) this.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
	else
	    this.findViewById(R.id.adView).setVisibility(View.GONE);
	// Create the interstitial.
	interstitial = new InterstitialAd(this);
	interstitial.setAdUnitId(getString(R.string.admob_inter));

	// Create ad request.
	AdRequest adRequest = new AdRequest.Builder().build();
	// Begin loading your interstitial.
	interstitial.loadAd(adRequest);

	interstitial.setAdListener(new AdListener() {
	    @Override
	    public void onAdClosed() {
		// Repeats the step the tap would have taken, using the same clamping as onClick, because
		// that tap only showed the ad.
		switch (id) {
		case R.id.next:
		    position++;
		    if (position > 29) {
			position = 29;
		    }
		    webview.loadUrl("file:///android_asset/" + filepath[position]);
		    break;

		case R.id.back:
		    position--;
		    if (position <= 0) {
			position = 0;
		    }
		    webview.loadUrl("file:///android_asset/" + filepath[position]);
		    break;

		case R.id.ic_back:
		    startActivity(
			    new Intent(getApplicationContext(), FormulaList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		    break;
		}
		// A new request is made after each close so a later gated tap can show an ad again.
		requestNewInterstitial();
	    }

	});
    }

    /**
     * Loads a fresh request into the same InterstitialAd, keeping the listener set in loadAd.
     */
    private void requestNewInterstitial() {

	AdRequest adRequest = new AdRequest.Builder().build();
	interstitial.loadAd(adRequest);
    }

}
