// Stand-in for the Google Mobile Ads SDK's AdView (play-services-ads, not served with the API the app uses):
// a banner of an ad service that serves no ads: it stays empty (no height) whatever is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads nothing: the stand-in has no ads to fill the banner with. */
    public void loadAd(AdRequest request) {
    }
}
