// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (play-services-ads, not served with the API the app uses):
// events of a full-screen ad; the stand-in never shows one, so it never calls these.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
