// Stand-in for the Google Mobile Ads SDK's LoadAdError (play-services-ads, not served with the API the app uses):
// the error every load of the stand-in ad service reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
