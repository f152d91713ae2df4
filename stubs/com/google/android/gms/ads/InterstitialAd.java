/*
 * Stand-in for the ad service's full-screen ad, which is not rebuilt here. No ad ever loads by
 * itself, so isLoaded() answers false; only a test's own call to setLoaded makes it answer true.
 * show() then closes the ad at once and tells the listener, as a closed ad does.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** For tests only: acts as if an ad had arrived. */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The real show() displays the ad, and onAdClosed runs only after the user dismisses it.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        if (adListener != null)
            adListener.onAdClosed();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
