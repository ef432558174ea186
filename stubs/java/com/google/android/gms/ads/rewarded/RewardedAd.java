// Stand-in for the Google Mobile Ads SDK's RewardedAd (play-services-ads, not served with the API the app uses):
// only the type, which the app names for a field it never fills.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
