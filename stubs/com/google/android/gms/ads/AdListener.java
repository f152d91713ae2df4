/*
 * Stand-in for the ad service's listener, which is not rebuilt here: InterstitialAd calls
 * onAdClosed when a shown ad is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
