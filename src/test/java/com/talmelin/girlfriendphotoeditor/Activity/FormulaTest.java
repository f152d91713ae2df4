/*
 * Drives the formula screens through their widgets under Robolectric. FormulaList must offer
 * thirty entries and start FormulaWebView with the chosen index. FormulaWebView must load the
 * matching asset page and step one page at a time within 1 to 30. It must also return to the list,
 * hide the banner when offline, and keep paging when the stub interstitial is loaded. open and
 * page repeat a user's path and read back what the WebView was told to load.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;
import com.talmelin.girlfriendphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FormulaTest {

    /** Opens the page at this position from the formula list, as a user does. */
    private static FormulaWebView open(int position) {
        FormulaList list = Robolectric.buildActivity(FormulaList.class).setup().get();
        ListView entries = list.findViewById(R.id.formula_list);
        // The row view passed is null, so the list's click handling must work from the position
        // alone.
        entries.performItemClick(null, position, position);
        // Each call builds a new list and a new page activity from the intent that list started,
        // so pages opened in one test share no state.
        return Robolectric.buildActivity(FormulaWebView.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String page(FormulaWebView activity) {
        // Robolectric's WebView shadow records the last URL given to loadUrl and renders nothing.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void listHasThirtyNumberedEntriesAndOpensTheChosenPage() {
        FormulaList list = Robolectric.buildActivity(FormulaList.class).setup().get();
        ListView entries = list.findViewById(R.id.formula_list);
        assertEquals(30, entries.getAdapter().getCount());
        // Labels count from 1, so index 29 holds "30".
        assertEquals("30", entries.getAdapter().getItem(29));
        entries.performItemClick(null, 4, 4);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(FormulaWebView.class.getName(), page.getComponent().getClassName());
        // The extra carries the zero-based index. The asset names checked below are one-based.
        assertEquals(4, page.getIntExtra("position", -1));
    }

    @Test
    public void nextAndBackMoveOnePageWithinTheThirty() {
        FormulaWebView activity = open(4);
        // The asset name is the position plus one: 4 gives 5.html, next gives 6.html, and two
        // backs step through 5.html to 4.html.
        assertEquals("file:///android_asset/5.html", page(activity));
        activity.findViewById(R.id.next).performClick();
        assertEquals("file:///android_asset/6.html", page(activity));
        activity.findViewById(R.id.back).performClick();
        activity.findViewById(R.id.back).performClick();
        assertEquals("file:///android_asset/4.html", page(activity));

        FormulaWebView first = open(0);
        first.findViewById(R.id.back).performClick();
        // Back on 1.html and next on 30.html must leave the last loaded URL unchanged.
        assertEquals("file:///android_asset/1.html", page(first));
        FormulaWebView last = open(29);
        last.findViewById(R.id.next).performClick();
        assertEquals("file:///android_asset/30.html", page(last));
    }

    @Test
    public void icBackOpensTheList() {
        FormulaWebView activity = open(2);
        activity.findViewById(R.id.ic_back).performClick();
        assertEquals(FormulaList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerLoadsOnlyWithANetwork() {
        // Robolectric's connectivity manager reports an active network by default, so the banner
        // stays visible.
        assertEquals(View.VISIBLE, open(0).findViewById(R.id.adView).getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the page must hide the banner as GONE, not just INVISIBLE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open(0).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void loadedInterstitialTurnsThePageOrOpensTheListWhenClosed() {
        FormulaWebView activity = open(3);
        // This reads the private field by its name, so renaming interstitial in FormulaWebView
        // breaks this test.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
        interstitial.setLoaded(true);
        activity.findViewById(R.id.next).performClick();
        // open(3) shows 4.html. With the ad loaded, next still reaches 5.html, whether the page
        // turns directly or in the onAdClosed that the stub's show() calls at once.
        assertEquals("file:///android_asset/5.html", page(activity));

        activity = open(3);
        interstitial = ReflectionHelpers.getField(activity, "interstitial");
        interstitial.setLoaded(true);
        activity.findViewById(R.id.back).performClick();
        assertEquals("file:///android_asset/3.html", page(activity));

        // The stub's show() cleared loaded, so it is set again before ic_back.
        interstitial.setLoaded(true);
        activity.findViewById(R.id.ic_back).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormulaList.class.getName(), list.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TOP, Android brings back an existing list activity and clears
        // those above it, instead of stacking a new one.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
