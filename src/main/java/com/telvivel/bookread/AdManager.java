package com.telvivel.bookread;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the ads ahead of the screens that show them. The ads are kept in static fields, because
 * Main2Activity creates them and BookDetails reads them through its own AdManager.
 */
public class AdManager {

    private static AdView mainBanner;
    private static AdView detailsBanner;
    private static InterstitialAd intAd;

    private Activity mActivity;
    private Context mContext;

    public AdManager(Activity mActivity, Context mContext) {
        this.mActivity = mActivity;
        this.mContext = mContext;
    }

    public void createMainBannerAd() {
        mainBanner = createBanner(R.string.banner_ana);
    }

    public AdView getMainBanner() {
        return detach(mainBanner);
    }

    public void createDetailsBannerAd() {
        detailsBanner = createBanner(R.string.banner_detay);
    }

    public AdView getBanner() {
        return detach(detailsBanner);
    }

    /**
     * Loads the next interstitial; until it arrives getIntAd returns null.
     */
    public void createIntAd() {
        intAd = null;
        InterstitialAd.load(mContext, mContext.getString(R.string.gecis_reklami), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        intAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        intAd = null;
                    }
                });
    }

    public InterstitialAd getIntAd() {
        return intAd;
    }

    private AdView createBanner(int adUnitId) {
        AdView adView = new AdView(mActivity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(mContext.getString(adUnitId));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    // A banner is taken out of the screen that showed it before another screen adds it.
    private static AdView detach(AdView adView) {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }
}
