// Stand-in for Facebook Audience Network's InterstitialAd (an ad service, not rebuilt here):
// there is no network, so every load ends in the listener's onError and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Reports within loadAd, whereas the SDK calls back later.
            listener.onError(this, new AdError("Network Error: ads are not served in this build"));
        }
    }

    public void show() {
    }

    /** After this the ad reports nothing to its listener. */
    public void destroy() {
        listener = null;
    }
}
