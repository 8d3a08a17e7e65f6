/*
 * Loads and shows Google Mobile Ads: an interstitial is built, requested and shown as soon as it
 * finishes loading, and a banner already in the activity's layout is requested. The interstitial
 * is held in one static field that loadAdsFull writes and showAdsFull reads, so each load replaces
 * the previous ad.
 */
package com.calvolor.flashnotification.activities;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvolor.flashnotification.R;

public class AdmobUtils {
    private static InterstitialAd	interstitialAd;

    public static InterstitialAd	newInterstitialAd(Activity activity) {
	InterstitialAd ad = new InterstitialAd(activity);
	ad.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
	// Showing on load means one call to loadAdsFull is enough to display the ad. Load failures and
	// closing do nothing.
	ad.setAdListener(new AdListener() {
	    @Override
	    public void onAdLoaded() {
		// Shows the ad in the static field, which loadAdsFull sets before the request starts.
		showAdsFull();
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    }

	    @Override
	    public void onAdClosed() {
	    }
	});
	return ad;
    }

    public static void	loadAdsFull(Activity activity) {
	interstitialAd = newInterstitialAd(activity);
	AdRequest adRequest = new AdRequest.Builder()
	    .setRequestAgent("android_studio:ad_template").build();
	interstitialAd.loadAd(adRequest);
    }

    public static void	showAdsFull() {
	// Skips a call made before any load or while the latest request is still pending.
	if (interstitialAd != null && interstitialAd.isLoaded()) {
	    interstitialAd.show();
	}
    }

    public static void	loadAdsBanner(Activity activity) {
	// The activity's layout must contain an AdView with id adsView.
	AdView mAdView = (AdView) activity.findViewById(R.id.adsView);
	AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
	mAdView.loadAd(adRequest);
    }
}
